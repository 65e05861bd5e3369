/*
 * Shows FragmentMyTransactions under the Transactions title for the coin named in the "coin"
 * extra.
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

public class ActivityMyTransactions extends BaseFragmentActivity {
	protected static final String TAG = "ActivityMyTransactions";
	
	private Context mContext;
	private String mCoin;
	private String invite_friend_ids = "";
	private List<String> ids = new ArrayList<String>();
	private List<String> nicks = new ArrayList<String>();
	private int invite_friend_cnt = 0;

	public ActivityMyTransactions()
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
			// mCoin stays null when the intent has no extras, and that null is what the fragment
			// receives.
			mCoin = bundle.getString("coin");
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Replaces whatever is in fragment_container, so the screen holds one
		// FragmentMyTransactions.
		fragmentTransaction.replace(R.id.fragment_container, FragmentMyTransactions.newInstance(mCoin));	
		fragmentTransaction.commit();
		
	}
}
