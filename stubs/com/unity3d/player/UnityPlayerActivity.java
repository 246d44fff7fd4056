/*
 * Stand-in for the Unity engine's player activity, which hosts the game on a device. The engine
 * is not here: this is a plain Activity, so that MainActivity, which extends it, runs under
 * Robolectric.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
