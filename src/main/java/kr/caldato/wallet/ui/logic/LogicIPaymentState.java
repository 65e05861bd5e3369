package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

import kr.caldato.wallet.common.DefinedURL;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Polls the payment state of an address until the server answers paid (result 1, success) or
 * expired (a negative result, error). Result 0 means still waiting; a missing or unreadable
 * answer is asked again.
 */
public class LogicIPaymentState extends BaseLogic {
	private static final String TAG = "LogicIPaymentState";
	private static final long POLL_MS = 3000;

	private OnResultListener callback;
	private String address;
	private volatile boolean running;
	private Thread thread;

	public LogicIPaymentState(Context context) {
		super(context);
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void startThread() {
		running = true;
		thread = new Thread() {
			@Override
			public void run() {
				while (running) {
					final int res = callRemoteContent();
					if (res != 0 && res != ErrorConstant.JSON_PARSE && res != ErrorConstant.EMPTY_RESPONSE) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (!running || callback == null)
									return;
								running = false;
								if (res > 0)
									callback.onSuccessMessage(res, getResultMessage(res));
								else
									callback.onErrorMessage(res, getResultMessage(res));
							}
						});
						return;
					}
					try {
						Thread.sleep(POLL_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		thread.start();
	}

	public void stopThread() {
		running = false;
		if (thread != null)
			thread.interrupt();
	}

	private int callRemoteContent() {
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("address", address));

		String response = null;
		Communicator comm = new Communicator();
		try {
			response = comm.getHttpPostFromURL(DefinedURL.PAYMENT_STATE_URL, params);
			if (response != null) {
				response = response.trim();
				if (response.equals(""))
					response = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "e:" + e.getMessage());
		}
		if (response == null || comm.getStatusCode() != 200)
			return ErrorConstant.EMPTY_RESPONSE;
		try {
			return Utils.ATOI(new JSONObject(response).getString("result"));
		} catch (Exception e) {
			Log.e(TAG, "e:" + e.getMessage());
			return ErrorConstant.JSON_PARSE;
		}
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		callback = onResultListener;
	}
}
