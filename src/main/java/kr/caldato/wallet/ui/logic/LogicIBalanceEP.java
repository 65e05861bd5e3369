package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import kr.caldato.wallet.common.DefinedURL;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the member's EP balance; read getBalance() after the success callback.
 */
public class LogicIBalanceEP extends BaseLogic {
	private static final String TAG = "LogicIBalance";

	private OnResultListener callback;
	private final String url;
	private String balance;

	public LogicIBalanceEP(Context context) {
		this(context, DefinedURL.WALLET_EP_BALANCE_URL);
	}

	protected LogicIBalanceEP(Context context, String url) {
		super(context);
		this.url = url;
	}

	public String getBalance() {
		return balance;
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
		params.add(new BasicNameValuePair("nickname", baseMember.getMbNick()));
		Log.i(TAG, url + " params : " + params);

		String response = null;
		Communicator comm = new Communicator();
		try {
			response = comm.getHttpPostFromURL(url, params);
			if (response != null) {
				response = response.trim();
				if (response.equals(""))
					response = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "e:" + e.getMessage());
		}
		if (response == null)
			return ErrorConstant.EMPTY_RESPONSE;
		if (comm.getStatusCode() != 200)
			return ErrorConstant.NETWORK;

		int res;
		try {
			JSONObject json = new JSONObject(response);
			res = Utils.ATOI(json.getString("result"));
			if (res > 0)
				balance = json.getString("balance");
		} catch (JSONException e) {
			Log.e(TAG, "e:" + e.getMessage());
			res = ErrorConstant.JSON_PARSE;
		}
		return res;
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
