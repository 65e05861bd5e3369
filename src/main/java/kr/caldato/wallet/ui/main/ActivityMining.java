/*
 * Hosts the mining screen: it sets a fixed title, reads the optional miningAccount extra and puts
 * a FragmentMining built from it into the container.
 */
package kr.caldato.wallet.ui.main;

import android.content.Context;
import android.os.Bundle;

import com.talvodor.wallet.R;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.ui.BaseFragmentActivity;
import kr.caldato.wallet.ui.logic.LogicIChatRooms;

public class ActivityMining extends BaseFragmentActivity {
	protected static final String TAG = null;

	private Context mContext;

	private String invite_friend_ids = "";

	private List<String> ids = new ArrayList<String>();

	private List<String> nicks = new ArrayList<String>();

	private int invite_friend_cnt = 0;
	private LogicIChatRooms crLogic;

	private String miningAccount;

	public ActivityMining() {
		super(3,
				R.layout.activity_mining);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setTitleName("비트코인 채굴");

		Bundle bundle = getIntent().getExtras();
		
		// Without extras, miningAccount stays null and the fragment is created with null.
		if(bundle != null) {
			miningAccount = bundle.getString("miningAccount");
		}

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_container,
						FragmentMining.newInstance(miningAccount)).commit();

	}
	
	

}
