package kr.caldato.wallet;

import android.content.Context;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIChatRooms;
import kr.caldato.wallet.ui.logic.LogicIMemberJoin;
import kr.caldato.wallet.ui.logic.LogicIProfile;
import standin.AppServer;
import standin.StandIns;

/**
 * Form posts to the app-server stand-in as other members' devices send them, and a signed-in member, the way
 * the app gets one: the stand-ins are started, the typed e-mail is stored as
 * the phone number and id (as FragmentSMSAuth leaves it), the app's own join call (LogicIMemberJoin) stores
 * the deId and install key, and with a nick the app's own profile call (LogicIProfile) stores it on the
 * stand-in and in MemberDAO. Rooms are made by the app's own call too (LogicIChatRooms).
 */
public final class Fixtures {
	private Fixtures() {
	}

	/** Joins a new member (nick null or "" leaves it without one, as a fresh sign-up) and returns its deId. */
	public static String member(String nick) throws Exception {
		StandIns.start();
		Context ctx = RuntimeEnvironment.getApplication();
		String mail = "member" + System.nanoTime() + "@example.com";
		MemberDAO m = new MemberDAO(ctx);
		m.getMbPreferences();
		m.setDeId("");
		m.setMbNick("");
		m.setPhoneNumber(mail);
		m.setMbId(mail);
		m.setMbPreferences(m);

		final String[] heard = { null };
		LogicIMemberJoin join = new LogicIMemberJoin(ctx);
		join.setWebServer("https://api.example/Mobile/PtDevice/insert");
		join.setOnResultListener(listener(heard));
		join.startThread();
		Wait.until(() -> heard[0] != null);
		if (!heard[0].equals("ok"))
			throw new AssertionError("join: " + heard[0]);

		if (nick != null && !nick.isEmpty()) {
			m.getMbPreferences();
			m.setMbNick(nick);
			m.setMbPreferences(m);
			profile();
		}
		m.getMbPreferences();
		return m.getDeId();
	}

	/** Sends the stored member's profile (nick, status) to the stand-in with the app's own profile call. */
	public static void profile() {
		final String[] heard = { null };
		LogicIProfile profile = new LogicIProfile(RuntimeEnvironment.getApplication());
		profile.setOnResultListener(listener(heard));
		profile.startThread();
		Wait.until(() -> heard[0] != null);
		if (!heard[0].equals("ok"))
			throw new AssertionError("profile: " + heard[0]);
	}

	/** Puts "ok" or "error <code> <text>" in heard[0]. */
	private static BaseLogic.OnResultListener listener(final String[] heard) {
		return new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int code, String msg) {
				heard[0] = "ok";
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				heard[0] = "error " + code + " " + msg;
			}
		};
	}

	/** A new member stored in my friends list, as the phonebook sync stores one; its deId. */
	public static String friend(String nick, String status) {
		String deId = StandIns.app().addMember("friend" + System.nanoTime());
		FriendsDTO f = new FriendsDTO();
		f.setFrDeId(deId);
		f.setFrMbId(deId);
		f.setFrTelNo("");
		f.setFrMbNick(nick);
		f.setFrStatusMessage(status);
		f.setFrTitle("");
		f.setFrRegDt(TimeUtil.getNow());
		f.setCrChatId("0");
		f.setBlocked("0");
		f.setFavorite("0");
		f.setCateSec("");
		new FriendsDAO(RuntimeEnvironment.getApplication()).setDBInsert(f);
		return deId;
	}

	/** The room with this friend (its frDeId may list several members), made as the friend popup makes it; its id, or "error <text>". */
	public static String room(FriendsDTO friend) {
		final String[] made = { null };
		LogicIChatRooms rooms = new LogicIChatRooms(RuntimeEnvironment.getApplication());
		rooms.setFriend(friend);
		rooms.setOnChatRoomListener(new LogicIChatRooms.OnChatRoomListener() {
			@Override
			public void onSuccessCreateRoom(int action, FriendsDTO item) {
				made[0] = item.getCrChatId();
			}

			@Override
			public void onErrorCreateRoom(int action, String msg) {
				made[0] = "error " + msg;
			}
		});
		rooms.startMakeRoomThread();
		Wait.until(() -> made[0] != null);
		return made[0];
	}

	/** A form post straight to the app-server stand-in, as another member's device sends it; its JSON answer. */
	public static JSONObject post(String path, String form) throws Exception {
		AppServer.Response r = StandIns.app().handle("POST", path, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(r.body, StandardCharsets.UTF_8));
	}
}
