/*
 * Registers this device with the server and stores the device id the server assigns. startThread
 * runs callRemoteContent on the shared thread pool, which sends the common pairs plus device and
 * app details and returns the server's result code. onPostExecute passes that code to
 * setResultMessage on the UI thread, which turns it into text for the listener. url has no
 * default, so setWebServer must be called first; the listener field is static and shared by every
 * instance.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import kr.caldato.wallet.Installation;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.DeviceUtils;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIMemberJoin extends BaseLogic {

	private final static String TAG = "LogicIMemberJoin";

	private String url;
	private static OnResultListener callback;

	private String mbId;
	private String mbPwd;

	private final String PARAM_APP_NAME = "deAppName";
	private final String PARAM_APP_VERSION = "deAppVersion";
	private final String PARAM_DEVICE_TOKEN = "deDeviceToken";
	private final String PARAM_DEVICE_NAME = "deDeviceName";
	private final String PARAM_DEVICE_MODEL = "deDeviceModel";
	private final String PARAM_DEVICE_VERSION = "deDeviceVersion";
	private final String PARAM_STATUS = "deStatus";
	private final String PARAM_UP_MSG = "deUpMsg";

	public LogicIMemberJoin(Context context) {
		super(context);
	}

	public void setMbId(String mbid) {
		this.mbId = mbid;
	}

	public void setMbPwd(String mbpwd) {
		this.mbPwd = mbpwd;
	}

	public void setWebServer(String url) {
		this.url = url;
	}

	public void startThread() {
		new AsyncTask<Integer, Void, Integer>() {
			@Override
			protected void onPreExecute() {

			};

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

	/* 서버에 기기 등록을 요청 및 응답 파싱 */
	private int callRemoteContent() {
		// The return value is discarded, so this call matters only for any effect it has on
		// baseMember before the common pairs are read.
		baseMember.getMbPreferences();
		List<NameValuePair> params = getCommonNamePair();
		// The device name is sent as both deAppName and deDeviceName, and deDeviceToken carries
		// the stored Google registration id.
		params.add(new BasicNameValuePair(PARAM_APP_NAME, DeviceUtils
				.getDeviceName()));
		params.add(new BasicNameValuePair(PARAM_APP_VERSION, Utils
				.getAppVersion(baseContext)));
		params.add(new BasicNameValuePair(PARAM_DEVICE_TOKEN, baseMember
				.getGoogleRegId()));
		params.add(new BasicNameValuePair(PARAM_DEVICE_NAME, DeviceUtils
				.getDeviceName()));
		params.add(new BasicNameValuePair(PARAM_DEVICE_MODEL, DeviceUtils
				.getDeviceModel()));
		params.add(new BasicNameValuePair(PARAM_DEVICE_VERSION, DeviceUtils
				.getFirmwareVersion()));
		// Status and update message are fixed: every request reports "active" and "INSTALL".
		params.add(new BasicNameValuePair(PARAM_STATUS, "active"));
		params.add(new BasicNameValuePair(PARAM_UP_MSG, "INSTALL"));

		Communicator comm = new Communicator();
		Log.i(TAG, url + " - " + params.toString());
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
		} catch (Exception e) {
			e.printStackTrace();
		}

		int res;
		// Any non-blank body is parsed whatever the HTTP status; a blank body, or an exception
		// thrown by the post, gives EMPTY_RESPONSE.
		if (tmp_response != null) {
			Log.i(TAG, url + " - " + tmp_response);
			try {
				JSONObject json = new JSONObject(tmp_response.trim());
				res = Utils.ATOI(json.getString("result"));
				// Here zero also counts as success. The returned deId and this installation's key
				// are saved and persisted, and a missing "deId" makes the result JSON_PARSE.
				if (res >= 0) {
					baseMember.setDeId(json.getString("deId"));
					baseMember.setMbInstallKey(Installation.id(baseContext));
					baseMember.setMbPreferences(baseMember);
				}
			} catch (JSONException e) {
				Log.e(TAG, "e:" + e.getMessage());
				res = ErrorConstant.JSON_PARSE;
			}
		} else {
			res = ErrorConstant.EMPTY_RESPONSE;
		}

		return res;
	}

	/* 결과 리스너 콜백 */
	private void setResultMessage(int res) {
		// getResultMessage from BaseLogic maps the code to text, and a code of -900 replaces that
		// text with a fixed message. Codes of zero or above go to onSuccessMessage, matching the
		// success rule in callRemoteContent, and nothing is reported when no listener is set.
		String returnmsg = getResultMessage(res);
		if (res == -900) {
			returnmsg = "GCM 값을 받아오는데 실패하였습니다.";
		}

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
