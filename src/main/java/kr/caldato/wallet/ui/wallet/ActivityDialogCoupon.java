/*
 * Dialog that submits a typed coupon code. OK hands the code to LogicICoupon and starts its
 * request. Success and failure each show a message and close the dialog, so each dialog allows one
 * attempt. Cancel closes the dialog without sending a request.
 */
package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvodor.wallet.R;

import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicICoupon;

/**
 * 쿠폰 입력
 */
public class ActivityDialogCoupon extends Activity {

	protected static final String TAG = "ActivityDialogCoupon";
	private MemberDAO member;
	private LogicICoupon ologicCoupon;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);	
		// Dialog layout setting
		this.setContentView(R.layout.activity_popup_coupon);

		mContext = this;
		member = new MemberDAO(this);
		member.getMbPreferences();


		getIntent().getExtras();
		
		ologicCoupon = new LogicICoupon(mContext);
		ologicCoupon.setOnResultListener(new BaseLogic.OnResultListener() {

			@Override
			public void onSuccessMessage(int code, String msg) {
				Toast.makeText(mContext, getResources().getString(R.string.coupon_check_successfully), Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				// Failure also closes the dialog, so trying another code means opening it again.
				Toast.makeText(mContext, getResources().getString(R.string.coupon_check_fail_try_again), Toast.LENGTH_LONG).show();
				finish();	
			}
		});

		// ok button
		Button btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// 쿠폰 번호 입력 
				EditText textEditCoupon = (EditText) findViewById(R.id.editTextAccount);
				// The code is sent exactly as typed, without an empty check or trimming.
				String couponCode = textEditCoupon.getText().toString();

				ologicCoupon.setCouponCode(couponCode);
				ologicCoupon.startThread();
				
			}
		});

		// cancel button
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

	}

}
