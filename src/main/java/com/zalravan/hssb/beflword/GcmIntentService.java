/*
 * Handles incoming Google Cloud Messaging intents on the IntentService worker thread. For an
 * ordinary message it starts an AsyncTask that plays the notification sound or vibrates according
 * to the ringer mode. It then reads title, msg, roomCd, userId and customerNo from the extras and
 * opens CustomAlertActivity with them. Send-error and deleted types, and intents with empty
 * extras, do nothing. Every path reaches GcmBroadcastReceiver.completeWakefulIntent at the end, so
 * that call has to stay outside all the branches.
 */
package com.zalravan.hssb.beflword;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService
{
	public static final int NOTIFICATION_ID = 1;
	private static final String TAG = "GcmIntentService";
	/**
	 * Holds the sound task only while it runs; its onPostExecute resets the field to null.
	 */
	AsyncTask<Void,Void,Void> mAudioTask;
	
	public GcmIntentService()
	{
		super("GcmIntentService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		
		String messageType = gcm.getMessageType(intent);
		Log.i(TAG, "MESSAGE RECEIVE");
		
		if (!extras.isEmpty())
		{
			if(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
			{
				;
			}
			else if(GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
			{
				;
			}
			else if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
			{
				mAudioTask = new AsyncTask<Void, Void, Void>() {
		            @Override
		            protected Void doInBackground(Void... params) {
		                try {
		                	AudioManager audmanager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		                	
		                	// Silent mode gives no feedback, vibrate mode a 500 ms vibration, and
		                	// normal mode the default notification ringtone. A RuntimeException
		                	// from these system calls is logged and ignored so the message is
		                	// still shown.
		                	switch(audmanager.getRingerMode())
		                	{
		                	case AudioManager.RINGER_MODE_SILENT: 
		                		break;
		                	case AudioManager.RINGER_MODE_VIBRATE: 
		                		Vibrator vv = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		                		vv.vibrate(500);
		                		break;
		                	case AudioManager.RINGER_MODE_NORMAL: 
		                		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		                		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
		                		r.play();
		                		break;
		                	}
		                    
		                } catch (RuntimeException ex) {
		                    Log.i(TAG, "AudioError : "+ex);
		                }
		                return null;
		            }
		
		            @Override
		            protected void onPostExecute(Void result) {
		            	mAudioTask = null;
		                super.onPostExecute(result);
		            }
		
		
		        };
		        mAudioTask.execute(null, null, null);
				String pTitle = extras.getString("title");
				String pMsg = extras.getString("msg");
				String pRoomCd = extras.getString("roomCd");
				String pUserId = extras.getString("userId");
				String pCustomerNo = extras.getString("customerNo");
				
				// 수신 메시지 처리 옵션
				int gcmDisplayType = 0;
				
				checkShowAlert();
				boolean isOpen = true;
				
				// isOpen is always true here, so gcmDisplayType becomes 1 and every message takes
				// case 1, which calls writeMessage and then showAlert.
				if(isOpen) {
					gcmDisplayType = 1;
				}
				
				Log.e("GCM_RECEIVE", pMsg);
				
				switch(gcmDisplayType) {
					case 1:
						writeMessage(pTitle, pMsg, pRoomCd, pUserId, pCustomerNo);
						showAlert(pTitle, pMsg, pRoomCd, pUserId, pCustomerNo);
					break;
					case 2:
						writeMessage(pTitle, pMsg, pRoomCd, pUserId, pCustomerNo);
					break;
					default:
					break;
				}
			}
		}
		
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
		
	}
	
	
	// 수신 메시지 처리 옵션
	private boolean checkShowAlert() {
		// Reads GCM_SHOW from the preferences file named after the package. Only the exact string
		// "1" counts as enabled; a missing entry defaults to "null", which yields false.
		String alert = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE).getString(CommonUtilities.GCM_SHOW, "null");
		return "1".equals(alert);
	}
	
	// 메시지 보여주기
	private void showAlert(String title, String msg, String roomCd, String userId, String customerNo) {
		try{
			// NEW_TASK is required because a Service has no activity task to launch into. Combined
			// with MULTIPLE_TASK, each message opens its popup in a separate task instead of
			// reusing an existing one.
			Intent popupintent = new Intent(this, CustomAlertActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			popupintent.putExtra("title", title);
			popupintent.putExtra("msg", msg);
			popupintent.putExtra("roomCd", roomCd);
			popupintent.putExtra("userId", userId);
			popupintent.putExtra("customerNo", customerNo);
			
			startActivity(popupintent);
			
	   	}catch(Exception e){
	   	}
	}
	
	private void writeMessage(String title, String msg, String roomCd, String userId, String customerNo) {
	}
}
