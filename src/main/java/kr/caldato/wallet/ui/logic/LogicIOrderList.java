/*
 * Loads the order list for one deId from a fixed endpoint and reports the outcome to the static
 * BaseLogic result listener, with a Korean message chosen for each error code. startThread runs
 * callRemoteContent on a worker thread, which fills the public items list on success and returns a
 * code. onPostExecute then passes that code to setResultMessage on the main thread. Read items
 * only after the listener is called, since the worker thread clears and refills it.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.OrderDTO;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIOrderList extends BaseLogic{
    private static final String TAG = "LogicIOrderList";
    /**
     * Static, so calling setOnResultListener on any instance replaces the listener for all
     * instances.
     */
    private static BaseLogic.OnResultListener callback;
    /**
     * Cleared and refilled only when the server returns a positive result. A parse failure after
     * clearing leaves just the rows read so far.
     */
    public ArrayList<OrderDTO> items = new ArrayList<OrderDTO>();

    public LogicIOrderList(Context context){
        super(context);
    }

    public void startThread(final String deId){
        new AsyncTask<Integer, Void, Integer>(){

            @Override
            protected void onPreExecute(){
            }

            @Override
            protected Integer doInBackground(final Integer... args){
                return callRemoteContent(deId);
            }

            @Override
            protected void onPostExecute(Integer result){
                super.onPostExecute(result);
                setResultMessage(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private int callRemoteContent(final String deId){
        String url = "https://app.wallet.example/Mobile/PtOrder/lists";
        String response = null;
        // The final code is decided in order: ERROR or NETWORK from the request, then
        // EMPTY_RESPONSE if no body remains, then JSON_PARSE or the server's own result once a
        // body is parsed. Each step overwrites the one before.
        int res = ErrorConstant.ERROR;
        List <NameValuePair> params = getCommonNamePair();
        params.add(new BasicNameValuePair("deId",deId));
        Communicator comm = new Communicator();
        try{
            response = comm.getHttpPostFromURL(url,params);
            // NETWORK is only provisional: a non-200 reply with a body is still parsed, so a 500
            // status carrying valid JSON ends with the server's result code.
            if(comm.getStatusCode() != 200){
                res = ErrorConstant.NETWORK;
            }
            if(response != null){
                response = response.trim();
                if(response.equals("")){
                    response = null;
                }
            }
        }catch(Exception e1){
            res = ErrorConstant.ERROR;
            e1.printStackTrace();
        }
        new JSONObject();
        if(response != null){
            Log.i(TAG,response);
            try{
                JSONObject jsonresult = new JSONObject(response.trim());

                int result = Utils.ATOI(jsonresult.getString("result"));
                // A zero or negative server code is returned as is, and setResultMessage maps the
                // known ones to messages.
                res = result;
                if(result > 0){
                    items.clear();
                    JSONArray json = new JSONArray(jsonresult.getString("data"));
                    int totalsize = json.length();

                    for(int i1 = 0; i1 < totalsize; i1++){
                        JSONObject jo = json.getJSONObject(i1);
                        OrderDTO dto = new OrderDTO();
                        // Each order field is required; a missing one throws JSONException, which
                        // ends the loop with JSON_PARSE.
                        dto.setOdNo(jo.getString("odNo"));
                        dto.setDeId(jo.getString("deId"));
                        dto.setOdProduct(jo.getString("odProduct"));
                        dto.setOdProductAmountLic(jo.getString("odProductAmountLic"));
                        dto.setOdProductAmountKrw(jo.getString("odProductAmountKrw"));
                        dto.setOdDeliveryAddress(jo.getString("odDeliveryAddress"));
                        dto.setOdDeliveryPhoneNum(jo.getString("odDeliveryPhoneNum"));
                        dto.setOdDeliveryName(jo.getString("odDeliveryName"));
                        dto.setOdRegDt(jo.getString("odRegDt"));
                        dto.setOdState(jo.getString("odState"));
                        items.add(dto);
                    }
                    res = result;
                    return res;
                }
            }catch(JSONException e){
                Log.e(TAG,"e:" + e.getMessage());
                res = ErrorConstant.JSON_PARSE;
            }
        }else{
            res = ErrorConstant.EMPTY_RESPONSE;
        }
        return res;
    }

    private void setResultMessage(int res){
        String returnmsg = getResultMessage(res);
        // ErrorConstant values can serve as case labels only because they are compile-time
        // constants. Codes not listed keep the getResultMessage text.
        switch(res){
            // An empty body and an unparsable one show the same message.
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

        if(callback != null){
            // Unlike the transaction list logic, zero goes to onErrorMessage here, because only a
            // positive code counts as success.
            if(res > 0){
                callback.onSuccessMessage(res,new String(returnmsg));
            }else{
                callback.onErrorMessage(res,new String(returnmsg));
            }
        }
    }

    public void setOnResultListener(BaseLogic.OnResultListener callback){
        this.callback = callback;
    }
}
