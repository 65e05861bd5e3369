// Stand-in for the IGAWorks LiveOps SDK's popup resource listener.
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupResourceEventListener {
	void onReceiveResource(boolean isReceive);
}
