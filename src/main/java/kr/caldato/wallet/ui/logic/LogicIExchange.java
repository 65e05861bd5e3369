/*
 * Sends one exchange request to the server. A pool thread posts the caller's nine values, a fixed
 * state of "1" and the common parameters to a fixed insert endpoint. The "result" field of the
 * reply becomes the returned code. onPostExecute passes that code to the result listener on the
 * main thread. Positive codes go to onSuccessMessage and all others to onErrorMessage, each with
 * the text from getResultMessage.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIExchange extends BaseLogic {

	private OnResultListener callback;
	private final static String TAG = "LogicIExchange";

	public LogicIExchange(Context context) {
		super(context);
	}
	
	public void setOnResultListener(OnResultListener onResultListener) {
		this.callback = onResultListener;
	}

	/**
	 * All nine values are posted as given, with no checks; the code comes back through
	 * setResultMessage on the main thread.
	 */
	public void startThread(final String deId, final String bankName,
			final String bankAccount, final String accountOwner, final String exchangeAmountLic, 
			final String exchangeAmountKrw,  final String exchangeAmountCurrency, final String exchangeCategory, final String exchangePhoneNum) {
		new AsyncTask<Integer, Void, Integer>() {
			@Override
			protected void onPreExecute() {}
			
			@Override
			protected Integer doInBackground(Integer... params) 
			{
				return callRemoteContent(deId,bankName,bankAccount,accountOwner,exchangeAmountLic,exchangeAmountKrw,exchangeAmountCurrency,exchangeCategory,exchangePhoneNum);
			}

			@Override
			protected void onPostExecute(Integer result) 
			{
				super.onPostExecute(result);
				setResultMessage(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
	}
	
	private int callRemoteContent(final String deId,final String bankName,final String bankAccount,final String accountOwner,final String exchangeAmountLic,
			final String exchangeAmountKrw,final String exchangeAmountCurrency, final String exchangeCategory, final String exchangePhoneNum)
	{
		// ERROR is replaced only by a nonzero parsed result. A result of "0", a failed POST, a
		// blank or non-200 reply and bad JSON all report ERROR.
		int res = ErrorConstant.ERROR;
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("deId",deId));
		params.add(new BasicNameValuePair("bankName", bankName));
		params.add(new BasicNameValuePair("bankAccount", bankAccount));
		params.add(new BasicNameValuePair("accountOwner", accountOwner));
		params.add(new BasicNameValuePair("exchangeAmountLic", exchangeAmountLic));
		params.add(new BasicNameValuePair("exchangeAmountKrw", exchangeAmountKrw));
		params.add(new BasicNameValuePair("exchangeAmountCurrency", exchangeAmountCurrency));
		params.add(new BasicNameValuePair("exchangeCategory", exchangeCategory));
		params.add(new BasicNameValuePair("exchangePhoneNum", exchangePhoneNum));
		params.add(new BasicNameValuePair("state","1"));
		String json_msg = null;
		Log.i(TAG, "params : " + params);
		
		try {
			
			Communicator comm = new Communicator();
			try {
				json_msg = comm.getHttpPostFromURL("https://app.service.example/Mobile/PtExchange/insert", params);
				Log.i(TAG, "https://app.service.example/Mobile/PtExchange/insert" + " json_msg:" + json_msg);
				// A null reply throws here and is caught just below, which leaves json_msg null as
				// a failed POST does.
				json_msg = json_msg.trim();
				if (json_msg.equals("")) {
					json_msg = null;
				}
			} catch (Exception e1) {
				Log.e(TAG, "e1:"+e1.getMessage());
				json_msg = null;
			}
			// Any status other than 200 discards the body, even if text arrived.
			if (comm.getStatusCode() != 200) {
				json_msg = null;
			}
			
			JSONObject json = new JSONObject();
			if (json_msg == null) {
				
			} else {
				try {
					json = new JSONObject(json_msg.trim());
					int result = Utils.ATOI(json.getString("result"));
					if (result != 0) {
						res = result;
					}
				} catch (JSONException e) {
					Log.e(TAG, "e : "+e.toString());
				}
			}
			
			
			
		} catch (Exception e1) {
			res = ErrorConstant.ERROR;
			e1.printStackTrace();
		}
		return res;
	}
	
	private void setResultMessage(int res) {
		String returnmsg = null;
		
		returnmsg=getResultMessage(res);
		if (callback != null) {
			// Example: the reply {"result":"3"} leads to onSuccessMessage(3, ...), while the
			// default ERROR goes to onErrorMessage.
			if (res > 0) {
				callback.onSuccessMessage(res,new String(returnmsg));
			} else {
				callback.onErrorMessage(res,new String(returnmsg));
			}
		}
	}
}
