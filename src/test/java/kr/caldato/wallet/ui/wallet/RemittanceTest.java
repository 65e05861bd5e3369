package kr.caldato.wallet.ui.wallet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.talvodor.wallet.R;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Wait;
import kr.caldato.wallet.ui.logic.LogicIMyWallet;
import kr.caldato.wallet.ui.main.FragmentRemittance;
import standin.StandIns;

/** Paying a scanned remittance code: the amount comes from the code, the coins go to the remittance account. */
@RunWith(RobolectricTestRunner.class)
public class RemittanceTest {

	@Test
	public void aScannedCodeIsPaidAndListed() throws Exception {
		String me = Fixtures.member("송금자");
		StandIns.app().setBalance("licoin", me, "1000");
		// as ActivityMain hands on the scanner's result: the amount (KRW) in characters 62..68
		String scanned = "remittance:" + "x".repeat(51) + "0015000";
		ActivityDialogRemittance d = Robolectric.buildActivity(ActivityDialogRemittance.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityDialogRemittance.class).putExtra("address", scanned))
				.setup().get();
		assertEquals("15000", ((EditText) d.findViewById(R.id.editTextRemittanceAmountKrw)).getText().toString());
		assertEquals("300", ((TextView) d.findViewById(R.id.textViewRemittanceAmountLic)).getText().toString());
		Wait.until(() -> ReflectionHelpers.<LogicIMyWallet>getField(d, "ologicWallet").getBitbalance() != null);

		EditText code = (EditText) d.findViewById(R.id.editTextRemittanceCode);
		assertEquals(View.VISIBLE, code.getVisibility());
		code.setText("RM12345678");
		d.findViewById(R.id.btn_ok).performClick();
		Wait.until(d::isFinishing);
		assertEquals(d.getString(R.string.bitcoin_sent_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals("700", StandIns.app().balance("licoin", me));
		assertEquals("300", StandIns.app().balance("licoin", "remittance"));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentRemittance.newInstance()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.listView1);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title);
		assertEquals("수납번호: RM12345678", row.getText().toString());
	}
}
