/*
 * Does no work of its own: each intent is passed straight to
 * GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.zalravan.hssb.beflword;

import android.app.IntentService;
import android.content.Intent;

public class WakefulService extends IntentService {

	public WakefulService() {
		super("WakefulService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

}
