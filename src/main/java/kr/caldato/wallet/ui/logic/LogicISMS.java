package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the message sender to deliver the sign-up code. The code itself is kept here and checked
 * on the device.
 */
public class LogicISMS extends BaseLogic {
	private static final String TAG = "LogicISMS";

	private static String smsAuthCode;

	private OnResultListener callback;
	private String url;
	private String countryCode;
	private String phoneNumber;
	private String message;

	public LogicISMS(Context context) {
		super(context);
	}

	public static void setSmsAuthCode(String code) {
		smsAuthCode = code;
	}

	public static String getSmsAuthCode() {
		return smsAuthCode;
	}

	public void setWebServer(String url) {
		this.url = url;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void startThread() {
		new AsyncTask<Integer, Void, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				return callRemoteContent();
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				setResultMessage(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private int callRemoteContent() {
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("countrycode", countryCode));
		params.add(new BasicNameValuePair("phonenumber", phoneNumber));
		params.add(new BasicNameValuePair("message", message));
		Log.i(TAG, url + " params : " + params);

		Communicator comm = new Communicator();
		try {
			comm.getHttpPostFromURL(url, params);
		} catch (Exception e) {
			Log.e(TAG, "e:" + e.getMessage());
		}
		if (comm.getStatusCode() == 0)
			return ErrorConstant.EMPTY_RESPONSE;
		return comm.getStatusCode() == 200 ? 1 : ErrorConstant.NETWORK;
	}

	private void setResultMessage(int res) {
		if (callback == null)
			return;
		if (res > 0)
			callback.onSuccessMessage(res, getResultMessage(res));
		else
			callback.onErrorMessage(res, getResultMessage(res));
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		callback = onResultListener;
	}
}
