/*
 * Checks a member id and password against the server and reports the verdict to an
 * OnResultListener. startThread runs callRemoteContent on the shared thread pool, and the listener
 * calls are posted to the main looper from inside callRemoteContent. The int it returns reaches
 * onPostExecute, which does nothing with it. Call setId, setPw and setOnResultListener before
 * startThread, because the posted runnables call the listener without a null check.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIMemberCheckCustom extends BaseLogic {

    private final static String TAG = LogicIMemberCheckCustom.class.getSimpleName();
    private OnResultListener callback;
    private String id;
    private String pw;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public LogicIMemberCheckCustom(Context context) {
        super(context);
    }


    public void startThread() {
        AsyncTask<Integer, Void, Integer> asyncTask = new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            ;

            @Override
            protected Integer doInBackground(Integer... params) {
                return callRemoteContent();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

            }

        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Adds memberId and memberPwd to the common pairs and posts them. Any non-blank body is parsed
     * whatever the HTTP status; a blank body, or an exception during the post, leaves tmp_response
     * null.
     */
    private int callRemoteContent() {
        List<NameValuePair> params = getCommonNamePair();
        params.add(new BasicNameValuePair("memberId", id));
        params.add(new BasicNameValuePair("memberPwd", pw));

        Communicator comm = new Communicator();
        String tmp_response = null;
        try {
            tmp_response = comm.getHttpPostFromURL("https://app.wallet.example/Mobile/WalletCPICoin/checkCPImember", params);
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
        if (tmp_response != null) {
            Log.i(TAG, tmp_response);
            try {
                JSONObject json = new JSONObject(tmp_response.trim());
                // res keeps the outer "result" code for the return value only; the listener's
                // verdict comes from the nested object below.
                res = Utils.ATOI(json.getString("result"));
                Log.i(TAG, "json:" + json);

                // The "data" field holds a JSON object that is read as text and parsed again. Both
                // its "result" and "errmsg" keys must exist, or the whole response is handled as a
                // parse failure.
                String data = json.getString("data");

                final String r = new JSONObject(data).getString("result");
                final String e = new JSONObject(data).getString("errmsg");

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact string "success" counts as success; any other value
                        // reports errmsg through onErrorMessage. Both outcomes pass code 1.
                        if("success".equals(r)) {
                            callback.onSuccessMessage(1, "");
                        }else{
                            callback.onErrorMessage(1, e);
                        }
                    }
                });


            } catch (JSONException e) {
                Log.e(TAG, "e:" + e.getMessage());
                // A parse failure and an empty response both report onErrorMessage(1, "") to the
                // listener, so it cannot tell them apart. JSON_PARSE and EMPTY_RESPONSE survive
                // only in the returned int.
                res = ErrorConstant.JSON_PARSE;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onErrorMessage(1, "");
                    }
                });
            }
        } else {
            res = ErrorConstant.EMPTY_RESPONSE;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onErrorMessage(1, "");
                }
            });
        }

        return res;
    }


    public void setOnResultListener(OnResultListener onResultListener) {
        callback = onResultListener;
    }

}
