/*
 * Shows a request screen for one category (card, loan or exchange): two image buttons that open
 * the matching request dialog for the first or second coin, above a list of the member's earlier
 * requests. The category is kept in the fragment arguments, and the one-argument factory also
 * copies it into a static field that the no-argument factory and onCreateView fall back on.
 * onCreateView sets up the buttons and a LogicIExchangeList whose success callback copies the
 * fetched items into oItem and rebuilds the list adapter. onResume starts that fetch with the
 * device id and category. A member-check helper can show an alert that sends the user back to
 * ActivityFirst.
 */
package kr.caldato.wallet.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvodor.wallet.R;

import java.util.ArrayList;

import kr.caldato.wallet.model.ExchangeDTO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.chat.ActivityChatRooms;
import kr.caldato.wallet.ui.first.ActivityFirst;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIExchangeList;
import kr.caldato.wallet.ui.logic.LogicIMemberCheck;
import kr.caldato.wallet.ui.wallet.ActivityDialogCard;
import kr.caldato.wallet.ui.wallet.ActivityDialogExchange;
import kr.caldato.wallet.ui.wallet.ActivityDialogLoan;

public class FragmentExchange extends Fragment implements View.OnClickListener {
	private static final String TAG = "FragmentExchange";

	private Context mContext;
	private Activity mActivity;

	private View view;
	private MemberDAO oMember;
	/**
	 * Static, so it holds the device id from whichever instance last ran onCreateView.
	 */
	private static String miningAccount;

	// bundle setting
	private String mCategory;
	/**
	 * Shared by all instances: the one-argument factory sets it, and the no-argument factory and
	 * onCreateView read it.
	 */
	private static String sLastCategory;
	ProgressDialog loagindDialog;
	// screen
	private ListView lv;
	private AdapterExchange mCustomAdapter = null;
	/**
	 * Holds the rows currently shown, and is cleared and refilled on each successful fetch before
	 * being given to a new adapter.
	 */
	private ArrayList<ExchangeDTO> oItem = new ArrayList<ExchangeDTO>();
	private LogicIExchangeList ologicExchangeList;

	/**
	 * Does not take a category. It reuses the category last passed to the other factory, which
	 * onCreateView and onClick dereference.
	 */
	public static FragmentExchange newInstance() {
		FragmentExchange f = new FragmentExchange();
		Bundle args = new Bundle();
		args.putString("category", sLastCategory);
		f.setArguments(args);
		return f;
	}

	/**
	 * The category is kept in the fragment's arguments, so each instance keeps its own and it
	 * survives a restore.
	 */
	public static FragmentExchange newInstance(String pCategory) {
		FragmentExchange fragment = new FragmentExchange();
		Bundle args = new Bundle();
		args.putString("category", pCategory);
		fragment.setArguments(args);
		sLastCategory = pCategory;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_exchange, container, false);
		mContext = inflater.getContext();
		// Falls back to the static category only when no arguments were set on this fragment.
		mCategory = getArguments() != null ? getArguments().getString("category") : sLastCategory;
		// mActivity was stored in onAttach, which the lifecycle runs before onCreateView, so it is
		// set here.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		oMember = new MemberDAO(mContext);
		oMember.getMbPreferences();

		miningAccount = oMember.getDeId();
		
		ImageButton btn01 = (ImageButton) view.findViewById(R.id.imageButton01);
		btn01.setOnClickListener(this);
		ImageButton btn02 = (ImageButton) view.findViewById(R.id.imageButton02);
		btn02.setOnClickListener(this);
		
		// Both request button rows are shown and the third row is hidden, whatever the category.
		LinearLayout layout01 = (LinearLayout) view.findViewById(R.id.layoutButton01);
		layout01.setVisibility(View.VISIBLE);
		LinearLayout layout02 = (LinearLayout) view.findViewById(R.id.layoutButton02);
		layout02.setVisibility(View.VISIBLE);
		
		LinearLayout layout03 = (LinearLayout) view.findViewById(R.id.layoutButton03);
		layout03.setVisibility(View.GONE);
		
		
		TextView tv01 = (TextView) view.findViewById(R.id.TextView01);
		TextView tv02 = (TextView) view.findViewById(R.id.TextView02);
		
		
		// The category picks the captions and button images; a value other than these three keeps
		// the layout defaults.
		if (mCategory.equals("card")) {
			tv01.setText(getResources().getString(R.string.card_request_lic));
			btn01.setBackgroundResource(R.drawable.img_card);
			tv02.setText(getResources().getString(R.string.card_request_btc));
			btn02.setBackgroundResource(R.drawable.img_card);
		} else if (mCategory.equals("loan")) {
			tv01.setText(getResources().getString(R.string.loan_request_lic));
			btn01.setBackgroundResource(R.drawable.img_loan_licoin);
			tv02.setText(getResources().getString(R.string.loan_request_btc));
			btn02.setBackgroundResource(R.drawable.img_loan_bitcoin);
		} else if (mCategory.equals("exchange")) {
			tv01.setText(getResources().getString(R.string.exchange_request_lic));
			// For exchange the captions are set but hidden, so only the button images tell the two
			// coins apart.
			tv01.setVisibility(View.GONE);
			btn01.setBackgroundResource(R.drawable.img_exchange_lic);
			tv02.setText(getResources().getString(R.string.exchange_request_btc));
			tv02.setVisibility(View.GONE);
			btn02.setBackgroundResource(R.drawable.img_exchange_btc);
		}
		
