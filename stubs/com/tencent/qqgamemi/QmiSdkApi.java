// Stand-in for the platform's floating game widget: it logs what it shows and hides.
package com.tencent.qqgamemi;

import android.app.Activity;
import android.util.Log;

public class QmiSdkApi {
	private static final String TAG = "QmiSdkApi";

	public static void showQMi(Activity activity, String tag) {
		Log.i(TAG, "showQMi " + activity + " " + tag);
	}

	public static void hideQMi(Activity activity) {
		Log.i(TAG, "hideQMi " + activity);
	}
}
