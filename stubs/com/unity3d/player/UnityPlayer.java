/*
 * Stand-in for the Unity engine's UnityPlayer. On a device UnitySendMessage hands the text to a
 * method of a game object in the running scene; the engine is not here, so this logs the three
 * under the tag TAG, as "object.method: text", for a run to read what Unity was sent.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "UnitySendMessage";

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i(TAG, gameObject + "." + methodName + ": " + message);
	}
}
