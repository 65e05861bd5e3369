/*
 * Saves the friend set through setFriend into the local friends store on a pool thread. It reports
 * 1 or ERROR to a listener shared by all instances. callRemoteContent posts the member's nickname,
 * status message and id to url. From the reply it stores "photofile" as the profile URL and writes
 * the member back to preferences.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIFriendProfileChange extends BaseLogic {
	private String url;
	private FriendsDTO friend;
	private final static String TAG = "LogicIProfile";
	/**
	 * Static, so setOnResultListener on any instance replaces it for all of them. It must be set
	 * before startThread, because onPostExecute calls it with no null check.
	 */
	private static OnResultListener callback;
	
	public LogicIFriendProfileChange(Context context) {
		super(context);
	}

	public void setWebServer(String url){
		this.url = url;
	}

	public void setFriend(FriendsDTO friend){
		this.friend = friend;
	}
	
	public void startThread() {
		new AsyncTask<Integer, Void, Integer>() {
			@Override
			protected void onPreExecute() {
				
			}
			
			@Override
			protected Integer doInBackground(Integer... params) 
			{
				int rescode = ErrorConstant.ERROR;
				FriendsDAO oFriends = new FriendsDAO(baseContext);
				// With no friend set, the result stays ERROR and the listener gets the "nothing to
				// save" error. The DAO is closed on both paths.
				if(friend != null) {
					
					oFriends.setDBUpdateByMbId(friend);
				
					rescode = 1;
				}
				oFriends.close();
				return rescode;
			}

			@Override
			protected void onPostExecute(Integer result) 
			{
				super.onPostExecute(result);
				if (result > 0){
					callback.onSuccessMessage(result, "");
				}
				else
					callback.onErrorMessage(result, new String("저장할 값이 없습니다."));
				}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
	}

	private int callRemoteContent()
	{
		baseMember.getMbPreferences();
		int res = ErrorConstant.ERROR;
		String json_msg = null;
		Communicator comm = new Communicator();
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("username", baseMember.getMbNick()));
		params.add(new BasicNameValuePair("content",baseMember.getMbStatusMsg()));
		params.add(new BasicNameValuePair("email", baseMember.getMbId()));
		// photofile is always sent as an empty string.
		params.add(new BasicNameValuePair("photofile", ""));
		Log.i(TAG, "params : " + params);
		try {
			json_msg = comm.getHttpPostFromURL(url, params);
			if (comm.getStatusCode() != 200) {
			}
			if (json_msg != null) {
				json_msg = json_msg.trim();
				if (json_msg.equals("")) {
					json_msg = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "start basic post");
		if (json_msg != null) {
			Log.i(TAG, json_msg);
			try {
				JSONObject json = new JSONObject(json_msg.trim());
				res = Utils.ATOI(json.getString("result"));
				// getString throws when "photofile" is absent, so such a reply ends as JSON_PARSE
				// even though result was already read.
				if ( json.getString("photofile") != null) // json 통신정상
				{
					if (json.getString("photofile") != null)
					{
						baseMember.setMbProfileUrl(json.getString("photofile") != null ? json.getString("photofile"):"");
					}
					baseMember.setMbPreferences(baseMember);
				}


			} catch (JSONException e) {
				Log.e(TAG, "e:"+e.getMessage());
				res = ErrorConstant.JSON_PARSE; //Json 파싱 오류
			}
		} else {
			res = ErrorConstant.EMPTY_RESPONSE; //일반 오류발생
		}

		return res;
	}

	public void setOnResultListener(OnResultListener onResultListener){
		LogicIFriendProfileChange.callback = onResultListener;
	}

}
