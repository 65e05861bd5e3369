/*
 * Hosts the order list screen: it sets the title, reads the wallet account from the launching
 * intent, and places a FragmentOrders built for that account into the fragment container.
 */
package kr.caldato.wallet.ui.shop;

import android.content.Context;
import android.os.Bundle;

import com.talvodor.wallet.R;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.ui.BaseFragmentActivity;

/**
 * 주문 목록
 */
public class ActivityOrders extends BaseFragmentActivity{

	protected static final String TAG = "ActivityOrders";
	private String invite_friend_ids="";
	private List<String> ids = new ArrayList<String>();
	private List<String> nicks = new ArrayList<String>();
	private Context mContext;
    private String walletAccount;
	private int invite_friend_cnt = 0;

	public ActivityOrders() {
		super(2, R.layout.activity_orders);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setTitleName(this.getResources().getString(R.string.orders));

		Bundle extras = getIntent().getExtras();    		
		if (extras != null) {
			walletAccount = extras.getString("walletAccount");
		}
				
		// walletAccount stays null when the intent has no extras or no "walletAccount" key, and
		// the fragment is then built with a null account.
		getSupportFragmentManager().beginTransaction().
		replace(R.id.fragment_container,FragmentOrders.newInstance(walletAccount)).commit();
		
	}
	
}
