package kr.caldato.wallet.ui.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.talvodor.wallet.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Wait;
import kr.caldato.wallet.data.SimpleDataStore;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.ActivityMainIntro;
import kr.caldato.wallet.ui.main.ActivityMain;
import standin.AppServer;
import standin.StandIns;

/** The first run from the launcher: sign-up, login, and the device check of a known device. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIns.start();
	}

	/** Launches the app as the launcher does and lets the splash run. */
	private void launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(ActivityMainIntro.class, launch).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** The Intent of the activity started next, which must be of the given class. */
	private Intent started(Class<? extends Activity> type) {
		// the splash hands over 2 seconds after the device check answers, so the looper's clock runs on meanwhile
		Wait.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The activity started next, brought up. */
	private <T extends Activity> T next(Class<T> type) {
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	private ActivityFirst firstRun() {
		launch();
		return next(ActivityFirst.class);
	}

	private static Fragment shown(ActivityFirst first) {
		shadowOf(Looper.getMainLooper()).idle();
		return first.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private MemberDAO member() {
		MemberDAO m = new MemberDAO(app);
		m.getMbPreferences();
		return m;
	}

	/** Join: terms, nick/phone/currency, the code request to the e-mail sender, the code. */
	private ActivityFirst toTheCodeScreen(String nick, String mail) {
		ActivityFirst first = firstRun();
		toTheSendScreen(first, nick, mail);
		// the sender cannot be reached: the send screen stays for another try
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		click(first, R.id.btn_sms_action);
		Wait.until(() -> !(shown(first) instanceof FragmentSMSAuth) || first.findViewById(R.id.btn_sms_action).isEnabled());
		assertEquals(FragmentSMSAuth.class, shown(first).getClass());
		System.setProperty("http.proxyPort", port);
		click(first, R.id.btn_sms_action);
		Wait.until(() -> shown(first) instanceof FragmentSMSCode);
		return first;
	}

	/** Terms, nick/phone/currency, then the address and country code typed on the send screen. */
	private static void toTheSendScreen(ActivityFirst first, String nick, String mail) {
		click(first, R.id.btn_first_join);
		assertTrue(shown(first) instanceof FragmentTerm);
		assertTrue(((TextView) first.findViewById(R.id.tvCoin)).getText().toString().contains("이용약관"));
		((CheckBox) first.findViewById(R.id.CheckBox1)).setChecked(true);
		((CheckBox) first.findViewById(R.id.CheckBox2)).setChecked(true);
		click(first, R.id.btn_first_agree);
		assertTrue(shown(first) instanceof FragmentInfo);

		type(first, R.id.nick, nick);
		type(first, R.id.phone, "01012345678");
		click(first, R.id.next);
		Wait.until(() -> shown(first) instanceof FragmentSMSAuth);

		click(first, R.id.btn_edit_number);
		type(first, R.id.editPhoneNumber, mail);
		type(first, R.id.editTextCountryCode, "82");
	}

	/** The code in the last message that the stand-in's e-mail sender got for this address. */
	private String codeSentTo(String mail) {
		List<Map<String, String>> sent = server.sentMessages();
		Map<String, String> last = sent.get(sent.size() - 1);
		assertEquals(mail, last.get("phonenumber"));
		assertEquals("82", last.get("countrycode"));
		Matcher m = Pattern.compile("\\d{4}").matcher(last.get("message"));
		assertTrue(last.get("message"), m.find());
		return m.group();
	}

	@Test
	public void signUpFromTheLauncherReachesTheMainScreenAndTheNextLaunchIsAKnownDevice() {
		String nick = "가입" + System.nanoTime() % 100000, mail = "join" + System.nanoTime() + "@example.com";
		ActivityFirst first = toTheCodeScreen(nick, mail);
		type(first, R.id.editCodeNumber, codeSentTo(mail));
		click(first, R.id.btn_code_confirm);
		next(ActivityMain.class);
		assertTrue(first.isFinishing());

		MemberDAO m = member();
		assertEquals(mail, m.getMbId());
		assertTrue(m.getMbInstallKey().length() > 0);
		assertEquals("Won", SimpleDataStore.reloadStringData(app, "USER_NATION", ""));
		// the main screen sends the nick chosen at sign-up
		Wait.until(() -> nick.equals(server.nick(m.getDeId())));

		launch();
		started(ActivityMain.class);
	}

	@Test
	public void leavingTheSplashBeforeItsDelayOpensNothing() {
		Robolectric.buildActivity(ActivityMainIntro.class).setup().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void leavingWhileTheCodeIsSentEndsQuietly() throws Exception {
		launch();
		ActivityController<ActivityFirst> first = Robolectric.buildActivity(ActivityFirst.class, started(ActivityFirst.class)).setup();
		toTheSendScreen(first.get(), "떠남" + System.nanoTime() % 100000, "left" + System.nanoTime() + "@example.com");
		int sent = server.sentMessages().size();
		first.get().findViewById(R.id.btn_sms_action).performClick();
		first.pause().stop().destroy();
		Wait.until(() -> server.sentMessages().size() > sent);
		// the sender's answer reaches the screen after it is gone
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aWrongCodeVibratesAndShowsTheMessage() {
		String mail = "code" + System.nanoTime() + "@example.com";
		ActivityFirst first = toTheCodeScreen("코드" + System.nanoTime() % 100000, mail);
		String code = codeSentTo(mail);
		type(first, R.id.editCodeNumber, code.equals("0000") ? "1111" : "0000");
		click(first, R.id.btn_code_confirm);
		assertTrue(first.findViewById(R.id.codeMsg).isShown());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.Vibrator.class)).isVibrating());
		assertEquals("", member().getDeId());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theTermsNeedBothBoxesAndTheInfoExactlyOneCurrencyAndAFreeNick() throws Exception {
		ActivityFirst first = firstRun();
		click(first, R.id.btn_first_join);
		((CheckBox) first.findViewById(R.id.CheckBox1)).setChecked(true);
		click(first, R.id.btn_first_agree);
		assertEquals("개인정보 취급방침에 동의하셔야 합니다.", toast());
		assertTrue(shown(first) instanceof FragmentTerm);
		((CheckBox) first.findViewById(R.id.CheckBox2)).setChecked(true);
		click(first, R.id.btn_first_agree);
		assertTrue(shown(first) instanceof FragmentInfo);

		String taken = "닉" + System.nanoTime() % 100000;
		Fixtures.member(taken);
		// that member is on another device; this one is still new
		app.getSharedPreferences("mbpreferences", 0).edit().clear().commit();
		type(first, R.id.nick, taken);
		type(first, R.id.phone, "01012345678");
		((CheckBox) first.findViewById(R.id.info_usa)).setChecked(true);
		click(first, R.id.next);
		assertEquals(first.getString(R.string.Failure), toast());

		((CheckBox) first.findViewById(R.id.info_kor)).setChecked(false);
		click(first, R.id.next);
		Wait.until(() -> "이미 사용 중인 닉네임입니다.".equals(toast()));
		assertTrue(shown(first) instanceof FragmentInfo);
	}

	@Test
	public void loginReachesTheMainScreenOnceAndKeepsTheInstallKey() throws Exception {
		String deId = Fixtures.member("로그인");
		String mail = member().getMbId();
		// a new install of the app: nothing stored
		app.getSharedPreferences("mbpreferences", 0).edit().clear().commit();

		ActivityFirst first = firstRun();
		click(first, R.id.btn_first_login);
		type(first, R.id.editTextId, "abc");
		type(first, R.id.editTextPwd, "secret1");
		click(first, R.id.btn_login_action);
		assertEquals("아이디를 4글자 이상 입력해 주세요.", toast());

		type(first, R.id.editTextId, mail);
		click(first, R.id.btn_login_action);
		next(ActivityMain.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(deId, member().getDeId());

		launch();
		started(ActivityMain.class);

		// a wrong password: the server's -190 text
		ActivityFirst again = loginForm(mail);
		type(again, R.id.editTextPwd, "secret2");
		click(again, R.id.btn_login_action);
		Wait.until(() -> "비밀번호가 올바르지 않습니다.".equals(toast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The login form of ActivityFirst opened directly, with the id typed. */
	private ActivityFirst loginForm(String mail) {
		ActivityFirst first = Robolectric.buildActivity(ActivityFirst.class).setup().get();
		click(first, R.id.btn_first_login);
		type(first, R.id.editTextId, mail);
		return first;
	}

	@Test
	public void theServersNoticeLeadsToTheMainScreenAndAnOutdatedAppGetsTheForcedUpdate() throws Exception {
		Fixtures.member("공지");
		server.setNotice("오늘 밤 점검이 있습니다.", false);
		try {
			launch();
			Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("오늘 밤 점검이 있습니다.", shadowOf(notice).getMessage().toString());
			notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			started(ActivityMain.class);
		} finally {
			server.setNotice("", false);
		}

		ShadowAlertDialog.reset();
		server.setAppOutdated("99.0");
		try {
			launch();
			Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.desc_for_force_update), shadowOf(d).getMessage().toString());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent market = shadowOf(app).getNextStartedActivity();
			assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
		} finally {
			server.setAppOutdated("");
		}
	}
}
