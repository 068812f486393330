/*
 * Shows the splash image while LoginActivity's background requests run. Only on a 240x320 display
 * does the image get wrap-content layout params, centred horizontally with a top margin of
 * very_large_margin; other sizes keep the params from the layout file.
 */
package com.pelsarel.prepago.mini.view.login;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelsarel.prepago.mini.R;

public class SplashFragment extends Fragment {
	
	//Recursos
	Context context;
	
	//Layout
	ImageView imageSplash;
	View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		try {
			context = getActivity();
			view = inflater.inflate(R.layout.fragment_splash, container, false);
			imageSplash = (ImageView) view.findViewById(R.id.image_splash);
			
			// Built on every call but applied only for the one screen size below.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = (int) getResources().getDimension(R.dimen.very_large_margin);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			
			// Default display size in pixels, so only exactly 240 wide by 320 high matches; the
			// same screen reported as 320 by 240 does not.
			int width = display.getWidth();
			int height = display.getHeight();
			
			Log.d("Width: ",String.valueOf(width));
			Log.d("height: ",String.valueOf(height));
			
			if (width == 240 && height == 320) {
				imageSplash.setLayoutParams(params);
			}
			
			
		} catch (Resources.NotFoundException e) {
			// Only a missing resource is caught. It is printed and whatever view was inflated is
			// still returned, which is null if the inflate itself failed.
			e.printStackTrace();
		}
		
		return view;
	}

}
