package kr.caldato.wallet.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.talvodor.wallet.R;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Wait;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.chat.ActivityChatLogs;
import kr.caldato.wallet.ui.chat.ActivityDialogRoom;
import kr.caldato.wallet.ui.chat.ActivityPayRooms;
import kr.caldato.wallet.ui.chat.ActivityPublicRooms;
import kr.caldato.wallet.ui.chat.ActivitySettingChatRoom;
import standin.StandIns;

/** The screens that only their own Intent starts: each opens with its layout and shows its data. */
@RunWith(RobolectricTestRunner.class)
public class IntentScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent i = new Intent(app, screen);
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void myWalletShowsMyBitcoinBalance() throws Exception {
		String me = Fixtures.member("지갑");
		StandIns.app().setBalance("bitcoin", me, "0.5");
		ActivityMyWallet a = open(ActivityMyWallet.class, "walletAccount", me);
		assertEquals(app.getString(R.string.title_bitcoin_wallet), text(a, R.id.header_title));
		Wait.until(() -> text(a, R.id.myPoint).equals("0.5"));
		assertEquals(app.getString(R.string.btc), text(a, R.id.tvCoin));
	}

	@Test
	public void thePaymentScreenShowsTheRoomsLicoinWallet() throws Exception {
		String me = Fixtures.member("결제");
		String room = StandIns.app().addRoom("", "가게", true, "0", "0", me);
		StandIns.app().setBalance("licoin", room, "2");
		ActivityPayment a = open(ActivityPayment.class, "walletAccount", room);
		assertEquals(app.getString(R.string.title_bitcoin_payment), text(a, R.id.header_title));
		Wait.until(() -> text(a, R.id.myPoint).equals("2000000.00"));
		assertEquals("2000", text(a, R.id.myWon));
	}

	@Test
	public void movingCoinsShowsMyProfilePictureFromTheImageCache() throws Exception {
		Fixtures.member("이동");
		MemberDAO m = new MemberDAO(app);
		m.getMbPreferences();
		File cached = new File(app.getFilesDir(), UrlImageViewHelper.getFilenameForUrl(m.getMbProfileUrl()));
		try (FileOutputStream out = new FileOutputStream(cached)) {
			Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ActivityMovingCoins a = open(ActivityMovingCoins.class);
		View profile = ReflectionHelpers.getField(a, "noListView");
		ImageView picture = (ImageView) profile.findViewById(R.id.profile);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		assertEquals(7, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals("이동", ((TextView) profile.findViewById(R.id.nick)).getText().toString());
	}

	@Test
	public void theRoomPopupOpensAChatWithTheMembers() throws Exception {
		String me = Fixtures.member("방장");
		String friend = StandIns.app().addMember("friend" + System.nanoTime());
		ActivityDialogRoom a = open(ActivityDialogRoom.class, "cr_member_ids", friend);
		assertEquals(View.GONE, a.findViewById(R.id.btn_btc_send).getVisibility());
		a.findViewById(R.id.btn_chat).performClick();
		Wait.until(a::isFinishing);
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityChatLogs.class.getName(), chat.getComponent().getClassName());
		ChatRoomsDAO rooms = new ChatRoomsDAO(app);
		ChatRoomsDTO room = rooms.getDBViewByChatId(chat.getStringExtra("cr_chat_id"));
		rooms.close();
		assertTrue(room.getCrMemberIds(), room.getCrMemberIds().contains(friend));

		String known = Fixtures.friend("철수", "상태");
		ActivityDialogRoom preview = open(ActivityDialogRoom.class, "cr_member_ids", known);
		assertEquals("상태", text(preview, R.id.status_msg));
		assertEquals(View.VISIBLE, preview.findViewById(R.id.btn_btc_send).getVisibility());
		// the room's default nick is not written into the stored friend
		preview.findViewById(R.id.btn_chat).performClick();
		Wait.until(preview::isFinishing);
		assertEquals("철수", new FriendsDAO(app).getDBViewByDeId(known).getFrMbNick());
	}

	private static ChatRoomsDTO room(String id, String title) {
		ChatRoomsDTO room = new ChatRoomsDTO();
		room.setCrChatId(id);
		room.setCrTitle(title);
		room.setCrMemberCnt("2");
		ChatRoomsDAO rooms = new ChatRoomsDAO(RuntimeEnvironment.getApplication());
		rooms.setDBInsert(room);
		rooms.close();
		return room;
	}

	/** Waits until the list that the screen's fragment builds has a row with this title. */
	private static void listed(FragmentActivity a, String title) {
		ListView list = ReflectionHelpers.getField(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "lv");
		Wait.until(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString().equals(title))
					return true;
			return false;
		});
	}

	@Test
	public void theRoomListsShowTheirRooms() throws Exception {
		room("81", "상품방");
		listed(open(ActivityPayRooms.class), "상품방");
		listed(open(ActivityWalletBanks.class), "상품방");

		String me = Fixtures.member("공개");
		StandIns.app().addRoom("33", "공개 수다방", true, "0", "0", me);
		ActivityPublicRooms pub = open(ActivityPublicRooms.class);
		assertEquals("공개방", text(pub, R.id.header_title));
		// the first category's rooms show first; a category picked before they land is overwritten by them
		ListView first = ReflectionHelpers.getField(pub.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "lv");
		Wait.until(() -> first.getVisibility() == View.VISIBLE);
		pub.findViewById(R.id.button3).performClick();
		listed(pub, "공개 수다방");
	}

	@Test
	public void theRewardsHistoryOpensEmpty() {
		ActivityRewards a = open(ActivityRewards.class);
		assertEquals("리워드내역", text(a, R.id.header_title));
		Object rewards = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertEquals(0, ReflectionHelpers.<ListView>getField(rewards, "lv").getAdapter().getCount());
		assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(rewards, "noresultView").getVisibility());
	}

	@Test
	public void theRoomSettingsShowTheRoomsTitle() {
		room("77", "우리방");
		ActivitySettingChatRoom a = open(ActivitySettingChatRoom.class, "cr_chat_id", "77");
		assertEquals("우리방", text(a, R.id.status_message));
	}
}
