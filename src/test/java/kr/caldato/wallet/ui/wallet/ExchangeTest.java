package kr.caldato.wallet.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talvodor.wallet.R;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Wait;
import standin.StandIns;

/** Exchange and loan requests: the coins go to the system account and the request is recorded, or the form refuses. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the request dialog for licoin and fills the form once the wallet's rate and balance are in. */
	private <T extends Activity> T fill(Class<T> dialog, String amount) {
		T d = Robolectric.buildActivity(dialog, new Intent(app, dialog).putExtra("coin", "licoin")).setup().get();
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
	public void theRequestIsRefusedUnderTheMinimumOverTheBalanceAndWithoutTheLoanAgreement() throws Exception {
		StandIns.app().setBalance("licoin", Fixtures.member("거절"), "20000");

		ActivityDialogExchange under = fill(ActivityDialogExchange.class, "5000");
		under.findViewById(R.id.btn_ok).performClick();
		assertEquals("10000" + app.getString(R.string.lic) + " 이상 환전 가능합니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(under.findViewById(R.id.btn_ok).isEnabled());

		ActivityDialogExchange over = fill(ActivityDialogExchange.class, "20001");
		over.findViewById(R.id.btn_ok).performClick();
		assertEquals("잔고가 부족합니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(over.findViewById(R.id.btn_ok).isEnabled());

		ActivityDialogLoan loan = fill(ActivityDialogLoan.class, "5000");
		assertEquals("2500000", ((TextView) loan.findViewById(R.id.tvLoanAmount)).getText().toString());
		loan.findViewById(R.id.btn_ok).performClick();
		assertEquals("약관에 동의하셔야 합니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(loan.findViewById(R.id.btn_ok).isEnabled());
	}
}
