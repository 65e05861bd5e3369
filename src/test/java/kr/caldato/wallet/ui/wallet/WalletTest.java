package kr.caldato.wallet.ui.wallet;

import static kr.caldato.wallet.Screens.list;
import static kr.caldato.wallet.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talvodor.wallet.R;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import kr.caldato.wallet.Drawer;
import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Wait;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.ui.chat.ActivityPayRightMenu;
import kr.caldato.wallet.ui.friend.ActivityDialogFriend;
import kr.caldato.wallet.ui.main.ActivityMain;
import standin.AppServer;
import standin.StandIns;

/**
 * The wallet screens against the stand-in: my wallet, sending and moving coins, a room's wallet and paying into it.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	private final Application ctx = RuntimeEnvironment.getApplication();
	private AppServer app;
	private String me;

	/** The licoin address of an account's wallet on the stand-in. */
	private String address(String account) throws Exception {
		return Fixtures.post("/Mobile/WalletCPICoin/", "walletAccount=" + account).getJSONObject("bitcoin").getString("bitaddress");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the QR code an ImageView shows. */
	private static String qr(ImageView v) throws Exception {
		Wait.until(() -> v.getDrawable() != null);
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/** A chat room with a friend, made as the friend popup makes it. */
	private String room(String friend) throws Exception {
		return Fixtures.room(new FriendsDAO(ctx).getDBViewByMbId(friend));
	}

	/** The room's right menu, as the chat room opens it. */
	private ActivityPayRightMenu menu(String room) {
		return Robolectric.buildActivity(ActivityPayRightMenu.class,
				new Intent(ctx, ActivityPayRightMenu.class).putExtra("walletAccount", room)).setup().get();
	}

	@Before
	public void signIn() throws Exception {
		app = StandIns.start();
		me = Fixtures.member("나");
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("use_phonebook_name", false).commit();
		// the host plays the send sound (assets/SFX_09.mp3, 0.3 s)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	@Test
	public void myLicoinWalletShowsTheBalanceAndAQrCodeOfMyAddress() throws Exception {
		String friend = app.addMember("friend" + System.nanoTime());
		app.setBalance("licoin", friend, "5");
		app.setBalance("licoin", me, "10");
		Fixtures.post("/Mobile/WalletCPICoin/move", "uid=" + friend + "&sendAccount=" + me + "&sendBtc=2.5");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Drawer.tap(main, R.id.menu3);
		View wallet = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		Wait.until(() -> !text(wallet, R.id.contents_text_view).isEmpty());

		assertEquals("12.5", text(wallet, R.id.myPoint));
		assertEquals("12,500", text(wallet, R.id.myWon));
		assertEquals(address(me), text(wallet, R.id.contents_text_view));
		assertEquals(address(me), qr((ImageView) wallet.findViewById(R.id.profile_image)));

		wallet.findViewById(R.id.copy).performClick();
		assertEquals(address(me), ((ClipboardManager) ctx.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText().toString());
		wallet.findViewById(R.id.kakao).performClick();
		assertEquals(address(me), shadowOf(ctx).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		wallet.findViewById(R.id.profile_image).performClick();
		assertEquals(address(me), next(ActivityDialogQRCode.class).getIntent().getStringExtra("bitaddress"));

		wallet.findViewById(R.id.btn_transactions).performClick();
		ActivityMyTransactions trx = next(ActivityMyTransactions.class);
		ListView rows = trx.findViewById(R.id.listView1);
		Wait.until(() -> rows.getAdapter() != null);
		assertEquals(1, rows.getCount());
		assertEquals("2.5 D-pay", text(rows.getAdapter().getView(0, null, rows), R.id.unread_count));
	}

	@Test
	public void sendingToAFriendsAccountMovesTheCoins() throws Exception {
		String friend = Fixtures.friend("철수", "");
		app.setBalance("licoin", me, "10");
		ActivityDialogFriend popup = Robolectric.buildActivity(ActivityDialogFriend.class,
				new Intent(ctx, ActivityDialogFriend.class).putExtra("fr_de_id", friend)).setup().get();
		popup.findViewById(R.id.btn_btc_send).performClick();

		ActivityDialogSendingCoins send = next(ActivityDialogSendingCoins.class);
		assertEquals("철수", text(send.getWindow().getDecorView(), R.id.nick));
		View button = send.findViewById(R.id.btn_send_btc);
		Wait.until(button::isEnabled);
		((TextView) send.findViewById(R.id.editTextBitcoin)).setText("3");
		assertEquals("3000.0000", text(send.getWindow().getDecorView(), R.id.tvDispWon));
		button.performClick();
		Wait.until(send::isFinishing);
		assertEquals("7", app.balance("licoin", me));
		assertEquals("3", app.balance("licoin", friend));
	}

	@Test
	public void anOverdraftShowsTheErrorAndKeepsTheButtonUsable() throws Exception {
		String friend = Fixtures.friend("철수", "");
		app.setBalance("licoin", me, "2");
		ActivityDialogSendingCoins send = Robolectric.buildActivity(ActivityDialogSendingCoins.class,
				new Intent(ctx, ActivityDialogSendingCoins.class).putExtra("coin", "licoin").putExtra("bitaccount", friend)
						.putExtra("send_unit", "licoin")).setup().get();
		TextView button = send.findViewById(R.id.btn_send_btc);
		Wait.until(button::isEnabled);
		((TextView) send.findViewById(R.id.editTextBitcoin)).setText("3");
		button.performClick();
		Wait.until(() -> ctx.getString(R.string.bitcoin_dont_send_try_again).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(button.isEnabled());
		assertEquals(ctx.getString(R.string.send_bitcoin), button.getText().toString());
		assertEquals("2", app.balance("licoin", me));
	}

	/** My licoin wallet's send screen, from the main screen's drawer. */
	private ActivitySendingCoins sendScreen() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Drawer.tap(main, R.id.menu3);
		View wallet = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		Wait.until(() -> wallet.findViewById(R.id.btn_send_btc).isEnabled());
		wallet.findViewById(R.id.btn_send_btc).performClick();
		return next(ActivitySendingCoins.class);
	}

	/** Lets the address lookup that the typed address started come back. */
	private static void settleLookups() {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		Wait.until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aScannedAddressWithAmountFillsTheFormAndTheSendGoesThrough() throws Exception {
		String friend = app.addMember("friend" + System.nanoTime());
		app.setBalance("licoin", me, "10");
		ActivitySendingCoins send = sendScreen();
		ctx.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("pay", "licoin:" + address(friend) + "?amount=1.5"));
		send.findViewById(R.id.buttonQR).performClick();

		Intent scan = shadowOf(send).getNextStartedActivityForResult().intent;
		com.google.zxing.client.android.CaptureActivity capture = Robolectric.buildActivity(com.google.zxing.client.android.CaptureActivity.class, scan).setup().get();
		shadowOf(send).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals(address(friend), text(send.getWindow().getDecorView(), R.id.editTextAddress));
		assertEquals("1.5", text(send.getWindow().getDecorView(), R.id.editTextBitcoin));
		// the address's lookup finds the friend's account, which the send moves the coins to
		Wait.until(() -> ReflectionHelpers.<Boolean>getField(send, "bMoveAccount"));
		send.findViewById(R.id.btn_send_btc).performClick();
		Wait.until(send::isFinishing);
		assertEquals("8.5", app.balance("licoin", me));
		assertEquals("1.5", app.balance("licoin", friend));
	}

	@Test
	public void anUnknownAddressSendsNothing() throws Exception {
		app.setBalance("licoin", me, "10");
		ActivitySendingCoins send = sendScreen();
		((TextView) send.findViewById(R.id.editTextAddress)).setText("Lnobody");
		((TextView) send.findViewById(R.id.editTextBitcoin)).setText("1");
		settleLookups();
		send.findViewById(R.id.btn_send_btc).performClick();
		assertEquals(ctx.getString(R.string.desc_for_send_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(send.findViewById(R.id.btn_send_btc).isEnabled());
		assertEquals("10", app.balance("licoin", me));
	}

	@Test
	public void sendingWonOfBitcoinMovesTheUnroundedAmount() throws Exception {
		String friend = app.addMember("friend" + System.nanoTime());
		app.setBalance("bitcoin", me, "1");
		ActivitySendingCoins send = Robolectric.buildActivity(ActivitySendingCoins.class,
				new Intent(ctx, ActivitySendingCoins.class).putExtra("coin", "bitcoin").putExtra("send_unit", "won")).setup().get();
		View screen = send.getWindow().getDecorView();
		Wait.until(() -> !text(screen, R.id.coin_rate).equals(ctx.getString(R.string.wallet_loading)));
		((TextView) send.findViewById(R.id.editTextBitcoin)).setText(".");
		assertEquals("0", text(screen, R.id.tvDispWon));
		((TextView) send.findViewById(R.id.editTextAddress)).setText(Fixtures.post("/Mobile/Wallet/", "walletAccount=" + friend).getJSONObject("bitcoin").getString("bitaddress"));
		((TextView) send.findViewById(R.id.editTextBitcoin)).setText("100000");
		settleLookups();
		send.findViewById(R.id.btn_send_btc).performClick();
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("0.002", app.balance("bitcoin", friend));
	}

	@Test
	public void movingCoinsToAFriendPickedInTheList() throws Exception {
		String friend = Fixtures.friend("철수", "");
		Fixtures.friend("영희", "");
		String room = room(friend);
		app.setBalance("licoin", me, "10");
		Fixtures.post("/Mobile/WalletCPICoin/move", "uid=" + me + "&sendAccount=" + room + "&sendBtc=1");
		ActivityPayRightMenu menu = menu(room);
		Wait.until(() -> text(menu.getWindow().getDecorView(), R.id.myPoint).equals("9.00"));
		menu.findViewById(R.id.btn_transactions).performClick();

		ActivityTransactions trx = next(ActivityTransactions.class);
		ListView rows = trx.findViewById(R.id.listView1);
		Wait.until(() -> rows.getAdapter() != null);
		assertEquals("1 D-pay", text(rows.getAdapter().getView(0, null, rows), R.id.unread_count));
		trx.findViewById(R.id.btn_send_btc).performClick();
		assertEquals(ctx.getString(R.string.title_send_licoin), text(next(ActivitySendingCoins.class).getWindow().getDecorView(), R.id.header_title));
		trx.findViewById(R.id.btn_send_won).performClick();

		ActivityMoveCoinFriends move = next(ActivityMoveCoinFriends.class);
		ListView friends = list(move.findViewById(R.id.fragment_container));
		View chulsoo = null;
		for (int i = friends.getHeaderViewsCount(); i < friends.getCount(); i++) {
			View row = friends.getAdapter().getView(i, null, friends);
			if (row.findViewById(R.id.nick) != null && text(row, R.id.nick).equals("철수"))
				chulsoo = row;
		}
		chulsoo.performClick();
		assertEquals("철수", text(move.getWindow().getDecorView(), R.id.editTextAddress));
		((TextView) move.findViewById(R.id.editTextBitcoin)).setText("4");
		move.findViewById(R.id.btnSend).performClick();
		Wait.until(move::isFinishing);
		assertEquals("5", app.balance("licoin", me));
		assertEquals("4", app.balance("licoin", friend));
		// the room was made and the wallets read over TLS
		assertFalse(StandIns.plainPaths().contains("/Mobile/PtChatRoom/create"));
		assertFalse(StandIns.plainPaths().contains("/Mobile/WalletCPICoin/accountInfo"));
	}

	@Test
	public void theMovingCoinsScreenSendsToTheFriendTapped() throws Exception {
		String friend = Fixtures.friend("철수", "");
		app.setBalance("licoin", me, "10");
		ActivityMovingCoins move = Robolectric.buildActivity(ActivityMovingCoins.class).setup().get();
		ListView friends = ReflectionHelpers.getField(move, "lv");
		assertTrue(friends.isShown());
		friends.getAdapter().getView(friends.getCount() - 1, null, friends).performClick();
		((TextView) move.findViewById(R.id.editTextBitcoin)).setText("4");
		move.findViewById(R.id.btnSend).performClick();
		Wait.until(move::isFinishing);
		assertEquals("4", app.balance("licoin", friend));
	}

	/** The room's payment screen, from its right menu: asks for won and waits for the payment. */
	private ActivityWaitingPayment payInto(String room, ActivityPaymentFiet[] pay) {
		menu(room).findViewById(R.id.btn_payment).performClick();
		pay[0] = next(ActivityPaymentFiet.class);
		View screen = pay[0].getWindow().getDecorView();
		Wait.until(() -> !text(screen, R.id.myWon).isEmpty());
		((TextView) pay[0].findViewById(R.id.editTextBitcoin)).setText("1000");
		assertEquals("20.00", text(screen, R.id.tvDispWon));
		pay[0].findViewById(R.id.btn_fund_btc).performClick();
		return Robolectric.buildActivity(ActivityWaitingPayment.class, shadowOf(pay[0]).peekNextStartedActivityForResult().intent).setup().get();
	}

	/** The result the waiting screen hands back, as the payment screen gets it. */
	private String result(ActivityWaitingPayment wait, ActivityPaymentFiet pay) {
		Wait.until(wait::isFinishing, 20000);
		Intent asked = shadowOf(pay).getNextStartedActivityForResult().intent;
		shadowOf(pay).receiveResult(asked, shadowOf(wait).getResultCode(), null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void payingIntoARoomShowsPaidOnceTheCoinsArrive() throws Exception {
		String friend = Fixtures.friend("철수", "");
		String room = room(friend);
		app.setBalance("licoin", friend, "50");
		ActivityPaymentFiet[] pay = { null };
		ActivityWaitingPayment wait = payInto(room, pay);
		String uri = text(wait.getWindow().getDecorView(), R.id.bitAddress);
		assertTrue(uri, uri.startsWith("licoin:") && uri.endsWith("?amount=20.000000"));
		assertEquals(uri, qr((ImageView) wait.findViewById(R.id.profile)));

		String address = uri.substring(7, uri.indexOf('?'));
		assertEquals("1", Fixtures.post("/Mobile/WalletCPICoin/sendFrom", "uid=" + friend + "&sendAddress=" + address + "&sendBtc=20").getString("result"));
		assertEquals("정상적으로 결제되었습니다.", result(wait, pay[0]));
		assertEquals("20", app.balance("licoin", room));
	}

	@Test
	public void thePaymentWaitTimesOut() throws Exception {
		String room = room(Fixtures.friend("철수", ""));
		ActivityPaymentFiet[] pay = { null };
		app.setPaymentWindow(1);
		// a device whose numbers take a decimal comma
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("시간이 초과되었습니다.", result(payInto(room, pay), pay[0]));
		} finally {
			Locale.setDefault(before);
			app.setPaymentWindow(10 * 60 * 1000L);
		}
	}
}
