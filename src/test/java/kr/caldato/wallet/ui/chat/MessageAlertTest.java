package kr.caldato.wallet.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.talvodor.wallet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import kr.caldato.wallet.GCMIntentService;
import kr.caldato.wallet.Wait;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatLogsDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.net.socket.io.ChatService;
import kr.caldato.wallet.ui.ActivityMainIntro;
import kr.caldato.wallet.ui.main.ActivityMain;
import standin.StandIns;

/** New-message alerts: the notification for another room, the push message and its popup, opening the chat from them. */
@RunWith(RobolectricTestRunner.class)
public class MessageAlertTest {
	private ChatMembers members;
	private String room;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		members = new ChatMembers();
		room = members.makeRoom();
		notifications = (NotificationManager) members.ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() throws Exception {
		members.close();
	}

	private int rows(String chat, String text) {
		ChatLogsDAO logs = new ChatLogsDAO(members.ctx);
		int n = 0;
		for (ChatLogsDTO dto : logs.getDBList(chat)) {
			if (text.equals(dto.getClMessage())) n++;
		}
		logs.close();
		return n;
	}

	private ActivityController<ActivityChatLogs> open(Intent intent) {
		return Robolectric.buildActivity(ActivityChatLogs.class, intent).setup();
	}

	/** A push message as the GCM service delivers it to the app (the keys ChatLogsDataLogic reads). */
	private void push(String text) {
		push(room, text, members.other + "," + members.me);
	}

