/*
 * On any message, lets the window of CustomAlertActivity.mActivity show over the lock screen,
 * dismiss the keyguard, turn the screen on and keep it on, then calls WakeLocker acquire and
 * release in turn.
 */
package com.zalravan.hssb.beflword;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

public class WakeUpHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		CustomAlertActivity.mActivity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		WakeLocker.acquire(CustomAlertActivity.mActivity);
		WakeLocker.release();


	}
}
