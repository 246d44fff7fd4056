/*
 * Follows a pushed room invitation from the GCM broadcast through GcmIntentService to
 * CustomAlertActivity, and from there to Unity's AGotoRoom. The first test checks the receiver's
 * wake lock, the vibration and the start of the dialog. The others build the dialog directly from
 * an invitation intent and press its buttons, with the app either running or stopped. The static
 * MainActivity.isRunning is reset before each test because it decides whether accepting sends the
 * room at once or starts the app first.
 */
package com.zalravan.hssb.beflword;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.TimeUnit;

/** A room invitation pushed through GCM, its dialog, and its way to Unity. */
@RunWith(RobolectricTestRunner.class)
public class PushInvitationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void appNotRunning() {
		MainActivity.isRunning = false;
	}

	/**
	 * The extras of a push invitation, shared by the broadcast and the dialog so both carry the
	 * same room R7 and customer 12.
	 */
	private static Intent withInvitation(Intent intent) {
		return intent.putExtra("title", "Invitation").putExtra("msg", "Join my room")
				.putExtra("roomCd", "R7").putExtra("userId", "kim").putExtra("customerNo", "12");
	}

	@Test
	public void pushWakesServiceThatVibratesAndOpensDialog() throws Exception {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// The GCM receive action with the package as its category is what routes this ordered
		// broadcast to GcmBroadcastReceiver.
		Intent push = withInvitation(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
		app.sendOrderedBroadcast(push, null);
		shadowOf(Looper.getMainLooper()).idle();

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		// The latest wake lock is the receiver's, still held because the service has not run yet.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());

		IntentServiceController<GcmIntentService> controller = Robolectric.buildIntentService(GcmIntentService.class, service);
		controller.handleIntent();
		// The audio task may run on another thread, so the vibration is checked only after the
		// task ends.
		AsyncTask<Void, Void, Void> audio = controller.get().mAudioTask;
		if (audio != null) {
			audio.get(10, TimeUnit.SECONDS);
		}
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(CustomAlertActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("R7", dialog.getStringExtra("roomCd"));
		// Handling the intent must have released the receiver's lock.
		assertFalse(wakeLock.isHeld());
	}

	private CustomAlertActivity openDialog() throws InterruptedException {
		CustomAlertActivity alert = Robolectric.buildActivity(CustomAlertActivity.class,
				withInvitation(new Intent(app, CustomAlertActivity.class))).setup().get();
		// The dialog's wake lock appears later, so this waits up to 500 × 10 ms for one to exist.
		for (int i = 0; i < 500 && ShadowPowerManager.getLatestWakeLock() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return alert;
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void acceptWhileAppRunsSendsRoomToUnity() throws Exception {
		// Launching MainActivity first makes the app count as running, so accepting sends the room
		// straight to Unity.
		Hosts.launch(null);
		CustomAlertActivity alert = openDialog();
		assertTrue((alert.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
		// The window flag turns the screen on, and the dialog's wake lock is already released.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		click(AlertDialog.BUTTON_POSITIVE);
		JSONObject room = new JSONObject(Hosts.unity("AGotoRoom").get(0));
		assertEquals("R7", room.getString("roomCd"));
		assertEquals("12", room.getString("customerNo"));
		assertTrue(alert.isFinishing());
		assertNull(shadowOf(alert).getNextStartedActivity());
	}

	@Test
	public void acceptWhileAppStoppedStartsAppThatSendsRoomToUnity() throws Exception {
		CustomAlertActivity alert = openDialog();
		click(AlertDialog.BUTTON_POSITIVE);
		Intent start = shadowOf(alert).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		// With the app stopped, accepting only starts MainActivity with the invitation; Unity
		// hears nothing until that activity starts.
		assertTrue(Hosts.unity("AGotoRoom").isEmpty());

		Hosts.launch(start);
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject room = new JSONObject(Hosts.unity("AGotoRoom").get(0));
		assertEquals("R7", room.getString("roomCd"));
		assertEquals("kim", room.getString("userId"));
		assertEquals("Invitation", room.getString("title"));
	}

	@Test
	public void declineClosesWithoutRoom() throws Exception {
		Hosts.launch(null);
		CustomAlertActivity alert = openDialog();
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(alert.isFinishing());
		assertNull(shadowOf(alert).getNextStartedActivity());
		assertTrue(Hosts.unity("AGotoRoom").isEmpty());
	}
}
