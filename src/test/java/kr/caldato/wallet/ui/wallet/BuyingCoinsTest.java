package kr.caldato.wallet.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.talvodor.wallet.R;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Wait;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIPayApp;

/** Buying coins: the gateway (billing) answers unpaid, and the pay page loads in the WebView with Back through its history. */
@RunWith(RobolectricTestRunner.class)
public class BuyingCoinsTest {

	@Test
	public void theGatewayAnsweredUnpaidReportsTheError() throws Exception {
		Fixtures.member("구매자");
		final String[] heard = { null };
		final LogicIPayApp pay = new LogicIPayApp(RuntimeEnvironment.getApplication());
		pay.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int code, String msg) {
				heard[0] = "ok " + msg;
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				heard[0] = "error " + code + " " + msg;
			}
		});
		pay.startThread();
		Wait.until(() -> heard[0] != null);
		assertEquals("error 0 결제되지 않았습니다.", heard[0]);
		assertNull(pay.getPayUrl());
	}

	@Test
	public void thePayPageLoadsAndBackGoesThroughItsHistory() {
		String url = "http://api.payapp.kr/pay/1001";
		ActivityBuyingCoins a = Robolectric.buildActivity(ActivityBuyingCoins.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityBuyingCoins.class).putExtra("pay_url", url)).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// the user follows a link on the pay page
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(url + "/card");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertEquals(url, web.getUrl());
		assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}
}
