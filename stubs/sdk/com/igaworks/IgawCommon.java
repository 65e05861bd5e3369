// Stand-in for the IGAWorks SDK's IgawCommon (app analytics and sessions). The ad and analytics
// service is not rebuilt: the calls only log, and nothing is sent.
package com.igaworks;

import android.app.Activity;
import android.util.Log;

public class IgawCommon {
	private static final String TAG = "IgawCommon";

	public static void startApplication(Activity activity) {
		Log.d(TAG, "startApplication (stand-in: no analytics)");
	}

	public static void setUserId(String userId) {
		Log.d(TAG, "setUserId " + userId);
	}

	public static void startSession(Activity activity) {
		Log.d(TAG, "startSession");
	}

	public static void endSession() {
		Log.d(TAG, "endSession");
	}
}
