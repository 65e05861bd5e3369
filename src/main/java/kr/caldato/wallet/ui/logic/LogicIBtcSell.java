/*
 * Requests a bitcoin sale paid out to a bank account, in two stages: startThread runs
 * callRemoteContent on the AsyncTask thread pool, which starts a LogicIRoomWallet lookup of the
 * member's bitcoin address and returns at once. On success a new thread posts the address, member
 * details, amount and payout account to the sell endpoint and reads the pipe-separated data1 field
 * of the JSON reply. Success, server errors, parse failures and a failed lookup all reach the
 * listener on the main looper, so it must be set before startThread.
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

public class LogicIBtcSell extends BaseLogic {
	private static final String TAG = LogicIBtcSell.class.getSimpleName();
	/**
	 * Called without a null check from the posted runnables.
	 */
	private OnResultListener callback;

	private String amount;
	private String bankCode;
	private String bankName;
	private String bankNum;
	private String bankOwner;

	/**
	 * All five values are sent unchanged as request parameters; none is validated here.
	 */
	public LogicIBtcSell(Context context, String amount, String bankCode, String bankName, String bankNum, String bankOwner) {
		super(context);
		this.amount = amount;
		this.bankCode = bankCode;
		this.bankName = bankName;
		this.bankNum = bankNum;
		this.bankOwner = bankOwner;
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
		// The sell request needs the wallet address, so it is built only after this lookup
		// succeeds.
		final LogicIRoomWallet l = new LogicIRoomWallet(baseContext);
		l.setCoin("bitcoin");
		l.setBitAccount(baseMember.getDeId());
		l.setOnResultListener(new OnResultListener() {
			@Override
			public void onSuccessMessage(int code, String msg) {
				// The request runs on its own thread so the blocking HTTP call does not run inside
				// the lookup's callback.
				new Thread() {
					@Override
					public void run() {
						List<NameValuePair> params = getCommonNamePair();
						params.add(new BasicNameValuePair("mywallet", l.getBitaddress()));
						params.add(new BasicNameValuePair("nickname", baseMember.getMbNick()));
						params.add(new BasicNameValuePair("phonenum", baseMember.getPhoneNumber()));
						params.add(new BasicNameValuePair("email", baseMember.getPhoneNumber()));
						params.add(new BasicNameValuePair("amount", amount));
						// 은행코드 bankcode
						params.add(new BasicNameValuePair("bankcode", bankCode));
						// 출금한다고 기입한 은행명 bankname
						params.add(new BasicNameValuePair("bankname", bankName));
						// 출금한다고 기입한 계좌 banknum
						params.add(new BasicNameValuePair("banknum", bankNum));
						// 출금한다고 기입한 예금주 이름 bankowner
						params.add(new BasicNameValuePair("bankowner", bankOwner));

						Log.i(TAG, "url:http://app.wallet-api.example/Mobile/WalletCPICoin/sellBTC");
						Log.i(TAG, "params:" + params);

						// json results
						Communicator comm = new Communicator();
						String tmp_response = null;
						try {
							tmp_response = comm.getHttpPostFromURL("https://app.wallet-api.example/Mobile/WalletCPICoin/sellBTC", params);
							Log.i(TAG, "result:" + tmp_response);
							if (comm.getStatusCode() != HttpStatus.SC_OK) {
							}
							// A blank body becomes null, making the trim below throw and ending in
							// an empty error message.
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

							final String[] data1 = jo.getString("data1").split(Pattern.quote("|"));
							Log.i(TAG, "data1 : " + Arrays.toString(data1));

							// A data1 value such as "1|text" gives success with code 1 and message
							// text; any other first field reports the second field as an error
							// with code 0.
							if (data1[0].equals("1")) {
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										callback.onSuccessMessage(1, data1[1]);
									}
								});
							} else {
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										callback.onErrorMessage(0, data1[1]);
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									callback.onErrorMessage(0, "");
								}
							});
						}
					}
				}.start();
			}

			@Override
			public void onErrorMessage(final int code, final String msg) {
				// A failed wallet lookup is passed on unchanged, and no sell request is sent.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onErrorMessage(code, msg);
					}
				});
			}
		});

		l.startThread();

		// Fixed and unused; the outcome arrives later through the listener.
		return 1;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.callback = onResultListener;
	}
}
