/*
 * Shows a full-screen update prompt whose behaviour depends on the static
 * KeyDictionary.Consumption.State.NEW_VERSION code. With the update code it shows the message and,
 * the first time, also launches the tutorial. With the lock code it removes the close control, so
 * the only way out is the update address. Closing marks the new version as checked and returns
 * RESULT_CODE_CLOSE_DIALOG; back presses are ignored.
 */
package com.pelsarel.prepago.mini.view.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsarel.prepago.mini.R;
import com.pelsarel.prepago.mini.tasks.ConsultLastVersionTask;
import com.pelsarel.prepago.mini.utils.ClaroConstants;
import com.pelsarel.prepago.mini.utils.KeyDictionary;
import com.pelsarel.prepago.mini.utils.SharedPreferenceUtils;

public class UpdateWindowActivity extends ActionBarActivity {

	private ImageView close;
	private UpdateWindowActivity contexto;
	private TextView updateMessage;
	private Button updateRigth;
	/**
	 * Set as the result only by the close control.
	 */
	public static int RESULT_CODE_CLOSE_DIALOG = 1001;
	public static int REQUEST_CODE_UPDATE_DIALOG = 2001;
	private final String TRUE = "true";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		try{
			contexto = this;
			getSupportActionBar().hide();
			
			close = (ImageView) findViewById(R.id.txt_close_update);
			updateRigth = (Button) findViewById(R.id.btn_update);
			updateMessage = (TextView) findViewById(R.id.dialog_update_message);

			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					KeyDictionary.Consumption.State.NEW_VERSION_CHECKED = true;
					setResult(RESULT_CODE_CLOSE_DIALOG);
					finish();
				}
			});
			
			updateRigth.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
				    intent.setData(Uri.parse(ClaroConstants.UPDATE_URL));
				    contexto.startActivity(intent);
				    // Finishing right after starting the viewer sets no result, so the caller gets
				    // the default cancelled result rather than RESULT_CODE_CLOSE_DIALOG.
				    finish();
				}
			});
			
			// Any other code keeps the layout's default message and both controls.
			if(KeyDictionary.Consumption.State.NEW_VERSION==ConsultLastVersionTask.UPDATE_SUBMESSAGE_CODE){
				updateMessage.setText(KeyDictionary.Consumption.State.MESSAGE_NEW_VERSION);
				SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(contexto);
				// The flag is stored before the tutorial starts, so the tutorial is launched at
				// most once while the stored value stays "true".
				if(!sharedPreferenceUtils.getTutorialFirstLaunch().equals(TRUE)){
					sharedPreferenceUtils.setTutorialFirstLaunch(TRUE);
					Intent intentTuto = new Intent(contexto,Tutorial.class);
					startActivity(intentTuto);
				}
			}else if(KeyDictionary.Consumption.State.NEW_VERSION==ConsultLastVersionTask.LOCK_SUBMESSAGE_CODE){
				// Since back is also disabled, the update button becomes the only way to leave.
				close.setVisibility(View.GONE);
				updateMessage.setText(KeyDictionary.Consumption.State.MESSAGE_NEW_VERSION);
			}
		}catch(Exception e){
			
		}
	}
	
	// Back navigation is disabled while the update dialog is shown
	@Override 
	public void onBackPressed() {
	}
}
