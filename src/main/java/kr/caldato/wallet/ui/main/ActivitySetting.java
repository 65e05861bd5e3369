/*
 * Settings screen built from the ac_setting preference XML inside a layout with a custom title,
 * whose back icon finishes the screen. onCreate styles the preference list and wires each
 * preference: the phonebook-name option clears FrendsInfoMap, app info shows the version and opens
 * the store page, account withdrawal asks for confirmation in a dialog, phonebook update starts a
 * manual sync, and the push entry's summary comes from the "alarms" preferences.
 */
package kr.caldato.wallet.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.ui.friend.FrendsInfoMap;
import kr.caldato.wallet.ui.helper.CtrlPhonebookFriends;

@SuppressWarnings("deprecation")
public class ActivitySetting extends PreferenceActivity {
	
	private static final String TAG = "ActivitySetting";
	
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A window feature must be requested before content is added, so this call comes before
		// super.onCreate and setContentView; the custom title layout can only be set afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main_setting);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_menu);

		// Every key passed to findPreference below has to exist in this XML, or the call made on
		// the null result throws.
		addPreferencesFromResource(R.xml.ac_setting);

		mContext = this;

		// title
		TextView titleBar = (TextView) findViewById(R.id.header_title);
		titleBar.setText(getResources().getString(R.string.text_for_settings));

		ImageView leftmenu = (ImageView) findViewById(R.id.leftmenu);
		leftmenu.setImageResource(R.drawable.selector_title_ic_back);
		leftmenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		
		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.setting_list_liner));
		// android.R.id.list is the list a PreferenceActivity fills, so the layout must contain it.
		ListView lv = (ListView) findViewById(android.R.id.list);
		lv.setDivider(divider);
		lv.setDividerHeight(1);

		lv.setBackgroundColor(getResources().getColor(R.color.setting_background));
		lv.setCacheColorHint(getResources().getColor(
				R.color.setting_background));
		lv.setSelector(R.color.friends_list_background);

		Preference phonebookname = findPreference("use_phonebook_name");
		phonebookname
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						FrendsInfoMap.clear();
						return true;
					}
				});

		Preference appinfo = findPreference("app_info");
		// The summary reads as the app name, then " v", then the version from Utils.getAppVersion.
		appinfo.setSummary(getString(R.string.app_name) + " v"
				+ Utils.getAppVersion(mContext)
				);
		appinfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Built from the app's own package name, so the store page opened is this app's
				// page.
				intent.setData(Uri.parse("market://details?id="+ mContext.getPackageName()));
				startActivity(intent);
				return true;
			}
		});

		Preference accountOut = findPreference("mbset_out");
		accountOut.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new AlertDialog.Builder(mContext)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(
								mContext.getString(R.string.text_for_account_out_title))
						.setMessage(
								mContext.getString(R.string.desc_for_account_out_content))
						.setPositiveButton(mContext.getString(R.string.OK),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										
									}
								})
						.setNegativeButton(mContext.getString(R.string.Cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The negative button only cancels the dialog; a new
										// dialog is built on every click.
										dialog.cancel();
									}
								}).show();

				return true;
			}
		});

		Preference phonebook = findPreference("phonebook_update");
		phonebook
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {

						Toast.makeText(
								mContext,
								"동기화를 시작하였습니다.", Toast.LENGTH_SHORT)
								.show();
						CtrlPhonebookFriends ctrl = new CtrlPhonebookFriends(mContext);
						// The toast appears before the sync starts; returning false leaves the
						// click unconsumed.
						ctrl.startController(-1);

						return false;
					}
				});

		Preference pushinfo = findPreference("push_conn_info");
        SharedPreferences ararmsPrefs = mContext.getSharedPreferences("alarms",MODE_PRIVATE);
		// With no stored value the summary from the XML stays; true shows the connected text and
		// false shows the failure text.
		if (ararmsPrefs.contains("push_conn_info")) {
			if (ararmsPrefs.getBoolean("push_conn_info", false))
				pushinfo.setSummary(getString(R.string.desc_for_push_conn));
			else
				pushinfo.setSummary(getString(R.string.desc_for_push_connfail));
		}
	}	
	
	
}
