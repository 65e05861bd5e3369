// Stand-in for an internal interface of the IGAWorks DisplayAd SDK
// (com.igaworks.displayad.interfaces.a): the callback GetHttpTask hands each ad server response to.
package com.igaworks.displayad.interfaces;

public interface a {
	void onNetResponseListener(int requestType, String response, String extra, boolean timedOut);
}
