package kr.caldato.wallet.ui.shop;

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
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIOrder;
import kr.caldato.wallet.ui.wallet.ActivityDialogOrder;
import standin.StandIns;

/** My shop orders, in ActivityOrders as the shop page's right title button opens it (ShopTest follows that button). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theOrdersListShowsAnOrderPlacedOnTheServer() throws Exception {
		String deId = Fixtures.member("손님");
		final boolean[] done = { false };
		LogicIOrder order = new LogicIOrder(app);
		order.setUrl("http://app.wallet.example/Mobile/PtOrder/insert");
		order.setProduct("커피");
		order.setProductAmountLic("1.5");
		order.setProductAmountKrw("1500");
		order.setDeliveryAddress("서울시 중구");
		order.setDeliveryPhonenum("01012345678");
		order.setDeliveryName("홍길동");
		order.setOnResultListener(new BaseLogic.OnResultListener() {
			public void onSuccessMessage(int code, String msg) {
				done[0] = true;
			}

			public void onErrorMessage(int code, String msg) {
			}
		});
		order.startThread();
		Wait.until(() -> done[0]);

		ActivityOrders a = Robolectric.buildActivity(ActivityOrders.class,
				new Intent(app, ActivityOrders.class).putExtra("walletAccount", deId)).setup().get();
		assertEquals(app.getString(R.string.orders), ((TextView) a.findViewById(R.id.header_title)).getText());
		ListView list = (ListView) a.findViewById(R.id.listView1);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("커피 서울시 중구 01012345678 홍길동", ((TextView) row.findViewById(R.id.title)).getText());
		assertEquals("1.5 D-pay  (  1,500 원 )", ((TextView) row.findViewById(R.id.message)).getText());
		assertEquals("접수완료", ((TextView) row.findViewById(R.id.unread_count)).getText());

		a.findViewById(R.id.leftmenu).performClick();
		assertEquals(true, a.isFinishing());
	}

	@Test
	public void anOrderWhoseCallbackFailsShowsTheError() throws Exception {
		String deId = Fixtures.member("손님");
		StandIns.app().setBalance("licoin", deId, "10");
		ActivityDialogOrder d = Robolectric.buildActivity(ActivityDialogOrder.class, new Intent(app, ActivityDialogOrder.class)
				.putExtra("coin", "licoin").putExtra("product_account", StandIns.app().addMember("shop" + System.nanoTime()))
				.putExtra("product_value", "1.5")
				.putExtra("product_callback", "http://app.wallet.example/no-such-order")).setup().get();
		d.findViewById(R.id.btn_send_btc).performClick();
		Wait.until(() -> ShadowToast.shownToastCount() == 2 || d.isFinishing());
		assertEquals(app.getString(R.string.desc_for_saved_fail) + "[-1]", ShadowToast.getTextOfLatestToast());
	}
}
