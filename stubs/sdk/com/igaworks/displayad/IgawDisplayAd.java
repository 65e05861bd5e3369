// Stand-in for the IGAWorks DisplayAd SDK's IgawDisplayAd (banner ads). Ads are not rebuilt: no
// banner is loaded or shown, and the calls only log.
package com.igaworks.displayad;

import android.content.Context;
import android.util.Log;

public class IgawDisplayAd {
	private static final String TAG = "IgawDisplayAd";

	public static void init(Context context) {
		Log.d(TAG, "init (stand-in: no ads)");
	}

	public static void setRefreshTime(int seconds) {
	}

	public static void pauseBannerAd(Context context, String spotKey) {
	}

	public static void stopBannerAd(Context context) {
	}

	public static void destroy() {
	}
}
