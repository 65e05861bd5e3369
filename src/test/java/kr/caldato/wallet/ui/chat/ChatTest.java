package kr.caldato.wallet.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.droid4you.util.cropimage.CropImage;
import com.talvodor.wallet.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import kr.caldato.wallet.Wait;
import kr.caldato.wallet.model.ChatLogsDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import standin.StandIns;

/**
 * The chat jobs with two members: the app's member and a second client of the chat server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private ChatMembers members;
	private String room;

	@Before
	public void setUp() throws Exception {
		members = new ChatMembers();
		room = members.makeRoom();
		members.startChat();
	}

	@After
	public void tearDown() throws Exception {
		members.close();
	}

	/** The room's latest stored row with this text. */
	private ChatLogsDTO row(String message) {
		ChatLogsDAO logs = new ChatLogsDAO(members.ctx);
		try {
			ChatLogsDTO found = null;
			for (ChatLogsDTO dto : logs.getDBList(room)) {
				if (message.equals(dto.getClMessage())) found = dto;
			}
			return found;
		} finally {
			logs.close();
		}
	}

	private static ListView roomList(ActivityChatRooms rooms) {
		FragmentChatRooms list = (FragmentChatRooms) rooms.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		return (ListView) ((FrameLayout) list.getView()).getChildAt(1);
	}

	/** The list's last message row as drawn (after its date header, if any). */
	static View lastRow(ListView lv) {
		ViewGroup wrap = (ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		return wrap.getChildAt(wrap.getChildCount() - 1);
	}

	/** The view with this id in the first list row that has one, as the adapter draws it. */
	private static View findInRows(ListView lv, int id) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv).findViewById(id);
			if (v != null) return v;
		}
		return null;
	}

	/** Lets the clock run on by ms, running what the screens post for later. */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void send(ActivityChatLogs chat, String text) {
		((EditText) chat.findViewById(R.id.editMessage)).setText(text);
		chat.findViewById(R.id.btnSend).performClick();
	}

	@Test
	public void textsGoBothWaysReadingLowersTheUnreadCountsAndTheRoomListFollows() throws Exception {
		ActivityController<ActivityChatRooms> roomsScreen = Robolectric.buildActivity(ActivityChatRooms.class).setup();
		ListView rooms = roomList(roomsScreen.get());
		JSONObject hello = members.send(room, "TEXT", "반가워", "", "0");
		Wait.until(() -> rooms.getAdapter().getCount() == 1
				&& "반가워".equals(((TextView) rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.message)).getText().toString()));
		assertEquals("1", ((TextView) rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.unread_count)).getText().toString());

		rooms.performItemClick(null, 0, 0);
		Intent next = shadowOf(roomsScreen.get()).getNextStartedActivity();
		roomsScreen.pause().stop();
		ActivityController<ActivityChatLogs> chatScreen = Robolectric.buildActivity(ActivityChatLogs.class, next).setup();
		ActivityChatLogs chat = chatScreen.get();
		ListView lv = (ListView) chat.findViewById(R.id.list);
		later(300);
		Wait.until(() -> members.reads.size() >= 1);
		assertEquals(new JSONArray().put(hello.getString("cl_message_key")).toString(), members.reads.get(0));
		Wait.until(() -> "0".equals(row("반가워").getClUnread()));

		EditText input = (EditText) chat.findViewById(R.id.editMessage);
		input.setText("안녕");
		input.setSelection(2);
		chat.findViewById(R.id.ImageEmoticon).performClick();
		chat.findViewById(R.id.emo14).performClick();
		chat.findViewById(R.id.btnSend).performClick();
		Wait.until(() -> members.lastHeard() != null);
		JSONObject sent = members.lastHeard();
		assertEquals("안녕[em_smile]", sent.getString("cl_message"));
		assertEquals("", sent.getString("bit_balance"));
		Wait.until(() -> "1".equals(row("안녕[em_smile]").getClResult()));
		assertEquals("1", row("안녕[em_smile]").getClUnread());

		members.socket.emit("readmsg", room, new JSONArray().put(sent.getString("cl_message_key")));
		Wait.until(() -> "0".equals(row("안녕[em_smile]").getClUnread()));
		Wait.until(() -> {
			View last = lastRow(lv);
			return last.findViewById(R.id.count).getVisibility() == View.GONE
					&& "안녕[em_smile]".equals(((TextView) last.findViewById(R.id.message)).getText().toString());
		});

		chatScreen.pause().stop();
		roomsScreen.restart().resume();
		View back = rooms.getAdapter().getView(0, null, rooms);
		assertEquals("안녕[em_smile]", ((TextView) back.findViewById(R.id.message)).getText().toString());
		assertEquals(View.GONE, back.findViewById(R.id.unread_count).getVisibility());

		FragmentChatRooms list = (FragmentChatRooms) roomsScreen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		list.onContextItemSelected(new RoboMenuItem(R.string.options_chatroom_exit) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(back, 0, 0);
			}
		});
		assertEquals(0, rooms.getAdapter().getCount());
		assertFalse(new ChatRoomsDAO(members.ctx).isChatRoom(room));
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private ActivityController<ActivityChatLogs> openRoom() {
		Intent open = new Intent(members.ctx, ActivityChatLogs.class).putExtra("cr_chat_id", room).putExtra("title", "상대");
		return Robolectric.buildActivity(ActivityChatLogs.class, open).setup();
	}

	@Test
	public void anImageAndALongTextReachTheOtherSideAndTheViewerOpensTheImage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityChatLogs chat = openRoom().get();
		File picture = new File(members.ctx.getCacheDir(), "picture.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		chat.findViewById(R.id.imageButtonAtt).performClick();
		Wait.until(() -> chat.findViewById(R.id.btn_album) != null);
		chat.findViewById(R.id.btn_album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadowOf(chat).getNextStartedActivityForResult();
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		shadowOf(chat).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		Wait.until(() -> members.lastHeard() != null);
		JSONObject image = members.lastHeard();
		assertEquals("IMAGE", image.getString("msg_type"));
		assertEquals(new String(Files.readAllBytes(new File(picture + ".crop").toPath()), StandardCharsets.UTF_8),
				get(image.getString("cl_attachment_url")));
		assertFalse(StandIns.plainPaths().contains("/Mobile/Upload/image"));

		String longText = "긴 메시지 ".repeat(15) + "\n" + "긴 메시지 ".repeat(15);
		send(chat, longText);
		Wait.until(() -> members.heard.size() == 2);
		JSONObject text = members.lastHeard();
		assertEquals("ATTACHTEXT", text.getString("msg_type"));
		assertEquals(longText, get(text.getString("cl_attachment_url")));

		members.send(room, "ATTACHTEXT", "긴 메시지", text.getString("cl_attachment_url"), "0");
		ListView lv = (ListView) chat.findViewById(R.id.list);
		Wait.until(() -> {
			lastRow(lv); // the received row, once drawn, fetches its text
			ChatLogsDTO got = row(longText);
			return got != null && "0".equals(got.getClIsMy()) && "".equals(got.getClAttachmentUrl());
		});

		findInRows(lv, R.id.image).performClick();
		Intent viewer = shadowOf(chat).getNextStartedActivity();
		ActivityChatImageDetail detail = Robolectric.buildActivity(ActivityChatImageDetail.class, viewer).setup().get();
		assertFalse(detail.isFinishing());
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void aLongTextShowsOnceInMyRow() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityChatLogs chat = openRoom().get();
		String longText = "긴 메시지 ".repeat(30);
		send(chat, longText);
		ListView lv = (ListView) chat.findViewById(R.id.list);
		Wait.until(() -> lastRow(lv).findViewById(R.id.count) != null);
		assertEquals(longText, ((TextView) lastRow(lv).findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void payingForAPricedImageMovesTheCoinsAndOpensIt() throws Exception {
		members.app.setBalance("licoin", members.me, "1");
		ActivityChatLogs chat = openRoom().get();
		members.send(room, "IMAGE", "사진", "http://app.chat-upload.example/files/9/picture.jpg", "10");
		ListView lv = (ListView) chat.findViewById(R.id.list);
		Wait.until(() -> findInRows(lv, R.id.content_price) != null);
		assertEquals("10 bits", ((TextView) findInRows(lv, R.id.content_price)).getText().toString());

		findInRows(lv, R.id.image).performClick();
		Intent prompt = shadowOf(chat).getNextStartedActivity();
		ActivityDialogPromptPay pay = Robolectric.buildActivity(ActivityDialogPromptPay.class, prompt).setup().get();
		pay.findViewById(R.id.btn_btc_send).performClick();
		Wait.until(pay::isFinishing);
		assertEquals("0.99999", members.app.balance("licoin", members.me));
		assertEquals("0.00001", members.app.balance("licoin", room));

		Intent viewer = shadowOf(pay).getNextStartedActivity();
		ActivityChatImageDetail detail = Robolectric.buildActivity(ActivityChatImageDetail.class, viewer).setup().get();
		assertFalse(detail.isFinishing());
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void theRoomMenuShowsTheRoomWalletAndWithdrawsItToMe() throws Exception {
		members.app.setBalance("licoin", room, "7.5");
		ActivityChatLogs chat = openRoom().get();
		chat.findViewById(R.id.rightmenu).performClick();
		TextView point = (TextView) chat.findViewById(R.id.roomPoint);
		Wait.until(() -> "7".equals(point.getText().toString()));
		assertEquals("375", ((TextView) chat.findViewById(R.id.roomWon)).getText().toString());

		chat.findViewById(R.id.btn_withdraw_chat_room).performClick();
		Wait.until(() -> "7".equals(members.app.balance("licoin", members.me)));
		assertEquals("0.5", members.app.balance("licoin", room));
		Wait.until(() -> chat.getString(R.string.bitcoin_sent_successfully).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withTheChatServerDownInputIsDisabledAnUnackedRowFailsAndIsResent() throws Exception {
		ActivityController<ActivityChatLogs> screen = openRoom();
		ActivityChatLogs chat = screen.get();
		StandIns.chat().stop();
		try {
			Wait.until(() -> !chat.findViewById(R.id.editMessage).isEnabled());
			assertEquals(chat.getString(R.string.desc_for_server_error), ((EditText) chat.findViewById(R.id.editMessage)).getHint().toString());
			assertFalse(chat.findViewById(R.id.btnSend).isEnabled());

			ListView lv = (ListView) chat.findViewById(R.id.list);
			ListAdapter shown = lv.getAdapter();
			screen.pause().resume();
			// the screen reloads its list on resume; a row sent before that lands is missing from the new list
			Wait.until(() -> lv.getAdapter() != shown);
			send(chat, "들리나요?");
			Wait.until(() -> {
				later(500);
				return row("들리나요?") != null && "-1".equals(row("들리나요?").getClResult());
			});
			findInRows(lv, R.id.indicator).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Wait.until(() -> findInRows(lv, R.id.item_upload_progress_bar) != null);
		} finally {
			StandIns.chat().restart();
		}
		Wait.until(() -> "1".equals(row("들리나요?").getClResult()));
	}
}
