package kr.caldato.wallet.ui.chat;

import android.content.Context;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;
import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Wait;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.net.socket.io.ChatService;
import kr.caldato.wallet.net.socket.io.LogicIWebSocket;
import standin.AppServer;
import standin.StandIns;

/**
 * Two members of the stand-in servers: "me", the app's signed-in member, and "other", a second socket
 * client of the chat server that sends the message object the app itself sends.
 */
class ChatMembers {
	final Context ctx = RuntimeEnvironment.getApplication();
	final AppServer app;
	final String me, other, otherPlain, mePlain;
	final Socket socket;
	// filled on the socket's thread, read by the test's
	final List<JSONObject> heard = Collections.synchronizedList(new ArrayList<>());
	final List<String> reads = Collections.synchronizedList(new ArrayList<>());
	private int sent = 0;

	ChatMembers() throws Exception {
		stopChat();
		me = Fixtures.member("나");
		app = StandIns.app();
		other = app.addMember("other" + System.nanoTime());
		MemberDAO m = new MemberDAO(ctx);
		mePlain = m.getDecrypt(me);
		otherPlain = m.getDecrypt(other);

		socket = IO.socket(URI.create("http://127.0.0.1:" + StandIns.chat().port() + "/talk"),
				IO.Options.builder().setTransports(new String[] { "websocket" }).build());
		socket.on("chatmsg", args -> heard.add((JSONObject) args[2]));
		socket.on("readmsg", args -> reads.add(String.valueOf(args[1])));
		socket.on(Socket.EVENT_CONNECT, args -> socket.emit("login", otherPlain, other, "", JSONObject.NULL));
		socket.connect();
		Wait.until(() -> StandIns.chat().isOnline(other));
	}

	/** A 1:1 room with the other member, made as the friend popup's chat button makes it. */
	String makeRoom() {
		return makeRoom(other);
	}

	/** A room with these members (comma-separated deIds) besides me. */
	String makeRoom(String ids) {
		FriendsDTO friend = new FriendsDTO();
		friend.setFrDeId(ids);
		friend.setFrMbNick("상대");
		return Fixtures.room(friend);
	}

	/** The chat service, as the main screen starts it; returns once the app is logged in to the chat server. */
	void startChat() {
		Robolectric.setupService(ChatService.class);
		Wait.until(() -> StandIns.chat().isOnline(me));
	}

	/** The other member sends a message to the room (the keys of the app's own tochat). */
	JSONObject send(String room, String type, String text, String attachment, String price) throws Exception {
		return send(room, type, text, attachment, price, other + "," + me);
	}

	JSONObject send(String room, String type, String text, String attachment, String price, String memberIds) throws Exception {
		JSONObject msg = new JSONObject().put("msg_type", type).put("cr_chat_id", room)
				.put("cl_message_key", (sent++) + "-" + System.nanoTime()).put("cl_reg_dt", "20240101120000000")
				.put("cl_image_url", "").put("cl_attachment_url", attachment).put("cl_message", text)
				.put("content_price", price).put("bit_balance", "").put("from_de_id", other).put("unread_cnt", "1")
				.put("expire_time", 0).put("cr_mb_ids", memberIds);
		socket.emit("tochat", otherPlain, mePlain, room, msg);
		return msg;
	}

	JSONObject lastHeard() {
		synchronized (heard) {
			return heard.isEmpty() ? null : heard.get(heard.size() - 1);
		}
	}

	/** Lets the screens' pending and background work end and its results run, then stops both sockets. */
	void close() throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			ChatTest.later(500);
			Thread.sleep(300);
		}
		ChatTest.later(100);
		socket.disconnect();
		stopChat();
	}

	/** Ends the app's socket (a member's connection left by an earlier test as well). */
	private static void stopChat() {
		if (LogicIWebSocket.instance != null) {
			LogicIWebSocket.instance.stopChatting();
			LogicIWebSocket.instance = null;
		}
	}
}
