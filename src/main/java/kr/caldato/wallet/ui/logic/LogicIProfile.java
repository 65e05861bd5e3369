/*
 * Sends the signed-in member's profile fields to the server's member-update endpoint on a
 * background thread, then reports the result to a listener on the main thread. startThread runs
 * callRemoteContent off the UI thread. That method reads the nick, status message, id, wallet
 * account and recommender from baseMember. It posts them as a multipart request with a JPEG when
 * setBitmapFile supplied a bitmap, and as a plain form post otherwise. The integer code it returns
 * goes to setResultMessage, which picks the success or error callback. Set the bitmap and the
 * listener before calling startThread, because both fields are read only once the task runs.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.List;

import kr.caldato.wallet.common.CustomMultiPartEntity;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIProfile extends BaseLogic {
    private static final String TAG = "LogicIProfile";
    private OnResultListener callback = null;

    /**
     * Optional image to upload. When non-null, callRemoteContent takes the multipart path and also
     * copies the returned profile URLs into baseMember.
     */
    private Bitmap upfilebmp = null;

    /**
     * The first nine names are form field names sent to the server. PARAM_PROFILE_URL and
     * PARAM_PROFILE_FULL_URL are instead keys read from the JSON reply.
     */
    private final String PARAM_FILE_UPLOAD = "fileUpload";
    private final String PARAM_MB_NICK = "mbNick";
    private final String PARAM_MB_GENDER = "mbGender";
    private final String PARAM_MB_ID = "mbId";
    private final String PARAM_MI_MESSAGE = "miMessage";
    private final String PARAM_MI_SEARCHEDYN = "miSearchedYn";
    private final String PARAM_MI_OPENYN = "miOpenYn";
    private final String PARAM_WALLET_ACCOUNT = "walletAccount";
    private final String PARAM_RECOMMENDER = "recommender";
    private final String PARAM_PROFILE_URL = "miProfileUrl";
    private final String PARAM_PROFILE_FULL_URL = "miProfileFullUrl";

    public LogicIProfile(Context ctx) {
        super(ctx);
    }

    public void setBitmapFile(Bitmap bm) {
        upfilebmp = bm;
    }

    /**
     * Uses the thread-pool executor, so several calls can be in flight at once. onPostExecute then
     * hands the code to setResultMessage on the main thread.
     */
    public void startThread() {
        new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Integer... arg0) {
                return callRemoteContent();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                setResultMessage(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the server's "result" value as an int. It returns ErrorConstant.JSON_PARSE when the
     * reply is not JSON or lacks that key. It returns ErrorConstant.EMPTY_RESPONSE when there is
     * no body, the body is blank, or the request threw before a body arrived.
     */
    private int callRemoteContent() {
        int res = 0;
        // Called before the getters below; its return value is ignored.
        baseMember.getMbPreferences();

        String tmp_response = null;

        Communicator comm = new Communicator();

        String mbNick = baseMember.getMbNick();
        String mbMsg = baseMember.getMbStatusMsg();
        String mbId = baseMember.getMbId();
        String walletAccount = baseMember.getDeId();
        String recommender = baseMember.getMbRecommender();
        if(upfilebmp != null) {
            try {
                // The progress callback does nothing, so upload progress is never reported to the
                // caller.
                CustomMultiPartEntity params = this.getCommonMultipartEntity(new CustomMultiPartEntity.ProgressListener() {
                    @Override
                    public void onTransferred(long num) {
                    }
                });

                if (this.upfilebmp != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Encodes at JPEG quality 100 entirely in memory, so the whole compressed
                    // image is held in one byte array and sent as "profileimage.jpg".
                    this.upfilebmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] data = bos.toByteArray();
                    ByteArrayBody bab = new ByteArrayBody(data, "profileimage.jpg");
                    params.addPart(PARAM_FILE_UPLOAD, bab);
                }
                // Every text part is UTF-8 encoded, and the searched and open flags are always
                // sent as "Y".
                params.addPart(PARAM_MB_NICK, new StringBody(mbNick, Charset.forName("UTF-8")));
                params.addPart(PARAM_MB_ID, new StringBody(mbId, Charset.forName("UTF-8")));
                params.addPart(PARAM_MI_MESSAGE, new StringBody(mbMsg, Charset.forName("UTF-8")));
                params.addPart(PARAM_MI_SEARCHEDYN, new StringBody("Y", Charset.forName("UTF-8")));
                params.addPart(PARAM_MI_OPENYN, new StringBody("Y", Charset.forName("UTF-8")));
                params.addPart(PARAM_WALLET_ACCOUNT, new StringBody(walletAccount, Charset.forName("UTF-8")));
                params.addPart(PARAM_RECOMMENDER, new StringBody(recommender, Charset.forName("UTF-8")));

                tmp_response = comm.getHttpMultipartPostFromURL("https://app.chat-host.example/Mobile/PtMemberInfo/update", params);

                if (comm.getStatusCode() != HttpURLConnection.HTTP_OK) {
                }

                // A reply that is blank after trimming is treated as no reply, so it ends as
                // EMPTY_RESPONSE below.
                if (tmp_response != null) {
                    tmp_response = tmp_response.trim();

                    if (tmp_response.equals(""))
                        tmp_response = null;
                }
            } catch (UnsupportedEncodingException e) {
                // After an exception, tmp_response keeps whatever value it had, which is null if
                // the post never returned.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "start multipart");
        } else {
            // Without an image, the same fields are appended as URL-encoded pairs to the common
            // pairs, and no file part is sent.
            List<NameValuePair> params = this.getCommonNamePair();

            params.add(new BasicNameValuePair(PARAM_MB_NICK, mbNick));
            params.add(new BasicNameValuePair(PARAM_MB_ID, mbId));
            params.add(new BasicNameValuePair(PARAM_MI_MESSAGE, mbMsg));
            params.add(new BasicNameValuePair(PARAM_MI_SEARCHEDYN, "Y"));
            params.add(new BasicNameValuePair(PARAM_MI_OPENYN, "Y"));
            params.add(new BasicNameValuePair(PARAM_WALLET_ACCOUNT, walletAccount));
            params.add(new BasicNameValuePair(PARAM_RECOMMENDER, recommender));

            Log.i(TAG, "params : " + params);
            try {
                tmp_response = comm.getHttpPostFromURL("https://app.chat-host.example/Mobile/PtMemberInfo/update", params);
                if (comm.getStatusCode() != HttpURLConnection.HTTP_OK) {
                }

                if (tmp_response != null) {
                    tmp_response = tmp_response.trim();

                    if (tmp_response.equals(""))
                        tmp_response = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "start basic post");
        }
        if (tmp_response != null) {
            Log.i(TAG, tmp_response);
            JSONObject json = null;
            try {
                json = new JSONObject(tmp_response.trim());
                // Utils.ATOI converts the "result" string. If the key is missing, getString throws
                // and the outer catch sets JSON_PARSE.
                res = Utils.ATOI(json.getString("result"));
                // After an image upload, the reply should carry the new profile URLs. If
                // PARAM_PROFILE_URL is missing, the exception skips both setters and
                // setMbPreferences, but res keeps the server's result. So the save still reports
                // success or failure as the server said.
                if (upfilebmp != null) {
                    try {
                        if (json.getString(PARAM_PROFILE_URL) != null && json.getString(PARAM_PROFILE_URL) != null)
                            baseMember.setMbProfileUrl(json.getString(PARAM_PROFILE_URL) != null ? json.getString(PARAM_PROFILE_URL) : "");
                        if (json.getString(PARAM_PROFILE_FULL_URL) != null && json.getString(PARAM_PROFILE_FULL_URL) != null)
                            baseMember.setMbProfileFullUrl(json.getString(PARAM_PROFILE_FULL_URL) != null ? json.getString(PARAM_PROFILE_FULL_URL) : "");
                        baseMember.setMbPreferences(baseMember);
                    } catch (JSONException e) {
                        Log.e(TAG, "skip e:" + e.getMessage());
                    }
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

    /**
     * Starts from getResultMessage's text and replaces it with a fixed saved message for any
     * positive code. A code of 0 or more goes to onSuccessMessage and a negative code to
     * onErrorMessage. For example, 0 is reported as a success with getResultMessage(0) text. If no
     * listener is set, the result is dropped.
     */
    private void setResultMessage(int res) {
        String returnmsg = "";
        returnmsg = getResultMessage(res);


        if (res > 0) {
            returnmsg = "저장되었습니다.";
        }

        if (callback != null) {
            if (res >= 0)
                callback.onSuccessMessage(res, new String(returnmsg));
            else
                callback.onErrorMessage(res, new String(returnmsg));
        }
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        callback = onResultListener;
    }
}
