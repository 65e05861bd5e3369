package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.talvodor.wallet.R;

import java.util.List;

import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.PhonebookDAO;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;
import kr.caldato.wallet.ui.com.SyncConstant;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIFriendsDown extends BaseLogic 
{
	private static final String TAG = "LogicIFriendsDown";
	private int sync_minute = SyncConstant.SYNC_FRIEND_TIME_MIN;
	private static InterfaceSyncUI.OnFriendListner    mFriendCallback;
	private static InterfaceSyncUI.OnDownloadListner    mDownCallback;
	private Context mContext;
	private SharedPreferences alarmsPrfs;
	private SharedPreferences.Editor alarmsPrfsEditor;	
	
	private long totalSendSize;

	private final String KEY_FR_DE_ID      = "frDeId";
	private final String KEY_FR_MBTELKEY   = "frMbTelKey";
	private final String KEY_FR_DEID   = "frDeId";
	private final String KEY_FR_NICK       = "frNick";
	private final String KEY_FR_FAVORITE   = "frFavorite";
	private final String KEY_FR_REGDT   = "frRegDt";
	private final String KEY_FR_GENDER   = "frGender";
	private final String KEY_FR_MESSAGE   = "frMessage";
	private final String KEY_BIT_ADDRESS   = "bitAddress";
	private final String PARAM_PROFILE     = "miProfileUrl";
	private final String PARAM_PROFILE_FULL  = "miProfileFullUrl";

	public LogicIFriendsDown(Context context) 
	{
		super(context);
		this.mContext = context;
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


	public void setOnFriendListener(InterfaceSyncUI.OnFriendListner callback)//contsyncUI
	{
		mFriendCallback = callback;
	}
	
	public void setOnDownloadListner(InterfaceSyncUI.OnDownloadListner callback)//contsyncUI
	{
		mDownCallback = callback;
	}
	
	private boolean isSyncdFriends(int min)
	{
		boolean synced = false;

		String dt = alarmsPrfs.getString("friend_status_sync", "0000-00-00 00:00:00");
		long pastmin = TimeUtil.getPastMinute(dt);
		Log.i(TAG, "isSyncdFriends pastmin:"+pastmin);
		if (pastmin >= min) {
			//동기화 시각을 저장하고 min 분 동안 다시 동기화하지 않음.
			alarmsPrfsEditor = alarmsPrfs.edit();
			alarmsPrfsEditor.putString("friend_status_sync", TimeUtil.getNow());
			alarmsPrfsEditor.commit();
		} else {
			synced = true;
		}

		return synced;
	}
	
	public void startThread()
	{
		AsyncTask<Integer, Long, Integer> task = new AsyncTask<Integer, Long, Integer>()
		{

			protected void onPreExecute() 
			{
			
			}
			@Override           
			protected Integer doInBackground(Integer... params)  
			{
				int rescode = callRemoteContent();
				
				publishProgress();
				return rescode;
			}

			@Override
			protected void onProgressUpdate(Long... values)
			{
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(Integer result)
			{
				super.onPostExecute(result);
				try {
					setResultMessage(result);
				}catch (Exception e){
					Log.w(TAG, "Result PostExecute e:"+e);
				}
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private int callRemoteContent() 
	{
		int res = ErrorConstant.ERROR;
		boolean isSynced = true;
		Message msg = Message.obtain();
		isSynced = isSyncdFriends(getSyncMinute());
		
		if (isSynced == true) 
		{
			res = 0;
			Log.i(TAG, "이미 싱크를 맞췄다");
		} else {
			Log.i(TAG, "doInBackground");
			
			try {
				List<NameValuePair> params = getCommonNamePair();
				
				
				String json_msg = "";
				
				totalSendSize = 0;
				Communicator comm = new Communicator();
				comm.setOnDownloadListner(mDownCallback);
				try {
				json_msg = comm.getHttpPostFromURL("https://app.messenger.example/Mobile/PtPhonebook/friendLists", params);
				if (mDownCallback != null)
					mDownCallback.onProgress(totalSendSize++);
				
		        json_msg = json_msg.trim();
		        if (json_msg.equals(""))
		        	json_msg = null;
		        
		        Log.i(TAG, "https://app.messenger.example/Mobile/PtPhonebook/friendLists"+" json_msg:"+json_msg);
				} catch(Exception e) {
					json_msg = null;
					Log.e(TAG, "e1:"+e.getMessage());
				}

				if (comm.getStatusCode() != 200) {
					json_msg = null;
					msg.arg1 = -200;
					msg.obj = "["+comm.getStatusCode()+"]"+"error";
				}

				int result = 0;
				JSONObject jsonresult = new JSONObject();
				if (json_msg != null) {
					try {
						jsonresult = new JSONObject(json_msg.trim());
						result = Utils.ATOI(jsonresult.getString("result"));
					} catch(JSONException e2) {
						
					}
				}
				if (result > 0) {
					String delete_key = TimeUtil.getNow();
					FriendsDAO oFriends = new FriendsDAO(baseContext);

					PhonebookDAO oPhonebook = new PhonebookDAO(baseContext);
					
					try 
					{
						msg.arg1 = 1;
						msg.obj = "";

						boolean isCheckedMyDeId = false;
						JSONArray json = new JSONArray(jsonresult.getString("frList"));
						int totalsize = json.length();
						for (int i=0; i<totalsize; i++)
						{
							if (mFriendCallback != null)
								mFriendCallback.onSyncProgress((long) (((float)i/(float)totalsize)*100f));
							
							JSONObject jo = json.getJSONObject(i);
							FriendsDTO dto = new FriendsDTO();
							try {
								dto = oFriends.getDBViewByMbTelKey(jo.getString(KEY_FR_MBTELKEY));
							} catch(Exception e) {
								Log.d(TAG, "friend no result : "+jo.getString(KEY_FR_MBTELKEY)+" e:"+e.getMessage());
								dto.setFrTelNo("");
								dto.setFrDeId("");
							}
							
							if (dto.getFrMbId() == null) {
								dto.setFrMbId("");
							}
							
							dto.setDelKey(delete_key);

							//목록에 포함된 내 기기 항목은 한 번만 건너뜀.
							if (isCheckedMyDeId == false && jo.getString(KEY_FR_DEID).equals(baseMember.getDeId()))
							{
								isCheckedMyDeId = true;
								continue;
							} else {
								String deMbNick      = jo.getString(KEY_FR_NICK);
								String deMbMsg      = jo.getString(KEY_FR_MESSAGE);
								String clientphonename = oPhonebook.getContactNameByTelKey(jo.getString(KEY_FR_MBTELKEY));
								
								String nickname = deMbNick != null ? deMbNick : clientphonename;
								
								if (nickname.equals("null") || nickname.equals("")) {
									nickname = clientphonename;
								}
								
								dto.setFrMbNick(nickname);
								dto.setFrStatusMessage(deMbMsg != null ? deMbMsg : "");
								dto.setFrProfileUrl(jo.getString(PARAM_PROFILE) != null ? jo.getString(PARAM_PROFILE): "");
								dto.setFrProfileFullUrl(jo.getString(PARAM_PROFILE_FULL) != null ? jo.getString(PARAM_PROFILE_FULL): "");
								dto.setBitAddress(""+jo.getString(KEY_BIT_ADDRESS));
								
								if (dto.getFrDeId().equals("") || (dto.getFrTelNo().equals("")))
								{
									dto.setFrDeId(jo.getString(KEY_FR_DEID));
									dto.setFrTelNo(jo.getString(KEY_FR_MBTELKEY));
									dto.setFrMbId(""+jo.getString(KEY_FR_DEID));
									dto.setFrTitle("");
									dto.setFrRegDt(TimeUtil.getNow());
									dto.setCrChatId("0");
									dto.setBlocked("0");
									dto.setFavorite("0");
									dto.setCateSec("");
									dto.setEtc1("");
									dto.setEtc2("");
									dto.setEtc3("");
									dto.setEtc4("");
									dto.setEtc5("");
									oFriends.setDBInsert(dto);
									Log.d(TAG, "insert friend "+delete_key+" "+dto.getFrDeId());
								} else {
									Log.d(TAG, "update friend "+delete_key+" "+dto.getFrDeId());
									oFriends.setDBUpdateByMbId(dto);
								}


							}
						}
						oFriends.deleteByDelKey(delete_key);
					} catch(JSONException e) {
						msg.arg1 = -100;
						msg.obj = baseContext.getString(R.string.desc_for_json_fail)+"["+msg.arg1+"]";
						Log.e(TAG, "e:"+e.getMessage());
					} finally {
						oFriends.close();
					}
					

				}
			} catch(Exception e) {
				Log.e(TAG, "e3:"+e.getMessage());
				msg.arg1 = -101;
				msg.obj = baseContext.getString(R.string.desc_for_json_fail)+"["+msg.arg1+"]";
			}
			res = msg.arg1;
		}
		
		return res;
	}

	private void setResultMessage(int res) 
	{
		getResultMessage(res); 

		if (res <= 0) {
			if (mDownCallback != null)
				mDownCallback.onFail();
		}

		if (mDownCallback != null)
			mDownCallback.onComplet();
	}
}
