/*
 * Shows FragmentPaymentFiet under the bitcoin payment title with the "walletAccount" extra and the
 * fixed coin "licoin". It keeps the Back key from closing the screen and forwards activity results
 * to the fragment.
 */
package kr.caldato.wallet.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.talvodor.wallet.R;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.ui.BaseFragmentActivity;

public class ActivityPaymentFiet extends BaseFragmentActivity {
	protected static final String TAG = "ActivityPaymentFiet";

	private Context mContext;
	private String invite_friend_ids = "";
	private List<String> ids = new ArrayList<String>();
	private List<String> nicks = new ArrayList<String>();
	private int invite_friend_cnt = 0;
	private String walletAccount;

	public ActivityPaymentFiet() {
		super(2, R.layout.activity_payment_fiet);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setTitleName(getResources().getString(R.string.title_bitcoin_payment));

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// walletAccount stays null when the intent has no extras.
			walletAccount = bundle.getString("walletAccount");
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		String coin = "licoin";
		fragmentTransaction.replace(R.id.fragment_container, FragmentPaymentFiet.newInstance(walletAccount, coin));
		fragmentTransaction.commit();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes Back, so the key does nothing here and the screen must be left
		// some other way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the fragment in fragment_container, whatever its request or
		// result code.
		getSupportFragmentManager().findFragmentById(R.id.fragment_container).onActivityResult(requestCode, resultCode, data);

		// The fragment shows the payment's result. Only a cancelled result reads its extras here,
		// and nothing is done with them.
		switch (resultCode) {
		case RESULT_CANCELED:
			if (data != null) {
				Bundle extras = data.getExtras();
			}

			break;

		default:
			break;
		}
	}
}
