package kr.caldato.wallet.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvodor.wallet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.caldato.wallet.Wait;
import kr.caldato.wallet.ui.main.ActivityMain;
import kr.caldato.wallet.ui.shop.ActivityOrders;
import kr.caldato.wallet.ui.wallet.ActivityDialogOrder;

/** The shop (public rooms) from the main screen's drawer, and its button to my orders. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/** Draws frames while the clock runs on, so the drawer's slide ends as on a screen. */
	static void frames(View decor) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			ChatTest.later(16);
			decor.draw(canvas);
		}
	}

	@Test
	public void aCategoryListsItsRoomsAndAProductOpensTheOrder() throws Exception {
		ChatMembers members = new ChatMembers();
		try {
			members.app.addRoom("31", "커피 상품권", false, "5000", "5000");
			members.app.addRoom("35", "다른 상품", false, "1000", "1000");
			ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
			ChatTest.later(500);
			main.findViewById(R.id.menu10).performClick();
			frames(main.getWindow().getDecorView());
			FragmentPublicRooms shop = (FragmentPublicRooms) main.getSupportFragmentManager().getFragments().get(0);

			ListView lv = (ListView) ((LinearLayout) shop.getView().findViewById(R.id.layoutContent)).getChildAt(0);
			// the first category's rooms show first; a category picked before they land is overwritten by them
			Wait.until(() -> lv.getVisibility() == View.VISIBLE);
			shop.getView().findViewById(R.id.button1).performClick();
			Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
			View row = lv.getAdapter().getView(0, null, lv);
			assertEquals("커피 상품권", ((TextView) row.findViewById(R.id.title)).getText().toString());

			lv.performItemClick(row, 0, 0);
			Intent order = shadowOf(main).getNextStartedActivity();
			assertEquals(ActivityDialogOrder.class.getName(), order.getComponent().getClassName());
			assertEquals("커피 상품권", order.getStringExtra("product_title"));
			assertEquals("5000", order.getStringExtra("product_value"));

			// the shop page's right title button opens my orders
			assertEquals(View.VISIBLE, main.findViewById(R.id.rightmenu).getVisibility());
			main.findViewById(R.id.rightmenu).performClick();
			Intent orders = shadowOf(main).getNextStartedActivity();
			assertEquals(ActivityOrders.class.getName(), orders.getComponent().getClassName());
			assertEquals(members.me, orders.getStringExtra("walletAccount"));
		} finally {
			members.close();
		}
	}
}
