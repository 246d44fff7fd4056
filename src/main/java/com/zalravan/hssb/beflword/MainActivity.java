/*
 * Hosts the Unity player and exposes public methods that the Unity side calls, answering by
 * posting Messages to a Unity3DHandler, which forwards each string to a named Unity method.
 * Creation builds the toast, login and handler helpers, forwards a room invitation when started in
 * GCM mode, then registers for GCM, caching the ID with the app version in SharedPreferences.
 * Updates take two calls: update() records URL, path and length in CommonUtilities statics and
 * starts the download, and installApp() later installs only an archive whose versionCode is newer.
 * Results from the notice page are relayed back to Unity.
 */
package com.zalravan.hssb.beflword;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Read by Unity3DHandler; when false, every message it handles is dropped instead of reaching
	 * Unity.
	 */
	public static final boolean IS_UNITY_CONNECT = true;
	
	/**
	 * Request code for NoticeWebViewActivity; onActivityResult relays a result only for this code.
	 */
	public static final int NOTICE_REQUEST = 400;
	
	/**
	 * Set true in onCreate, onStart and onResume and false only in onDestroy, so it stays true
	 * while the activity is stopped.
	 */
	public static boolean isRunning = false;
	
	/* Google Cloud Messaging */
    private GoogleCloudMessaging gcm;
    /**
     * Non-null only while a registration task is pending; onPostExecute resets it.
     */
    AsyncTask<Void,Void,String> mRegisterTask;
    /**
     * Written on the registration worker thread and read there by sendRegistrationIdToBackend and
     * storeRegistrationId; after an IOException it holds error text instead of an ID.
     */
    private String regId;
    private Context mContext;
    /**
     * Keys in the preference file named after this class; a stored ID is used only while the
     * stored appVersion equals the current versionCode.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /****/
    
	private Unity3DHandler unityHandler;
	private ToastHandler toastHandler;
	private ShareDBConnector mShareDBConnector;
	private AccountConnector mAccountConnector;
	private static final int WIFI_SETTINGS_REQUEST = 100000;

	// beta version check
	private static final boolean isBeta = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init(){
		isRunning = true;
		mContext = this;
		toastHandler = new ToastHandler(mContext, true);
		mShareDBConnector = new ShareDBConnector(mContext);
		mAccountConnector = new AccountConnector(mContext);
		// The handler must exist before sendRoomInvitation below posts to it; it is also kept in
		// the static CommonUtilities field so it can be reached without a reference to this
		// activity.
		CommonUtilities.unityHandler = new Unity3DHandler();
		unityHandler = CommonUtilities.unityHandler;
		Bundle extras = getIntent().getExtras();
		// getInt yields 0 when the key is absent, so a normal launch skips the invitation.
		if(extras != null && extras.getInt(CommonUtilities.START_MODE_KEY) == CommonUtilities.START_RECEIVE_GCM_MODE){
			sendRoomInvitation(extras);
		}
		setGCMRegistration();
	}
	
	/*
	 * Hands the invitation accepted in CustomAlertActivity to Unity
	 */
	private void sendRoomInvitation(Bundle extras){
		// Copies five string extras into one JSON object for Unity's AGotoRoom; a missing extra
		// gives null, and Android's JSONObject.put with a null value removes the key, so it is
		// simply absent from the text.
		JSONObject json = new JSONObject();
		try {
			for(String key : new String[]{"title", "msg", "roomCd", "customerNo", "userId"}){
				json.put(key, extras.getString(key));
			}
		} catch(JSONException e){
			Log.e("MainActivity", e.toString());
		}
		Message msg = unityHandler.obtainMessage(Unity3DHandler.GOTO_ROOM, json.toString());
		unityHandler.sendMessage(msg);
	}
	
	public void gotoLoginApp(){
        PackageManager packageManager = null;
        String packageName = CommonUtilities.LOGIN_PACKAGE;
        Intent intent = null;

        try {
        	packageManager = this.getPackageManager();
            // Returns null when the package has no launchable activity, and then nothing is
            // started.
            intent = packageManager.getLaunchIntentForPackage(packageName);
            
            if (intent != null) {
                mContext.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.e("MainActivity", e.toString());
        }
	}
	
	public void sendToast(String i_text) {
		// The handler is built with exchangeLog true, so this text goes to the log instead of
		// appearing on screen.
		toastHandler.showToast(i_text, Toast.LENGTH_LONG);
	}
	
	public void getLoginUser(){
		// Unity receives the literal text "null" unless the login info parses; otherwise it gets
		// the "data" member as text, e.g. [{"mCustomerNo":5,"mUserId":"a","mCustomerName":"b"}],
		// since getString renders the array.
		JSONObject json = null;
		String jsonText = "null";
		String data = getLoginInfo();
		if(!"null".equals(data)){
			try {
				json = new JSONObject(data);
				jsonText = json.getString("data");
			} catch(JSONException e){
				
			}
		}
		
		sendToast(jsonText);
		Message msg = unityHandler.obtainMessage(Unity3DHandler.SEND_LOGIN_USER);
		msg.obj = jsonText;
		unityHandler.sendMessage(msg);
	}
	
	public String getLoginInfo(){
		// isBeta is the constant true, so the ShareDBConnector content-provider branch is the one
		// taken.
		if(!isBeta){
			return mAccountConnector.getLoginInfo();
		}
		// Recreated here if the field is unset, so the lookup below has a connector.
		if(null == mShareDBConnector){
			mShareDBConnector = new ShareDBConnector(mContext);
		}
		return mShareDBConnector.getBetaLoginInfo("");
	}
	
	public void update(String i_json){
		try {
			// Expects url, filename and contentLength; a missing key aborts before the download,
			// though fields assigned earlier stay set.
			JSONObject json = new JSONObject(i_json);
			CommonUtilities.UPDATE_PATH = json.getString("url");
			String fileName = json.getString("filename");
			File downloadDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
			// Rejects names that resolve outside Downloads, e.g. ../x.apk, before SAVE_PATH is
			// set; SAVE_PATH then names the same file by string concatenation.
			if (!isInsideDirectory(downloadDir, new File(downloadDir, fileName))) {
				Log.e("MainActivity", "Invalid update file name : " + fileName);
				return;
			}
			CommonUtilities.SAVE_PATH = Environment.getExternalStorageDirectory() + "/"
	                + Environment.DIRECTORY_DOWNLOADS + "/"
	                + fileName;
			CommonUtilities.CONTENT_LENGTH = json.getString("contentLength");
			
			Log.e("MainActivity", CommonUtilities.UPDATE_PATH);
			Log.e("MainActivity", CommonUtilities.SAVE_PATH);
		} catch (JSONException e){
			Log.e("MainActivity", e.toString());
			return;
		}
		updateApp();
		
	}
	
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			// Canonical paths resolve .. segments and links; appending the separator keeps a
			// sibling such as Download2/x from matching the prefix Download. An IOException counts
			// as outside.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/*
	 * Wifi 설정
	 */
	public void openWifiSettings(){
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		// These extras ask the settings screen to show its button bar with the given button
		// labels.
		intent.putExtra("extra_prefs_show_button_bar", true);
	    intent.putExtra("extra_prefs_set_next_text", "");
	    intent.putExtra("extra_prefs_set_back_text", "닫기");
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    startActivity(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		isRunning = true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}
	
	/****************************************************************/
	/*******************  Google Cloud Messaging   ********************/
	/****************************************************************/
	/**
     * Registers the device with GCM if Google Play Services is available
     * and no valid registration ID is stored yet.
     */
	private void setGCMRegistration(){
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regId = getRegistrationId(this);

            // An empty ID means nothing is stored or the app version changed, and either case
            // triggers a fresh registration.
            if (regId.isEmpty()) {
                registerInBackground();
            }
        } else {
            Log.i("MainActivity:setGCMRegistration", "No valid Google Play Services APK found.");
        }
	}
	
	/**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
	private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }
	
	private SharedPreferences getGCMPreferences(Context context){
		// The context argument is not used; the activity's own private preference file, named
		// MainActivity, is returned.
		return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
	private void registerInBackground() {
		
		// doInBackground runs off the main thread because gcm.register blocks on the network.
		mRegisterTask = new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // Covers the case where setGCMRegistration has not assigned gcm before this
                    // task runs.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }
                    regId = gcm.register(CommonUtilities.GCM_PROJECT_ID);
                    Log.i("IDIDID", regId);
                    msg = regId;

                    // Sending and storing run only after register succeeds; on IOException nothing
                    // is stored, so the next launch finds no ID and registers again.
                    sendRegistrationIdToBackend();
                    storeRegistrationId();
                } catch (IOException ex) {
                    regId = "error : " + ex;
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            	mRegisterTask = null;
            }
        }.execute(null,null,null);
    }
	
	private void sendRegistrationIdToBackend() {
		// Issues a GET to GCM_BACKEND_URL with the member number and current regId as query
		// parameters; both handlers are empty, and storeRegistrationId runs without waiting for
		// the response.
		AsyncHttpClient client = new AsyncHttpClient();
        String URL = CommonUtilities.GCM_BACKEND_URL;
		URL += "?memberNo=" + "20004081";
		URL += "&pushRegistId=" + regId;
		client.get(URL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(Throwable e) {

            }

        });
    }
	
	private void storeRegistrationId() {
        final SharedPreferences prefs = getGCMPreferences(mContext);
        int appVersion = getAppVersion(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }
	
	private boolean checkPlayServices() {
      // A recoverable problem shows the Play Services dialog with request code 9000; any other
      // failure closes the activity. Both return false, so registration is skipped.
      int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
      if (resultCode != ConnectionResult.SUCCESS) {
          if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
              GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                      PLAY_SERVICES_RESOLUTION_REQUEST).show();
          } else {
              finish();
          }
          return false;
      }
      return true;
  }
	
	private int getAppVersion(Context context) {
        try {
            // versionCode of the installed package; its own package name is expected to resolve,
            // so failure is rethrown unchecked.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name : " + e);
        }
    }
	
	private int getNewAppVersion(Context context) {
		// getPackageArchiveInfo returns null when SAVE_PATH is not a readable package; the
		// resulting NullPointerException leaves -1, which updateCheck treats as not newer than any
		// non-negative installed version.
		int versionCode = -1;
		try{
	        String archiveFilePath = CommonUtilities.SAVE_PATH;
	        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(archiveFilePath, PackageManager.GET_META_DATA);
	        versionCode = packageInfo.versionCode;
		} catch (NullPointerException e){
		}
		return versionCode;
	}
	
	private boolean updateCheck(){
		boolean isUpdate = false;
		int currentVersion = getAppVersion(this);
		int newVersion = getNewAppVersion(this);
		// Reported as current/new, e.g. 12/13; with this handler it is logged rather than shown.
		sendToast(currentVersion + "/" + newVersion);
		// Example: installed 12 and archive 13 installs; archive 12 or -1 deletes the downloaded
		// file instead.
		if(currentVersion < newVersion){
			isUpdate = true;
		} else {
			File file = new File(CommonUtilities.SAVE_PATH);

			if (file.exists()) {
	            file.delete();
	        }
		}
		return isUpdate;
	}
	
	private void updateApp(){
		String fileUrl = CommonUtilities.UPDATE_PATH;
		String fileMax = CommonUtilities.CONTENT_LENGTH;
		// Passes URL and expected length as strings; SAVE_PATH is not passed and must already be
		// set by update.
		new DownloadFileAsync(this).execute(fileUrl, fileMax);
	}
	
	/**
     * 앱 설치
     */
	public void installApp(){
		// Meant to follow a finished download; a newer archive opens the system installer on the
		// file, otherwise Unity's AFailureUpdate receives "1".
		if(updateCheck()){
	        String fileName = CommonUtilities.SAVE_PATH;

	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
	        startActivity(intent);
		} else {
			Message msg = unityHandler.obtainMessage(Unity3DHandler.NOT_UPDATE, "1");
            unityHandler.sendMessage(msg);
		}
	}
	
	/**
     * Android Unique ID 추출
     * 
     */
	public void GetAndroidID(){
		Message msg = unityHandler.obtainMessage(Unity3DHandler.GET_ANDROIDUNIQUEID);
		// Sends the value from DeviceIDGenerator.getUniqueID to Unity's AGetAndroidUnipueID.
		msg.obj = DeviceIDGenerator.getUniqueID(mContext);
		unityHandler.sendMessage(msg);
	}
	
	/**
     * Notice WebView
     * 
     */
	public void OpenNoticeWebView(String i_number, String i_url, String i_checkAll){
		Log.d("Android", "Number : " + i_number + "url : " + i_url +  "showCheck : " + i_checkAll );
			
		// All three values travel as strings; the activity reads isShowCheck with
		// Boolean.parseBoolean.
		Intent intent = new Intent(this, NoticeWebViewActivity.class);
		
		intent.putExtra("number", i_number);
		intent.putExtra("url", i_url);
		intent.putExtra("isShowCheck", i_checkAll);
		
		startActivityForResult(intent, NOTICE_REQUEST);
	}
	
	public void SendNotShowNotice(String i_notice)
	{
		Log.d("Android", "notice : " + i_notice );
		
		Message msg = unityHandler.obtainMessage(Unity3DHandler.POST_NOTSHOWNOTICE);
		msg.obj = i_notice;
		unityHandler.sendMessage(msg);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// RESULT_OK comes back only when the notice checkbox was shown and ticked, carrying the
		// notice number in NoticeData, which is forwarded to Unity's ANotShowNotice.
		if( resultCode == RESULT_OK ) {
			if( requestCode == NOTICE_REQUEST ){
				SendNotShowNotice(data.getStringExtra("NoticeData"));
			}
		}
	}
}
