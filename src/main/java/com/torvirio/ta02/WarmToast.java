/*
 * Shows short messages in a custom toast layout instead of the default toast look.
 */
package com.torvirio.ta02;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class WarmToast extends Toast {

	public WarmToast(Context context) {
		super(context);
	}

	public void showToast(Activity activity, String message, int duration){
		LayoutInflater inflater = activity.getLayoutInflater(); 
		View layout = inflater.inflate(R.layout.sweet_toast, activity.findViewById(R.id.toast_layout_root));
		TextView text = layout.findViewById(R.id.toast_text);
		text.setText(message); 
		// Each call builds a new WarmToast from the application context and shows that one with
		// the inflated layout and given duration; the instance the method is called on is not
		// itself shown.
		WarmToast toast = new WarmToast(activity.getApplicationContext());
			 try{
				 toast.getView();
				 toast.setDuration(duration);
				 toast.setView(layout);
				 toast.show();
		     }catch (Exception e) {
		    	 e.printStackTrace();

	         }
	}
	
}
