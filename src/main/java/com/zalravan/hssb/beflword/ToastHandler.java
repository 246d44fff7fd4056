/*
 * Shows or logs text on its thread: showToast packs the text and a Toast length into a Message,
 * and handleMessage either shows a toast of that length or, when exchangeLog is true, writes the
 * text to the log.
 */
package com.zalravan.hssb.beflword;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

public class ToastHandler extends Handler {

	private final String TAG = "beflword.ToastHandler";
	private final Context mContext;
	private boolean exchangeLog = false;	
	public ToastHandler(Context context, boolean i_exchangeLog) {
		super();
		mContext = context;
		exchangeLog = i_exchangeLog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Other what values are ignored, and any exception, such as from a non-String obj, is
		// swallowed.
		try {
			if (null != msg) {
				switch (msg.what) {
				case Toast.LENGTH_SHORT:
					if(exchangeLog) {
						Log.i(TAG, (String) msg.obj);					
					} else
						Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case Toast.LENGTH_LONG:
					if(exchangeLog) {
						Log.i(TAG, (String) msg.obj);					
					} else
						Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
				default:
					break;
				}
			}
		} catch (Exception e) {
			/* Nothing */
		}
	}
		

	
	public final void showToast(String msg ,int i_toastType) {
		Message m = obtainMessage(i_toastType, msg);
		sendMessage(m);
	}
}
