/*
 * Shows the member's remittance records in a list and offers buttons to open a remittance dialog
 * or a QR-code scanner. The host activity arrives through onAttach. onCreateView then inflates the
 * layout, loads the member preferences and builds the list logic. Every onResume asks that logic
 * for data using the member's device id, and on success its items are copied into oItem and
 * addListView rebuilds the adapter. A separate member check can show an account dialog that sends
 * the user back to ActivityFirst and closes the host activity.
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
import android.widget.ListView;

import com.talvodor.wallet.R;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;

import kr.caldato.wallet.model.RemittanceDTO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.chat.ActivityChatRooms;
import kr.caldato.wallet.ui.first.ActivityFirst;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMemberCheck;
import kr.caldato.wallet.ui.logic.LogicIRemittanceList;
import kr.caldato.wallet.ui.wallet.ActivityDialogRemittance;

public class FragmentRemittance extends Fragment implements View.OnClickListener {
    private static final String		TAG = "FragmentRemittance";
	/**
	 * Static, so the account passed to newInstance(String) is shared by every instance of this
	 * fragment and is kept across calls to the no-argument factory.
	 */
	private static String			miningAccount;
	private OnFragmentMainListener	mListener;
	private MemberDAO		oMember;
	private Context			mContext;
	private View			view;
	private Activity		mActivity;
	
    ProgressDialog loagindDialog;
    private ListView lv;
    private AdapterRemittance mCustomAdapter = null;
    
    private LogicIRemittanceList ologicRemittanceList;
	/**
	 * Backing list for the adapter; it is cleared and refilled in place on each successful load,
	 * so the adapter built in addListView reads this same list object.
	 */
	private ArrayList<RemittanceDTO> oItem = new ArrayList<RemittanceDTO>();

	public interface OnFragmentMainListener {
        public void onLoginActionCancel();
        public void onLoginFail(String message);
        public void onLoginSuccess();
    }

	public static FragmentRemittance newInstance() {        
        FragmentRemittance fragment = new FragmentRemittance();
        return fragment;
    }	
	
	
	public static FragmentRemittance newInstance(String account) {        
        FragmentRemittance fragment = new FragmentRemittance();
        // Writes the static field rather than fragment arguments, so a later call with another
        // account replaces the value for all instances.
        miningAccount = account;
        return fragment;
    }	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.fragment_remittance, container, false);
        mContext = inflater.getContext();
        // mActivity is set in onAttach, which the framework calls before onCreateView, so it is
        // non-null here.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        oMember = new MemberDAO(mContext);
        // Loads stored member data so that oMember.getDeId() has a value when onResume starts the
        // list request.
        oMember.getMbPreferences();

        ImageButton btn01 = (ImageButton)view.findViewById(R.id.imageButton01);
        btn01.setOnClickListener(this);
        ImageButton btn02 = (ImageButton)view.findViewById(R.id.imageButton02);
        btn02.setOnClickListener(this);
        ImageButton btn03 = (ImageButton)view.findViewById(R.id.imageButton03);
        btn03.setOnClickListener(this);
        ImageButton btn05 = (ImageButton)view.findViewById(R.id.imageButton05);
        btn05.setOnClickListener(this);
        ImageButton btn06 = (ImageButton)view.findViewById(R.id.imageButton06);
        btn06.setOnClickListener(this);
        
        lv = (ListView)view.findViewById(R.id.listView1);
        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.friends_list_liner));
        lv.setDivider(divider);
        lv.setDividerHeight(1);

        ologicRemittanceList = new LogicIRemittanceList(mContext);
        // The logic reports back through this listener; only success changes the screen, and
        // errors leave the current list as it is.
        ologicRemittanceList.setOnResultListener(new BaseLogic.OnResultListener(){
			@Override
			public void onSuccessMessage(int what, String message) {
				// Clear-then-addAll keeps oItem the same object; with an empty result the list
				// ends empty and addListView hides the ListView.
				oItem.clear();
				oItem.addAll(ologicRemittanceList.items);
				addListView();
			}
			@Override
			public void onErrorMessage(int what, String message) {}
		});
        
        return view;
    }
	
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {		
			// Buttons 03, 05 and 06 also route here but fall to the default branch, so they do
			// nothing.
			case R.id.imageButton01: {
					Intent i = new Intent(mContext, ActivityDialogRemittance.class);
					startActivity(i);
				}
				break;
			case R.id.imageButton02:
				{
					String mCoin = "licoin";
					Intent intent = new Intent(mContext, CaptureActivity.class);
					intent.putExtra("coin", mCoin);
					intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
					((Activity) mContext).startActivityForResult(intent, 1000);
				}
				break;
			default:
				break;
		}
	}
	
	public void startPopActivity() {	//팝업 액티비티 불러오는 함수
		Intent intent = new Intent(mContext, ActivityChatRooms.class);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		// ologicRemittanceList is created in onCreateView, so this relies on the view being built
		// before resume; each resume starts a fresh request.
		ologicRemittanceList.startThread(oMember.getDeId());
		super.onResume();
	}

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
	 * Runs a member check against the web server. An auth failure or a not-current-member result
	 * shows alertUserFail, a login on another device shows alertDeviceFail, and a skip only logs.
	 */
	private void initLogicListener(){
        LogicIMemberCheck oLogic = new LogicIMemberCheck(mContext);
        oLogic.setWebServer("https://api.wallet.example/Mobile/Member/check");
        oLogic.setOnListener(new BaseLogic.OnResultListener() {
            @Override
            public void onSuccessMessage(int what, String message) {
            }
            @Override
            public void onErrorMessage(int what, String message) {
            }
        });
        
        oLogic.setOnMemberListener(new LogicIMemberCheck.OnMemberListener() {
            @Override
            public void onAuthFail(int what, String message) {
                FragmentRemittance.this.alertUserFail();
            }

            @Override
            public void onOtherDevice(int what, String message) {
            	FragmentRemittance.this.alertDeviceFail();
            	return;
            }

            @Override
            public void onFailCurrentMember(int what, String message) {
            	FragmentRemittance.this.alertUserFail();
            }

            @Override
            public void onSkip(int what, String message) {
                Log.i(TAG,"startMainActivity");
            }
        });
        
        oLogic.startThread();
    }

    /**
     * Pressing OK opens ActivityFirst and finishes the host activity, so the user leaves the
     * current screen.
     */
    private void alertDeviceFail(){
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(mContext.getString(R.string.text_for_account))
                .setMessage(mContext.getString(R.string.desc_for_account_device_fail))
                .setPositiveButton(mContext.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mActivity.startActivity(new Intent(mContext,ActivityFirst.class));
                        mActivity.finish();
                    }
                })
                .show();
    }
    
    private void alertUserFail(){
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(mContext.getString(R.string.text_for_account))
                .setMessage(mContext.getString(R.string.desc_for_account_fail))
                .setPositiveButton(mContext.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mActivity.startActivity(new Intent(mContext,ActivityFirst.class));
                        mActivity.finish();
                    }
                })
                .show();
    }
	
	private void setTnkStyle1(){
	}
	
   /**
    * Builds a new adapter over oItem on each call; zero rows hides the list with GONE, otherwise
    * it becomes visible and gets click handlers.
    */
   private void addListView() {

       mCustomAdapter = new AdapterRemittance(mContext, R.layout.item_list_remittance, oItem);
       lv.setAdapter(mCustomAdapter);
       
       if (mCustomAdapter.getCount() == 0) {
    	   lv.setVisibility(View.GONE);    	  
       }
       else
       {
    	   lv.setVisibility(View.VISIBLE);
           lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               }
           });
           
           lv.setOnLongClickListener(new View.OnLongClickListener() {
        	      	   
        	   // Returning false leaves the long press unconsumed, so the event continues to
        	   // default handling.
        	   public boolean onLongClick(View view) {
                   return false;
               }
           });
       }
       
   }
   
}
