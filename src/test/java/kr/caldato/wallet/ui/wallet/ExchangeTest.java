package kr.caldato.wallet.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.talvodor.wallet.R;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import kr.caldato.wallet.Drawer;
import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Wait;
import kr.caldato.wallet.ui.main.ActivityMain;
import kr.caldato.wallet.ui.main.FragmentExchange;
import standin.StandIns;

/** Exchange and loan requests: the coins go to the system account and the request is recorded, or the form refuses. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent licoin(Class<?> dialog) {
		return new Intent(app, dialog).putExtra("coin", "licoin");
	}

	/** Opens the request dialog and fills the form once the wallet's rate and balance are in. */
	private <T extends Activity> T fill(Class<T> dialog, Intent intent, String amount) {
		T d = Robolectric.buildActivity(dialog, intent).setup().get();
		((EditText) d.findViewById(R.id.editTextBankName)).setText("국민");
		((EditText) d.findViewById(R.id.editTextBankAccount)).setText("123456");
		((EditText) d.findViewById(R.id.editTextAccountOwner)).setText("홍길동");
		EditText amountField = (EditText) d.findViewById(R.id.editTextRemittanceAmountKrw);
		TextView krw = (TextView) d.findViewById(R.id.textViewKRW);
		Wait.until(() -> {
			amountField.setText(amount);
			return !krw.getText().toString().equals("0");
		});
		ShadowToast.reset();
		return d;
	}

	@Test
	public void anExchangeFromTheMainScreenMovesTheCoinsAndIsListedAsProcessing() throws Exception {
		String me = Fixtures.member("환전자");
		StandIns.app().setBalance("licoin", me, "20000");
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
		ActivityMain main = controller.get();
		Drawer.tap(main, R.id.menu2);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentExchange);
		View screen = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		screen.findViewById(R.id.imageButton01).performClick();
		controller.pause();
		Intent started;
		do {
			started = shadowOf(app).getNextStartedActivity();
		} while (!started.getComponent().getClassName().equals(ActivityDialogExchange.class.getName()));
		ActivityDialogExchange d = fill(ActivityDialogExchange.class, started, "15000");
		d.findViewById(R.id.btn_ok).performClick();
		Wait.until(d::isFinishing);
		assertEquals(app.getString(R.string.bitcoin_sent_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals("5000", StandIns.app().balance("licoin", me));
		assertEquals("15000", StandIns.app().balance("licoin", "exchange"));

		controller.resume();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("국민 123456 홍길동", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(app.getString(R.string.processing), ((TextView) row.findViewById(R.id.unread_count)).getText().toString());
	}

	@Test
	public void theRequestIsRefusedUnderTheMinimumOverTheBalanceAndWithoutTheLoanAgreement() throws Exception {
		StandIns.app().setBalance("licoin", Fixtures.member("거절"), "20000");

		ActivityDialogExchange under = fill(ActivityDialogExchange.class, licoin(ActivityDialogExchange.class), "5000");
		under.findViewById(R.id.btn_ok).performClick();
		assertEquals("10000" + app.getString(R.string.lic) + " 이상 환전 가능합니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(under.findViewById(R.id.btn_ok).isEnabled());

		ActivityDialogExchange over = fill(ActivityDialogExchange.class, licoin(ActivityDialogExchange.class), "20001");
		over.findViewById(R.id.btn_ok).performClick();
		assertEquals("잔고가 부족합니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(over.findViewById(R.id.btn_ok).isEnabled());

		ActivityDialogLoan loan = fill(ActivityDialogLoan.class, licoin(ActivityDialogLoan.class), "5000");
		assertEquals("2500000", ((TextView) loan.findViewById(R.id.tvLoanAmount)).getText().toString());
		((EditText) loan.findViewById(R.id.editTextRemittanceAmountKrw)).setText(".");
		assertEquals("0", ((TextView) loan.findViewById(R.id.tvLoanAmount)).getText().toString());
		loan.findViewById(R.id.btn_ok).performClick();
		assertEquals("약관에 동의하셔야 합니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(loan.findViewById(R.id.btn_ok).isEnabled());
	}
}
