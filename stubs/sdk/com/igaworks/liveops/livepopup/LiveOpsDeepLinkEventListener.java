// Stand-in for the IGAWorks LiveOps SDK's popup deep-link listener.
package com.igaworks.liveops.livepopup;

public interface LiveOpsDeepLinkEventListener {
	void onReceiveDeeplinkData(String deepLinkData);
}
