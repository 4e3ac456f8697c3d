/*
 * Stores a given activity in a shared static field so exitGame can later finish it.
 */
package org.torbezo.activity;

import android.app.Activity;

public class ActivityManager extends Activity {
	public static Activity mActivity = null;
	
	public ActivityManager(Activity activity) {
		mActivity = activity;
	}
	
	public void exitGame() {
		mActivity.finish();
	}
}
