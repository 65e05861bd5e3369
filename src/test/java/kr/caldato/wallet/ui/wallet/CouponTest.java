package kr.caldato.wallet.ui.wallet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.talvodor.wallet.R;

import android.widget.EditText;

import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.Wait;
import standin.StandIns;

/** A voucher credits my licoin wallet once; a used or an unknown one is refused. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	private String redeem(String code) {
		ActivityDialogCoupon d = Robolectric.buildActivity(ActivityDialogCoupon.class).setup().get();
		((EditText) d.findViewById(R.id.editTextAccount)).setText(code);
		ShadowToast.reset();
		d.findViewById(R.id.btn_ok).performClick();
		Wait.until(d::isFinishing);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aVoucherIsCreditedOnceThenRefused() throws Exception {
		String me = Fixtures.member("쿠폰");
		StandIns.app().addVoucher("CP-2024-0001", "500");
		String ok = RuntimeEnvironment.getApplication().getString(R.string.coupon_check_successfully);
		String fail = RuntimeEnvironment.getApplication().getString(R.string.coupon_check_fail_try_again);

		assertEquals(ok, redeem("CP-2024-0001"));
		assertEquals("500", StandIns.app().balance("licoin", me));
		assertEquals(fail, redeem("CP-2024-0001"));
		assertEquals(fail, redeem("NO-SUCH-CODE"));
		assertEquals("500", StandIns.app().balance("licoin", me));
	}
}
