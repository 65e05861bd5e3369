package kr.caldato.wallet.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.talvodor.wallet.R;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kr.caldato.wallet.Drawer;
import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Wait;
import kr.caldato.wallet.ui.main.ActivityMain;

/** The trade centre: a buy order is placed with the bank details to copy, shown as pending, and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class TradeCenterTest {

	@Test
	public void aBuyOrderIsPlacedListedAndCancelled() throws Exception {
		Fixtures.member("거래자");
		ActivityMain host = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Drawer.tap(host, R.id.menu6);
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentTradeCenter);
		TextView msg = (TextView) host.findViewById(R.id.cpi_msg);
		View cancel = host.findViewById(R.id.cpi_cancel);
		Wait.until(() -> msg.getText().toString().equals("구매 신청 내역이 없습니다."));
		assertEquals(View.GONE, cancel.getVisibility());

		host.findViewById(R.id.cpi_buy).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("50000");
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != ask && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& cancel.getVisibility() == View.VISIBLE);
		String deposit = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(deposit, deposit.contains("000-000-000000"));
		assertTrue(msg.getText().toString(), msg.getText().toString().startsWith("입금 대기 중\n금액:50000"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clip = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(deposit, clip.getPrimaryClip().getItemAt(0).getText().toString());

		cancel.performClick();
		Wait.until(() -> cancel.getVisibility() == View.GONE && msg.getText().toString().equals("구매 신청 내역이 없습니다."));
	}
}
