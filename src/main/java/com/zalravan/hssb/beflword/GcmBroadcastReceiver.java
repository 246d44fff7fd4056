/*
 * Redirects an incoming push intent to GcmIntentService and keeps the CPU awake until the service
 * reports back. onReceive tags the intent with a fresh id and stores its partial wake lock in a
 * shared static map under that id. completeWakefulIntent later reads the same id back from the
 * intent and releases the matching lock.
 */
package com.zalravan.hssb.beflword;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Takes the GCM broadcast and hands it to GcmIntentService while holding a wake lock, so the
 * device stays awake until the service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	private static final String EXTRA_WAKE_LOCK_ID = "com.zalravan.hssb.beflword.wakelockid";
	/**
	 * Keyed by the id put into each intent; every read and write happens inside synchronized
	 * (mWakeLocks).
	 */
	private static final SparseArray<PowerManager.WakeLock> mWakeLocks = new SparseArray<PowerManager.WakeLock>();
	/**
	 * Starts at 1 so that the default 0, read back by completeWakefulIntent from an intent without
	 * the extra, never matches a stored lock.
	 */
	private static int mNextWakeLockId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		intent.setComponent(comp);

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "beflword:gcm");
		synchronized (mWakeLocks) {
			int id = mNextWakeLockId++;
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			// When the service can't be started, no lock is taken, so nothing is left held.
			if (context.startService(intent) == null) {
				return;
			}
			wakeLock.acquire();
			mWakeLocks.put(id, wakeLock);
		}
		setResultCode(Activity.RESULT_OK);
	}

	/**
	 * Releases the wake lock that onReceive took for this intent.
	 */
	public static void completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		synchronized (mWakeLocks) {
			PowerManager.WakeLock wakeLock = mWakeLocks.get(id);
			if (wakeLock != null) {
				wakeLock.release();
				mWakeLocks.remove(id);
			}
		}
	}
}
