package kr.caldato.wallet.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.talvodor.wallet.R;

import android.app.Application;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Wait;
import kr.caldato.wallet.model.data.SettingDAO;

/** The settings screen, opened by its own Intent. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Taps the preference's row, as the user does. */
	private static void tap(ActivitySetting a, String key) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = a.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no row " + key);
	}

	@Test
	public void theManualSyncFindsAPhonebookFriendAndTheOtherRowsShowTheirState() throws Exception {
		String friend = MainScreenTest.friendInThePhonebook(app);
		Fixtures.member("나");
		app.getSharedPreferences("alarms", 0).edit().putBoolean("push_conn_info", true).commit();

		ActivitySetting a = Robolectric.buildActivity(ActivitySetting.class).setup().get();
		assertEquals(app.getString(R.string.text_for_settings), ((TextView) a.findViewById(R.id.header_title)).getText());
		assertEquals(app.getString(R.string.app_name) + " v1.0", a.findPreference("app_info").getSummary());
		assertEquals(app.getString(R.string.desc_for_push_conn), a.findPreference("push_conn_info").getSummary());
		assertTrue(((CheckBoxPreference) a.findPreference("alarm_vibrator")).isChecked());

		tap(a, "phonebook_update");
		assertEquals("동기화를 시작하였습니다.", ShadowToast.getTextOfLatestToast());
		Wait.until(() -> MainScreenTest.isFriend(app, friend));

		assertTrue(new SettingDAO(app).isUsePhonebookName());
		tap(a, "use_phonebook_name");
		assertFalse(new SettingDAO(app).isUsePhonebookName());

		tap(a, "mbset_out");
		assertEquals(app.getString(R.string.desc_for_account_out_content),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
