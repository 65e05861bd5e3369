package kr.caldato.wallet.ui.logic;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.caldato.wallet.Wait;
import kr.caldato.wallet.model.data.MemberDAO;
import standin.AppServer;
import standin.StandIns;

/**
 * Moving licoin to another member against the app-server stand-in (https through the front door): both
 * balances that the wallet screen reads change, and an overdraft is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletMoveServerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final StringBuilder heard = new StringBuilder();

	private final BaseLogic.OnResultListener result = new BaseLogic.OnResultListener() {
		@Override
		public void onSuccessMessage(int code, String msg) {
			heard.append("ok ").append(code);
		}

		@Override
		public void onErrorMessage(int code, String msg) {
			heard.append("error ").append(code).append(' ').append(msg);
		}
	};

	private String await() {
		Wait.until(() -> heard.length() > 0);
		String s = heard.toString();
		heard.setLength(0);
		return s;
	}

	private String move(String to, String amount) {
		LogicIMyWalletMove move = new LogicIMyWalletMove(ctx);
		move.setCoin("licoin");
		move.setOnResultListener(result);
		move.startThread(to, amount, "0");
		return await();
	}

	private String balance(String account) {
		LogicIMyWallet wallet = new LogicIMyWallet(ctx);
		wallet.setCoin("licoin");
		wallet.setWalletAccount(account);
		wallet.setOnResultListener(result);
		wallet.startThread();
		assertEquals("ok 1", await());
		return wallet.getBitbalance();
	}

	@Test
	public void moveChangesBothBalancesAndAnOverdraftIsRefused() throws Exception {
		AppServer app = StandIns.start();
		String me = app.addMember("mover" + System.nanoTime()), friend = app.addMember("friend" + System.nanoTime());
		MemberDAO m = new MemberDAO(ctx);
		m.getMbPreferences();
		m.setDeId(me);
		m.setMbPreferences(m);
		app.setBalance("licoin", me, "10");

		assertEquals("ok 1", move(friend, "2.5"));
		assertEquals("7.5", balance(me));
		assertEquals("2.5", balance(friend));

		assertEquals("error -1 처리하지 못했습니다.[-1]", move(friend, "7.6"));
		assertEquals("7.5", balance(me));
		assertEquals("2.5", balance(friend));
	}
}
