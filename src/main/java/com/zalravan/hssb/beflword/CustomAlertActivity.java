/*
 * Shows a push invitation as a non-cancelable alert over a transparent window, using the title,
 * message, room code, user id and customer number passed as intent extras. Accepting starts
 * MainActivity in receive mode with the same extras. When MainActivity.isRunning is true, it
 * instead posts a GOTO_ROOM message carrying them as JSON to the shared Unity3DHandler. Both
 * buttons end this activity. The dialog sits in a static field, so a new instance can dismiss one
 * still showing from an earlier instance.
 */
package com.zalravan.hssb.beflword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

public class CustomAlertActivity extends Activity {
	/**
	 * Points at the newest instance. onDestroy clears it and the dialog only when the destroyed
	 * instance is still the newest, so an older instance finishing late does not close a newer
	 * one's dialog.
	 */
	public static Activity mActivity = null;
	public Context mContext = null;
	private String pTitle = "";
	private String pMsg = "";
	private String pRoomCd = "";
	private String pUserId = "";
	private String pCustomerNo = "";
	private WakeUpHandler wakeUpHandler;
	private static AlertDialog dialog;
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	    // The background thread sends empty message 0 to wakeUpHandler. init must run first
	    // because it creates that handler.
	    Thread wakeUpDisplay = new Thread(new Runnable() 
	    {
	        public void run() 
	        {
	            wakeUpHandler.sendEmptyMessage(0);
	        }
	    });
	    wakeUpDisplay.start();

	    // Dismisses any dialog left by a previous instance before building the new one, because
	    // the static field holds only one.
	    removeDialog();
	    openDialog();
	}
	
	private void init()
	{
		mContext = this;
		mActivity = this;
		
		wakeUpHandler = new WakeUpHandler();
		
		Bundle extras = getIntent().getExtras();
		pTitle = extras.getString("title");
		pMsg = extras.getString("msg");
		pRoomCd = extras.getString("roomCd");
		pUserId = extras.getString("userId");
		pCustomerNo = extras.getString("customerNo");

		setWindow();
	}
	
	private void setWindow() {
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	private void openDialog() {
		// Looks up the drawable named app_icon in the given package by name at runtime instead of
		// through a generated resource constant.
		int iconInt = getResources().getIdentifier("app_icon", "drawable", "com.zalravan.hssb.beflword");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		builder.setIcon(iconInt);
		builder.setTitle(pTitle);
		builder.setMessage(pMsg);
		builder.setCancelable(false);
		
		builder.setPositiveButton("수락", new DialogInterface.OnClickListener() {   
			public void onClick(DialogInterface dialog, int whichButton) {
				agreeInvitation();
			}
        });
		
		builder.setNegativeButton("거절", new DialogInterface.OnClickListener() {   
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
        });
		
		dialog = builder.create();
		dialog.show();
	}
	
	private void agreeInvitation() {
		Intent intent = new Intent(CustomAlertActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		intent.putExtra(CommonUtilities.START_MODE_KEY, CommonUtilities.START_RECEIVE_GCM_MODE);
		intent.putExtra("title", pTitle);
		intent.putExtra("msg", pMsg);
		intent.putExtra("roomCd", pRoomCd);
		intent.putExtra("userId", pUserId);
		intent.putExtra("customerNo", pCustomerNo);

		if(!MainActivity.isRunning) {
			startActivity(intent);
		} else {
			// Forward the invitation to the running Unity side instead of restarting the activity
			JSONObject json = new JSONObject();
	        try {
	            json.put("title", this.pTitle);
	            json.put("msg", this.pMsg);
	            json.put("roomCd", this.pRoomCd);
	            json.put("customerNo", this.pCustomerNo);
	            json.put("userId", this.pUserId);
	            Unity3DHandler uHandler = CommonUtilities.unityHandler;
	            Message msg = uHandler.obtainMessage(Unity3DHandler.GOTO_ROOM, json.toString());
                uHandler.sendMessage(msg);
	        } catch (Exception e) {;}
		}
		
		finish();
	}
	
	private void removeDialog() {
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		if (mActivity == this) {
			removeDialog();
			mActivity = null;
		}
		super.onDestroy();
	}
}
