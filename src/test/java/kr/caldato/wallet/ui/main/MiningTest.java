package kr.caldato.wallet.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talvodor.wallet.R;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Wait;
import kr.caldato.wallet.ui.wallet.ActivityDialogSendingCoins;
import standin.StandIns;

/** Mining, as a room's fund button opens it: the room's rewards, and the offer wall, and the game entry fee paid through the send dialog. */
@RunWith(RobolectricTestRunner.class)
public class MiningTest {
	/** The game's account, as FragmentMining names it. */
	private static final String GAME = "13b8e5eb5e653a90b4464b74f11d0d9f";

	@Test
	public void theRewardsListShowsTheRoomsRewardsAndTheGameFeeIsPaid() throws Exception {
		String me = Fixtures.member("채굴자");
		StandIns.app().setBalance("licoin", me, "500");
		String room = StandIns.app().addRoom("", "채굴방", true, "0", "0", me);
		StandIns.app().addReward(room, "25", "앱 설치 보상", "adpopcorn");
		Application app = RuntimeEnvironment.getApplication();
		ActivityMining mining = Robolectric.buildActivity(ActivityMining.class,
				new Intent(app, ActivityMining.class).putExtra("miningAccount", room)).setup().get();

		ListView list = (ListView) mining.findViewById(R.id.listView1);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(app.getString(R.string.mining_adpopcorn), ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("25 " + app.getString(R.string.lic), ((TextView) row.findViewById(R.id.unread_count)).getText().toString());
		assertEquals("앱 설치 보상", ((TextView) row.findViewById(R.id.message)).getText().toString());

		mining.findViewById(R.id.imageButton01).performClick(); // the offer wall: the ad stand-in shows nothing

		mining.findViewById(R.id.imageButton05).performClick();
		Intent fee = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityDialogSendingCoins.class.getName(), fee.getComponent().getClassName());
		ActivityDialogSendingCoins send = Robolectric.buildActivity(ActivityDialogSendingCoins.class, fee).setup().get();
		View pay = send.findViewById(R.id.btn_send_btc);
		Wait.until(pay::isEnabled);
		assertEquals("100", ((TextView) send.findViewById(R.id.editTextBitcoin)).getText().toString());
		pay.performClick();
		Wait.until(() -> app.getString(R.string.bitcoin_sent_successfully).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("400", StandIns.app().balance("licoin", me));
		assertEquals("100", StandIns.app().balance("licoin", GAME));
	}
}
