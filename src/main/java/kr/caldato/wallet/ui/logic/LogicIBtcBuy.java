/*
 * Requests a bitcoin purchase in two stages: startThread runs callRemoteContent on the AsyncTask
 * thread pool, which starts a LogicIRoomWallet lookup of the member's bitcoin address and returns
 * at once. When that lookup succeeds, a separate thread posts the address, member details and
 * amount to the buy endpoint and reads the pipe-separated data2 and data3 fields of the JSON
 * reply. Every outcome, including a failed wallet lookup, reaches the listener on the main looper,
 * so setOnResultListener must be called before startThread.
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

public class LogicIBtcBuy extends BaseLogic {
	private static final String TAG = LogicIBtcBuy.class.getSimpleName();
	/**
	 * Invoked without a null check from main-thread runnables, so it must be set before the first
	 * result arrives.
	 */
	private OnResultListener callback;

	/**
	 * Sent as the amount parameter exactly as given; no parsing or range check happens here.
	 */
	private String amount;

	public LogicIBtcBuy(Context context, String amount) {
		super(context);
		this.amount = amount;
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
		// The purchase needs the member's bitcoin wallet address, so the request is sent only from
		// this lookup's success callback.
		final LogicIRoomWallet l = new LogicIRoomWallet(baseContext);
		l.setCoin("bitcoin");
		l.setBitAccount(baseMember.getDeId());
		l.setOnResultListener(new OnResultListener() {
			@Override
			public void onSuccessMessage(int code, String msg) {
				new Thread() {
					@Override
					public void run() {
						List<NameValuePair> params = getCommonNamePair();
						params.add(new BasicNameValuePair("mywallet", l.getBitaddress()));
						params.add(new BasicNameValuePair("nickname", baseMember.getMbNick()));
						params.add(new BasicNameValuePair("phonenum", baseMember.getPhoneNumber()));
						params.add(new BasicNameValuePair("email", baseMember.getPhoneNumber()));
						params.add(new BasicNameValuePair("amount", amount));

						Log.i(TAG, "url:http://app.wallet-api.example/Mobile/WalletCPICoin/buyBTC");
						Log.i(TAG, "params:" + params);

						// json results
						Communicator comm = new Communicator();
						String tmp_response = null;
						try {
							tmp_response = comm.getHttpPostFromURL("https://app.wallet-api.example/Mobile/WalletCPICoin/buyBTC", params);
							Log.i(TAG, "result:" + tmp_response);
							if (comm.getStatusCode() != HttpStatus.SC_OK) {
							}
							// A blank body becomes null, which makes the trim below throw and ends
							// in the empty error message posted by the last catch.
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

							// Pattern.quote is needed because split takes a regex and a bare |
							// would split between every character; for example "1|done" gives
							// ["1", "done"].
							final String[] data1 = jo.getString("data1").split(Pattern.quote("|"));
							final String[] data2 = jo.getString("data2").split(Pattern.quote("|"));
							final String[] data3 = jo.getString("data3").split(Pattern.quote("|"));
							Log.i(TAG, "data1 : " + Arrays.toString(data1));
							Log.i(TAG, "data2 : " + Arrays.toString(data2));
							Log.i(TAG, "data3 : " + Arrays.toString(data3));

							// data3 is checked before data2; any first field other than "1"
							// reports its second field as the error and stops here.
							if (!data3[0].equals("1")) {
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										callback.onErrorMessage(0, data3[1]);
									}
								});
								return;
							}

							if (data2[0].equals("1")) {
								// For data2 "1|a|b|c|d|e" the deposit instruction, which names the
								// member's nickname as depositor, is followed by the lines b, d
								// and e.
								String msg = "아래계좌로 입금자명을 "+baseMember.getMbNick()+"로 해서 입금하면 일정시간 이후에 비트코인이 충전됩니다.\n\n";
								msg += data2[2]+"\n"+data2[4]+"\n"+data2[5];
								final String fMsg = msg;
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										callback.onSuccessMessage(1, fMsg);
									}
								});
							} else {
								final String msg = data2[1];
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										callback.onErrorMessage(0, msg);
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
				// A failed wallet lookup is forwarded with its own code and message, and no buy
				// request is sent.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onErrorMessage(code, msg);
					}
				});
			}
		});

		l.startThread();

		// The return value is fixed and unused; the real outcome arrives only through the
		// listener.
		return 1;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.callback = onResultListener;
	}
}
