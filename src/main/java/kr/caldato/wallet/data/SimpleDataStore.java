package kr.caldato.wallet.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's "SimpleDataStore" preferences (user nick, phone, currency).
 */
public class SimpleDataStore {

	private static final String PREFS = "SimpleDataStore";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void storeData(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static String reloadStringData(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}
}
