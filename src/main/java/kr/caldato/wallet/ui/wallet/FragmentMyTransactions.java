/*
 * Lists wallet transactions for one coin taken from the fragment arguments. Each onResume passes
 * the coin to LogicIMyWalletTrx and starts its thread. The success callback copies the logic's
 * items into oItem and rebuilds the adapter. Errors are ignored, so the list keeps its previous
 * contents.
 */
package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvodor.wallet.R;

import java.util.ArrayList;

import kr.caldato.wallet.model.TrxDTO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMyWalletTrx;

public class FragmentMyTransactions extends Fragment {

	private static final String TAG = "FragmentMyTransactions";

	private Activity mActivity = null;
	private Context mContext;
	private ListView lv;
	private LogicIMyWalletTrx ologicMyWalletTrx;
	private MemberDAO oMember;
	/**
	 * Coin for this instance, read from the fragment arguments set by newInstance.
	 */
	private String mCoin;
	private static final String ARG_COIN = "coin";

	private AdapterTrx mCustomAdapter = null;
	/**
	 * Reused across loads; cleared and refilled on each successful result.
	 */
	private ArrayList<TrxDTO> oItem = new ArrayList<TrxDTO>();

	private View view;

	public static FragmentMyTransactions newInstance(String coin) {
		FragmentMyTransactions fragment = new FragmentMyTransactions();
		Bundle args = new Bundle();
		args.putString(ARG_COIN, coin);
		fragment.setArguments(args);
		return fragment;
	}

	public FragmentMyTransactions() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_transactions, container, false);

		if (getArguments() != null) {
			mCoin = getArguments().getString(ARG_COIN);
		}

		// Relies on onAttach having stored the activity, which the fragment lifecycle runs before
		// onCreateView.
		mContext = mActivity.getBaseContext();
		oMember = new MemberDAO(mContext);

		oMember.getMbPreferences();

		ologicMyWalletTrx = new LogicIMyWalletTrx(mContext);
		ologicMyWalletTrx.setOnResultListener(new BaseLogic.OnResultListener() {

			@Override
			public void onSuccessMessage(int code, String msg) {

				// Clearing before addAll keeps repeated resumes from duplicating rows.
				oItem.clear();
				oItem.addAll(ologicMyWalletTrx.items);

				addListView();
			}

			@Override
			public void onErrorMessage(int code, String msg) {
			}
		});

		lv = (ListView) view.findViewById(R.id.listView1);
		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
		lv.setDivider(divider);
		lv.setDividerHeight(1);

		return view;
	}

	@Override
	public void onResume() {
		// Runs on every resume, so returning to the screen reloads the transactions.
		ologicMyWalletTrx.setCoin(mCoin);
		ologicMyWalletTrx.startThread();
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Builds a new adapter each time; with no rows the ListView is hidden, and click listeners are
	 * attached only when there are rows.
	 */
	private void addListView() {

		mCustomAdapter = new AdapterTrx(mContext, R.layout.item_list_transaction, oItem, mCoin);
		lv.setAdapter(mCustomAdapter);

		if (mCustomAdapter.getCount() == 0) {
			lv.setVisibility(View.GONE);
		} else {
			lv.setVisibility(View.VISIBLE);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {

				}
			});

			lv.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});

		}
	}

}
