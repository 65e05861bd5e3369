/*
 * Sends an amount to an address through a wallet web endpoint and reports the outcome twice: once
 * from the worker thread to the OnSendResultListener, and once on the main thread to the BaseLogic
 * result listener. startThread runs callRemoteContent off the UI thread, and onPostExecute hands
 * its integer result to setResultMessage. setCoin picks the endpoint, so it must be called before
 * startThread. Both listeners are static, so setting one through any instance replaces it for
 * every instance of this class.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.graphics.Bitmap;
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

public class LogicIMyWalletSendFrom extends BaseLogic {
	private static final String TAG = "LogicIMyWalletSendfrom";
	/**
	 * Called from doInBackground, so its methods run on the pool thread rather than the main
	 * thread; being static, it is shared by every instance.
	 */
	private static OnSendResultListener callbacksend;
	private static BaseLogic.OnResultListener callback;
	private Bitmap upfilebmp = null;

	private final String PARAM_FILE_UPLOAD = "fileUpload";
	private final String PARAM_MB_NICK = "mbNick";
	private final String PARAM_MB_GENDER = "mbGender";
	private final String PARAM_MI_MESSAGE = "miMessage";
	private final String PARAM_MI_SEARCHEDYN = "miSearchedYn";
	private final String PARAM_MI_OPENYN = "miOpenYn";

	private final String PARAM_PROFILE_URL = "miProfileUrl";
	private final String PARAM_PROFILE_FULL_URL = "miProfileFullUrl";
	private String mCoin;
	public LogicIMyWalletSendFrom(Context context) {
		super(context);
	}

	public void setOnSendResultListener(OnSendResultListener callbacksend) {
		this.callbacksend = callbacksend;
	}
	public void setCoin(String coin){
		mCoin = coin;
	}
	/**
	 * Both arguments are sent unchanged as the sendAddress and sendBtc form fields. The task runs
	 * on the shared thread pool, so it can run in parallel with other AsyncTasks instead of
	 * queuing behind them.
	 */
	public void startThread(final String sendAddress,final String sendBtc) {
		new AsyncTask<Integer, Void, Integer>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(final Integer... args) {
				return callRemoteContent(sendAddress,sendBtc);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				setResultMessage(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	private int callRemoteContent(final String sendAddress,final String sendBtc) {
		String response = null;
		int res = 0;
		baseMember.getMbPreferences();
		baseMember.getMbNick();
		baseMember.getMbStatusMsg();
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("sendAddress", sendAddress));
		params.add(new BasicNameValuePair("sendBtc", sendBtc));
		Log.i(TAG , "params : " + params);
		try {
			Communicator comm = new Communicator();
			try {
				// Only the value "licoin" selects the separate path; "bitcoin" and any other value
				// post to the same endpoint. A null mCoin throws here, and the inner catch turns
				// that into a missing response.
				if(mCoin.equals("licoin")){
					response = comm.getHttpPostFromURL("https://app.wallet.example/Mobile/WalletCPICoin/sendFrom", params);
				}
				else if(mCoin.equals("bitcoin")){
					response = comm.getHttpPostFromURL("https://app.wallet.example/Mobile/Wallet/sendFrom", params);
				}
				else{
					response = comm.getHttpPostFromURL("https://app.wallet.example/Mobile/Wallet/sendFrom", params);
				}
				response = response.trim();
				if (response.equals("")) {
					response = null;
				}
			}
			catch (Exception e1){
				response = null;
				Log.e(TAG, "e1:" + e1.getMessage());
			}
			// A non-200 status discards whatever body was read, so only a successful HTTP reply is
			// ever parsed.
			if (comm.getStatusCode() != 200) {
				response = null;
			}
			JSONObject jsonobj = new JSONObject();
			if (response != null) {
				try {
					jsonobj = new JSONObject(response.trim());
					// A missing or non-JSON body leaves res at 0, so a blank reply or a 500 status
					// both take the error branch below. Only a result that converts to a positive
					// number counts as sent.
					res = Utils.ATOI(jsonobj.getString("result"));
				} catch (JSONException e) {
					res = 0;
				}
			}
			if (callbacksend != null) {
				if (res > 0) {

					String strSuccessTitle = new String("ok");
					callbacksend.onSuccessMessage(res,strSuccessTitle);
				} else {

					String strErrorTitle = new String("fa");
					callbacksend.onErrorMessage(res,strErrorTitle);
				}
			}
		} catch (Exception e1) {
			res = ErrorConstant.ERROR;
			e1.printStackTrace();
		}
		Log.i(TAG, "start basic post");
		return res;
	}

	private void setResultMessage(int res) {
		String returnmsg = getResultMessage(res);
		// The getResultMessage text is kept only for failures; any positive code is shown with the
		// fixed Korean success text instead.
		if (res > 0){
			returnmsg = "저장되었습니다.";
		}
		if (callback != null) {
			if (res > 0) {
				callback.onSuccessMessage(res,new String(returnmsg));
			} else {
				callback.onErrorMessage(res,new String(returnmsg));
			}
		}
	}

	public void setOnResultListener(BaseLogic.OnResultListener callback) {
		this.callback = callback;
	}

	public interface OnSendResultListener {
		public void onSuccessMessage(int errorcode,String errormsg);
		public void onErrorMessage(int errorcode,String errormsg);
		public void onUnValidAddress(int errorcode,String errormsg);
	}
}
