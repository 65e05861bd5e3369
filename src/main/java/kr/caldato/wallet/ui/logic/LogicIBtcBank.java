package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kr.caldato.wallet.common.DefinedURL;
import kr.caldato.wallet.net.http.Communicator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Loads the banks a BTC sale can be paid out to. The success message is the bank list
 * "code:name|code:name|…", read with parseResult.
 */
public class LogicIBtcBank extends BaseLogic {
	private static final String TAG = LogicIBtcBank.class.getSimpleName();
	private OnResultListener callback;

	public static class Bank {
		private final String code;
		private final String name;

		Bank(String code, String name) {
			this.code = code;
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public LogicIBtcBank(Context context) {
		super(context);
	}

	public static List<Bank> parseResult(String result) {
		List<Bank> banks = new ArrayList<Bank>();
		for (String item : result.split(Pattern.quote("|"))) {
			int i = item.indexOf(':');
			if (i > 0)
				banks.add(new Bank(item.substring(0, i), item.substring(i + 1)));
		}
		return banks;
	}

	public void startThread() {
		new AsyncTask<Integer, Void, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				return callRemoteContent();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private int callRemoteContent() {
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("nickname", baseMember.getMbNick()));
		Log.i(TAG, DefinedURL.WALLET_BTC_BANK + " params:" + params);

		Communicator comm = new Communicator();
		String tmp_response = null;
		try {
			tmp_response = comm.getHttpPostFromURL(DefinedURL.WALLET_BTC_BANK, params);
			Log.i(TAG, "result:" + tmp_response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject jo = new JSONObject(tmp_response.trim());
			final String[] data1 = jo.getString("data1").split(Pattern.quote("|"));
			if (!data1[0].equals("1")) {
				post(false, data1[1]);
			} else {
				post(true, jo.getString("data2"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			post(false, "");
		}
		return 1;
	}

	private void post(final boolean success, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (success)
					callback.onSuccessMessage(0, msg);
				else
					callback.onErrorMessage(0, msg);
			}
		});
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.callback = onResultListener;
	}
}
