/*
 * Shows the rewards earned by one mining account as a list, plus buttons that open an ad offerwall
 * or a coin-sending dialog for a game entry fee. The account and coin come from
 * newInstance(String) into static fields and fall back to the fragment arguments when those fields
 * are null. They feed a LogicIRewards request that is started again on every onResume. On success
 * the fetched items replace the list's backing data and addListView builds a fresh adapter.
 * onAttach must supply the activity before onCreateView, which locks portrait. A member check with
 * dialogs leading back to the first screen works as in the main fragment.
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
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.igaworks.adpopcorn.IgawAdpopcorn;

import java.util.ArrayList;

import kr.caldato.wallet.model.RewardsDTO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.chat.ActivityChatRooms;
import kr.caldato.wallet.ui.first.ActivityFirst;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMemberCheck;
import kr.caldato.wallet.ui.logic.LogicIProfile;
import kr.caldato.wallet.ui.logic.LogicIRewards;
import kr.caldato.wallet.ui.wallet.ActivityDialogSendingCoins;
import kr.caldato.wallet.ui.wallet.AdapterRewards;

public class FragmentMining extends Fragment implements View.OnClickListener {

    private static final String TAG = "FragmentMining";
    private View view;
    private Context mContext;
    private Activity mActivity;
    private MemberDAO oMember;
    ProgressDialog loagindDialog;
    private ListView lv;
    private LogicIRewards ologicRewards;
    private LogicIProfile ologicprofile;
    private AdapterRewards mCustomAdapter = null;
    /**
     * Backing list handed to each new adapter; it is cleared and refilled in place on every
     * successful fetch rather than replaced.
     */
    private ArrayList<RewardsDTO> oItem = new ArrayList<>();
    /**
     * Static, so one value is shared by every instance; it is written by newInstance(String) and
     * read back from arguments only while it is null.
     */
    private static String miningAccount;
    private static String mCoin;

    private OnFragmentMainListener mListener;

    /**
     * Sets no arguments, so onCreateView can only use whatever account the static fields already
     * hold, which may be null.
     */
    public static FragmentMining newInstance() {
        FragmentMining fragment = new FragmentMining();
        return fragment;
    }

    /**
     * The account and the coin "licoin" go into the static fields, so each new call replaces them
     * for all instances; they are also kept in the fragment's arguments so they can be restored
     * when the fragment is recreated.
     */
    public static FragmentMining newInstance(String account) {
        FragmentMining fragment = new FragmentMining();
        miningAccount = account;
        Log.d(TAG, "miningAccount=" + miningAccount);

        mCoin = "licoin";
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putString("coin", mCoin);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentMining() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mining_index, container, false);
        mContext = inflater.getContext();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        oMember = new MemberDAO(mContext);
        oMember.getMbPreferences();


        ImageButton btn01 = (ImageButton) view.findViewById(R.id.imageButton01);
        btn01.setOnClickListener(this);
        ImageButton btn02 = (ImageButton) view.findViewById(R.id.imageButton02);
        btn02.setOnClickListener(this);
        ImageButton btn03 = (ImageButton) view.findViewById(R.id.imageButton03);
        btn03.setOnClickListener(this);
        ImageButton btn05 = (ImageButton) view.findViewById(R.id.imageButton05);
        btn05.setOnClickListener(this);
        ImageButton btn06 = (ImageButton) view.findViewById(R.id.imageButton06);
        btn06.setOnClickListener(this);

        //어댑터 부분
        lv = (ListView) view.findViewById(R.id.listView1);

        // listView에 구분 선을 만들어 주기 위한 부분.
        ColorDrawable divider = new ColorDrawable(
                getResources().getColor(R.color.friends_list_liner));
        // The height is set after setDivider because setDivider takes the drawable's intrinsic
        // height, which a ColorDrawable does not have; reversing the order would leave no visible
        // 1-pixel line.
        lv.setDivider(divider);
        lv.setDividerHeight(1);

        ologicRewards = new LogicIRewards(mContext);
        // The static fields win whenever they are set. For example, newInstance("A") then
        // newInstance("B") makes both fragments request "B". The arguments are only used when the
        // statics were cleared, for example after the process was recreated.
        if (miningAccount == null && getArguments() != null) {
            miningAccount = getArguments().getString("account");
            mCoin = getArguments().getString("coin");
        }
        // May pass null if neither newInstance(String) nor the arguments supplied an account.
        ologicRewards.setDeId(miningAccount);
        ologicRewards.setOnResultListener(new BaseLogic.OnResultListener() {
            @Override
            public void onSuccessMessage(int id, String message) {
                // The list is cleared first, so the refetch on each onResume replaces the rows
                // instead of appending duplicates.
                oItem.clear();
                oItem.addAll(ologicRewards.items);
                addListView();
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
                // On failure the list keeps whatever it showed before; the error is only logged
                // and shown as a short toast.
                Log.e(TAG, "rewards error " + errorCode + ": " + errorMessage);
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

        // Created with listeners that ignore both outcomes, and not started anywhere in this
        // class.
        ologicprofile = new LogicIProfile(mContext);
        ologicprofile.setOnResultListener(new BaseLogic.OnResultListener() {
            @Override
            public void onSuccessMessage(int id, String message) {
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.imageButton01: //앱 설치 리워드 오퍼월
                IgawAdpopcorn.openOfferWall(mContext);
                break;

            case R.id.imageButton05: //게임 입장료 송금
            {
                // Fixed destination, price and callback tag for the entry fee; the price travels
                // as the string extra "bits", not as a number.
                String walletAccount = "13b8e5eb5e653a90b4464b74f11d0d9f";
                String product_price = "100";
                String content = "게임에 참여하기 위한 입장료";
                String product_callback = "join";

                Intent intentActionView = new Intent(mContext, ActivityDialogSendingCoins.class);
                intentActionView.putExtra("coin", "licoin");
                intentActionView.putExtra("bitaccount", walletAccount);
                intentActionView.putExtra("bits", product_price);
                intentActionView.putExtra("content", content);
                intentActionView.putExtra("callback", product_callback);

                startActivity(intentActionView);
                // Called right after startActivity so the fade replaces the default transition for
                // this launch.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }

            // Buttons 02, 03 and 06 have listeners but end here with no action.
            default:
                break;
        }
    }

    public void startPopActivity() {
        Intent intent = new Intent(mContext, ActivityChatRooms.class);
        startActivity(intent);
    }

    @Override public void onResume() {
        // ologicRewards is created in onCreateView, which always precedes onResume, so it is
        // non-null here. The fetch reruns each time the screen returns, for example after the
        // offerwall or the sending dialog closes.
        ologicRewards.startThread();
        super.onResume();
    }

    public interface OnFragmentMainListener {
        public void onLoginSuccess();

        public void onLoginFail(String Username);

        public void onLoginActionCancel();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener reference is cleared; mActivity keeps the detached activity until the
        // next onAttach replaces it.
        mListener = null;
    }


    /**
     * Runs the same member check as the main fragment, mapping auth and current-member failures to
     * alertUserFail and another device to alertDeviceFail.
     */
    private void initLogicListener() {
        LogicIMemberCheck oLogic = new LogicIMemberCheck(mContext);
        oLogic.setWebServer("https://app.service.example/Mobile/Member/check");
        oLogic.setOnListener(new BaseLogic.OnResultListener() {
            @Override
            public void onSuccessMessage(int id, String message) {
            }

            @Override
            public void onErrorMessage(int errorCode, String errorMessage) {
            }
        });
        oLogic.setOnMemberListener(new LogicIMemberCheck.OnMemberListener() {
            @Override
            public void onAuthFail(int id, String message) {
                alertUserFail();
            }

            @Override
            public void onOtherDevice(int id, String message) {
                alertDeviceFail();
            }

            @Override
            public void onFailCurrentMember(int id, String message) {
                alertUserFail();
            }

            @Override
            public void onSkip(int id, String message) {
                Log.i(TAG, "startMainActivity");
            }
        });
        oLogic.startThread();
    }

    /**
     * OK opens ActivityFirst and finishes the host activity, so the user cannot go back to mining
     * after a device mismatch.
     */
    private void alertDeviceFail() {
        AlertDialog alert = new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(mContext.getString(R.string.text_for_account))
                .setMessage(mContext.getString(R.string.desc_for_account_device_fail))
                .setPositiveButton(mContext.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        mActivity.startActivity(new Intent(mContext, ActivityFirst.class));
                        mActivity.finish();
                    }
                })
                .show();
    }

    /**
     * Same flow as alertDeviceFail, but it shows the general account-failure message.
     */
    private void alertUserFail() {
        AlertDialog alert = new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(mContext.getString(R.string.text_for_account))
                .setMessage(mContext.getString(R.string.desc_for_account_fail))
                .setPositiveButton(mContext.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        mActivity.startActivity(new Intent(mContext, ActivityFirst.class));
                        mActivity.finish();
                    }

                })
                .show();
    }

    private void setTnkStyle1() {
    }

    /**
     * A new adapter is built on every fetch from oItem and the current mCoin, so a changed coin
     * value shows up on the next refresh.
     */
    private void addListView() {

        mCustomAdapter = new AdapterRewards(mContext, R.layout.item_list_reward, oItem,mCoin);
        lv.setAdapter(mCustomAdapter);
        int count = mCustomAdapter.getCount();

        // With zero rewards the whole list is hidden rather than shown empty. It becomes visible
        // again once a later fetch returns items.
        if(count == 0){
            lv.setVisibility(View.GONE);
        }else{
            lv.setVisibility(View.VISIBLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                }});
            // Attached to the ListView itself rather than its rows; returning false leaves the
            // long press unconsumed, so default handling still applies.
            lv.setOnLongClickListener(new View.OnLongClickListener(){

                @Override
                public boolean onLongClick(View v) {
                    return false;
                }});
        }
    }

}
