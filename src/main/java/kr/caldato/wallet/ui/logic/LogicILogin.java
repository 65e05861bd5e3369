package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.talvodor.wallet.R;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.Installation;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicILogin extends BaseLogic {
	private String mbId;
	private String mbPwd;
	private String url;
	private static final String TAG = null;
	private static OnResultListener    callback;

	public LogicILogin(Context context) {
		super(context);
	}

	public void setMbId(String mbid)
	{
		this.mbId = mbid;
	}

	public void setMbPwd(String mbpwd)
	{
		this.mbPwd = mbpwd;
	}

	public void setWebServer(String url) {
		this.url = url;
	}

	public void startThread()
	{
		AsyncTask<Integer, Void, Integer> task = new AsyncTask<Integer, Void, Integer>()
		{

			protected void onPreExecute()
			{
			}
			@Override
			protected Integer doInBackground(Integer... params)
			{
				return callRemoteContent();
			}

			@Override
			protected void onPostExecute(Integer result)
			{
				super.onPostExecute(result);
				setResultMessage(result);
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private int callRemoteContent()
	{
		int res;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId",   mbId));
		String pwd = mbPwd;
		String pwd1 = new String(Utils.md5(pwd));
		params.add(new BasicNameValuePair("encPwd",   pwd1));
		params.add(new BasicNameValuePair("de_up_msg",   "INSTALL"));
		params.add(new BasicNameValuePair("mb_key",   baseMember.getMbKey()));
		params.add(new BasicNameValuePair("de_app_name",   "android "+new String(baseContext.getString(R.string.app_name))));
		params.add(new BasicNameValuePair("de_app_version",  Utils.getAppVersion(baseContext)));
		params.add(new BasicNameValuePair("de_device_uid",    baseMember.getGoogleDeviceId()));
		params.add(new BasicNameValuePair("de_device_token",   baseMember.getGoogleRegId()));

		params.add(new BasicNameValuePair("de_device_version",	""+Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("de_device_name",	""+Build.MANUFACTURER));
		params.add(new BasicNameValuePair("de_device_model",	""+Build.MODEL));

		params.add(new BasicNameValuePair("de_status",    "active"));

		Communicator comm = new Communicator();

		String tmp_response = null;

		try {
			tmp_response = comm.getHttpPostFromURL(url, params);

			if (comm.getStatusCode() != 200) {

			}

			if (tmp_response != null) {
				tmp_response = tmp_response.trim();
				if (tmp_response.equals("")) tmp_response = null;
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

		if (tmp_response != null)
		{
			Log.i(TAG, tmp_response);

			try {
				JSONObject json = new JSONObject(tmp_response.trim());
				res = Utils.ATOI(json.getString("result"));

				if (res > 0) {
					baseMember.setDeId(json.getString("deId"));
					baseMember.setMbId(json.getString("mbId"));
					baseMember.setMbInstallKey(Installation.id(baseContext));
					baseMember.setMbPreferences(baseMember);
				}

			} catch(JSONException e) {
				Log.e(TAG, "e:"+e.getMessage());
				res = ErrorConstant.JSON_PARSE;
			}

		} else {
			res = ErrorConstant.EMPTY_RESPONSE;
		}

		return res;
	}

	private void setResultMessage(int res)
	{
		String returnmsg = getResultMessage(res);

		switch(res)
		{
		case ErrorConstant.EMPTY_RESPONSE:
		case ErrorConstant.JSON_PARSE:
			returnmsg = "로그인에 실패하였습니다. 잠시후 다시 이용해 보세요.[-5009]";
			break;
		case -999:
			returnmsg = "로그인 입력오류로 하루동안 접근이 제한되었습니다.";
			break;
		case -930:
			returnmsg = "올바른 경로로 접근하세요.";
			break;
		case -200:
			returnmsg = "접근하실 수 없는 IP 혹은 아이디 입니다.";
			break;
		case -193:
			returnmsg = "차단된 계정입니다.";
			break;
		case -191:
			returnmsg = "탈퇴된 계정이거나 사용이 정지되었습니다.";
			break;
		case -190:
			returnmsg = "비밀번호가 올바르지 않습니다.";
			break;
		case -182:
			returnmsg = "비밀번호를 최소 4글자이상 입력하세요.";
			break;
		case -181:
			returnmsg = "아이디를 최소 4글자이상 입력하세요.";
			break;
		case -180:
			returnmsg = "강조된 입력란에 모든 항목을 작성해 주세요.";
			break;
		case -101:
			returnmsg = "로그인과 관련된 정보값이 셋팅되지 않았습니다.";
			break;
		case -90:
			returnmsg = "올바른 회원인지 확인 후 이용하세요.";
			break;
		default:
			break;
		}

		if (callback != null) {
			if (res > 0) {
				callback.onSuccessMessage(res, new String(returnmsg));
			} else {
				callback.onErrorMessage(res, new String(returnmsg));
			}
		}
	}


	public void setOnResultListener(OnResultListener onResultListener)
	{
		LogicILogin.callback = onResultListener;
	}

}
