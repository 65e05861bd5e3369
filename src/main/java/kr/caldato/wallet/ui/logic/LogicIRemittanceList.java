/*
 * Fetches the remittance history for one deId on a background thread and fills the public items
 * list with RemittanceDTO objects. It then reports a code and message to a listener.
 * callRemoteContent posts the id, parses "result" and, when the result is positive, rebuilds items
 * from the "data" JSON array. setResultMessage maps known negative codes to fixed messages and
 * then chooses the success or error callback. items is written on a worker thread, so read it only
 * after the success callback.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.RemittanceDTO;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIRemittanceList extends BaseLogic {
    private static final String TAG = "LogicIRemittanceList";
    /**
     * Static, so the latest listener registered on any instance receives every instance's results.
     */
    private static OnResultListener callback = null;
    /**
     * Cleared and refilled only when the server's result is positive. Any other outcome leaves the
     * previous entries in place.
     */
    public ArrayList<RemittanceDTO> items = new ArrayList<RemittanceDTO>();


    public LogicIRemittanceList(Context ctx) {
        super(ctx);
    }

    public void startThread(final String deId) {
        new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Integer... arg0) {
                return callRemoteContent(deId);
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                setResultMessage(result);

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private int callRemoteContent(String remittanceDeId) {
        int res = ErrorConstant.ERROR;
        List<NameValuePair> params = this.getCommonNamePair();
        params.add(new BasicNameValuePair("deId", remittanceDeId));

        Communicator comm = new Communicator();
        String json_msg = null;
        try {
            json_msg = comm.getHttpPostFromURL("https://app.chat-host.example/Mobile/PtRemittance/lists", params);
            if (comm.getStatusCode() != HttpURLConnection.HTTP_OK) {
                res = ErrorConstant.NETWORK;
            }

            if (json_msg != null) {
                json_msg = json_msg.trim();
                if (json_msg.equals(""))
                    json_msg = null;
            }
        } catch (Exception e1) {
            res = ErrorConstant.ERROR;
            e1.printStackTrace();
        }

        JSONObject jsonresult = new JSONObject();
        // With a body, res ends as the server's result or JSON_PARSE; without one it ends as
        // EMPTY_RESPONSE.
        if (json_msg != null) {
            Log.i(TAG, json_msg);
            try {
                jsonresult = new JSONObject(json_msg.trim());
                int result = Utils.ATOI(jsonresult.getString("result"));
                // The server code is kept even when it is zero or negative, for example -190, so
                // setResultMessage can map it to a message.
                res = result;
                if (result > 0) {
                    items.clear();
                    // "data" is read as a string and then parsed as an array. This works whether
                    // the server sends a nested array, because getString returns its JSON text, or
                    // a string holding array JSON.
                    JSONArray json = new JSONArray(jsonresult.getString("data"));
                    int totalsize = json.length();
                    for (int i = 0; i < totalsize; i++) {
                        JSONObject jo = json.getJSONObject(i);
                        RemittanceDTO dto = new RemittanceDTO();

                        // Each entry must have all seven keys. A missing key throws and gives
                        // JSON_PARSE, and items keeps only the entries built before that point.
                        dto.setRmNo(jo.getString("rmNo"));
                        dto.setDeId(jo.getString("deId"));
                        dto.setRmRemittanceCode(jo.getString("rmRemittanceCode"));
                        dto.setRmRemittanceAmountLic(jo.getString("rmRemittanceAmountLic"));
                        dto.setRmRemittanceAmountKrw(jo.getString("rmRemittanceAmountKrw"));
                        dto.setRmRegDt(jo.getString("rmRegDt"));
                        dto.setRmState(jo.getString("rmState"));

                        items.add(dto);
                    }
                    res = result;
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

    private void setResultMessage(int res) {
        String returnmsg = "";
        returnmsg = getResultMessage(res);

        // The listed server codes get fixed messages in place of getResultMessage's text, and
        // unlisted codes keep that text. EMPTY_RESPONSE and JSON_PARSE share one message.
        switch (res) {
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

        // For example, a result of 3 calls onSuccessMessage, while 0 or any negative code calls
        // onErrorMessage.
        if (callback != null) {
            if (res > 0)
                callback.onSuccessMessage(res, new String(returnmsg));
            else
                callback.onErrorMessage(res, new String(returnmsg));
        }
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        callback = onResultListener;
    }
}
