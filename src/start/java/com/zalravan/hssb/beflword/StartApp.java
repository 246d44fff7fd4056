/*
 * Drives a full app start inside Robolectric and prints what comes out rather than asserting it.
 * It first prepares the device: a random ANDROID_ID, the login content provider, Play services,
 * and a local HTTP server that becomes the push backend. It then launches whatever activity the
 * manifest marks as launcher and waits up to ten seconds for the token request. Finally it calls
 * the two Unity entry points, drains the main looper and prints the Unity log lines.
 */
package com.zalravan.hssb.beflword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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

import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its hosts do: Robolectric, the Android host, launches the manifest's launcher
 * activity on a device that has Play services and the login app, with the push backend on this
 * machine. Then it does Unity's part, calling getLoginUser and GetAndroidID, and prints every
 * message that Unity receives. The start profile compiles it beside the tests, whose Hosts it
 * shares. Run with: mvn -B -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application device = RuntimeEnvironment.getApplication();
		// every device has an ANDROID_ID; Robolectric's has none until it is given one
		Settings.Secure.putString(device.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
		Robolectric.setupContentProvider(CustomerLoginProvider.class, CustomerLoginProvider.AUTHORITY);
		Hosts.installPlayServices();
		BlockingQueue<String> backendRequests = new LinkedBlockingQueue<String>();
		HttpServer backend = Hosts.serve(new byte[0], backendRequests);
		// Points the app's token upload at the local server; this must happen before the launch,
		// which starts the registration.
		CommonUtilities.GCM_BACKEND_URL = Hosts.url(backend, "/api/common/savePushToken.do");

		Intent launcher = device.getPackageManager().getLaunchIntentForPackage(device.getPackageName());
		// Resolved from the manifest rather than named, so the run fails with a cast error if the
		// launcher is not MainActivity.
		Class<? extends Activity> launcherActivity = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		MainActivity app = (MainActivity) Robolectric.buildActivity(launcherActivity, launcher).setup().get();
		System.out.println("push backend got " + backendRequests.poll(10, TimeUnit.SECONDS));
		backend.stop(0);

		// Unity's part
		app.getLoginUser();
		app.GetAndroidID();

		// Runs the messages posted to the main thread, so the replies to both calls are logged
		// before the loop reads them.
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			System.out.println("Unity got " + item.msg);
		}
	}
}
