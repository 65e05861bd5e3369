// Stand-in for an internal class of the IGAWorks DisplayAd SDK (com.igaworks.displayad.c.a), the
// parent that GetHttpTask reads: c is the Context, a the logger, b the response callbacks keyed by
// request type. Ads are not rebuilt, so nothing here starts a request.
package com.igaworks.displayad.c;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

class a {
	Context c;
	Logger a = new Logger();
	HashMap<Integer, com.igaworks.displayad.interfaces.a> b = new HashMap<Integer, com.igaworks.displayad.interfaces.a>();

	static class Logger {
		/** Logs msg under tag at the android.util.Log priority level (3 is DEBUG). */
		void a(String tag, String msg, int level, boolean flag) {
			Log.println(level, tag, msg);
		}
	}
}
