// Stand-in for an internal class of the IGAWorks DisplayAd SDK (com.igaworks.displayad.a.g), the
// factory GetHttpTask asks for the query builder f. Ads are not rebuilt.
package com.igaworks.displayad.a;

import android.content.Context;

public class g {
	public static g a(Context context, boolean flag) {
		return new g();
	}

	public f b() {
		return new f();
	}
}
