/*
 * Compares the code the user types, or that setAutoSMSCodeText fills in, with the code held
 * statically in LogicISMS. On a match it starts LogicIMemberJoin against the server address set in
 * onCreateView. The host must implement OnFragmentSMSCodeListener: it is told of success after the
 * join request succeeds, and is asked to retry from the retry button. The success callback also
 * requires the host to be an ActivityFirst.
 */
package kr.caldato.wallet.ui.first;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;

import kr.caldato.wallet.ui.com.DeviceUtils;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIMemberJoin;
import kr.caldato.wallet.ui.logic.LogicISMS;

public class FragmentSMSCode extends Fragment {
	private static final String TAG = "FragmentSMSCode";

	private OnFragmentSMSCodeListener mListener;
	private View view;
	private Activity mActivity;
	private Context mContext;
	private LogicIMemberJoin loginlogic;
	private Button actionbtn;

	public static FragmentSMSCode newInstance() {
		FragmentSMSCode fragment = new FragmentSMSCode();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_first_sms_code, container, false);

		final EditText ecode = (EditText) view.findViewById(R.id.editCodeNumber);
		final TextView codemsg = (TextView) view.findViewById(R.id.codeMsg);
		actionbtn = (Button) view.findViewById(R.id.btn_code_confirm);
		actionbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 코드를 체크한다. 일치 하면 ok.
				if (ecode.getText().toString().equals(LogicISMS.getSmsAuthCode())) {
					codemsg.setText(R.string.Confirmed);
					codemsg.setVisibility(View.GONE);
					// loginlogic is assigned later in onCreateView, but before any click can
					// arrive, since clicks come only after the view is returned.
					loginlogic.startThread();
				} else {
					// On a mismatch the device vibrates through DeviceUtils and the message view
					// is shown.
					DeviceUtils.vibrator(mContext, 300);
					codemsg.setVisibility(View.VISIBLE);
				}

			}
		});

		loginlogic = new LogicIMemberJoin(mContext);
		loginlogic.setWebServer("https://api.example/Mobile/PtDevice/insert");
		loginlogic.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int code, String msg) {
				// Casts the host to ActivityFirst to read nick and nation; a different host class
				// throws here.
				String nick = ((ActivityFirst) getActivity()).nick;
				String nation = ((ActivityFirst) getActivity()).nation;
				mListener.onSMSCodeSuccess();
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				// Locks the code field and relabels the button Retry; pressing it compares the
				// field's current text again.
				ecode.setEnabled(false);
				actionbtn.setText(R.string.Retry);
				Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});

		Button btnedittext = (Button) view.findViewById(R.id.btn_code_retry);
		btnedittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onSMSCodeRetry();
			}
		});

		return view;
	}

	/**
	 * Needs onCreateView to have run, since view and actionbtn are set there. A code longer than 3
	 * characters, such as "0739", triggers the confirm click at once; a shorter one waits for the
	 * user.
	 */
	public void setAutoSMSCodeText(String code) {
		EditText ecode = (EditText) view.findViewById(R.id.editCodeNumber);
		ecode.setText(code);
		if (code.length() > 3) {
			actionbtn.performClick();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		try {
			mListener = (OnFragmentSMSCodeListener) activity;
			mContext = activity.getBaseContext();
		} catch (ClassCastException e) {
			// A host without the listener interface makes the cast fail, and the exception is
			// rethrown with the activity's description.
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mListener != null) {
			mListener = null;
		}
	}

	public interface OnFragmentSMSCodeListener {
		public void onSMSCodeSuccess();

		public void onSMSCodeRetry();
	}
}
