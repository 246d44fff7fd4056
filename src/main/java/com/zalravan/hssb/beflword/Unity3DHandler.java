/*
 * Delivers strings to the Unity scene: each Message's what selects a method on the object named by
 * CommonUtilities.UNITY_NAME, and its obj, cast to String, is the argument. The no-argument
 * Handler binds to the creating thread's Looper, so posts from any thread are handled on that
 * thread.
 */
package com.zalravan.hssb.beflword;

import android.os.Handler;
import android.os.Message;

import com.unity3d.player.UnityPlayer;

public class Unity3DHandler extends Handler {
	
	public final static int SHOW_ALERT = 1;
	public final static int SHOW_GCM = 2;
	public static final int TEST = 1000;
	
	public static final int UPDATE_DOWNLOAD_START = 200;
	public static final int UPDATE_DOWNLOAD_PROGRESS = 201;
	public static final int UPDATE_DOWNLOAD_FINISH = 202;
	public static final int NOT_UPDATE = 203;
	public static final int GET_ANDROIDUNIQUEID = 300;
	public static final int POST_NOTSHOWNOTICE = 301;
	
	public static final int SHOW_TOAST = 0;
	public static final int SEND_LOGIN_USER = 100;
	public static final int GOTO_ROOM = 101;
	
	

	@Override
	public void handleMessage(Message msg) {
		// When IS_UNITY_CONNECT is false, every case below sends nothing.
		boolean isPlayer = MainActivity.IS_UNITY_CONNECT;

		// SHOW_ALERT, SHOW_GCM and SHOW_TOAST have no case here and fall to default, as does any
		// unknown code.
		switch(msg.what){
			case SEND_LOGIN_USER:
				// UnitySendMessage calls the Unity method by this exact name, so each string,
				// including AGetAndroidUnipueID, must match the script.
				if(isPlayer) UnityPlayer.UnitySendMessage(CommonUtilities.UNITY_NAME, "ALoginCheck", (String)msg.obj);
				break;
			case GOTO_ROOM:
				if(isPlayer) UnityPlayer.UnitySendMessage(CommonUtilities.UNITY_NAME, "AGotoRoom", (String)msg.obj);
				break;
			case UPDATE_DOWNLOAD_START:
				if(isPlayer) UnityPlayer.UnitySendMessage(CommonUtilities.UNITY_NAME, "APreUpdateDownload", (String)msg.obj);
				break;
			case UPDATE_DOWNLOAD_PROGRESS:
				if(isPlayer) UnityPlayer.UnitySendMessage(CommonUtilities.UNITY_NAME, "AProgressUpdateDownload", (String)msg.obj);
				break;
			case UPDATE_DOWNLOAD_FINISH:
				if(isPlayer) UnityPlayer.UnitySendMessage(CommonUtilities.UNITY_NAME, "APostUpdateDownload", (String)msg.obj);
				break;
			case NOT_UPDATE:
				if(isPlayer) UnityPlayer.UnitySendMessage(CommonUtilities.UNITY_NAME, "AFailureUpdate", (String)msg.obj);
				break;
			case GET_ANDROIDUNIQUEID:
				if(isPlayer) UnityPlayer.UnitySendMessage(CommonUtilities.UNITY_NAME, "AGetAndroidUnipueID", (String)msg.obj);
				break;
			case POST_NOTSHOWNOTICE:
				if(isPlayer) UnityPlayer.UnitySendMessage(CommonUtilities.UNITY_NAME, "ANotShowNotice", (String)msg.obj);
				break;
			case TEST:
				if(isPlayer) UnityPlayer.UnitySendMessage(CommonUtilities.UNITY_NAME, "ATestCall", (String)msg.obj);
				break;
			default:
				break;
		}
	}

	
}
