/*
 * Uploads a chat image as a multipart POST on a thread-pool AsyncTask and keeps the image links
 * the server returns. The image comes from an in-memory Bitmap, which is JPEG-encoded, from a file
 * path, or from both. setWebServer must build the endpoint before startThread runs
 * callRemoteContent in the background. setResultMessage then delivers the code on the main thread.
 * Both listeners are static, so every instance reports to whichever listeners were registered
 * last.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

import kr.caldato.wallet.common.CustomMultiPartEntity;
import kr.caldato.wallet.common.DefinedURL;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIChatImageUp extends BaseLogic {

    private static final String TAG = "LogicIChatImageUp";

    /**
     * Static even though setOnResultListener assigns it through this, so each registration
     * replaces the listener for all instances, including uploads already running.
     */
    private static OnResultListener callback;

    private static OnSendingProgressListener mSendingCallback;

    private Bitmap upfilebmp = null;
    private String upfilepath = null;

    private String url;

    final private String PARAM_IMAGE = "miFileUrl";
    final private String PARAM_IMAGE_FULL = "miFileFullUrl";
    /**
     * Copied from the miFileUrl response key after a parse; it keeps its earlier value when the
     * key is missing.
     */
    private String imageUrl;


    /**
     * Copied from the miFileFullUrl response key; it is skipped whenever miFileUrl is missing,
     * because both keys are read in one try block.
     */
    private String imageFullUrl;

    /**
     * Set after every part is added and before the POST, so progress is a share of the whole body.
     */
    long totalSendSize;

    public static interface OnSendingProgressListener {
        // Called to report upload progress.
        public void onProgress(int progress);
    }

    public LogicIChatImageUp(Context context) {
        super(context);
    }

    public static void setOnSendingProgressListener(OnSendingProgressListener callback) {
        mSendingCallback = callback;
    }

    public void setBitmapFile(Bitmap bitmap) {
        upfilebmp = bitmap;
    }

    public void setUploadFilePath(String filePath) {
        upfilepath = filePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageFullUrl() {
        return imageFullUrl;
    }

    public void setWebServer(String url) {
        DefinedURL durl = new DefinedURL(baseContext);
        this.url = durl.getBlockerServerWeb() + url;
    }

    public void startThread() {
        new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                return callRemoteContent();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                try {
                    setResultMessage(result);
                } catch (Exception e) {
                    Log.w(TAG, "Result PostExecute e:" + e);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private int callRemoteContent() {
        baseMember.getMbPreferences();
        int res;
        String tmp_response = null;
        Communicator comm = new Communicator();
            /*
             * Http 통신을 통해 값을 전달하고 전달받을값 작성
             */
        try {

            CustomMultiPartEntity reqEntity = getCommonMultipartEntity(new CustomMultiPartEntity.ProgressListener() {
                @Override
                public void onTransferred(long num) {
                    if (mSendingCallback != null) {
                        // For example 256 of 1024 bytes reports 25.
                        mSendingCallback.onProgress((int) (((float) num / (float) totalSendSize) * 100));
                    }
                }
            });

            if (upfilebmp != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The whole image is encoded at JPEG quality 100 into memory and sent as a byte
                // part named chat.jpg.
                upfilebmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] data = bos.toByteArray();
                ContentBody bab = new ByteArrayBody(data, "chat.jpg");
                reqEntity.addPart(PARAM_IMAGE_FULL, bab);
            }

            // When both a bitmap and a path are set, the request carries two parts under the same
            // field name, with the bitmap part first.
            if (upfilepath != null) {
                File file = new File(upfilepath);
                ContentBody bab = new FileBody(file);
                reqEntity.addPart(PARAM_IMAGE_FULL, bab);
            }

            totalSendSize = reqEntity.getContentLength();

            Log.i(TAG, url + " params : " + reqEntity);


            tmp_response = comm.getHttpMultipartPostFromURL(url, reqEntity);


            if (comm.getStatusCode() != 200) {

            }

            // Trimming first makes a body of only whitespace count as empty, which gives
            // EMPTY_RESPONSE.
            if (tmp_response != null) {
                tmp_response = tmp_response.trim();
                if (tmp_response.equals("")) {
                    tmp_response = null;
                }
            }

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (tmp_response != null) {
            Log.i(TAG, tmp_response);
            try {
                JSONObject json = new JSONObject(tmp_response.trim());
                res = Utils.ATOI(json.getString("result"));
                // If miFileUrl is missing, the throw also skips miFileFullUrl. The failure is only
                // logged, so res keeps the parsed result.
                try {
                    if (json.getString("miFileUrl") != null) {
                        imageUrl = json.getString("miFileUrl") != null ? json.getString("miFileUrl") : "";
                    }
                    if (json.getString("miFileFullUrl") != null) {
                        imageFullUrl = json.getString("miFileFullUrl") != null ? json.getString("miFileFullUrl") : "";
                    }
                } catch (JSONException e1) {
                    Log.e(TAG, "skip e:" + e1.getMessage());
                }
            } catch (JSONException e1) {
                Log.e(TAG, "e:" + e1.getMessage());
                res = ErrorConstant.JSON_PARSE;
            }
        } else {
            res = ErrorConstant.EMPTY_RESPONSE;
        }

        return res;
    }


    /**
     * Positive codes are reported as success with a fixed saved-confirmation text. Zero and
     * negative codes are reported as errors with getResultMessage's text.
     */
    private void setResultMessage(int res) {
        String returnmsg = getResultMessage(res);
        if (res > 0) {
            returnmsg = "저장되었습니다.";
        }


        if (res > 0) {
            callback.onSuccessMessage(res, new String(returnmsg));
        } else {
            callback.onErrorMessage(res, new String(returnmsg));
        }
    }


    public void setOnResultListener(OnResultListener onResultListener) {
        this.callback = onResultListener;
    }


}
