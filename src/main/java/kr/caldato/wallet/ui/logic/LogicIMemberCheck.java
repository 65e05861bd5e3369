/*
 * Asks the server whether the stored device and member ids are still valid and, on a positive
 * result, refreshes the saved member profile. startThread runs callRemoteContent on the shared
 * thread pool, which packs the outcome into an android.os.Message: arg1 holds the result code and
 * what is 1 when the local ids are missing. onPostExecute then passes that Message to
 * setResultMessage on the UI thread. Both listener fields are static, so every instance shares
 * them and the last setter wins; set them before startThread.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import java.util.List;

import kr.caldato.wallet.common.DefinedURL;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIMemberCheck extends BaseLogic {

	private final static String TAG = null;

	/**
	 * Default endpoint. setWebServer replaces it with the DefinedURL server base plus a path.
	 */
	private String url = "https://app.wallet.example/Mobile/PtDevice/check";
	private static OnMemberListener callbackmember;
	private static OnResultListener callback;

	private final String PARAM_MB_NICK = "username";
	private final String PARAM_MB_EMAIL = "email";
	private final String PARAM_MB_MESSAGE = "content";
	private final String PARAM_PROFILE = "photofile";

	public interface OnMemberListener {
		void onAuthFail(int errorcode, String message);

		void onSkip(int errorcode, String message);

		void onFailCurrentMember(int errorcode, String message);

		void onOtherDevice(int errorcode, String message);
	}

	/**
	 * 결과값 받을 콜백
	 * 
	 * @param onListner
	 */
	public void setOnMemberListener(OnMemberListener onListner) {
		callbackmember = onListner;
	}

	public LogicIMemberCheck(Context context) {
		super(context);
	}

	public void setOnListener(OnResultListener onResultListner) {
		callback = onResultListner;
	}

	/**
	 * Takes a path, not a full URL: for example "/x" becomes the DefinedURL web base followed by
	 * "/x".
	 */
	public void setWebServer(String url) {
		DefinedURL durl = new DefinedURL(baseContext);
		this.url = durl.getBlockerServerWeb() + url;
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

				setResultMessage(result);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/* 서버에 기기 확인을 요청 및 응답 파싱 */
	private Message callRemoteContent() {
		Log.i(TAG, "callRemoteContent()");
		int res = ErrorConstant.ERROR;
		Message msg = Message.obtain();
		msg.arg1 = res;
		msg.obj = null;

		// Both deId and mbId must be non-null and non-empty. Otherwise no request is sent, arg1
		// stays at ErrorConstant.ERROR, and what = 1 marks the Message so setResultMessage calls
		// onAuthFail.
		if (baseMember.getDeId() != null && !baseMember.getDeId().equals("")
				&& baseMember.getMbId() != null && !baseMember.getMbId().equals("")) {

		} else {
			msg.what = 1;
			return msg;
		}
		// getCommonNamePair comes from BaseLogic and supplies the shared request fields.
		List<NameValuePair> params = getCommonNamePair();

		Communicator comm = new Communicator();
		String tmp_response = null;
		try {
			tmp_response = comm.getHttpPostFromURL(url, params);
			int statusCode = comm.getStatusCode();
			if (statusCode == 200) {

			} else {

			}
			// A blank or whitespace-only body is treated like no body and ends as EMPTY_RESPONSE
			// below. An exception from the post leaves tmp_response null, with the same outcome.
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

		// The body is parsed only when it is non-blank and the HTTP status is 200; any other
		// status also yields EMPTY_RESPONSE.
		if (tmp_response != null && comm.getStatusCode() == 200) {
			tmp_response = tmp_response.trim();
			try {
				JSONObject json = new JSONObject(tmp_response);
				res = Utils.ATOI(json.getString("result"));
				// Profile fields are read and saved only for a positive result. Nickname and
				// status text arrive Base64-encoded and are decoded with the platform default
				// charset, while the photo value is stored unchanged as both the profile URL and
				// the full URL.
				if (res > 0) {
					String deMbNick = json.getString(PARAM_MB_NICK);
					if (deMbNick != null) {
						deMbNick = new String(
								Base64.decode(deMbNick, Base64.DEFAULT));
					}
					String deMbMsg = json.getString(PARAM_MB_MESSAGE);
					if (deMbMsg != null) {
						deMbMsg = new String(
								Base64.decode(deMbMsg, Base64.DEFAULT));
					}
					baseMember.setMbNick(deMbNick);
					baseMember.setMbProfileUrl(
							json.getString(PARAM_PROFILE));
					baseMember.setMbProfileFullUrl(
							json.getString(PARAM_PROFILE));
					baseMember.setMbStatusMsg(deMbMsg);
					baseMember.setMbPreferences(baseMember);
				}
				// This runs after the profile has already been saved, so a missing or non-object
				// "msg" turns res into JSON_PARSE even though the member data was stored.
				msg.obj = new JSONObject(json.getString("msg"));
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
		// A positive arg1 goes to onSuccessMessage and anything else to onErrorMessage.
		// Separately, the member listener gets onAuthFail when what is 1 and onSkip in every other
		// case, including server errors.
		int res = msg.arg1;
		if (res > 0) {
			if (callback != null) {
				callback.onSuccessMessage(res, "");
			}
		} else {
			if (callback != null) {
				callback.onErrorMessage(res, "");
			}
		}
		if (callbackmember != null) {
			if (msg.what == 1) {
				callbackmember.onAuthFail(res,
						"회원인증에 실패하였습니다.");
			} else {
				callbackmember.onSkip(res, "");
			}
		}
	}

}
