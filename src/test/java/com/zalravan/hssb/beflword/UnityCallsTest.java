/*
 * Calls MainActivity's Unity-facing methods on a freshly launched activity and checks their
 * effects: messages in the Unity log, files in the Downloads folder, and activities started or
 * results returned. The update tests download from a local server and wait for the final progress
 * message. The install tests build real APKs with aapt, so the version check reads a true
 * manifest. The notice tests build NoticeWebViewActivity from the intent that MainActivity started
 * and drive its controls.
 */
package com.zalravan.hssb.beflword;

import static com.zalravan.hssb.beflword.Hosts.unity;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

/** The public methods that Unity calls on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private MainActivity main;
	private File downloads;

	@Before
	public void start() {
		main = Hosts.launch(null);
		// The update's target folder, created so the download has somewhere to write.
		downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private File download(byte[] body) throws Exception {
		HttpServer server = Hosts.serve(body, new LinkedBlockingQueue<String>());
		try {
			main.update(new JSONObject().put("url", Hosts.url(server, "/update.apk"))
					.put("filename", "beflword.apk").put("contentLength", "" + body.length).toString());
			// APostUpdateDownload is the last message of a download, so once it arrives the file
			// is complete and the server can stop.
			Hosts.awaitUnity("APostUpdateDownload");
		} finally {
			server.stop(0);
		}
		return new File(downloads, "beflword.apk");
	}

	/** An APK of this package, made by aapt, with the given versionCode. */
	private static byte[] apk(int versionCode) throws Exception {
		// Needs aapt on the PATH and the framework resources at the given path; a non-zero exit
		// code fails the test.
		File dir = Files.createTempDirectory("apk").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		File apk = new File(dir, "app.apk");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"com.zalravan.hssb.beflword\" android:versionCode=\"" + versionCode + "\"/>")
				.getBytes(StandardCharsets.UTF_8));
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
				"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		return Files.readAllBytes(apk.toPath());
	}

	@Test
	public void updateDownloadsIntoDownloadsReportingProgress() throws Exception {
		byte[] body = new byte[5000];
		// A fixed seed makes the body the same on every run.
		new Random(7).nextBytes(body);
		File saved = download(body);
		assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
		assertEquals(singletonList("0"), unity("APreUpdateDownload"));
		List<String> progress = unity("AProgressUpdateDownload");
		// These are floor percentages of 1024, 2048, 3072, 4096 and 5000 bytes out of 5000. For
		// example, 3072 gives 61.44, which becomes 61, so the list pins down both the read size
		// and the rounding.
		assertEquals(asList("20", "40", "61", "81", "100"), progress);
		assertEquals(singletonList("100"), unity("APostUpdateDownload"));
	}

	@Test
	public void updateRefusesFileNameOutsideDownloads() throws Exception {
		main.update(new JSONObject().put("url", "http://127.0.0.1:9/update.apk")
				.put("filename", "../beflword.apk").put("contentLength", "10").toString());
		idle();
		assertTrue(unity("APreUpdateDownload").isEmpty());
		// Checks the spot where ../beflword.apk would resolve.
		assertFalse(new File(downloads.getParentFile(), "beflword.apk").exists());
	}

	@Test
	public void installStartsInstallerForNewerDownload() throws Exception {
		// versionCode 2 is newer than the installed app, so the installer is started on the saved
		// file.
		File saved = download(apk(2));
		main.installApp();
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void installRefusesDownloadNotNewerAndRemovesIt() throws Exception {
		File saved = download(apk(1));
		main.installApp();
		idle();
		// versionCode 1 equals the installed version, so Unity gets failure code 1, the file is
		// deleted and no installer starts.
		assertEquals(singletonList("1"), unity("AFailureUpdate"));
		assertFalse(saved.exists());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void deviceIdIsUpperCaseMd5OfAndroidId() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		main.GetAndroidID();
		idle();
		// The expected value is the upper-case hex MD5 of the ANDROID_ID set above.
		assertEquals(singletonList("CF95DC53F383F9A836FD749F3EF439CD"), unity("AGetAndroidUnipueID"));
	}

	private NoticeWebViewActivity openNotice(String checkAll) {
		// The notice id 7 comes back as the result data when the box is ticked.
		main.OpenNoticeWebView("7", "http://127.0.0.1:9/notice", checkAll);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(NoticeWebViewActivity.class, intent).setup().get();
	}

	@Test
	public void noticeClosedWithDontShowAgainTellsUnity() {
		NoticeWebViewActivity notice = openNotice("true");
		WebView web = notice.findViewById(R.id.noticeWebView);
		assertEquals("http://127.0.0.1:9/notice", shadowOf(web).getLastLoadedUrl());
		((CheckBox) notice.findViewById(R.id.noticNotShow)).setChecked(true);
		notice.findViewById(R.id.noticeWebViewClose).performClick();
		assertTrue(notice.isFinishing());
		ShadowActivity closed = shadowOf(notice);
		// The result is handed to MainActivity by hand, matched by the intent it started, because
		// the two activities were built separately.
		shadowOf(main).receiveResult(notice.getIntent(), closed.getResultCode(), closed.getResultIntent());
		idle();
		assertEquals(singletonList("7"), unity("ANotShowNotice"));
	}

	@Test
	public void noticeWithoutCheckHidesTheBoxAndReturnsNothing() {
		NoticeWebViewActivity notice = openNotice("false");
		// With checkAll false the box stays hidden, and leaving with back returns RESULT_CANCELED.
		assertFalse(notice.findViewById(R.id.noticNotShow).isShown());
		notice.onBackPressed();
		assertTrue(notice.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(notice).getResultCode());
	}

	@Test
	public void noticeLinksLoadInPlaceAndCloseLinkClosesKeepingTheTick() {
		NoticeWebViewActivity notice = openNotice("true");
		WebView web = notice.findViewById(R.id.noticeWebView);
		// Ordinary links are taken over and loaded in the same WebView, so the activity stays
		// open.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:9/next"));
		assertEquals("http://127.0.0.1:9/next", shadowOf(web).getLastLoadedUrl());
		assertFalse(notice.isFinishing());
		((CheckBox) notice.findViewById(R.id.noticNotShow)).setChecked(true);
		// The close URL finishes the activity and, with the box ticked, returns the notice id.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://close");
		assertTrue(notice.isFinishing());
		assertEquals("7", shadowOf(notice).getResultIntent().getStringExtra("NoticeData"));
	}

	@Test
	public void wifiSettingsScreenIsStarted() {
		main.openWifiSettings();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, started.getAction());
		assertEquals("닫기", started.getStringExtra("extra_prefs_set_back_text"));
	}

	@Test
	public void loginAppIsOpenedOnlyWhenInstalled() {
		main.gotoLoginApp();
		// Without a resolvable launcher for the login package, nothing is started.
		assertNull(shadowOf(main).getNextStartedActivity());

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(CommonUtilities.LOGIN_PACKAGE);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = CommonUtilities.LOGIN_PACKAGE;
		info.activityInfo.name = CommonUtilities.LOGIN_PACKAGE + ".LoginActivity";
		// Registers a launcher activity for the login package so that the second call finds it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
		main.gotoLoginApp();
		assertEquals(CommonUtilities.LOGIN_PACKAGE, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void toastIsLoggedByTheApp() {
		main.sendToast("hello");
		idle();
		// MainActivity's ToastHandler logs under this tag instead of showing a toast; the false
		// flag in the next test makes ToastHandler show a real toast.
		assertEquals("hello", ShadowLog.getLogsForTag("beflword.ToastHandler").get(0).msg);
	}

	@Test
	public void toastHandlerToastsWhenNotLogging() {
		new ToastHandler(app, false).showToast("hello", 0);
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
