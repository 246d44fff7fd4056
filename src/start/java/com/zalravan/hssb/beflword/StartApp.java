package com.zalravan.hssb.beflword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.zalravan.hssb.login.CustomerLoginProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its hosts do: Robolectric, the Android host, launches the manifest's launcher
 * activity on a device that has Play services and the login app, with the push backend on this
 * machine. Then it does Unity's part, calling getLoginUser and GetAndroidID, and prints every
 * message that Unity receives. Run with: mvn -B -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application device = RuntimeEnvironment.getApplication();
		// every device has an ANDROID_ID; Robolectric's has none until it is given one
		Settings.Secure.putString(device.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
		Robolectric.setupContentProvider(CustomerLoginProvider.class, CustomerLoginProvider.AUTHORITY);
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(device.getPackageManager()).installPackage(playServices);

		final CountDownLatch tokenSent = new CountDownLatch(1);
		HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		backend.createContext("/", exchange -> {
			System.out.println("push backend got " + exchange.getRequestURI());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			tokenSent.countDown();
		});
		backend.start();
		CommonUtilities.GCM_BACKEND_URL = "http://127.0.0.1:" + backend.getAddress().getPort() + "/api/common/savePushToken.do";

		Intent launcher = device.getPackageManager().getLaunchIntentForPackage(device.getPackageName());
		Class<? extends Activity> launcherActivity = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		MainActivity app = (MainActivity) Robolectric.buildActivity(launcherActivity, launcher).setup().get();
		AsyncTask<Void, Void, String> registration = app.mRegisterTask;
		if (registration != null) {
			registration.get(10, TimeUnit.SECONDS);
		}
		tokenSent.await(10, TimeUnit.SECONDS);
		backend.stop(0);

		// Unity's part
		app.getLoginUser();
		app.GetAndroidID();

		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			System.out.println("Unity got " + item.msg);
		}
	}
}
