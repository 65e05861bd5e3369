package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.data.PhonebookDAO;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;
import kr.caldato.wallet.ui.com.SyncConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIFriendsUp extends BaseLogic {
	private static final String TAG = "LogicIFriendsUp";
	private static OnResultListener    callback;
	private int sync_minute = SyncConstant.SYNC_FRIEND_UP_TIME_MIN;
	private static InterfaceSyncUI.OnUploadListner    mUICallback;
	private Context mContext;
	private SharedPreferences alarmsPrfs;
	private SharedPreferences.Editor alarmsPrfsEditor;	
	private final String PARAM_FR_LIST = "frList";


	public LogicIFriendsUp(Context context) {
		super(context);
		alarmsPrfs  = context.getSharedPreferences("alarms", context.MODE_PRIVATE);
	}

	public int getSyncMinute()
	{
		return sync_minute;
	}


	public void setSyncMinute(int sync_minute)
	{
		this.sync_minute = sync_minute;
	}


	private boolean isSyncdFriends(int min)
	{
		boolean synced = false;

		String dt = alarmsPrfs.getString("friend_phone_up", "0000-00-00 00:00:00");
		long pastmin = TimeUtil.getPastMinute(dt);
		Log.i(TAG, "isfriend_phone_up pastmin:"+pastmin);
		if (pastmin >= min) {
			//업로드 시각을 저장하고 min 분 동안 다시 업로드하지 않음.
			alarmsPrfsEditor = alarmsPrfs.edit();
			alarmsPrfsEditor.putString("friend_phone_up", TimeUtil.getNow());
			alarmsPrfsEditor.commit();
		} else {
			synced = true;
		}

		return synced;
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
		int result;

		String jsonstring = "";
		String tmp_response = null;
		boolean isSynced = true;

		isSynced = isSyncdFriends(getSyncMinute());


		if (isSynced == true) 
		{
			result = 0;
		} else {


			PhonebookDAO phonedao = new PhonebookDAO(baseContext);
			if (mUICallback != null) {
				phonedao.setOnUploadListener(mUICallback);
			}
			jsonstring = phonedao.getPhoneBookJsonArray();
			baseMember.getMbPreferences();

			Communicator comm = new Communicator();

			List<NameValuePair> params = getCommonNamePair();
			params.add(new BasicNameValuePair(PARAM_FR_LIST, "{\""+PARAM_FR_LIST+"\":"+jsonstring+"}"));
			Log.i(TAG, "params : "+params);
			try {
				tmp_response = comm.getHttpPostFromURL("https://app.messenger.example/Mobile/PtPhonebook/insert", params);

				if (comm.getStatusCode() != 200) {

				}

				if (tmp_response != null) {
					tmp_response = tmp_response.trim();
					if (tmp_response.equals(""))
						tmp_response = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.i(TAG, "tmp_response : "+tmp_response);
			if (tmp_response != null) {

				Log.i(TAG, tmp_response);

				try {
					JSONObject json = new JSONObject(tmp_response.trim());
					result =  Utils.ATOI(json.getString("result"));
				} catch(JSONException e) {
					Log.e(TAG, "e:"+e.getMessage());
					result = ErrorConstant.JSON_PARSE;
				}

			} else {
				result = ErrorConstant.EMPTY_RESPONSE;
			}

		}

		return result;

	}

	private void setResultMessage(int res) 
	{
		String returnmsg =  getResultMessage(res);

		switch(res) 
		{
		case 1:
			returnmsg = "저장되었습니다.";
			break;
		default:
			break;
		}

		if (callback != null) 
		{
			if (res > 0) {
				callback.onSuccessMessage(res, new String(returnmsg));
			} else {
				callback.onErrorMessage(res, new String(returnmsg));
			}
		}
	}


	public void setOnResultListener(OnResultListener onResultListener) 
	{
		LogicIFriendsUp.callback = onResultListener;
	}
	
	public void setOnUploadListener(InterfaceSyncUI.OnUploadListner callback) 
	{
		LogicIFriendsUp.mUICallback = callback;
	}
}
