// Stand-in for an internal class of the IGAWorks DisplayAd SDK (com.igaworks.displayad.a.f), the
// ad request query builder GetHttpTask uses. Ads are not rebuilt: the query is just the values
// handed in.
package com.igaworks.displayad.a;

import android.content.Context;

public class f {
	public String a(Context context, String param, String extra, boolean flag) {
		return param + extra;
	}

	public String b(Context context, String param, String extra, boolean flag) {
		return param + extra;
	}
}
