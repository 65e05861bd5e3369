package kr.caldato.wallet.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

/** Mining, as a room's fund button opens it: the room's rewards, and the game entry fee handed to the send dialog. */
@RunWith(RobolectricTestRunner.class)
public class MiningTest {

	@Test
	public void theRewardsListShowsTheRoomsRewardsAndTheGameFeeOpensTheSendDialog() throws Exception {
		String me = Fixtures.member("채굴자");
		String room = StandIns.app().addRoom("31", "채굴방", true, "0", "0", me);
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

		mining.findViewById(R.id.imageButton05).performClick();
		Intent fee = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityDialogSendingCoins.class.getName(), fee.getComponent().getClassName());
		assertEquals("licoin", fee.getStringExtra("coin"));
		assertEquals("100", fee.getStringExtra("bits"));
		assertEquals("join", fee.getStringExtra("callback"));
	}
}