	private void push(String chat, String text, String memberIds) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("kr.caldato.wallet")
				.putExtra("cr_chat_id", chat).putExtra("msg_type", "TEXT").putExtra("cl_reg_dt", "20240101120000000")
				.putExtra("cl_image_url", "").putExtra("cl_attachment_url", "").putExtra("unread_cnt", "1")
				.putExtra("expire_time", "0").putExtra("cl_message", text).putExtra("cl_message_key", "push-" + System.nanoTime())
				.putExtra("from_de_id", members.other).putExtra("from_mb_nick", "상대").putExtra("cr_mb_ids", memberIds)
				.putExtra("content_price", "0").putExtra("bit_balance", "");
		members.ctx.sendBroadcast(push);
		ChatTest.later(0);
		Intent service = shadowOf(app()).getNextStartedService();
		GCMIntentService gcm = Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1).get();
		Wait.until(() -> shadowOf(gcm).isStoppedBySelf());
		assertEquals(1, rows(chat, text));
	}

	private Application app() {
		return (Application) members.ctx;
	}

	/** The first broadcast with this message text, or null: the app sends them from its own threads, so the list is walked under its lock. */
	private Intent broadcast(String text) {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		synchronized (sent) {
			return sent.stream().filter(i -> text.equals(i.getStringExtra("cl_message"))).findFirst().orElse(null);
		}
	}

	private Intent nextActivity() {
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void aMessageForAnotherRoomWhileAChatIsOpenPostsItsNotificationUnlessTheRoomIsMuted() throws Exception {
		String third = members.app.addMember("third" + System.nanoTime());
		String group = members.makeRoom(members.other + "," + third);
		String everyone = members.other + "," + members.me + "," + third;
		members.startChat();
		ActivityController<ActivityChatLogs> chat = open(new Intent(members.ctx, ActivityChatLogs.class).putExtra("cr_chat_id", room));

		members.send(group, "TEXT", "단체방 소식", "", "0", everyone);
		Wait.until(() -> shadowOf(notifications).getNotification(Utils.ATOI(group)) != null);
		Notification shown = shadowOf(notifications).getNotification(Utils.ATOI(group));
		assertEquals("단체방 소식", shown.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(ActivityChatLogs.class.getName(), tap.getComponent().getClassName());
		assertEquals(group, tap.getStringExtra("cr_chat_id"));

		chat.pause();
		ActivityController<ActivityChatLogs> groupChat = open(tap);
		assertNull(shadowOf(notifications).getNotification(Utils.ATOI(group)));
		groupChat.get().findViewById(R.id.rightmenu).performClick();
		groupChat.get().findViewById(R.id.btn_alarm).performClick();
		assertEquals("0", new ChatRoomsDAO(members.ctx).getDBViewByChatId(group).getCrIsAlarm());
		groupChat.pause().stop().destroy();
		chat.resume();

		members.send(group, "TEXT", "조용히", "", "0", everyone);
		Wait.until(() -> broadcast("조용히") != null);
		Intent alarm = broadcast("조용히");
		assertFalse(alarm.getBooleanExtra("is_alarm_on", true));
		ChatTest.later(100);
		assertNull(shadowOf(notifications).getNotification(Utils.ATOI(group)));

		push(group, "푸시도 조용히", everyone);
		ChatTest.later(100);
		assertNull(shadowOf(notifications).getNotification(Utils.ATOI(group)));
		assertNull(nextActivity());
	}

	@Test
	public void aGroupPushNamesAMemberWhoIsNoFriendUnknownNotWithTheSendersNick() throws Exception {
		String third = members.app.addMember("third" + System.nanoTime());
		String group = members.makeRoom(members.other + "," + third);
		push(group, "모두 안녕", members.other + "," + members.me + "," + third);
		assertEquals("상대,(알수없음)", new ChatRoomsDAO(members.ctx).getDBViewByChatId(group).getCrMemberNicks());
	}

	@Test
	public void aPushStoresTheMessageAndShowsThePopupWithItsText() throws Exception {
		push("푸시로 왔어요");
		Intent popupIntent = nextActivity();
		assertEquals(ActivityMsgAlertPopup.class.getName(), popupIntent.getComponent().getClassName());
		ActivityMsgAlertPopup popup = Robolectric.buildActivity(ActivityMsgAlertPopup.class, popupIntent).setup().get();
		assertEquals("상대", ((TextView) popup.findViewById(R.id.nick)).getText().toString());
		assertEquals("푸시로 왔어요", ((TextView) popup.findViewById(R.id.message)).getText().toString());
		assertEquals("푸시로 왔어요", shadowOf(notifications).getNotification(Utils.ATOI(room)).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void theAlarmSettingsDecideWhetherAndWhatThePopupShows() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(members.ctx).edit().putBoolean("alarm_notification_content", false).commit();
		push("비밀 내용");
		ActivityMsgAlertPopup popup = Robolectric.buildActivity(ActivityMsgAlertPopup.class, nextActivity()).setup().get();
		assertEquals(popup.getString(R.string.app_name), ((TextView) popup.findViewById(R.id.nick)).getText().toString());
		assertEquals(popup.getString(R.string.desc_for_new_message), ((TextView) popup.findViewById(R.id.message)).getText().toString());

		PreferenceManager.getDefaultSharedPreferences(members.ctx).edit().putBoolean("alarm_notification", false).commit();
		notifications.cancelAll();
		push("알림 꺼짐");
		assertNull(nextActivity());
		assertNull(shadowOf(notifications).getNotification(Utils.ATOI(room)));
	}

	@Test
	public void thePopupsReadOpensTheAppOnThatRoom() throws Exception {
		push("열어 보세요");
		ActivityMsgAlertPopup popup = Robolectric.buildActivity(ActivityMsgAlertPopup.class, nextActivity()).setup().get();
		popup.findViewById(R.id.btn_view).performClick();

		Intent intro = nextActivity();
		assertEquals(ActivityMainIntro.class.getName(), intro.getComponent().getClassName());
		Robolectric.buildActivity(ActivityMainIntro.class, intro).setup();
		Intent[] next = { null };
		Wait.until(() -> {
			ChatTest.later(500);
			return (next[0] = nextActivity()) != null;
		});
		assertEquals(ActivityMain.class.getName(), next[0].getComponent().getClassName());
		Robolectric.buildActivity(ActivityMain.class, next[0]).setup();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(ChatService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ChatService.class, service).create();

		Intent chatIntent = nextActivity();
		assertEquals(ActivityChatLogs.class.getName(), chatIntent.getComponent().getClassName());
		ActivityChatLogs chat = open(chatIntent).get();
		assertEquals(room, chatIntent.getStringExtra("cr_chat_id"));
		assertEquals("상대", ((TextView) chat.findViewById(R.id.header_title)).getText().toString());

		Wait.until(() -> StandIns.chat().isOnline(members.me));
		// the app stores each received message on its own thread with one shared ChatLogsDataLogic, so the
		// second message goes out once the first has landed
		members.send(room, "TEXT", "한 번만", "", "0");
		Wait.until(() -> rows(room, "한 번만") > 0);
		members.send(room, "TEXT", "그리고", "", "0");
		Wait.until(() -> rows(room, "그리고") > 0);
		ChatTest.later(500);
		assertEquals(1, rows(room, "한 번만"));
	}

	@Test
	public void aRoomOpenedBeforeTheChatServerIsReachedReadsItsMessagesOnceConnected() throws Exception {
		ActivityController<ActivityChatLogs> chat;
		StandIns.chat().stop();
		try {
			Robolectric.buildService(ChatService.class).create();
			push("밀린 메시지");
			chat = open(new Intent(members.ctx, ActivityChatLogs.class).putExtra("cr_chat_id", room));
			ChatTest.later(300);
		} finally {
			StandIns.chat().restart();
		}
		chat.pause().resume();
		Wait.until(() -> StandIns.chat().isOnline(members.me) && StandIns.chat().isOnline(members.other));
		members.send(room, "TEXT", "이제 읽히나요", "", "0");
		Wait.until(() -> members.reads.size() > 0);
	}
}
