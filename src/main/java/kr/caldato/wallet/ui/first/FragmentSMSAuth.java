/*
 * Collects an address and sends it a four-digit verification code. The field is prefilled with the
 * first Google account name and the device's country code. Pressing the action button generates a
 * code, stores it in LogicISMS's static holder and sends it in the text_for_sms message. The
 * button is disabled while sending and restored on error, and success is forwarded to the host's
 * OnFragmentSMSListener. MemberDAO preferences have their ID, device ID and nickname blanked when
 * the view is created, and get the entered value once a send starts. The static code is what
 * FragmentSMSCode later compares against.
 */
package kr.caldato.wallet.ui.first;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.net.http.ServerUtils;
import kr.caldato.wallet.ui.com.DeviceUtils;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicISMS;

public class FragmentSMSAuth extends Fragment {
	private static final String TAG = "FragmentSMSAuth";

	private OnFragmentSMSListener mListener;
	private View view;
	private Activity mActivity;
	private Context mContext;
	private LogicISMS loginlogic;
	private MemberDAO oMember;
	private Button actionbtn;

	public static FragmentSMSAuth newInstance() {
		FragmentSMSAuth fragment = new FragmentSMSAuth();
		return fragment;
	}

	// 모든 이메일 계정 가져오기
	private List<String> getUsername() {
		AccountManager manager = AccountManager.get(mContext);
		Account[] accounts = manager.getAccountsByType("com.google");
		List<String> possibleEmails = new LinkedList<String>();

		for (Account account : accounts) {
			possibleEmails.add(account.name);
		}
		return possibleEmails;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_first_sms_auth, container, false);
		oMember = new MemberDAO(mContext);
		// Loads the stored member values into oMember before some of them are overwritten below.
		oMember.getMbPreferences();

		// These three are blanked and saved each time the view is created.
		oMember.setDeId("");
		oMember.setMbId("");
		oMember.setMbNick("");

		// Only when at least one account exists does its first name replace the stored phone
		// number value; otherwise the loaded value is kept.
		if (!getUsername().isEmpty()) {
			oMember.setPhoneNumber(getUsername().get(0));
		}
		oMember.setMbPreferences(oMember);

		final EditText epn = (EditText) view.findViewById(R.id.editPhoneNumber);
		epn.setText(oMember.getPhoneNumber());
		final EditText ecc = (EditText) view.findViewById(R.id.editTextCountryCode);
		ecc.setText(DeviceUtils.getCountryZipCode(mContext));

		actionbtn = (Button) view.findViewById(R.id.btn_sms_action);
		// Saved so onErrorMessage can restore the label after it was changed to the sending text.
		final CharSequence actionText = actionbtn.getText();
		loginlogic = new LogicISMS(mContext);
		loginlogic.setWebServer("http://203.0.113.10:83/email_hic.php");
		loginlogic.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int code, String msg) {
				// onDetach clears the listener when the screen is left before the answer
				if (mListener != null) {
					mListener.onSMSAuthSuccess();
				}
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				// Re-enables the button so the user can press again; the next press generates a
				// new code.
				actionbtn.setEnabled(true);
				actionbtn.setText(actionText);
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		});

		actionbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				formTest();

			}
		});

		Button btnedittext = (Button) view.findViewById(R.id.btn_edit_number);
		btnedittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Makes both number fields editable and lets the number field take focus on touch.
				epn.setEnabled(true);
				ecc.setEnabled(true);
				epn.setFocusableInTouchMode(true);
				epn.setFocusable(true);
			}
		});

		return view;
	}

	/**
	 * Draws four independent digits 0–9 and joins them as text, so leading zeros stay; for example
	 * draws 0, 7, 3, 9 give "0739", one of 10,000 values.
	 */
	private String smsRandomCode() {
		SecureRandom random = new SecureRandom();
		int first = random.nextInt(10);
		int second = random.nextInt(10);
		int third = random.nextInt(10);
		int forth = random.nextInt(10);
		return "" + first + second + third + forth;
	}

	/**
	 * The whole input must match Android's email address pattern; a partial match returns false.
	 */
	private boolean validPhone(String phone) {
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		return pattern.matcher(phone).matches();
	}

	/**
	 * The code and message are set before validation, so every press replaces the static code in
	 * LogicISMS, even one that is then rejected.
	 */
	private void formTest() {

		final EditText epn = (EditText) view.findViewById(R.id.editPhoneNumber);
		EditText ecc = (EditText) view.findViewById(R.id.editTextCountryCode);
		String phonenumber = epn.getText().toString();

		loginlogic.setCountryCode(ecc.getText().toString());
		loginlogic.setPhoneNumber(phonenumber);
		LogicISMS.setSmsAuthCode(smsRandomCode());
		loginlogic.setMessage(mContext.getString(R.string.text_for_sms, LogicISMS.getSmsAuthCode()));

		if (!validPhone(loginlogic.getPhoneNumber())) {
			epn.requestFocus();
			Toast toast = Toast.makeText(mContext, R.string.invalid_email, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
			toast.show();
		} else if (!ServerUtils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, getString(R.string.text_for_check_internet_status), Toast.LENGTH_LONG).show();
		} else {
			// Disabling before startThread keeps a second press from starting another send.
			actionbtn.setEnabled(false);
			actionbtn.setText(R.string.Sending);
			loginlogic.startThread();
			// Stored as both phone number and member ID right after the send starts, before any
			// server result.
			oMember.setPhoneNumber(loginlogic.getPhoneNumber());
			oMember.setMbId(loginlogic.getPhoneNumber());

			oMember.setMbPreferences(oMember);
		}
		return;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;

		try {
			mListener = (OnFragmentSMSListener) activity;
			mContext = activity.getBaseContext();
		} catch (ClassCastException e) {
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

	/**
	 * The only event reported to the host is a successful send.
	 */
	public interface OnFragmentSMSListener {
		public void onSMSAuthSuccess();
	}

}
