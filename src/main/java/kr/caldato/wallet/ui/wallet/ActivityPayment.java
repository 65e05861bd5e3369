/*
 * Shows FragmentPayment under the bitcoin payment title, passing it the "walletAccount" extra and
 * the fixed coin "licoin".
 */
package kr.caldato.wallet.ui.wallet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talvodor.wallet.R;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.ui.BaseFragmentActivity;

public class ActivityPayment extends BaseFragmentActivity {
	protected static final String TAG = "ActivityPayment";
	
	private Context mContext;
	private String invite_friend_ids = "";
	private List<String> ids = new ArrayList<String>();
	private List<String> nicks = new ArrayList<String>();
	private int invite_friend_cnt = 0;
	private String walletAccount;

	public ActivityPayment()
	{
		super(2, R.layout.activity_payment);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setTitleName(getResources().getString(R.string.title_bitcoin_payment));
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// walletAccount stays null when the intent carries no extras, and the fragment then
			// receives null.
			walletAccount = bundle.getString("walletAccount");
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		String coin = "licoin";
		// Replaces any fragment already in fragment_container.
		fragmentTransaction.replace(R.id.fragment_container, FragmentPayment.newInstance(walletAccount, coin));	
	    fragmentTransaction.commit();

	}

}
