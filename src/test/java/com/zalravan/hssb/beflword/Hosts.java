/*
 * Test helpers that stand in for the app's counterparts. Messages for Unity are read back from the
 * log lines tagged UnityPlayer.TAG and matched by a name.method prefix. Play services is faked by
 * registering its package with the shadow package manager. The backend is a JDK HttpServer on a
 * free local port, whose request paths are queued for the test to wait on.
 */
package com.zalravan.hssb.beflword;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/** What the hosts do in a test: Android starts the app, Unity hears back, a server on 127.0.0.1 answers. */
final class Hosts {

	/** The texts that Unity's DataManager got for this method, in order. */
	static List<String> unity(String method) {
		// For example, a call to AGotoRoom is found by the prefix UNITY_NAME.AGotoRoom: and
		// returned without that prefix.
		String prefix = CommonUtilities.UNITY_NAME + "." + method + ": ";
		List<String> texts = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			if (item.msg.startsWith(prefix)) {
				texts.add(item.msg.substring(prefix.length()));
			}
		}
		return texts;
	}

	/** Runs the main looper until Unity gets this method, for work done on other threads. */
	static List<String> awaitUnity(String method) throws InterruptedException {
		// Polls at most 500 times with 20 ms sleeps, about ten seconds, and returns the list,
		// possibly empty, when the time runs out.
		for (int i = 0; i < 500 && unity(method).isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return unity(method);
	}

	/** The device has Google Play services. */
	static void installPlayServices() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
	}

	static MainActivity launch(Intent intent) {
		// Reset because the flag is static and survives the previous activity, so every launch
		// starts as if the app were not running.
		MainActivity.isRunning = false;
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** A server on 127.0.0.1 that answers every request with body and records its path and query. */
	static HttpServer serve(final byte[] body, final BlockingQueue<String> requests) throws Exception {
		// Port 0 lets the system pick a free port; url reads it back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of
			// unknown length.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
			// Recorded only after the response is sent, so a test has to wait on the queue rather
			// than read it as soon as the client call returns.
			requests.add(exchange.getRequestURI().toString());
		});
		server.start();
		return server;
	}

	static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
