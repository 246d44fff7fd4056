/*
 * Holds the constants and mutable static state shared across the package: push and login
 * identifiers, download paths, the start-mode extra for MainActivity, and the Unity3DHandler that
 * other classes post to.
 */
package com.zalravan.hssb.beflword;

import android.net.Uri;
import android.os.Environment;

public class CommonUtilities {
	public static String GCM_BACKEND_URL = "http://203.0.113.1:8104/api/common/savePushToken.do";

	public static final String GCM_PROJECT_ID = "YOUR_GCM_PROJECT_ID";
	public static final String UNITY_NAME = "DataManager";
	public static final String GCM_SHOW  = "GCM_SHOW";
	public static final String ACCOUNT_TYPE  = "com.zalravan.hssb.login";
	
	public static final String LOGIN_PACKAGE = "com.zalravan.hssb.login";
	public static final String SB_DB_PATH = Environment.getExternalStorageDirectory().getPath() + "/logindata/login.db";
	/**
	 * Starts as null and is read without a check by DownloadFileAsync and CustomAlertActivity, so
	 * it has to hold a handler before either of them runs.
	 */
	public static Unity3DHandler unityHandler = null;
	
	static String UPDATE_PATH = "";
	static String SAVE_PATH = "";
	static String CONTENT_LENGTH = "";
	
	public static final Uri LOGIN_CONTENT_URI = Uri.parse("content://com.zalravan.hssb.login/sbm_customer_login");
	
	static final String START_MODE_KEY = "startMode";
	static final int START_NORMAL_MODE = 0;
	static final int START_RECEIVE_GCM_MODE = 1;
}
