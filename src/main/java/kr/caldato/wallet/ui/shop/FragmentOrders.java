/*
 * Shows the orders of one wallet account in a list. onAttach keeps the activity, and onCreateView
 * builds the order-list logic and its result listener. Each onResume starts a fetch for the
 * account; on success the fetched items replace the contents of oItem, and addListView installs a
 * new adapter over that list. The fetch can only start after onCreateView, because the logic
 * object is created there.
 */
package kr.caldato.wallet.ui.shop;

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

import kr.caldato.wallet.model.OrderDTO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIOrderList;

public class FragmentOrders extends Fragment {

	private static final String TAG = "FragmentOrders";
	private static final String ARG_ACCOUNT = "account";
	/**
	 * Held per instance and kept in the fragment arguments, so it survives a restore.
	 */
	private String walletAccount;	// 지갑 account 
	private ListView lv;	// 주문 목록용 리스트뷰
	private Activity mActivity;
	private MemberDAO oMember;
	private LogicIOrderList ologicOrderList;
	private View view;
	private Context mContext;
	private AdapterOrders mCustomAdapter = null;  
	private ArrayList<OrderDTO> oItem  = new ArrayList<OrderDTO>();
	

	/**
	 * Static factory that stores the account both in the arguments bundle and directly on the
	 * field.
	 */
	public static FragmentOrders newInstance(String account) {
		FragmentOrders IF = new FragmentOrders();
		Bundle args = new Bundle();
		args.putString(ARG_ACCOUNT, account);
		IF.setArguments(args);
		IF.walletAccount = account;
		
		return IF;
	}

	/**
	 * Depends on onAttach having run first, because mActivity supplies the context. The account is
	 * read back from the arguments, so a fragment the system recreates gets its account again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_orders, container, false);

		// 생성
		if (getArguments() != null) {
			walletAccount = getArguments().getString(ARG_ACCOUNT);
		}
		mContext = mActivity.getBaseContext();
		oMember = new MemberDAO(mContext);
		oMember.getMbPreferences();
		
		
		ologicOrderList = new LogicIOrderList(mContext);
		ologicOrderList.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int code, String msg) {
				// oItem is cleared and refilled in place, so repeated fetches replace the rows
				// instead of appending to them.
				oItem.clear();
				oItem.addAll(ologicOrderList.items);
				addListView();
			}

			@Override
			public void onErrorMessage(int code, String msg) {
			
			}
		});
		
		lv = (ListView) view.findViewById(R.id.listView1);

		
		ColorDrawable divcolor = new ColorDrawable(
				this.getResources().getColor(R.color.friends_list_liner));
		lv.setDivider(divcolor);
		lv.setDividerHeight(1);

		return view;
	}

	@Override
	public void onResume() {

		// A fetch runs on every resume, so coming back to this screen reloads the orders.
		ologicOrderList.startThread(walletAccount);

		super.onResume();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	private void addListView() {

		// Every successful fetch builds a new adapter over oItem instead of notifying the old one.
		mCustomAdapter = new AdapterOrders(mContext,R.layout.item_list_order, oItem);
		//정보를 넣은 Adapter를 ListView에 넘김
		lv.setAdapter(mCustomAdapter);

		// An empty result hides the list entirely. The click handlers are attached only when there
		// is at least one order.
		if(mCustomAdapter.getCount()==0){
			lv.setVisibility(View.GONE);
		}else{
			lv.setVisibility(View.VISIBLE);
			
			lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {

					

				}
			});

			// List 의 항목을 길게 눌렀을 때
			lv.setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View arg0) {
					return false;
				}
			});

		}
	}
}
