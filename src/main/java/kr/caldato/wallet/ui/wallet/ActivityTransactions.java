/*
 * Shows FragmentTransactions under the Transactions title, passing it the "walletAccount" and
 * "coin" extras.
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

public class ActivityTransactions extends BaseFragmentActivity {
	protected static final String TAG = "ActivityTransactions";
	
	private Context mContext;
	private String invite_friend_ids = "";
	private List<String> ids = new ArrayList<String>();
	private List<String> nicks = new ArrayList<String>();
	private int invite_friend_cnt = 0;
	private String walletAccount;
	private String mCoin;

	public ActivityTransactions()
	{
		super(2, R.layout.activity_transactions);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setTitleName(getResources().getString(R.string.Transactions));
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			walletAccount = bundle.getString("walletAccount");
			// Both values stay null when the intent has no extras, and the fragment receives them
			// as null.
			mCoin = bundle.getString("coin");
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Replaces any fragment already in fragment_container, so the screen holds one
		// FragmentTransactions.
		fragmentTransaction.replace(R.id.fragment_container, FragmentTransactions.newInstance(walletAccount, mCoin));	
	    fragmentTransaction.commit();

	}
}
