/*
 * Checks a voucher code with the server on a pool thread and reports the outcome to an
 * OnResultListener on the UI thread, with positive codes as success and everything else as error.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicICoupon extends BaseLogic {
	private static final String TAG = "LogicICoupon";

	private OnResultListener callback;

	private String couponCode;

	public LogicICoupon(Context baseContext) {
		super(baseContext);
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void startThread() {
		new AsyncTask<Integer, Void, Integer>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				return callRemoteContent();
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				setResultMessage(result);
			}
		} .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Posts the common parameters plus vcCode. The result stays ErrorConstant.ERROR unless a
	 * response parses and its "result" converts to a nonzero value. A null body makes trim throw,
	 * which is caught and treated as no response. For example, "result":"5" gives 5, while "0", a
	 * blank body or bad JSON give ERROR.
	 */
	private int callRemoteContent() { /* AsyncTask Thread Use */
		int res = ErrorConstant.ERROR;

		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("vcCode", couponCode));
		Log.i(TAG, "params : " + params);

		try {
			Communicator comm = new Communicator();
			String json_msg = null;
			try {
				json_msg = comm.getHttpPostFromURL("https://app.service.example/Mobile/PtVoucher/check", params);
				Log.i(TAG, "https://app.service.example/Mobile/PtVoucher/check json_msg:" + json_msg);
				json_msg = json_msg.trim();
				if (json_msg.equals("")) {
					json_msg = null;
				}
			} catch (Exception e1) {
				json_msg = null;
				Log.e(TAG, "e1:" + e1.getMessage());
			}
			// A non-200 status discards the body even when one was read.
			if (comm.getStatusCode() != 200) {
				json_msg = null;
			}

			JSONObject json = new JSONObject();
			if (json_msg != null) {
				try {
					json = new JSONObject(json_msg.trim());
					int result = Utils.ATOI(json.getString("result"));
					if (result != 0) {
						res = result;
					}
				} catch (JSONException e) {
					Log.e(TAG, "e : " + e.toString());
				}
			}
		} catch (Exception e1) {
			res = ErrorConstant.ERROR;
			e1.printStackTrace();
		}

		return res;
	}

	/**
	 * Unlike the chat-room listing, zero counts as failure here: only res > 0 goes to
	 * onSuccessMessage.
	 */
	private void setResultMessage(int res) {
		String returnmsg = getResultMessage(res);

		if (callback != null) {
			if (res > 0) {
				callback.onSuccessMessage(res, new String(returnmsg));
			} else {
				callback.onErrorMessage(res, new String(returnmsg));
			}
		}
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		callback = onResultListener;
	}
}
