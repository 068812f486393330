/*
 * Shows a message screen built from intent extras: an icon loaded with Volley, a text and a link
 * button. Both the close image and the button set
 * KeyDictionary.Consumption.State.NEW_VERSION_CHECKED and finish the activity. The button also
 * reports the message id to a web service in a background task and opens the link in a browser. If
 * the extras bundle is null, the layout is shown with no click handlers attached.
 */
package com.pelsarel.prepago.mini.view.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.appdelegate.AppDelegate;
import com.pelsarel.prepago.mini.utils.CMUtils;
import com.pelsarel.prepago.mini.utils.CustomVolleyRequestQueue;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class InfoWindowActivity extends ActionBarActivity {
	
	/**
	 * Kept so the inner AsyncTask can build SharedPreferenceUtils from this activity.
	 */
	private InfoWindowActivity contexto;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);
        contexto = this;
        
        try{
        	if (getSupportActionBar() != null)
				getSupportActionBar().hide();
		      
        	final TextView dialog_info_message;
        	final Button btn_link;
        	NetworkImageView niv_icon;
        	final ImageView close;
        	ImageLoader mImageLoader;
        
          // Expected extras: id (an int, 0 when absent), img, url, txt and txtBtn.
          Bundle b = getIntent().getExtras();
          if(b!=null)
          {
              final int id = b.getInt("id");
        	  String ad_image = b.getString("img");
              String ad_url = b.getString("url");
              String ad_txt = b.getString("txt");
              String ad_txtBtn = b.getString("txtBtn");
        	  
        	  
        	  if(!TextUtils.isEmpty(ad_url))
        		  if(!ad_url.startsWith("http"))
        			  ad_url = "http://" + ad_url;
        	  // A final copy for the click listener, since ad_url is reassigned above.
        	  final String urlF = ad_url;
        	  
        	  if(!TextUtils.isEmpty(ad_image))
        		  if(!ad_image.startsWith("http"))
        			  ad_image = "http://" + ad_image;
        	  
        	  close  = (ImageView)findViewById(R.id.txt_close_update);
        	  btn_link  = (Button)findViewById(R.id.btn_link);
        	  dialog_info_message = (TextView)findViewById(R.id.dialog_info_message);
        	  niv_icon = (NetworkImageView)findViewById(R.id.niv_icon);

        	  mImageLoader = CustomVolleyRequestQueue.getInstance(this).getImageLoader();
              // The listener shows icono_app while loading and on error; setImageUrl then gets the
              // same url and loader.
              if (ad_image != null)
                  mImageLoader.get(ad_image, ImageLoader.getImageListener(niv_icon,R.drawable.icono_app,R.drawable.icono_app));
              niv_icon.setImageUrl(ad_image, mImageLoader);
              
              btn_link.setText(ad_txtBtn);
              dialog_info_message.setText(ad_txt);
        	  
        	  close.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                	  KeyDictionary.Consumption.State.NEW_VERSION_CHECKED = true;
                	  finish();
                  }
              });
        	  
        	  btn_link.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                	  KeyDictionary.Consumption.State.NEW_VERSION_CHECKED = true;                
                      
                	  // A new task per click, since an AsyncTask runs only once; the browser opens
                	  // without waiting for it.
                	  new ATCountICMessage().execute(id);
                      
                	  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlF));
                	  // Needed because the browser is started from the application context, not
                	  // from this activity.
                	  browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	  AppDelegate.getInstance().getApplicationContext().startActivity(browserIntent);
                	  finish();
                  }
              });
          }
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    /**
     * Back presses are consumed without calling super, so only the close image or the link button
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
    	
    }
		
	public class ATCountICMessage extends AsyncTask<Integer, Void, Void>{

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				// Failures are only logged at debug level; the click flow does not wait for or
				// depend on the result.
				CMUtils.makeWSPostRequest("https://api.example/internet/consultclient/countICMessage", 
						getJson(new SharedPreferenceUtils(contexto).getPhoneNumber(), params[0]), null);
			} catch (Exception e) {
				Log.d("InfoWindowActivity.AT", String.valueOf(e.getMessage()));
			}
			return null;
		}
		
		/**
		 * Builds a JSON object with msisdn and idMessage, with the id as a string, so 7 becomes
		 * "7"; HashMap gives no fixed key order.
		 */
		private String getJson(String msisdn, int idMessage){
			Map<String, String> jsonMap = new HashMap<>();
			jsonMap.put("msisdn", msisdn);
			jsonMap.put("idMessage", String.valueOf(idMessage));
			return new Gson().toJson(jsonMap);
		}		
	}
}
