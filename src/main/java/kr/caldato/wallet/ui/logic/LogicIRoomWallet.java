package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.DefinedURL;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.TrxDTO;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one wallet account (the member's or a chat room's): address, balance, rates and
 * transactions. The listener belongs to the instance, so several can run at once.
 */
public class LogicIRoomWallet extends BaseLogic {
	private static final String TAG = "LogicIRoomWallet";

	private OnResultListener callback;

	private String mCoin;
	private String bitAccount;
	private String bitaddress;
	private String newAddress;
	private String bitbalance;
	private String btcToWon;
	private String wonBalance;
	private JSONObject rates;

	public ArrayList<TrxDTO> items = new ArrayList<TrxDTO>();

	public LogicIRoomWallet(Context context) {
		super(context);
	}

	public void setCoin(String coin) {
		mCoin = coin;
	}

	public void setBitAccount(String bitAccount) {
		this.bitAccount = bitAccount;
	}

	public String getBitaddress() {
		return bitaddress;
	}

	public String getNewAddress() {
		return newAddress;
	}

	public String getBitbalance() {
		return bitbalance;
	}

	public String getBtcToWon() {
		return btcToWon;
	}

	public String getWonBalance() {
		return wonBalance;
	}

	/**
	 * The rate of one coin in the given currency; the won rate when the server has none for it.
	 */
	public String getCurreyRate(String currency) {
		if (rates != null && currency != null && rates.has(currency))
			return rates.optString(currency);
		return btcToWon == null ? "0" : btcToWon;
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
		String url = "licoin".equals(mCoin) ? DefinedURL.WALLET_ROOMWALLET_LICOIN_URL : DefinedURL.WALLET_ROOMWALLET_BITCOIN_URL;
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("walletAccount", bitAccount));
		Log.i(TAG, url + " params : " + params);

		String response = null;
		int res;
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

		try {
			JSONObject jsonresult = new JSONObject(response);
			res = Utils.ATOI(jsonresult.getString("result"));
			if (res > 0) {
				JSONObject wallet = new JSONObject(jsonresult.getString("bitcoin"));
				ArrayList<TrxDTO> list = new ArrayList<TrxDTO>();
				JSONArray json = new JSONArray(jsonresult.getString("data"));
				for (int i = 0; i < json.length(); i++) {
					JSONObject jo = json.getJSONObject(i);
					TrxDTO dto = new TrxDTO();
					dto.setCategory(jo.getString("category"));
					dto.setAmount(String.valueOf(jo.getDouble("amount")));
					dto.setAccount(jo.isNull("account") ? "" : jo.getString("account"));
					dto.setAddress(jo.getString("address"));
					dto.setTime(jo.getString("time"));
					dto.setOtherAccount(jo.getString("otheraccount"));
					dto.setConfirmations(jo.getString("confirmations"));
					list.add(dto);
				}
				bitaddress = wallet.getString("bitaddress");
				newAddress = wallet.optString("newaddress", bitaddress);
				bitbalance = wallet.getString("bitbalance");
				btcToWon = wallet.getString("btcToWon");
				wonBalance = wallet.getString("wonbalance");
				rates = wallet.optJSONObject("rates");
				items.clear();
				items.addAll(list);
			}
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
