/*
 * Submits a remittance request to the server's remittance insert endpoint on a background thread
 * and passes the outcome to a listener. startThread hands the five caller values to
 * callRemoteContent. That method adds them to the common pairs with state "1", posts them, and
 * turns the reply's "result" field into an int. setResultMessage then calls onSuccessMessage for
 * positive codes and onErrorMessage for everything else.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIRemittance extends BaseLogic {
    private static final String TAG = "LogicIRemittance";
    /**
     * Static, so the listener registered most recently on any instance receives the results of
     * every instance.
     */
    private static OnResultListener callback = null;

    public LogicIRemittance(Context ctx) {
        super(ctx);
    }

    public void startThread(final String deId, final String remittanceCode, final String remittanceAmountLic, final String remittanceAmountKrw, final String remittancePhonenum) {
        new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Integer... arg0) {
                return callRemoteContent(deId, remittanceCode, remittanceAmountLic, remittanceAmountKrw, remittancePhonenum);
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                setResultMessage(result);

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private int callRemoteContent(String deId, String remittanceCode, String remittanceAmountLic, String remittanceAmountKrw, String remittancePhonenum) {
        // Starts as ERROR, and only a non-zero server result replaces it. A result of 0, a non-200
        // status, an unparsable reply or any exception all end as ErrorConstant.ERROR.
        int res = ErrorConstant.ERROR;
        List<NameValuePair> params = this.getCommonNamePair();

        params.add(new BasicNameValuePair("deId", deId));
        params.add(new BasicNameValuePair("remittanceCode", remittanceCode));
        params.add(new BasicNameValuePair("remittanceAmountLic", remittanceAmountLic));
        params.add(new BasicNameValuePair("remittanceAmountKrw", remittanceAmountKrw));
        params.add(new BasicNameValuePair("remittancePhonenum", remittancePhonenum));
        params.add(new BasicNameValuePair("state", "1"));


        Log.i(TAG, "params : " + params);
        try {
            Communicator comm = new Communicator();
            String json_msg = null;
            try {
                json_msg = comm.getHttpPostFromURL("https://app.chat-host.example/Mobile/PtRemittance/insert", params);
                Log.i(TAG, "https://app.chat-host.example/Mobile/PtRemittance/insert json_msg:" + json_msg);
                // A null reply throws here. The catch below sets json_msg to null, the same
                // outcome as a blank reply.
                json_msg = json_msg.trim();
                if (json_msg.equals(""))
                    json_msg = null;
            } catch (Exception e1) {
                json_msg = null;
                Log.e(TAG, "e1:" + e1.getMessage());
            }

            // A non-200 status discards the body even if it holds valid JSON.
            if (comm.getStatusCode() != HttpURLConnection.HTTP_OK) {
                json_msg = null;
            }

            JSONObject jsonresult = new JSONObject();
            if (json_msg != null) {
                try {
                    jsonresult = new JSONObject(json_msg.trim());
                    int result = Utils.ATOI(jsonresult.getString("result"));
                    // For example, "7" returns 7 and is reported as a success, while "0" leaves
                    // res at ERROR.
                    if (result != 0) {
                        res = result;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "e : " + e.toString());
                }
            }
        } catch (Exception e1) {
            res = ErrorConstant.ERROR;
            e1.printStackTrace();
        }
        return res;
    }

    /**
     * Only positive codes count as success. Zero and negative codes go to onErrorMessage with
     * getResultMessage's text.
     */
    private void setResultMessage(int res) {
        String returnmsg = "";
        returnmsg = getResultMessage(res);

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
