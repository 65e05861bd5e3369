package kr.caldato.wallet;

import android.content.Context;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMemberJoin;
import kr.caldato.wallet.ui.logic.LogicIProfile;
import standin.AppServer;
import standin.StandIns;

/**
 * Form posts to the app-server stand-in as other members' devices send them, and a signed-in member, the way
 * the app gets one: the stand-ins are started, the typed e-mail is stored as
 * the phone number and id (as FragmentSMSAuth leaves it), the app's own join call (LogicIMemberJoin) stores
 * the deId and install key, and with a nick the app's own profile call (LogicIProfile) stores it on the
 * stand-in and in MemberDAO.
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
		BaseLogic.OnResultListener listener = new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int code, String msg) {
				heard[0] = "ok";
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				heard[0] = "error " + code + " " + msg;
			}
		};
		LogicIMemberJoin join = new LogicIMemberJoin(ctx);
		join.setWebServer("http://api.example/Mobile/PtDevice/insert");
		join.setOnResultListener(listener);
		join.startThread();
		Wait.until(() -> heard[0] != null);
		if (!heard[0].equals("ok"))
			throw new AssertionError("join: " + heard[0]);

		if (nick != null && !nick.isEmpty()) {
			m.getMbPreferences();
			m.setMbNick(nick);
			m.setMbPreferences(m);
			heard[0] = null;
			LogicIProfile profile = new LogicIProfile(ctx);
			profile.setOnResultListener(listener);
			profile.startThread();
			Wait.until(() -> heard[0] != null);
			if (!heard[0].equals("ok"))
				throw new AssertionError("profile: " + heard[0]);
		}
		m.getMbPreferences();
		return m.getDeId();
	}

	/** A form post straight to the app-server stand-in, as another member's device sends it; its JSON answer. */
	public static JSONObject post(String path, String form) throws Exception {
		AppServer.Response r = StandIns.app().handle("POST", path, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(r.body, StandardCharsets.UTF_8));
	}
}
