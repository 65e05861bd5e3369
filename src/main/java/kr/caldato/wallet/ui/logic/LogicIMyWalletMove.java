/*
 * Posts a transfer request with a target account, a coin amount and a won amount on a background
 * thread. The server's integer "result" is then reported twice: to callbacksend from the worker
 * thread inside callRemoteContent, and to callback on the main thread through setResultMessage.
 * Both listeners here are per-instance fields, unlike the static ones in the address-check and
 * move-from classes. Only a result above zero counts as success for either listener.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.graphics.Bitmap;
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

public class LogicIMyWalletMove extends BaseLogic {
	private static final String TAG = LogicIMyWalletMove.class.getSimpleName();

	public interface OnSendResultListener {
		void onSuccessMessage(int code, String returnmsg);

		void onUnValidAddress(int code, String returnmsg);

		void onErrorMessage(int code, String returnmsg);
	}

	private Bitmap upfilebmp = null;
	private OnSendResultListener callbacksend;
	private OnResultListener callback;

	private final String PARAM_FILE_UPLOAD = "fileUpload";
	private final String PARAM_MB_NICK = "mbNick";
	private final String PARAM_MB_GENDER = "mbGender";
	private final String PARAM_MI_MESSAGE = "miMessage";
	private final String PARAM_MI_SEARCHEDYN = "miSearchedYn";
	private final String PARAM_MI_OPENYN = "miOpenYn";
	private final String PARAM_PROFILE_URL = "miProfileUrl";
	private final String PARAM_PROFILE_FULL_URL = "miProfileFullUrl";

	private String mCoin;

	public LogicIMyWalletMove(Context context) {
		super(context);
	}

	public void setOnSendResultListener(OnSendResultListener onResultListener) {
		callbacksend = onResultListener;
	}

	public void setCoin(String coin) {
		mCoin = coin;
	}

	/**
	 * The three strings are posted as given under "sendAccount", "sendBtc" and "sendWon", with no
	 * checks before sending.
	 */
	public void startThread(String sendAccount, String sendBtc, String sendWon) {
		new AsyncTask<Integer, Void, Integer>() {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Integer doInBackground(Integer... params) {
				return callRemoteContent(sendAccount, sendBtc, sendWon);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				setResultMessage(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private int callRemoteContent(String sendAccount, String sendBtc, String sendWon) {

		int res;
		baseMember.getMbPreferences();
		baseMember.getMbNick();
		baseMember.getMbStatusMsg();
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("sendAccount", sendAccount));
		params.add(new BasicNameValuePair("sendBtc", sendBtc));
		params.add(new BasicNameValuePair("sendWon", sendWon));
		Log.i(TAG, "params : " + params);

		try {

			int statusCode;
			Communicator comm = new Communicator();
			String json_msg = null;
			try {
				// "licoin" picks its own move endpoint, while "bitcoin" and any other value share
				// one. A null coin throws here and is treated as no response.
				if (mCoin.equals("licoin")) {
					json_msg = comm.getHttpPostFromURL(
							"https://api.wallet.example/Mobile/WalletCPICoin/move",
							params);
				} else if (mCoin.equals("bitcoin")) {
					json_msg = comm.getHttpPostFromURL(
							"https://api.wallet.example/Mobile/Wallet/move",
							params);
				} else {
					json_msg = comm.getHttpPostFromURL(
							"https://api.wallet.example/Mobile/Wallet/move",
							params);
				}

				// A blank body is treated like a failed request.
				json_msg = json_msg.trim();
				if (json_msg.equals(""))
					json_msg = null;
			} catch (Exception e1) {
				json_msg = null;
				Log.e(TAG, "e1:" + e1.getMessage());
			}

			statusCode = comm.getStatusCode();
			// Any status but 200 discards the body.
			if (statusCode != 200) {
				json_msg = null;
			}

			JSONObject jsonresult = new JSONObject();
			// Remains 0 for a failed request, a non-200 status or JSON without a readable
			// "result", so none of these count as success.
			int result = 0;
			if (json_msg != null) {
				try {
					jsonresult = new JSONObject(json_msg.trim());

					result = Utils.ATOI(jsonresult.getString("result"));
				} catch (JSONException e) {
					// a malformed response leaves result at 0
				}
			}

			res = result;

			// Called on the worker thread. A listener exception reaches the outer catch and makes
			// the return value ErrorConstant.ERROR.
			if (callbacksend != null) {
				if (res > 0) {
					callbacksend.onSuccessMessage(res, new String("ok"));
				} else {
					callbacksend.onErrorMessage(res, new String("fa"));
				}
			}

		} catch (Exception e) {
			// Only failures outside the inner catches land here, such as an exception from a
			// listener or from reading the status code.
			res = ErrorConstant.ERROR;
			e.printStackTrace();
		}

		Log.i(TAG, "start basic post");

		return res;
	}

	/**
	 * Runs on the main thread. A result of 0 from a failed move reaches onErrorMessage here, as
	 * callbacksend also reports it as an error.
	 */
	private void setResultMessage(int res) {
		String returnmsg = getResultMessage(res);
		// A positive code swaps the BaseLogic message for the fixed saved confirmation.
		if (res > 0)
			returnmsg = "저장되었습니다.";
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
