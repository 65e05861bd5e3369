package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvodor.wallet.R;

/**
 * 결제 결과: the text that the shop's order callback returned (extra "content").
 */
public class ActivityDialogPayResult extends Activity {

	protected static final String TAG = "ActivityDialogPayResult";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_pay_result);

		// LogicIOrder leaves the content null when the callback returned no body.
		String content = getIntent().getStringExtra("content");
		TextView tvContent = (TextView) findViewById(R.id.contentView);
		if (content != null) {
			tvContent.setText(content);
		} else {
			tvContent.setText(R.string.desc_for_nodata);
		}

		View btn_ok = (View) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
