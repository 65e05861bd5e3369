/*
 * Reads two app settings from the default shared preferences: whether alarm notifications are on
 * and whether phonebook names are used, each true until false is stored.
 */
package kr.caldato.wallet.model.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingDAO {
	private static final String TAG = "SettingDAO";
	
	private SharedPreferences prefs;

	public SettingDAO(Context context) {
		prefs= PreferenceManager.getDefaultSharedPreferences(context); // preference manager;
	}
	
	public boolean isAlarmOn() {
		return prefs.getBoolean("alarm_notification", true); 
	}
	
	public boolean isUsePhonebookName() {
		return prefs.getBoolean("use_phonebook_name", true); 
	}
}
