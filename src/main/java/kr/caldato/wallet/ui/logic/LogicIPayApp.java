package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.List;

import kr.caldato.wallet.common.DefinedURL;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * The payment gateway (billing) call: asks for a coin-purchase pay page. The gateway answers
 * url-encoded fields, not JSON: state 1 with the payurl on success, otherwise the errorMessage.
 */
public class LogicIPayApp extends BaseLogic {
	private static final String TAG = "LogicIPayApp";

	private OnResultListener callback;
	private String payUrl;

	public LogicIPayApp(Context context) {
		super(context);
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void startThread() {
		new AsyncTask<Void, Void, String[]>() {
			@Override
			protected String[] doInBackground(Void... params) {
				return callRemoteContent();
			}

			@Override
			protected void onPostExecute(String[] result) {
				int res = Utils.ATOI(result[0]);
				if (callback == null)
					return;
				if (res == 1 && result[2] != null && !result[2].equals("")) {
					payUrl = result[2];
					callback.onSuccessMessage(res, payUrl);
				} else {
					callback.onErrorMessage(res, result[1] != null ? result[1] : getResultMessage(res));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** state, errorMessage and payurl of the answer; state -5009 when there is none. */
	private String[] callRemoteContent() {
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("cmd", "payrequest"));
		params.add(new BasicNameValuePair("recvphone", baseMember.getPhoneNumber()));
		String[] result = { "-5009", null, null };
		try {
			Communicator comm = new Communicator();
			String response = comm.getHttpPostFromURL(DefinedURL.PAYAPP_URL, params);
			if (response == null || comm.getStatusCode() != 200)
				return result;
			for (NameValuePair p : URLEncodedUtils.parse(response.trim(), StandardCharsets.UTF_8)) {
				if (p.getName().equals("state"))
					result[0] = p.getValue();
				else if (p.getName().equals("errorMessage"))
					result[1] = p.getValue();
				else if (p.getName().equals("payurl"))
					result[2] = p.getValue();
			}
		} catch (Exception e) {
			Log.e(TAG, "e:" + e.getMessage());
		}
		return result;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		callback = onResultListener;
	}
}
