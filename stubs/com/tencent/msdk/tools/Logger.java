// Stand-in for the sign-in SDK's Logger: writes to android.util.Log.
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
	private static final String TAG = "WeGame";

	public static void d(Object msg) {
		d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
