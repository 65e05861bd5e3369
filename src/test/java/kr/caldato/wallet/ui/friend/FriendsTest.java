package kr.caldato.wallet.ui.friend;

import static kr.caldato.wallet.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import com.talvodor.wallet.R;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import kr.caldato.wallet.AddressBook;
import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Screens;
import kr.caldato.wallet.Wait;
import kr.caldato.wallet.ui.chat.ActivityAddChatFriends;
import kr.caldato.wallet.ui.chat.ActivityChatLogs;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;
import kr.caldato.wallet.ui.helper.CtrlPhonebookFriends;
import kr.caldato.wallet.ui.main.ActivityMain;
import standin.AppServer;
import standin.StandIns;

/**
 * The friends list from the main screen: the phonebook sync against the stand-in, search, renaming, blocking, and picking friends for a group chat.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	private static long tel = System.nanoTime() % 100000000L;
	private final Application ctx = RuntimeEnvironment.getApplication();
	private AppServer app;
	private String me;

	/** A contact of my phonebook; a member (who joined with that number and took the name as nick) or not. */
	private String contact(String name, boolean member) throws Exception {
		String number = "010-" + (++tel);
		AddressBook.people.add(new String[] { name, number });
		if (!member)
			return null;
		String deId = Fixtures.post("/Mobile/PtDevice/insert", "telnum=" + number.replace("-", "")).getString("deId");
		Fixtures.post("/Mobile/PtMemberInfo/update", "uid=" + deId + "&mbNick=" + name);
		return deId;
	}

	/** A phonebook sync as the chat screens start it; syncMinute -1 forces it. */
	private void sync(Integer syncMinute) {
		boolean[] done = { false };
		CtrlPhonebookFriends ctrl = new CtrlPhonebookFriends(ctx);
		ctrl.setOnDownloadListner(new InterfaceSyncUI.OnDownloadListner() {
			public void onProgress(long p) {}
			public void onComplet() { done[0] = true; }
			public void onFail() {}
		});
		if (syncMinute == null)
			ctrl.startController();
		else
			ctrl.startController(syncMinute);
		Wait.until(() -> done[0]);
	}

	private static ListView list(ActivityMain main) {
		return Screens.list(main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView());
	}

	/** The list's rows below its header: a friend row as its shown name, a section row as "-". */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
			TextView nick = lv.getAdapter().getView(i, null, lv).findViewById(R.id.nick);
			out.add(nick == null ? "-" : nick.getText().toString());
		}
		return out;
	}

	/** The row (built as the list builds it) of the first friend shown with this name. */
	private static View row(ListView lv, String name) {
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			TextView nick = v.findViewById(R.id.nick);
			if (nick != null && nick.getText().toString().equals(name))
				return v;
		}
		throw new AssertionError(name + " not in " + rows(lv));
	}

	/** The room the stand-in keeps for me and these members (asking again for it gives the same id). */
	private String room(String... deIds) throws Exception {
		return Fixtures.post("/Mobile/PtChatRoom/create", "uid=" + me + "&crDeIds=" + String.join(",", deIds)).getString("crChatId");
	}

	@Before
	public void signIn() throws Exception {
		app = StandIns.start();
		AddressBook.install();
		me = Fixtures.member("나");
	}

	@Test
	public void syncPutsTheMemberAmongMyContactsInTheList() throws Exception {
		contact("친구", true);
		contact("남", false);
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
		TextView sync = c.get().findViewById(R.id.btn_sync_friends);
		assertEquals(List.of(), rows(list(c.get())));

		sync.performClick();
		Wait.until(() -> sync.getText().toString().equals(ctx.getString(R.string.text_for_phonebook_sync_com)));
		assertFalse("a good sync is no failure", sync.isEnabled());
		c.pause().resume();
		assertEquals(Arrays.asList("-", "친구", "-", "친구"), rows(list(c.get())));
	}

	@Test
	public void searchByPartOfANickFiltersTheRows() throws Exception {
		contact("김철수", true);
		contact("이영희", true);
		contact("김민수", true);
		sync(-1);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		ListView lv = list(main);
		assertEquals(Arrays.asList("-", "김민수", "이영희", "김철수", "-", "김민수", "김철수", "이영희"), rows(lv));

		((TextView) lv.findViewById(R.id.editSearch)).setText("김");
		assertEquals(Arrays.asList("-", "김민수", "김철수"), rows(lv));
		((TextView) lv.findViewById(R.id.editSearch)).setText("ㅇㅇ");
		assertEquals(Arrays.asList("-", "이영희"), rows(lv));
		lv.findViewById(R.id.btn_clear_txt).performClick();
		assertEquals(8, rows(lv).size());
	}

	@Test
	public void renameShowsInTheList() throws Exception {
		contact("철수", true);
		sync(-1);
		// the settings screen's "주소록 이름 사용" unchecked: the list shows nicks and my names for friends
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("use_phonebook_name", false).commit();
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
		View header = list(c.get()).getChildAt(0);
		((FragmentFriendsList) c.get().getSupportFragmentManager().findFragmentById(R.id.content_frame))
				.onContextItemSelected(new RoboMenuItem(R.string.text_for_friend_alt_name) {
					@Override
					public ContextMenu.ContextMenuInfo getMenuInfo() {
						return new AdapterView.AdapterContextMenuInfo(header, 0, 0);
					}
				});
		assertNull(shadowOf(ctx).getNextStartedActivity());
		row(list(c.get()), "철수").performClick();
		next(ActivityDialogFriend.class).findViewById(R.id.btn_alt_name).performClick();

		ActivitySettingFriendName rename = next(ActivitySettingFriendName.class);
		((TextView) rename.findViewById(R.id.title)).setText("우리 철수");
		rename.findViewById(R.id.btn_save_profile).performClick();
		Wait.until(rename::isFinishing);
		c.pause().resume();
		assertEquals(Arrays.asList("-", "우리 철수", "-", "우리 철수"), rows(list(c.get())));
	}

	@Test
	public void blockedFriendsStayOutOfTheListAfterAnotherSync() throws Exception {
		contact("철수", true);
		contact("영희", true);
		sync(-1);
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
		row(list(c.get()), "철수").performClick();
		next(ActivityDialogFriend.class).findViewById(R.id.btn_alt_name).performClick();

		ActivitySettingFriendName settings = next(ActivitySettingFriendName.class);
		settings.findViewById(R.id.list_block).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		settings.findViewById(R.id.btn_save_profile).performClick();
		Wait.until(settings::isFinishing);
		sync(-1);
		c.pause().resume();
		assertEquals(Arrays.asList("-", "영희", "-", "영희"), rows(list(c.get())));
	}

	@Test
	public void syncWithinTheIntervalIsSkippedUnlessForced() throws Exception {
		contact("철수", true);
		sync(-1);
		contact("영희", true);
		sync(null);
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
		assertEquals(Arrays.asList("-", "철수", "-", "철수"), rows(list(c.get())));

		sync(-1);
		c.pause().resume();
		assertEquals(Arrays.asList("-", "영희", "철수", "-", "영희", "철수"), rows(list(c.get())));
	}

	@Test
	public void pickingTwoUnpickingOneAndPickingItAgainMakesARoomWithBoth() throws Exception {
		String a = contact("김 철수", true), b = contact("영희", true);
		sync(-1);
		ActivityAddChatFriends pick = Robolectric.buildActivity(ActivityAddChatFriends.class,
				new Intent(ctx, ActivityAddChatFriends.class).putExtra("cr_chat_id", "")).setup().get();
		ListView lv = Screens.list(pick.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView());
		for (String name : new String[] { "김 철수", "영희", "김 철수", "김 철수" })
			row(lv, name).findViewById(R.id.checkBox).performClick();

		pick.findViewById(R.id.btn_select).performClick();
		Wait.until(pick::isFinishing);
		Intent chat = shadowOf(ctx).getNextStartedActivity();
		assertEquals(ActivityChatLogs.class.getName(), chat.getComponent().getClassName());
		assertEquals(room(a, b), chat.getStringExtra("cr_chat_id"));
		assertEquals("영희,김 철수", chat.getStringExtra("title"));
	}
}
