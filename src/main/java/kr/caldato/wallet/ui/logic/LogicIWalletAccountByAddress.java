/*
 * Looks up the account tied to a wallet address by posting it to a remote endpoint on a background
 * AsyncTask, then reports a numeric code to a listener on the UI thread. callRemoteContent picks
 * the URL from the coin, parses "result" and "account" from the JSON reply, and keeps the account
 * for getAccount; setResultMessage then splits success from error. setCoin must be called before
 * startThread, because a null coin makes the request step throw and the lookup ends in
 * ErrorConstant.ERROR.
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

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIWalletAccountByAddress extends BaseLogic {
	private static final String TAG = "LogicIWalletAccountByAddress";
	/**
	 * Static, so the listener set last through any instance receives the results of every
	 * instance.
	 */
	private static OnResultListener callback;
	private static OnSendResultListener callbacksend;

	private Bitmap upfilebmp = null;
	private String account;
	private String mCoin;

	public LogicIWalletAccountByAddress(Context mContext) {
		super(mContext);
	}
	
	public void setCoin(String coin) {
		mCoin = coin;
	}

	public String getAccount() {
		return account;
	}

	public void setOnSendResultListener(OnSendResultListener onResultListener) {
		callbacksend = onResultListener;
	}

	/**
	 * Each call builds a new task; on the shared thread pool several lookups can run at once, and
	 * all of them write the same account field.
	 */
	public void startThread(final String address) {

		AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Integer... arg0) {

				return callRemoteContent(address);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				setResultMessage(result);
			}
		};

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private int callRemoteContent(String address) {
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("address", address));

		Log.i(TAG, "params : " + params);

		int res;
		try {
			Communicator comm = new Communicator();
			String json_msg;

			try {

				// Only "licoin" goes to the WalletCPICoin path; "bicoin" and any other value use
				// the Wallet path.
				if(mCoin.equals("licoin")) {
					json_msg = comm.getHttpPostFromURL(
							"https://api.example/Mobile/WalletCPICoin/accountByAddress" , params);
				}
				else if(mCoin.equals("bicoin")) {
					json_msg = comm.getHttpPostFromURL(
							"https://api.example/Mobile/Wallet/accountByAddress", params);
				}
				else {
					json_msg = comm.getHttpPostFromURL(
							"https://api.example/Mobile/Wallet/accountByAddress", params);
				}


				// A null body makes trim throw, and the catch below then treats it as no response,
				// just as it treats an empty body.
				json_msg = json_msg.trim();
				if (json_msg.equals(""))
					json_msg = null;
			} catch (Exception e1) {
				json_msg = null;
				Log.e(TAG, "e1:" + e1.getMessage());
			}

			// A body is thrown away whenever the status is not 200, even if it would parse, so the
			// result stays -5000.
			if (comm.getStatusCode() != HttpStatus.SC_OK)
				json_msg = null;

			JSONObject jsonresult = new JSONObject();

			// no usable response yields -5000
			res = ErrorConstant.ERROR;
			if (json_msg != null) {

				try {
					jsonresult = new JSONObject(json_msg.trim());
					// If "result" parses as zero or more but "account" is missing, res becomes
					// -5000 and account keeps its previous value.
					res = Utils.ATOI(jsonresult.getString("result"));
					account =  jsonresult.getString("account");
				} catch (JSONException e) {
					// A negative code already read from "result" is kept, so the server's own
					// error code still reaches the listener when "account" is absent.
					if (res >= 0)
						res = ErrorConstant.ERROR;
				}
				}

		} catch (Exception e1) {
			res = ErrorConstant.ERROR;
			e1.printStackTrace();
		}
		Log.i(TAG, "start basic post");

		return res;
	}

	/**
	 * A code above zero replaces the looked-up text with a fixed saved message, while zero keeps
	 * the text from getResultMessage. Zero and above go to onSuccessMessage and negatives to
	 * onErrorMessage, so 1 reports success with the saved text and ErrorConstant.ERROR reports an
	 * error. With no listener the result is dropped.
	 */
	private void setResultMessage(int res) {
		String returnmsg = getResultMessage(res);
		if (res > 0)
			returnmsg = "저장되었습니다.";

		if (callback != null) {
			if (res >= 0)
				callback.onSuccessMessage(res, new String(returnmsg));
			else
				callback.onErrorMessage(res, new String(returnmsg));
		}

	}

	/**
	 * setOnResultListener 클래스 객체에 전달
	 */
	public void setOnResultListener(OnResultListener onResultListener) {
		callback = onResultListener;
	}

	

	public interface OnSendResultListener {
		void onSuccessMessage(int code, String text);

		void onErrorMessage(int code, String text);

		void onUnValidAddress(int code, String text);

	}

}
