// Stand-in for the IGAWorks Adpopcorn SDK's IgawAdpopcorn (reward offer wall). Ads are not
// rebuilt: no offer wall opens.
package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.Log;

public class IgawAdpopcorn {
	public static void openOfferWall(Context context) {
		Log.d("IgawAdpopcorn", "openOfferWall (stand-in: no offer wall)");
	}
}
