/*
 * Fetches another member's details from the server by uid and keeps two of them, the recommender
 * and the profile photo, in fields that callers read after the listener fires. startThread runs
 * callRemoteContent on the shared thread pool, which stores those fields and returns a Message
 * whose arg1 is the result code. onPostExecute passes that Message to setResultMessage on the UI
 * thread. Call setFriendUid, and setOnListener if a result is wanted, before startThread.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIMemberInfo extends BaseLogic {

	private final static String TAG = "LogicIMemberInfo";

	/**
	 * Default endpoint. setWebServer replaces it with a full URL, not a path.
	 */
	private String url = "https://app.wallet.example/Mobile/PtMemberInfo/check";
	private OnResultListener callback;

	private String uid;
	private final String PARAM_UID = "uid";

	private final String PARAM_MB_NICK = "username";
	private final String PARAM_MB_EMAIL = "email";
	private final String PARAM_MB_MESSAGE = "content";
	private final String PARAM_PROFILE = "photofile";
	private String recommender;
	private String photofile;
	private String thumbnailfile;
	private String username;
	private String telnum;
	private String content;

	public LogicIMemberInfo(Context context) {
		super(context);
	}

	public void setOnListener(OnResultListener onResultListner) {
		callback = onResultListner;
	}

	/**
	 * The uid is sent to the server as the "deId" request field.
	 */
	public void setFriendUid(String v) {
		this.uid = v;
	}

	public String getUsername() {
		return this.username;
	}

	public String getTelnum() {
		return this.telnum;
	}

	public String getContent() {
		return this.content;
	}

	public String getPhotofile() {
		return this.photofile;
	}

	public String getThumbnailfile() {
		return this.thumbnailfile;
	}

	public String getRecommender() {
		return this.recommender;
	}

	public void setWebServer(String url) {
		this.url = url;
	}

	public void startThread() {
		new AsyncTask<Integer, Void, Message>() {
			@Override
			protected void onPreExecute() {

			};

			@Override
			protected Message doInBackground(Integer... params) {
				return callRemoteContent();
			}

			@Override
			protected void onPostExecute(Message result) {
				super.onPostExecute(result);
				// Exceptions thrown by the listener are logged here instead of propagating out of
				// onPostExecute.
				try {
					setResultMessage(result);
				} catch (Exception e) {
					Log.w(TAG, "Result PostExecute e:" + e);
				}

			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/* 서버에 회원 정보를 요청 및 응답 파싱 */
	private Message callRemoteContent() {
		Log.i(TAG, "callRemoteContent()");
		int res = ErrorConstant.ERROR;
		Message msg = Message.obtain();
		msg.arg1 = res;
		msg.obj = null;

		// The request is built from scratch rather than from getCommonNamePair. It carries the
		// friend's uid, fixed customer and service codes, and this member's phone number.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deId", uid));
		params.add(new BasicNameValuePair("cust_code",
				"cust01"));
		params.add(new BasicNameValuePair("svc_code",
				"svc01"));
		params.add(new BasicNameValuePair("telnum",
				baseMember.getPhoneNumber()));
		Log.i(TAG, "params:" + params.toString());
		Communicator comm = new Communicator();
		String tmp_response = null;
		try {
			tmp_response = comm.getHttpPostFromURL(url, params);
			int statusCode = comm.getStatusCode();
			if (statusCode == 200) {

			} else {

			}
			if (tmp_response != null) {
				tmp_response = tmp_response.trim();
				if (tmp_response.equals("")) {
					tmp_response = null;
				}
			}

			Log.i(TAG, "res:" + tmp_response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, url + " tmp_response:" + tmp_response);
		// The body is parsed only when it is non-blank and the HTTP status is 200; otherwise the
		// result is EMPTY_RESPONSE.
		if (tmp_response != null && comm.getStatusCode() == 200) {
			tmp_response = tmp_response.trim();
			try {
				JSONObject json = new JSONObject(tmp_response);
				res = Utils.ATOI(json.getString("result"));
				// For a positive result, recommender comes from the nested "member" object, which
				// is held as text and parsed again, and photofile comes from the top-level
				// "miProfileUrl". If either key is missing the result becomes JSON_PARSE, though
				// recommender may already have been updated.
				if (res > 0) {
					String member = json.getString("member");
					this.recommender = new JSONObject(member)
							.getString("recommender");
					this.photofile = json.getString("miProfileUrl");
				}
				msg.obj = "";
			} catch (JSONException e) {
				Log.e(TAG, "checkDeviceApp e: " + e.toString());
				res = ErrorConstant.JSON_PARSE;
			}
		} else {
			res = ErrorConstant.EMPTY_RESPONSE;
		}
		msg.arg1 = res;
		return msg;
	}

	/* 결과 리스너 콜백 */
	private void setResultMessage(Message msg) {
		int res = msg.arg1;
		// Only a positive code counts as success; zero and negative codes go to onErrorMessage.
		// Both paths pass an empty message.
		if (res > 0) {
			if (callback != null) {
				callback.onSuccessMessage(res, "");
			}
		} else {
			if (callback != null) {
				callback.onErrorMessage(res, "");
			}
		}
	}

}
