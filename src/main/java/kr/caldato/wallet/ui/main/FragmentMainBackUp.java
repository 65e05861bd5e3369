/*
 * Shows the main index layout locked to portrait and sends taps on its first image button to
 * onClick, which has no action for that button yet. The activity captured in onAttach must exist
 * before onCreateView runs, since onCreateView uses it to lock orientation and both failure
 * dialogs use it to leave this screen. initLogicListener runs a member check through
 * LogicIMemberCheck. An auth failure or a failed current-member check shows the account-fail
 * dialog, another device shows the device-fail dialog, and a skip is only logged.
 */
package kr.caldato.wallet.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.talvodor.wallet.R;

import kr.caldato.wallet.ui.chat.ActivityChatRooms;
import kr.caldato.wallet.ui.first.ActivityFirst;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMemberCheck;

public class FragmentMainBackUp extends Fragment implements View.OnClickListener {

    private static final String TAG = "FragmentMain";
    private View view;
    private Context mContext;
    private Activity mActivity;
    ProgressDialog loagindDialog;

    private OnFragmentMainListener mListener;

    public static FragmentMainBackUp newInstance() {
        FragmentMainBackUp fragment = new FragmentMainBackUp();
        return fragment;
    }

    public FragmentMainBackUp() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_index, container, false);
        mContext = inflater.getContext();
        // mActivity is set in onAttach, which the fragment lifecycle calls before onCreateView, so
        // it is non-null here.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageButton btn01 = (ImageButton) view.findViewById(R.id.imageButton01);
        ImageButton btn02 = (ImageButton) view.findViewById(R.id.imageButton02);
        ImageButton btn03 = (ImageButton) view.findViewById(R.id.imageButton03);
        // Only the first button is routed to onClick; the other two are looked up but get no
        // listener.
        btn01.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.imageButton01:
                break;
        }
    }

    /**
     * Relies on mContext, so this is only usable after onCreateView has run.
     */
    public void startPopActivity() {
        Intent intent = new Intent(mContext, ActivityChatRooms.class);
        startActivity(intent);
    }

    /**
     * Login result callbacks for the host; the mListener field of this type is dropped in onDetach
     * so no host reference outlives the attachment.
     */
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
        mListener = null;
    }

    private void initLogicListener() {
        LogicIMemberCheck oLogic = new LogicIMemberCheck(mContext);
        oLogic.setWebServer("https://app.service.example/Mobile/Member/check");
        // The generic result listener ignores both outcomes; every case that changes the screen
        // arrives through the member listener below.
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
     * Pressing OK opens ActivityFirst and finishes the host activity, so Back cannot return to
     * this screen after a device mismatch.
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
     * Shared by the auth-failure and current-member-failure paths; it differs from alertDeviceFail
     * only in its message string.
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

}
