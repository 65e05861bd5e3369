/*
 * Loads the exchange records for a deId. A pool thread posts to one of three list endpoints,
 * picked by category, and fills the public items list with an ExchangeDTO for each element of
 * "data". The result code is then sent to the listener on the main thread, with fixed Korean texts
 * for known negative codes. Read items only after onSuccessMessage, because the list is refilled
 * only on a positive result.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ExchangeDTO;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIExchangeList extends BaseLogic {

	private OnResultListener callback;
	private final static String TAG = "LogicIExchangeList";
	/**
	 * Written on the background thread and read by callers after the callback; it is not cleared
	 * between failed calls.
	 */
	public ArrayList<ExchangeDTO> items = new ArrayList<ExchangeDTO>();
	public LogicIExchangeList(Context context) {
		super(context);
	}
	
	public void setOnResultListener(OnResultListener onResultListener) {
		this.callback = onResultListener;
	}

	public void startThread(final String deId, final String category) {
		new AsyncTask<Integer, Void, Integer>() {
			@Override
			protected void onPreExecute() {}
			
			@Override
			protected Integer doInBackground(Integer... params) 
			{
				return callRemoteContent(deId,category);
			}

			@Override
			protected void onPostExecute(Integer result) 
			{
				super.onPostExecute(result);
				setResultMessage(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
	}
	
	private int callRemoteContent(String deId,String category)
	{
		int res = ErrorConstant.ERROR;
		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("deId",deId));
		String json_msg = null;
		Communicator comm = new Communicator();
		try {
			
			// Category must be exchange, loan or card. Any other value sends nothing and ends as
			// EMPTY_RESPONSE. A null category throws, is caught, and also ends as EMPTY_RESPONSE.
			if (category.equals("exchange")) {
				json_msg = comm.getHttpPostFromURL("https://app.service.example/Mobile/PtExchange/listsExchange", params);
			} else	if (category.equals("loan")) {
				json_msg = comm.getHttpPostFromURL("https://app.service.example/Mobile/PtExchange/listsLoan", params);
			} else	if (category.equals("card")) {
				json_msg = comm.getHttpPostFromURL("https://app.service.example/Mobile/PtExchange/listsCard", params);
			}
			
			if (comm.getStatusCode() != 200) {
				res = ErrorConstant.NETWORK;
			}
			
			if (json_msg != null) {
				json_msg = json_msg.trim();
				if (json_msg.equals("")) {
					json_msg = null;
				}
			}
			
		} catch (Exception e1) {
			res = ErrorConstant.ERROR;
			e1.printStackTrace();
		}

		new JSONObject();
		// A blank or missing body always ends as EMPTY_RESPONSE, whatever the status. A non-blank
		// body is parsed even when the status was not 200.
		if (json_msg == null) {
			res = ErrorConstant.EMPTY_RESPONSE; //일반 오류발생
		} else {
			Log.i(TAG, json_msg);
			try {

				JSONObject jsonresult = new JSONObject(json_msg.trim());

				int result = Utils.ATOI(jsonresult.getString("result"));
				// The list is cleared only here, so a failed call keeps the previous records. If a
				// field is missing, the loop throws and gives JSON_PARSE, and the records added
				// before it stay in the list.
				if (result > 0) {
					
					ExchangeDTO dto = null;
					items.clear();
					JSONArray json = new JSONArray(jsonresult.getString("data"));
					
					int totalsize = json.length();

					for (int i=0;i < totalsize;i++) {
						
						JSONObject jo = json.getJSONObject(i);
						
						dto = new ExchangeDTO();
						dto.setExNo(jo.getString("exNo"));
						dto.setDeId(jo.getString("deId"));
						dto.setExBankName(jo.getString("exBankName"));
						dto.setExBankAccount(jo.getString("exBankAccount"));
						dto.setExAccountOwner(jo.getString("exAccountOwner"));
						dto.setExExchangeAmountCurrency(jo.getString("exExchangeAmountCurrency"));
						dto.setExExchangeAmountLic(jo.getString("exExchangeAmountLic"));
						dto.setExExchangeAmountKrw(jo.getString("exExchangeAmountKrw"));
						dto.setExRegDt(jo.getString("exRegDt"));
						dto.setExState(jo.getString("exState"));
						items.add(dto);
							
						}

					res = result;
				} else {
					// Zero or negative server codes pass through unchanged to setResultMessage.
					res = result;
				}

			} catch (JSONException e) {
				Log.e(TAG, "e:"+e.getMessage());
				res = ErrorConstant.JSON_PARSE; //Json 파싱 오류
			}
		}

		return res;
	}
	
	private void setResultMessage(int res) {
		String returnmsg = getResultMessage(res);;
		
		// The listed codes get fixed texts in place of getResultMessage; all other codes keep that
		// text. JSON_PARSE and EMPTY_RESPONSE share one message. As case labels they must differ
		// from every literal here, or the switch would not compile.
		switch (res) {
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
		case ErrorConstant.JSON_PARSE: //Json 파싱 오류
		case ErrorConstant.EMPTY_RESPONSE: //일반 오류발생
			returnmsg = "로그인에 실패하였습니다. 잠시후 다시 이용해 보세요.[-5009]";
			break;
		}
		
		if (callback != null) {
			if (res > 0) {
				callback.onSuccessMessage(res,new String(returnmsg));
			} else {
				callback.onErrorMessage(res,new String(returnmsg));
			}
		}
	}
}
