package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.DefinedURL;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.RewardsDTO;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the reward list of one account (a member or a chat room) into items.
 */
public class LogicIRewards extends BaseLogic {
	private static final String TAG = "LogicIRewards";

	private OnResultListener callback;
	private final String url;
	private String deId;

	public ArrayList<RewardsDTO> items = new ArrayList<RewardsDTO>();

	public LogicIRewards(Context context) {
		this(context, DefinedURL.REWARD_LIST_URL);
	}

	protected LogicIRewards(Context context, String url) {
		super(context);
		this.url = url;
	}

	public void setDeId(String deId) {
		this.deId = deId;
	}

	public void startThread() {
		new AsyncTask<Integer, Void, Integer>() {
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

	private int callRemoteContent() {
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("deId", deId));
		Log.i(TAG, url + " params : " + params);

		String response = null;
		Communicator comm = new Communicator();
		try {
			response = comm.getHttpPostFromURL(url, params);
			if (response != null) {
				response = response.trim();
				if (response.equals(""))
					response = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "e:" + e.getMessage());
		}
		if (response == null)
			return ErrorConstant.EMPTY_RESPONSE;
		if (comm.getStatusCode() != 200)
			return ErrorConstant.NETWORK;

		int res;
		try {
			JSONObject jsonresult = new JSONObject(response);
			res = Utils.ATOI(jsonresult.getString("result"));
			if (res > 0) {
				ArrayList<RewardsDTO> list = new ArrayList<RewardsDTO>();
				JSONArray json = new JSONArray(jsonresult.getString("data"));
				for (int i = 0; i < json.length(); i++) {
					JSONObject jo = json.getJSONObject(i);
					RewardsDTO dto = new RewardsDTO();
					dto.setPoNo(jo.getString("poNo"));
					dto.setMbNo(jo.getString("mbNo"));
					dto.setMbId(jo.getString("mbId"));
					dto.setPoPoint(jo.getString("poPoint"));
					dto.setPoContent(jo.getString("poContent"));
					dto.setPoRegDt(jo.getString("poRegDt"));
					dto.setPoRelAction(jo.getString("poRelAction"));
					list.add(dto);
				}
				items.clear();
				items.addAll(list);
			}
		} catch (JSONException e) {
			Log.e(TAG, "e:" + e.getMessage());
			res = ErrorConstant.JSON_PARSE;
		}
		return res;
	}

	private void setResultMessage(int res) {
		if (callback == null)
			return;
		if (res > 0)
			callback.onSuccessMessage(res, getResultMessage(res));
		else
			callback.onErrorMessage(res, getResultMessage(res));
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		callback = onResultListener;
	}
}
