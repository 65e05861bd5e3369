// Stand-in for the IGAWorks LiveOps SDK's IgawLiveOps (popups and deep links). The service is not
// rebuilt: no popup resource is ever received and no popup is shown.
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

public class IgawLiveOps {
	public static void initialize(Context context) {
	}

	public static void onNewIntent(Activity activity, Intent intent) {
	}

	/** Tells the listener that no popup resource was received. */
	public static void requestPopupResource(Context context, LiveOpsPopupResourceEventListener listener) {
		if (listener != null)
			listener.onReceiveResource(false);
	}

	public static void showPopUp(Activity activity, String spaceKey, LiveOpsDeepLinkEventListener listener) {
	}

	public static void resume(Activity activity) {
	}
}
