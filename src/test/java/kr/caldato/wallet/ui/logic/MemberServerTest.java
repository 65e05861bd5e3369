package kr.caldato.wallet.ui.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.caldato.wallet.Wait;
import kr.caldato.wallet.model.data.MemberDAO;
import standin.AppServer;
import standin.StandIns;

/**
 * Sign-up, login and the splash screen's device check against the app-server stand-in, through the
 * front door (http and https).
 */
@RunWith(RobolectricTestRunner.class)
public class MemberServerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private AppServer app;

	/** "ok 1", "error -190 text" or "skip 1" etc., as the listeners are called. */
	private final StringBuilder heard = new StringBuilder();

	private final BaseLogic.OnResultListener result = new BaseLogic.OnResultListener() {
		@Override
		public void onSuccessMessage(int code, String msg) {
			heard.append("ok ").append(code).append(';');
		}

		@Override
		public void onErrorMessage(int code, String msg) {
			heard.append("error ").append(code).append(' ').append(msg).append(';');
		}
	};

	@Before
	public void setUp() throws Exception {
		app = StandIns.start();
	}

	/** What the listeners heard in the one main-thread result of a call (the device check's two calls come together). */
	private String await() {
		Wait.until(() -> heard.length() > 0);
		String s = heard.toString();
		heard.setLength(0);
		return s;
	}

	private String login(String id, String pwd) {
		LogicILogin login = new LogicILogin(ctx);
		login.setWebServer("http://api.example/Mobile/Member/login");
		login.setOnResultListener(result);
		login.setMbId(id);
		login.setMbPwd(pwd);
		login.startThread();
		return await();
	}

	private String deviceCheck() {
		LogicIDeviceCheck check = new LogicIDeviceCheck(ctx);
		check.setWebServer("http://api.example/Mobile/PtDevice/check");
		check.setOnListener(result);
		check.setOnDeviceListener(new LogicIDeviceCheck.OnDeviceListener() {
			public void onNotice(int code, String msg) {
				heard.append("notice;");
			}

			public void onNoticeAndClose(int code, String msg) {
				heard.append("notice-close;");
			}

			public void onUpdateMsg(int code, String msg) {
				heard.append("update;");
			}

			public void onUpdateMsgAndClose(int code, String msg) {
				heard.append("update-close ").append(msg).append(';');
			}

			public void onSkip(int code, String msg) {
				heard.append("skip ").append(code).append(';');
			}

			public void onOtherDevice(int code, String msg) {
				heard.append("other;");
			}
		});
		check.startThread();
		return await();
	}

	private MemberDAO member() {
		MemberDAO m = new MemberDAO(ctx);
		m.getMbPreferences();
		return m;
	}

	@Test
	public void joinThenLoginThenTheDeviceIsKnown() {
		// as the sign-up screen leaves it: the typed e-mail is the phone number and the id
		String mail = "join" + System.nanoTime() + "@example.com";
		MemberDAO m = member();
		m.setPhoneNumber(mail);
		m.setMbId(mail);
		m.setMbPreferences(m);

		LogicIMemberJoin join = new LogicIMemberJoin(ctx);
		join.setWebServer("http://api.example/Mobile/PtDevice/insert");
		join.setOnResultListener(result);
		join.startThread();
		assertEquals("ok 1;", await());
		String deId = member().getDeId();
		assertTrue(deId, deId.matches("[0-9a-f]{32}"));
		assertTrue(member().getMbInstallKey().length() > 0);
		// the member number that the drawer shows
		assertTrue(member().getDecrypt(deId).matches("[0-9]+"));

		m = member();
		m.setDeId("");
		m.setMbPreferences(m);
		assertEquals("ok 1;", login(mail, "secret1"));
		assertEquals(deId, member().getDeId());
		assertEquals(mail, member().getMbId());

		assertEquals("ok 1;skip 1;", deviceCheck());

		// the password set at the first login holds
		assertEquals("error -190 비밀번호가 올바르지 않습니다.;", login(mail, "secret2"));
		assertEquals("error -90 올바른 회원인지 확인 후 이용하세요.;", login("nobody" + System.nanoTime(), "secret1"));
	}

	@Test
	public void deviceCheckSendsUnknownDevicesToSignUpAndOldAppsToTheUpdate() {
		MemberDAO m = member();
		m.setDeId("00112233445566778899aabbccddeeff");
		m.setMbPreferences(m);
		assertTrue(deviceCheck().startsWith("error -90 "));

		m.setDeId(app.addMember("old" + System.nanoTime()));
		m.setMbPreferences(m);
		app.setAppOutdated("99.0");
		try {
			String s = deviceCheck();
			assertTrue(s, s.startsWith("ok 1;update-close "));
		} finally {
			app.setAppOutdated("");
		}
	}
}
