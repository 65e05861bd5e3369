/*
 * Cancels a pending bitcoin purchase: startThread runs callRemoteContent on the AsyncTask thread
 * pool, which posts the member's nickname with the common parameters and reads the pipe-separated
 * data1 field of the JSON reply. The first field decides between success and error, and the second
 * becomes the message delivered to the listener on the main looper.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import kr.caldato.wallet.net.http.Communicator;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LogicIBtcCancel extends BaseLogic {
	private static final String TAG = LogicIBtcCancel.class.getSimpleName();
	private OnResultListener callback;

	public LogicIBtcCancel(Context context) {
		super(context);
	}

	/**
	 * 쓰레드 시작
	 */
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
			protected void onPostExecute(final Integer result) {
				super.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private int callRemoteContent() {
		// getCommonNamePair supplies the shared request fields; only the nickname is added for a
		// cancel.
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("nickname", baseMember.getMbNick()));

		Log.i(TAG, "url:http://app.wallet-api.example/Mobile/WalletCPICoin/cancelBuyBTC");
		Log.i(TAG, "params:" + params);

		// json results
		Communicator comm = new Communicator();
		String tmp_response = null;
		try {
			tmp_response = comm.getHttpPostFromURL("https://app.wallet-api.example/Mobile/WalletCPICoin/cancelBuyBTC", params);
			Log.i(TAG, "result:" + tmp_response);
			if (comm.getStatusCode() != HttpStatus.SC_OK) {
			}
			// A blank body becomes null; the trim below then throws and the catch posts an error
			// with an empty message.
			if (tmp_response != null) {
				tmp_response = tmp_response.trim();
				if (tmp_response.equals(""))
					tmp_response = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jo = new JSONObject(tmp_response.trim());

			// Pattern.quote makes | literal for the regex-based split, so "0|msg" gives status "0"
			// and message "msg".
			final String[] data1 = jo.getString("data1").split(Pattern.quote("|"));
			Log.i(TAG, "data1 : " + Arrays.toString(data1));

			if (!data1[0].equals("1")) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onErrorMessage(0, data1[1]);
					}
				});
				return 1;
			}

			// Success reports code 0, the same code the error paths use, so listeners tell
			// outcomes apart only by which method is called.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccessMessage(0, data1[1]);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onErrorMessage(0, "");
				}
			});
		}

		// The return value is fixed and unused by onPostExecute.
		return 1;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.callback = onResultListener;
	}
}
