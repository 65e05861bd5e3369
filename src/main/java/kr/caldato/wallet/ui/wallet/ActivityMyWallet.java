/*
 * Shows FragmentMyWallet under the bitcoin wallet title and reads a "walletAccount" extra when the
 * intent has extras.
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
import kr.caldato.wallet.ui.logic.LogicIChatRooms;

/**
 * Hosts FragmentMyWallet with the bitcoin wallet, as its title says; the fragment shows the
 * member's own wallet.
 */
public class ActivityMyWallet extends BaseFragmentActivity {
	protected static final String TAG = "ActivityMyWallet";
	
	private Context mContext;
	private String invite_friend_ids = "";
	private List<String> ids = new ArrayList<String>();
	private List<String> nicks = new ArrayList<String>();
	private int invite_friend_cnt = 0;
	private String walletAccount;
	private LogicIChatRooms crLogic;
	public ActivityMyWallet()
	{
		super(2, R.layout.activity_mywallet);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setTitleName(getResources().getString(R.string.title_bitcoin_wallet));
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// walletAccount stays null when the intent has no extras.
			walletAccount = bundle.getString("walletAccount");
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		// The fragment gets the fixed argument "bitcoin" and nothing from the intent.
		fragmentTransaction.replace(R.id.fragment_container, FragmentMyWallet.newInstance("bitcoin"));	
	    fragmentTransaction.commit();

	}

}
