package kr.caldato.wallet.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.droid4you.util.cropimage.CropImage;
import com.talvodor.wallet.R;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import kr.caldato.wallet.AddressBook;
import kr.caldato.wallet.Drawer;
import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Wait;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.data.SimpleDataStore;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.net.socket.io.ChatService;
import kr.caldato.wallet.net.socket.io.GiftService;
import kr.caldato.wallet.ui.friend.FragmentFriendsList;
import kr.caldato.wallet.ui.wallet.FragmentMyWallet;
import standin.AppServer;
import standin.StandIns;

/** The main screen: its drawer, header and balances, the web pages, my profile and the phonebook sync. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIns.start();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean drawerOpen(Activity a) {
		return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(a.findViewById(R.id.left_drawer));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Fragment content(ActivityMain a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Opens the drawer with the title's left button (unless open) and taps a drawer button. */
	private static void tap(ActivityMain a, int id) {
		if (!drawerOpen(a)) {
			a.findViewById(R.id.leftmenu).performClick();
			Drawer.settle(a);
		}
		a.findViewById(id).performClick();
		Drawer.settle(a);
	}

	private MemberDAO member() {
		MemberDAO m = new MemberDAO(app);
		m.getMbPreferences();
		return m;
	}

	/**
	 * A member whose status is the hash of a number (as ActivityMain sends the device's number), and this
	 * device's phonebook with that number; returns that member's deId. The device's member is joined afterwards.
	 */
	static String friendInThePhonebook(Application app) throws Exception {
		String number = String.format("010%08d", System.nanoTime() % 100000000L);
		String friend = Fixtures.member("친구");
		MemberDAO m = new MemberDAO(app);
		m.getMbPreferences();
		m.setMbStatusMsg(Utils.md5(number));
		m.setMbPreferences(m);
		Fixtures.profile();
		AddressBook.install();
		AddressBook.people.add(new String[] { "친구", number });
		return friend;
	}

	static boolean isFriend(Application app, String deId) {
		FriendsDAO friends = new FriendsDAO(app);
		try {
			return friends.getDBViewByDeId(deId) != null;
		} catch (Exception e) {
			return false;
		} finally {
			friends.close();
		}
	}

	@Test
	public void theDrawerOpensOnMyNumberAndBalancesAndTheServicesAndPhonebookSyncRun() throws Exception {
		String friend = friendInThePhonebook(app);
		String deId = Fixtures.member(null);
		server.setBalance("bitcoin", deId, "0.5");
		server.setBalance("licoin", deId, "1234.5");
		server.setBalance("ep", deId, "10");
		server.setBalance("cp", deId, "2000");
		SimpleDataStore.storeData(app, "USER_NATION", "USD");

		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
		ActivityMain a = controller.get();
		assertTrue(drawerOpen(a));
		assertTrue(content(a) instanceof FragmentMyProfile);
		assertEquals(a.getString(R.string.text_for_no_profile), text(a, R.id.name));
		assertEquals(a.getString(R.string.member_number, member().getDecrypt(deId).trim()), text(a, R.id.state));

		Wait.until(() -> text(a, R.id.bit).contains("BTC") && !text(a, R.id.coin1).equals("= 0") && !text(a, R.id.coin2).equals("= 0")
				&& !text(a, R.id.coin3).equals("= 0"));
		assertTrue(text(a, R.id.bit), text(a, R.id.bit).matches("비트코인 : 0\\.5 BTC = [0-9,.]+USD"));
		double usd = Double.parseDouble(text(a, R.id.bit).replaceAll(".* = |,|USD", ""));
		assertEquals(0.5 * 50000000 / 1300, usd, 1);
		assertEquals("= 10", text(a, R.id.coin1));
		assertEquals("= 2,000", text(a, R.id.coin2));
		assertEquals("= 1,234.5", text(a, R.id.coin3));

		assertEquals(ChatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(GiftService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		assertFalse(isFriend(app, friend));
		controller.pause().stop();
		Wait.until(() -> isFriend(app, friend));
	}

	@Test
	public void drawerButtonsOpenTheirScreensWithTheirTitles() throws Exception {
		String deId = Fixtures.member(null);
		shadowOf(AccountManager.get(app)).addAccount(new Account("other@gmail.com", "com.google"));
		ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();

		tap(a, R.id.profile);
		assertFalse(drawerOpen(a));
		assertTrue(content(a) instanceof FragmentMyProfile);
		assertEquals(member().getMbId(), text(a, R.id.editTextEmail));
		assertEquals(a.getString(R.string.title_profile), text(a, R.id.header_title));

		// the screens of the other parts: the button opens the fragment with its title
		Object[][] screens = { { R.id.menu4, FragmentFriendsList.class, R.string.title_friends },
				{ R.id.menu1, FragmentMyWallet.class, R.string.title_bitcoin_wallet },
				{ R.id.menu3, FragmentMyWallet.class, R.string.title_licoin_wallet } };
		for (Object[] screen : screens) {
			tap(a, (Integer) screen[0]);
			assertEquals(screen[1], content(a).getClass());
			assertEquals(a.getString((Integer) screen[2]), text(a, R.id.header_title));
			// a wallet's balance lands before the next button replaces it
			if (screen[1] == FragmentMyWallet.class)
				Wait.until(() -> !text(a, R.id.myWon).isEmpty());
		}

		Object[][] pages = { { R.id.menu7, "http://www.member-portal.example", R.string.title_bitcoin_login },
				{ R.id.menu8, "http://www.shop-site.example", R.string.title_bitcoin_homepage },
				{ R.id.menu9, "https://www.coinbase.com/charts", R.string.dpay_menu9 } };
		for (Object[] page : pages) {
			tap(a, (Integer) page[0]);
			assertTrue(content(a) instanceof FragmentNotice);
			assertEquals(page[1], shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
			assertEquals(a.getString((Integer) page[2]), text(a, R.id.header_title));
			assertFalse(a.findViewById(R.id.rightmenu).isShown());
		}

		tap(a, R.id.menu5);
		assertEquals(ActivitySetting.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNickSavedAfterSignUpIsOnTheServerAndInTheNextLaunchsHeader() throws Exception {
		String deId = Fixtures.member(null);
		// as the sign-up's FragmentInfo leaves it; ActivityMain sends it as the nick
		SimpleDataStore.storeData(app, "USER_NICK", "가입닉");
		ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Wait.until(() -> "가입닉".equals(server.nick(deId)));

		tap(a, R.id.profile);
		a.findViewById(R.id.settings).performClick();
		assertEquals(ActivitySetting.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		EditText recommender = a.findViewById(R.id.editTextRecommender);
		Wait.until(() -> recommender.length() > 0);
		recommender.setText("추천인");
		((EditText) a.findViewById(R.id.editTextNick)).setText("새닉네임");
		a.findViewById(R.id.btn_save_profile).performClick();
		// the friends list is picked in the drawer before the answer arrives
		a.selectItem(ActivityMain.FRAGMENT_FRIEND);
		a.myDrawerListener.onDrawerClosed(a.findViewById(R.id.drawer_layout));
		a.getSupportFragmentManager().executePendingTransactions();
		Wait.until(() -> "새닉네임".equals(server.nick(deId)));
		Wait.until(() -> a.getString(R.string.updated_successfully).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("새닉네임", member().getMbNick());
		assertEquals("추천인", member().getMbRecommender());
		assertEquals("추천인", Fixtures.post("/Mobile/PtMemberInfo/check", "deId=" + deId).getJSONObject("member").getString("recommender"));

		ActivityMain next = Robolectric.buildActivity(ActivityMain.class).create().get();
		assertEquals("새닉네임", text(next, R.id.name));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCroppedPhotoFromTheCameraIsUploaded() throws Exception {
		String deId = Fixtures.member(null);
		ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
		tap(a, R.id.profile);

		a.findViewById(R.id.profile_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_camera).performClick();
		idle();
		ShadowActivity shadow = shadowOf(a);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes its photo where it was asked to
		File photo = new File(Environment.getExternalStorageDirectory(), "tmp_profile.jpg");
		Bitmap shot = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		idle();

		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		Wait.until(() -> a.getString(R.string.text_for_profile_updated_successfully).equals(ShadowToast.getTextOfLatestToast()));

		String url = member().getMbProfileUrl();
		assertEquals(url, server.photo(deId));
		assertTrue(url, url.endsWith(".jpg"));
	}
}
