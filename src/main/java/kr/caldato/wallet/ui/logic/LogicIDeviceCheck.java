/*
 * Checks this device against the server. A POST with the common parameters runs on a pool thread
 * and becomes a Message: arg1 holds the server's result code, or an error code, and obj holds the
 * parsed "server" object. Back on the main thread, setResultMessage sends the code to the result
 * listener. For positive codes it also tells the device listener which action to take: notice,
 * update, other device or skip. Set the result listener before startThread, because no listener is
 * called without it.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIDeviceCheck extends BaseLogic {
	/**
	 * Default endpoint; setWebServer replaces it for any later startThread.
	 */
	private String url = "https://app.service.example/Mobile/PtDevice/check";
	private final static String TAG = "LogicIDeviceCheck";
	private OnResultListener callback;
	/**
	 * Gets the follow-up action for positive codes, but only when callback is also set.
	 */
	private OnDeviceListener callbackIntro;
	public LogicIDeviceCheck(Context context) {
		super(context);
	}

	public void setOnDeviceListener(OnDeviceListener onListner) {
		callbackIntro = onListner;
	}

	public void setOnListener(OnResultListener onResultListner){
		callback = onResultListner;
	}
	
	public void setWebServer(String url){
		this.url = url;
	}

	/**
	 * Runs on the shared thread pool, so several checks can be in flight at once; onPostExecute
	 * hands the Message to setResultMessage on the main thread.
	 */
	public void startThread() {
		new AsyncTask<Integer, Void, Message>() {
			@Override
			protected void onPreExecute() {}
			
			@Override
			protected Message doInBackground(Integer... params) 
			{
				return callRemoteContent(); //request 실행
			}

			@Override
			protected void onPostExecute(Message msg) 
			{
				super.onPostExecute(msg);
				setResultMessage(msg); // 결과
                    }
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]); //request 실행 부분
	}

	private Message callRemoteContent() {
		Log.i(TAG, "callRemoteContent()");
		// ERROR is only a starting value; every path below sets arg1 to the server result,
		// JSON_PARSE or EMPTY_RESPONSE.
		int res = ErrorConstant.ERROR;
		Message msg = Message.obtain();
		msg.arg1 = res; msg.obj = null;
		String tmp_token = null;
		if(baseMember.getMbId() != null)
			tmp_token = new String(Base64.encode(baseMember.getMbId().getBytes(),Base64.DEFAULT));
		List<NameValuePair> params = getCommonNamePair();
		Log.i(TAG, "params:"+params);
		Communicator comm = new Communicator();
		String tmp_response = null;
		try {
			tmp_response = comm.getHttpPostFromURL(url, params);
			if (comm.getStatusCode() != 200) {
			}
			
			if (tmp_response != null) {
				tmp_response = tmp_response.trim();
				if (tmp_response.equals("")) {
					tmp_response = null;
				}
			}
			Log.i(TAG,"res:"+tmp_response);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only a non-blank body with status 200 is parsed. "server" is read as a string and parsed
		// again, so a reply without it ends as JSON_PARSE even after result was read.
		if (tmp_response != null && comm.getStatusCode() == 200) 
		{
			tmp_response = tmp_response.trim();
			try {
				JSONObject json = new JSONObject(tmp_response);
				res = Utils.ATOI(json.getString("result"));
				msg.obj  = new JSONObject(json.getString("server"));
			} catch (JSONException e) {
				Log.e(TAG, "checkDeviceApp e: " + e.toString());
				res = ErrorConstant.JSON_PARSE; //Json 파싱 오류
			}
		} else {
			res = ErrorConstant.EMPTY_RESPONSE; //일반 오류발생
		}
		msg.arg1 = res; 
		return msg;
	}
	
	private void setResultMessage(Message msg) {
		int res = msg.arg1;
		String returnmsg = null;
		// A positive code with no server object ends here, and no listener is called.
		if(msg.obj == null && res > 0)
			return;

		returnmsg=getResultMessage(res);
		if (callback != null) {
			if (res > 0) {
				callback.onSuccessMessage(res,new String(returnmsg));
				if (callbackIntro != null) {
					
					JSONObject json_server = (JSONObject)msg.obj;
					if(json_server != null){
						try {
							Log.i(TAG, json_server.getString("infoMessage") + " ");
							// "check" wins over "appUpdateCheck". A positive check shows a notice,
							// and 9 picks the close variant. An update is offered only when the
							// market version is newer, e.g. "1.10" against a local "1.9". A
							// missing key throws and goes to onSkip.
							if( json_server.getInt("check") > 0 ){
								res = json_server.getInt("check");
								if (res == 9)
									callbackIntro.onNoticeAndClose(res, json_server.getString("infoMessage"));
								else
									callbackIntro.onNotice(res, json_server.getString("infoMessage"));
								return;
							}else if(json_server.getInt("appUpdateCheck") > 0 ){
								String ver_market = json_server.getString("appMarketVersion");
								String ver_local = Utils.getAppVersion(baseContext).toString();
						
								if (compareVersion(ver_market, ver_local) > 0) {
									res = json_server.getInt("appUpdateCheck");
									if (res == 9)
										callbackIntro.onUpdateMsgAndClose(
												res,
												json_server
														.getString("infoMessage"));
									else
										callbackIntro.onUpdateMsg(res,json_server.getString("infoMessage"));
									return;
								}
							}

						} catch (JSONException e) {
							callbackIntro.onSkip(res, "json error");
							return;
						}
					}
					
					// Reached only when no branch returned, so res is still the server result: 30
					// means another device, anything else means skip.
					if( res == 30 ){
						callbackIntro.onOtherDevice(res, "다른 기기에서 로그인");
					}else{
						callbackIntro.onSkip(res, "");
					}
				}
				
			} else {
				callback.onErrorMessage(res,new String(returnmsg));
			}
		}
	}

	/**
	 * Compares dot-separated parts left to right and pads the shorter version with "0", so "1.2"
	 * equals "1.2.0". A part that is not an integer is compared as a string. Only the sign of the
	 * result matters.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			try {
				c = Integer.valueOf(sa.trim()).compareTo(Integer.valueOf(sb.trim()));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) return c;
		}
		return 0;
	}

	public interface OnDeviceListener {
		public void onNotice(int rescode, String resmsg);
		public void onNoticeAndClose(int rescode, String resmsg);
		public void onUpdateMsg(int rescode, String resmsg);
		public void onUpdateMsgAndClose(int rescode, String resmsg);
		public void onSkip(int rescode, String resmsg);
		public void onOtherDevice(int rescode, String resmsg);
	}
}
