/*
 * Checks what happens when MainActivity starts from the launcher: push registration with Play
 * services, the token upload to a local backend, and the login data passed to Unity. Each test
 * starts with the login content provider and no study database file. It then prepares Play
 * services, preferences, database rows or accounts, launches, and reads the results from the
 * shared preferences, the backend's request queue and the Unity log through Hosts.
 */
package com.zalravan.hssb.beflword;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalravan.hssb.login.CustomerLoginProvider;
import com.zalravan.hswb.wbplugin.sbdb.SBOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The start of the app from the launcher, and the login data it hands to Unity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

	@Before
	public void loginApp() {
		Robolectric.setupContentProvider(CustomerLoginProvider.class, CustomerLoginProvider.AUTHORITY);
		// Removing the file makes SBOpenHelper create it afresh, so rows from one test never reach
		// another.
		new File(CommonUtilities.SB_DB_PATH).delete();
	}

	private MainActivity launchFromLauncher() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Guards that the manifest's launcher is MainActivity, since Hosts.launch always builds
		// that class.
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Hosts.launch(launcher);
	}

	private SharedPreferences gcmPreferences() {
		// The GCM data lives in the preferences named after MainActivity's simple name, the same
		// file the app writes to.
		return app.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	@Test
	public void startRegistersWithGcmAndSendsTokenToBackend() throws Exception {
		Hosts.installPlayServices();
		HttpServer backend = Hosts.serve(new byte[0], requests);
		try {
			CommonUtilities.GCM_BACKEND_URL = Hosts.url(backend, "/api/common/savePushToken.do");
			MainActivity main = launchFromLauncher();
			// Waits up to ten seconds for the backend to record the upload; null means the request
			// never came.
			String request = requests.poll(10, TimeUnit.SECONDS);
			AsyncTask<Void, Void, String> registration = main.mRegisterTask;
			// The registration task may be absent or already finished; waiting on it makes sure
			// the token is stored before the preferences are read.
			if (registration != null) {
				registration.get(10, TimeUnit.SECONDS);
			}
			String token = gcmPreferences().getString(MainActivity.PROPERTY_REG_ID, "");
			assertTrue(token.startsWith(CommonUtilities.GCM_PROJECT_ID));
			assertEquals("/api/common/savePushToken.do?memberNo=20004081&pushRegistId=" + token, request);
			// The stored app version is 1; storedTokenIsRenewedOnlyAfterAppVersionChanges relies
			// on the same value.
			assertEquals(1, gcmPreferences().getInt("appVersion", 0));
		} finally {
			backend.stop(0);
		}
	}

	@Test
	public void startWithoutPlayServicesShowsErrorAndSendsNothing() {
		MainActivity main = launchFromLauncher();
		// Hosts.installPlayServices is not called, so the app finds no Play services and shows its
		// error dialog instead of registering.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(main.mRegisterTask);
		assertEquals("", gcmPreferences().getString(MainActivity.PROPERTY_REG_ID, ""));
	}

	@Test
	public void storedTokenIsRenewedOnlyAfterAppVersionChanges() {
		Hosts.installPlayServices();
		// A local port that nothing serves here; the test only checks whether a registration task
		// exists, not what it sends.
		CommonUtilities.GCM_BACKEND_URL = "http://127.0.0.1:9/api/common/savePushToken.do";
		gcmPreferences().edit().putString(MainActivity.PROPERTY_REG_ID, "kept").putInt("appVersion", 1).commit();
		// A stored token with the matching version 1 means no new registration. Lowering the
		// stored version to 0 makes the next launch register again.
		assertNull(launchFromLauncher().mRegisterTask);
		gcmPreferences().edit().putInt("appVersion", 0).commit();
		assertNotNull(launchFromLauncher().mRegisterTask);
	}

	@Test
	public void loginUserReachesUnityAsDataArray() throws Exception {
		new File(CommonUtilities.SB_DB_PATH).getParentFile().mkdirs();
		SBOpenHelper helper = new SBOpenHelper(app);
		String insert = "INSERT INTO sbm_customer (customer_no, user_id, customer_name, last_login_dt) VALUES (?, ?, ?, ?)";
		// Of these two customers, only the one with the later last_login_dt, customer 12, is
		// expected to reach Unity.
		helper.getWritableDatabase().execSQL(insert, new Object[] {11, "lee", "Lee", "2026-12-01 09:00:00"});
		helper.getWritableDatabase().execSQL(insert, new Object[] {12, "kim", "Kim", "2026-12-14 09:00:00"});
		helper.close();

		launchFromLauncher().getLoginUser();
		shadowOf(Looper.getMainLooper()).idle();
		// ALoginCheck receives the text of a JSON array whose fields carry an m prefix; for
		// example, customer_no becomes mCustomerNo.
		JSONArray data = new JSONArray(Hosts.unity("ALoginCheck").get(0));
		assertEquals(1, data.length());
		assertEquals(12, data.getJSONObject(0).getInt("mCustomerNo"));
		assertEquals("kim", data.getJSONObject(0).getString("mUserId"));
		assertEquals("Kim", data.getJSONObject(0).getString("mCustomerName"));
	}

	@Test
	public void loginUserWithoutCustomerReachesUnityAsNull() {
		launchFromLauncher().getLoginUser();
		shadowOf(Looper.getMainLooper()).idle();
		// With no customer row, the message is the literal text null, not an empty array.
		assertEquals("null", Hosts.unity("ALoginCheck").get(0));
	}

	/**
	 * Account user data as the login app stores it. user_id is the lower-cased name and udid is
	 * built from the customer number, so the assertions can predict both.
	 */
	private static Bundle userData(String customerNo, String name) {
		Bundle data = new Bundle();
		data.putString("customer_no", customerNo);
		data.putString("customer_name", name);
		data.putString("user_id", name.toLowerCase());
		data.putString("udid", "udid-" + customerNo);
		return data;
	}

	@Test
	public void accountsLoginInfoListsEveryLoginAccount() throws Exception {
		AccountManager accounts = AccountManager.get(app);
		accounts.addAccountExplicitly(new Account("kim", CommonUtilities.ACCOUNT_TYPE), null, userData("12", "Kim"));
		accounts.addAccountExplicitly(new Account("lee", CommonUtilities.ACCOUNT_TYPE), null, userData("11", "Lee"));
		// An account of another type, which getLoginInfo must leave out.
		accounts.addAccountExplicitly(new Account("other", "com.example"), null, userData("9", "Other"));

		JSONArray data = new JSONObject(new AccountConnector(app).getLoginInfo()).getJSONArray("data");
		assertEquals(2, data.length());
		// The order of the accounts is not fixed, so Kim's entry is picked by customer number.
		JSONObject kim = data.getJSONObject(0).getString("mCustomerNo").equals("12") ? data.getJSONObject(0) : data.getJSONObject(1);
		assertEquals("Kim", kim.getString("mCustomerName"));
		assertEquals("kim", kim.getString("mUserId"));
		assertEquals("udid-12", kim.getString("mUdid"));
	}

	@Test
	public void accountsLoginInfoWithoutAccountIsNull() {
		assertEquals("null", new AccountConnector(app).getLoginInfo());
	}
}
