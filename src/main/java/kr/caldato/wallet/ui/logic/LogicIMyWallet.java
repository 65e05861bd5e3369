/*
 * Loads a wallet summary and transaction history for walletAccount on a background thread and
 * reports the outcome to the OnResultListener on the main thread. callRemoteContent posts the
 * common parameters plus walletAccount. On a positive "result" it fills the balance fields and
 * rebuilds items, which callers read after the callback fires. Set the account, coin and listener
 * before startThread; a null coin is caught in the request step and yields the error code.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.TrxDTO;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIMyWallet extends BaseLogic {
	private static final String TAG = LogicIMyWallet.class.getSimpleName();

	public interface OnSendResultListener {
		void onSuccessMessage(int code, String returnmsg);

		void onUnValidAddress(int code, String returnmsg);

		void onErrorMessage(int code, String returnmsg);
	}

	private Bitmap upfilebmp = null;
	private OnSendResultListener callbacksend;
	private OnResultListener callback;

	private String walletAccount;
	private String mCoin;
	private String btcToWon;
	private String wonBalance;
	private String bitaddress;
	private String bitbalance;

	/**
	 * Cleared only after a positive result and the nested summary have parsed, so a failed call
	 * keeps the previous list.
	 */
	public ArrayList<TrxDTO> items = new ArrayList<>();

	public LogicIMyWallet(Context context) {
		super(context);
	}

	public void setOnSendResultListener(OnSendResultListener onResultListener) {
		callbacksend = onResultListener;
	}

	public void setCoin(String coin) {
		mCoin = coin;
	}

	public String getWalletAccount() {
		return walletAccount;
	}

	public void setWalletAccount(String walletAccount) {
		this.walletAccount = walletAccount;
	}

	public String getBtcToWon() {
		return btcToWon;
	}

	public String getWonBalance() {
		return wonBalance;
	}
	
	public String getBitaddress() {
		return bitaddress;
	}
	
	public String getBitbalance() {
		return bitbalance;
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
				if (result == null) {
					callback.onSuccessMessage(0, "result is null");
				} else {
					int res = result.intValue();
					// Any positive code replaces the BaseLogic message with the fixed saved
					// confirmation.
					String returnmsg = getResultMessage(res);
					if (res > 0)
						returnmsg = "저장되었습니다.";
					if (callback != null) {
						// res is either a positive server result or ErrorConstant.ERROR, so the
						// branch a failure takes depends on that constant's sign.
						if (res >= 0) {
							callback.onSuccessMessage(res, new String(
									returnmsg));
						} else {
							callback.onErrorMessage(res, new String(
									returnmsg));
						}
					}

				}
				super.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private int callRemoteContent() {
		// Only a positive server result replaces this, so a bad status, an empty body, a parse
		// error or a non-positive result all return ErrorConstant.ERROR.
		int res = ErrorConstant.ERROR;
		baseMember.getMbPreferences();
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("walletAccount", walletAccount));
		
		Log.i(TAG, "params : " + params);

		try {

			int statusCode;
			Communicator comm = new Communicator();
			String json_msg = null;
			try {
				// "licoin" selects its own endpoint; "bitcoin" and any other value share the
				// wallet endpoint.
				if (mCoin.equals("licoin")) {
					json_msg = comm.getHttpPostFromURL(
							"https://api.wallet.example/Mobile/WalletCPICoin",
							params);
				} else if (mCoin.equals("bitcoin")) {
					json_msg = comm.getHttpPostFromURL(
							"https://api.wallet.example/Mobile/Wallet",
							params);
				} else {
					json_msg = comm.getHttpPostFromURL(
							"https://api.wallet.example/Mobile/Wallet",
							params);
				}

				// An empty or blank body is handled like a failed request.
				json_msg = json_msg.trim();
				if (json_msg.equals(""))
					json_msg = null;
			} catch (Exception e1) {
				json_msg = null;
				Log.e(TAG, "e1:" + e1.getMessage());
			}

			statusCode = comm.getStatusCode();
			// Any status but 200 discards the body, even if it holds valid JSON.
			if (statusCode != 200) {
				json_msg = null;
			}

			JSONObject jsonresult = new JSONObject();
			if (json_msg != null) {
				try {
					jsonresult = new JSONObject(json_msg.trim());

					int result = Utils.ATOI(jsonresult.getString("result"));

					if (result > 0) {
						
						String bitcoin = jsonresult.getString("bitcoin");
						Log.i(TAG, "bitcoin : " + bitcoin);
						
						// The "bitcoin" value is taken as text and parsed again. A missing summary
						// key throws, which skips the list and leaves res at the error code.
						JSONObject objBitcoin = new JSONObject(bitcoin);
						bitaddress = objBitcoin.getString("bitaddress");
						bitbalance = objBitcoin.getString("bitbalance");
						btcToWon = objBitcoin.getString("btcToWon");
						wonBalance = objBitcoin.getString("wonbalance");
								
						Log.i(TAG, "bitbalance : " + bitbalance);

						// A JSONException inside the loop leaves a partial list and
						// already-updated summary fields, while the method returns the error code.
						items.clear();

						JSONArray json = new JSONArray(
								jsonresult.getString("data"));
						int totalsize = json.length();

						for (int i = 0; i < totalsize; i++) {
							JSONObject jo = json.getJSONObject(i);
							TrxDTO dto = new TrxDTO();

							dto.setCategory(jo.getString("category"));
							// Scales the amount by one million and stores its decimal text, for
							// example 0.5 becomes "500000.0".
							dto.setAmount(String.valueOf(1000000
									* jo.getDouble("amount")));
							// isNull covers both a missing key and JSON null, and either is stored
							// as an empty account; the other row keys are required.
							if (jo.isNull("account")){
								dto.setAccount("");
							} else {
								dto.setAccount(jo.getString("account"));
							}
							
							dto.setAddress(jo.getString("address"));
							dto.setTime(jo.getString("time"));
							dto.setOtherAccount(jo.getString("otheraccount"));

							items.add(dto);
						}

						res = result;
					}
				} catch (JSONException e) {
					Log.e(TAG, "e : " + e.toString());
				}
			}
		} catch (Exception e) {
			res = ErrorConstant.ERROR;
			e.printStackTrace();
		}

		Log.i(TAG, "start basic post");

		return res;
	}

	private void setResultMessage(Integer res) {
		String returnmsg = getResultMessage(res);
		if (res > 0)
			returnmsg = "저장되었습니다.";
		if (callback != null) {
			if (res >= 0) {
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
