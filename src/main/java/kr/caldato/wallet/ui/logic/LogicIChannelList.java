/*
 * Refreshes the member's deId and mbId from a configurable server: setWebServer must supply the
 * URL before startListCommonThread runs callRemoteListCommon on the AsyncTask thread pool. That
 * method posts deId, the Base64-encoded mbId and the Google device id. When the reply's result is
 * positive it stores the returned deId and mbId into the member and its saved preferences, and it
 * returns a result code. onPostExecute then turns the code into a message on the main thread and
 * routes it to the listener by its sign.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIChannelList extends BaseLogic {

	private String mbId;
	private String mbPwd;
	private String url;

	private static final String TAG = null;
	private OnResultListener callback;

	public LogicIChannelList(Context context) {
		super(context);
	}

	/**
	 * 사용자 아이디 설정
	 * 
	 * @param mbid
	 *            사용자 아이디
	 */
	public void setMbId(String mbid) {
		this.mbId = mbid;
	}

	/**
	 * 사용자 비밀번호 설정
	 * 
	 * @param mbpwd
	 *            사용자 비밀번호
	 */
	public void setMbPwd(String mbpwd) {
		this.mbPwd = mbpwd;
	}

	/**
	 * 사용할 WEB 서버 주소 설정
	 * 
	 * @param url
	 *            사용할 WEB 서버 주소
	 */
	public void setWebServer(String url) {
		this.url = url;
	}

	/**
	 * 쓰레드 시작
	 */
	public void startListCommonThread() {
		new AsyncTask<Integer, Void, Integer>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Integer... arg0) {
				return callRemoteListCommon();
			}

			@Override
			protected void onPostExecute(final Integer result) {
				super.onPostExecute(result);
				setResultMessage(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 사용자 정보를 불러오는 함수
	 */
	private int callRemoteListCommon() {
		String mbId = "";
		int res;

		if (baseMember.getMbId() != null) {
			// A null member id is sent as the empty string; otherwise Base64.DEFAULT appends a
			// trailing newline, so "ab" becomes "YWI=" plus a newline.
			mbId = new String(Base64.encode(baseMember.getMbId().getBytes(), Base64.DEFAULT));
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("de_id", baseMember.getDeId()));
		params.add(new BasicNameValuePair("mb_id", mbId));
		params.add(new BasicNameValuePair("de_device_uid", baseMember.getGoogleDeviceId()));

		// json results
		Communicator comm = new Communicator();
		String tmp_response = null;
		try {
			tmp_response = comm.getHttpPostFromURL(url, params);
			if (comm.getStatusCode() != HttpStatus.SC_OK) {
			}
			if (tmp_response != null) {
				tmp_response = tmp_response.trim();
				if (tmp_response.equals(""))
					tmp_response = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null or blank body yields ErrorConstant.EMPTY_RESPONSE without any parsing.
		if (tmp_response != null) {
			Log.i(TAG, tmp_response);
			try {
				JSONObject json = new JSONObject(tmp_response.trim());
				// Utils.ATOI converts the result text, and only a positive value saves the
				// returned identifiers.
				res = Utils.ATOI(json.getString("result"));
				if (res > 0) {
					baseMember.setDeId(json.getString("deId"));
					baseMember.setMbId(json.getString("mbId"));
					baseMember.setMbPreferences(baseMember);
				}
			} catch (JSONException e) {
				// A malformed body or a missing key yields ErrorConstant.JSON_PARSE.
				Log.e(TAG, "e:" + e.getMessage());
				res = ErrorConstant.JSON_PARSE;
			}
		} else {
			res = ErrorConstant.EMPTY_RESPONSE;
		}

		return res;
	}

	private void setResultMessage(int res) {
		String returnmsg = getResultMessage(res);
		// With no listener set the result is dropped; positive codes go to onSuccessMessage and
		// zero or negative ones to onErrorMessage, each with the text from getResultMessage.
		if (callback != null) {
			if (res > 0)
				callback.onSuccessMessage(res, new String(returnmsg));
			else
				callback.onErrorMessage(res, new String(returnmsg));
		}
	}

	/**
	 * 사용자 정보를 가져올때, 결과 값을 처리하는 콜백함수를 설정하는 함수
	 * 
	 * @param l
	 *            콜백 함수
	 */
	public void setOnListener(OnResultListener l) {
		callback = l;
	}
}