		/** listview */
		lv = (ListView) view.findViewById(R.id.listView1);
		ColorDrawable divColor = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
		lv.setDivider(divColor);
		// Draws a 1-pixel divider between rows in the friends list line colour.
		lv.setDividerHeight(1);

		ologicExchangeList = new LogicIExchangeList(mContext);
		ologicExchangeList.setOnResultListener(new BaseLogic.OnResultListener() {

			@Override
			public void onSuccessMessage(int action_type, String s) {
				// Clearing first replaces the previous result, so the fetch that runs on each
				// resume does not add duplicate rows.
				oItem.clear();
				oItem.addAll(ologicExchangeList.items);
				addListView();
			}

			// On error the list keeps whatever rows it already shows.
			@Override
			public void onErrorMessage(int action_type, String s) {
			}
		});

		return view;
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		
		// The dialog activity depends only on the category; the pressed button decides which coin
		// it is opened for.
		if (mCategory.equals("loan")) {
			intent = new Intent(mContext, ActivityDialogLoan.class);
		} else if (mCategory.equals("card")) {
			intent = new Intent(mContext, ActivityDialogCard.class);
		} else if (mCategory.equals("exchange")) {
			intent = new Intent(mContext, ActivityDialogExchange.class);
		}
		
		
		switch (v.getId()) {
		case R.id.imageButton01:
			// Button 01 passes coin "licoin" and button 02 passes "bitcoin" to the chosen dialog.
			intent.putExtra("coin", "licoin");
			startActivity(intent);
			break;
		case R.id.imageButton02:
			intent.putExtra("coin", "bitcoin");
			startActivity(intent);
			break;

		}
	}

	public void startPopActivity() {
		Intent intent = new Intent(mContext, ActivityChatRooms.class);
		startActivity(intent);
	}

	/**
	 * Callbacks for a login attempt's outcome: success, failure with a message, or cancel.
	 */
	public interface OnFragmentMainListener {
		public void onLoginSuccess();

		public void onLoginFail(String message);

		public void onLoginActionCancel();
	}

	@Override
	public void onResume() {
		// Runs on every resume, so coming back from a request dialog reloads the list for the
		// current device id and category.
		ologicExchangeList.startThread(oMember.getDeId(), mCategory);
		super.onResume();
	}

	private OnFragmentMainListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * Runs a member check for this account and device. An auth failure or a failed current-member
	 * check shows the user alert, another device shows the device alert, and a skip only logs. The
	 * generic result listener ignores both outcomes.
	 */
	private void initLogicListener() {
		LogicIMemberCheck oLogic = new LogicIMemberCheck(mContext);
		oLogic.setWebServer("https://app.wallet.example/Mobile/Member/check");
		oLogic.setOnListener(new BaseLogic.OnResultListener() {
			public void onSuccessMessage(int action_type, String message) {
			}

			public void onErrorMessage(int action_type, String message) {
			}
		});
		oLogic.setOnMemberListener(new LogicIMemberCheck.OnMemberListener() {
			public void onAuthFail(int action_type, String message) {
				alertUserFail();
			}

			public void onOtherDevice(int action_type, String message) {
				alertDeviceFail();
			}

			public void onFailCurrentMember(int action_type, String message) {
				alertUserFail();
			}

			public void onSkip(int action_type, String message) {
				Log.i(TAG, "startMainActivity");
			}
		});
		oLogic.startThread();
	}

	// 다른 기기로 확인되면
	private void alertDeviceFail() {
		// On OK, both alerts start ActivityFirst and finish the host activity, so the user leaves
		// this screen; only the message text differs between them.
		new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(mContext.getString(R.string.text_for_account))
				.setMessage(
						mContext.getString(R.string.desc_for_account_device_fail))
				.setPositiveButton(mContext.getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								mActivity.startActivity(new Intent(mContext,ActivityFirst.class));
								mActivity.finish();
							}
						}).show();
	}

	// 유저 정보 문제 생기면
	private void alertUserFail() {
		new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(mContext.getString(R.string.text_for_account))
				.setMessage(
						mContext.getString(R.string.desc_for_account_fail))
				.setPositiveButton(mContext.getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								mActivity.startActivity(new Intent(
										mContext, ActivityFirst.class));
								mActivity.finish();
							}
						}).show();
	}

	private void setTnkStyle1() {
	}
	

	private void addListView() {

		// A new adapter is built over oItem after every fetch rather than notifying the existing
		// one.
		mCustomAdapter = new AdapterExchange(mContext,
				R.layout.item_list_exchange, oItem);
		lv.setAdapter(mCustomAdapter);
		// The list stays visible whether or not it is empty. Handlers are attached only when there
		// are rows, and they consume no events: item clicks do nothing and the long-click handler
		// returns false.
		if (mCustomAdapter.getCount() == 0) {
			lv.setVisibility(View.VISIBLE);
		} else {
			lv.setVisibility(View.VISIBLE);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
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
