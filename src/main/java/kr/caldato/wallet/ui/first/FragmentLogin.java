/*
 * Shows the ID and password form and sends the typed values through a LogicILogin to the login
 * address set in onCreateView. Before that, it writes a set of alarm preferences and validates the
 * input. The host activity must implement OnFragmentLoginListener, since onAttach casts it and the
 * cancel button and success callback call it. onAttach supplies mContext before onCreateView
 * builds the logic object. A progress dialog opened in formTest is closed by whichever result
 * callback fires. On success only the host is notified; no activity is started here.
 */
package kr.caldato.wallet.ui.first;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvodor.wallet.R;

import kr.caldato.wallet.net.http.ServerUtils;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicILogin;
import kr.caldato.wallet.ui.main.ActivityMain;

public class FragmentLogin extends Fragment {
	private static final String TAG = "FragmentLogin";
	private OnFragmentLoginListener mListener;
	private View view;
	private Activity mActivity;
	private Context mContext;
	private LogicILogin loginlogic;
	/**
	 * Created in formTest just before the request starts and dismissed by both result callbacks.
	 */
	ProgressDialog loagindDialog;

	public static FragmentLogin newInstance() {
		FragmentLogin fragment = new FragmentLogin();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_first_login, container, false);
		loginlogic = new LogicILogin(mContext);
		loginlogic.setWebServer("https://api.example/Mobile/Member/login");
		loginlogic.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int code, String msg) {
				// Hands success to the host, then closes the dialog opened in formTest.
				mListener.onLoginSuccess();
				loagindDialog.dismiss();
			}

			@Override
			public void onErrorMessage(int code, String msg) {
				// Closes the dialog and shows the server message centered so the user can try
				// again.
				loagindDialog.dismiss();
				Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});

		Button btnlogin = (Button) view.findViewById(R.id.btn_login_action);
		btnlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preferences are written before validation, so they change even when the input is
				// rejected.
				initDataPrefer();
				formTest();
			}
		});

		Button btncancel = (Button) view.findViewById(R.id.btn_login_cancel);
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onLoginActionCancel();
			}
		});

		return view;
	}

	/**
	 * Copies both fields into the logic object first, then checks in order: ID of 4 or more
	 * characters, password of 2 or more, network available. Only the first failure is reported;
	 * for example ID "user" with password "a" passes the first test and stops at the second.
	 */
	private void formTest() {
		// Id validation
		EditText editId = (EditText) view.findViewById(R.id.editTextId);
		EditText editPwd = (EditText) view.findViewById(R.id.editTextPwd);
		String mbid = editId.getText().toString();
		String mbpwd = editPwd.getText().toString();
		loginlogic.setMbId(mbid);
		loginlogic.setMbPwd(mbpwd);

		if (mbid.length() < 4) {
			editId.requestFocus();
			Toast toast = Toast.makeText(mContext, "아이디를 4글자 이상 입력해 주세요.", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
			toast.show();
		} else if (mbpwd.length() < 2) {
			editPwd.requestFocus();
			Toast toast = Toast.makeText(mContext, "비밀번호를 2자 이상 입력해 주세요.", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
			toast.show();
		} else if (!ServerUtils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, getString(R.string.text_for_check_internet_status), Toast.LENGTH_LONG).show();
		} else {

			// Indeterminate and not cancelable, so the form cannot be used again until a result
			// arrives.
			loagindDialog = ProgressDialog.show(mActivity, "", "Login..", true, false);
			loginlogic.startThread();
		}
		return;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;

		try {
			// A host lacking the listener interface makes this cast fail, and the exception is
			// rethrown with the activity's description.
			mListener = (OnFragmentLoginListener) activity;
			mContext = activity.getBaseContext();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * Applies XML defaults from ac_setting and alarms without overwriting stored values. It sets
	 * five alarm flags to true and writes a fixed friend_status_sync string to the "alarms"
	 * preferences file. Exceptions are logged and ignored, so the later steps still run.
	 */
	private void initDataPrefer() {

		try {
			PreferenceManager.setDefaultValues(mContext, R.xml.ac_setting, false);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor prfsEditor = prefs.edit();
			prfsEditor.putBoolean("alarm_notification", true);
			prfsEditor.putBoolean("alarm_notification_content", true);
			prfsEditor.putBoolean("alarm_power_preview", true);
			prfsEditor.putBoolean("alarm_req_friend", true);
			prfsEditor.putBoolean("alarm_vibrator", true);

			// commit writes synchronously; its boolean result is not checked.
			prfsEditor.commit();

			PreferenceManager.setDefaultValues(mContext, R.xml.alarms, false);
			SharedPreferences alarmsPrfs = mContext.getSharedPreferences("alarms", Activity.MODE_PRIVATE);
			SharedPreferences.Editor alarmsPrfsEditor = alarmsPrfs.edit();
			alarmsPrfsEditor.putString("friend_status_sync", "0000-00-00 00:00:00");
			alarmsPrfsEditor.commit();

		} catch (Exception e) {
			Log.e(TAG, "prfsEditor e:" + e.getMessage());
		}

		if (!ServerUtils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, getString(R.string.text_for_check_internet_status), Toast.LENGTH_LONG).show();
		}

		return;
	}

	/**
	 * Of these callbacks, this fragment uses onLoginSuccess and onLoginActionCancel.
	 */
	public interface OnFragmentLoginListener {
		public void onLoginSuccess();

		public void onLoginFail(String errormsg);

		public void onLoginActionCancel();
	}
}
