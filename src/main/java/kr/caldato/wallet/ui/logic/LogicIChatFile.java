/*
 * Each transfer runs as an AsyncTask on the thread pool: startThread posts a multipart body and
 * startThreadDownload streams a resource to a file. Both tasks read url, so setWebServer must run
 * first. Both then pass an integer code to setResultMessage on the main thread, which calls the
 * result listener. Upload progress goes to a static listener shared by all instances. Download
 * progress goes to this instance's listener, which the download loop calls directly, so it must be
 * set before starting.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

import kr.caldato.wallet.common.CustomMultiPartEntity;
import kr.caldato.wallet.common.DefinedURL;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a file as a multipart POST, or downloads the file at url into /sdcard/. Results go to
 * the OnResultListener: positive codes count as success, all others as errors.
 */
public class LogicIChatFile extends BaseLogic {

    private static final String TAG = "LogicIChatFile";

    private OnResultListener callback;

    /**
     * Static, so the latest setOnSendingProgressListener call, from any instance, receives
     * progress for every upload, including ones already running.
     */
    private static OnSendingProgressListener mSendingCallback;

    private OnDownloadProgressListener mCallbackDown;

    /**
     * When null, the request carries no file part.
     */
    private String upfilepath = null;

    private String url;

    /**
     * Field name of the file part; the same text is the response key copied into fileUrl.
     */
    final private String PARAM_FILE = "fileUrl";
    /**
     * Set from a parsed upload response; it keeps its earlier value, null at first, when the
     * response lacks the key.
     */
    private String fileUrl;


    /**
     * Whole multipart body size, set after all parts are added and before the POST, so upload
     * progress is a share of the full body.
     */
    long totalSendSize;

    public static interface OnSendingProgressListener {
        // Called to report upload progress.
        public void onProgress(int progress);
    }

    public static interface OnDownloadProgressListener {
        // Called to report buffer downloading progress.
        public void onProgress(int progress);
    }

    public LogicIChatFile(Context context) {
        super(context);
    }


    public static void setOnSendingProgressListener(OnSendingProgressListener callback) {
        mSendingCallback = callback;
    }

    public void setOnDownloadProgressListener(OnDownloadProgressListener callback) {
        mCallbackDown = callback;
    }

    public void setUploadFilePath(String filePath) {
        upfilepath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setWebServer(String url) {
        DefinedURL durl = new DefinedURL(baseContext);
        this.url = durl.getBlockerServerWeb() + url;
    }

    /**
     * A partial wake lock is held from onPreExecute until onPostExecute, so the CPU keeps running
     * with the screen off while the file is read.
     */
    public void startThreadDownload() {
        new AsyncTask<Integer, Integer, Integer>() {
            private PowerManager.WakeLock mWakeLock;

            @Override
            protected void onPreExecute() {

                PowerManager pm = (PowerManager) baseContext.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());
                mWakeLock.acquire();
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
                mCallbackDown.onProgress(progress[0]);
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                int rescode = ErrorConstant.ERROR;

                try {

                    URL downurl = new URL(url);
                    URLConnection connection = downurl.openConnection();
                    connection.connect();

                    // This is -1 when the server sends no length, and the loop then sends no
                    // percentages instead of dividing by it.
                    int fileLength = connection.getContentLength();

                    // The target is /sdcard/ plus the URL path and query, and its canonical form
                    // must lie below /sdcard; for example /sdcard//a/../../etc/x resolves to
                    // /etc/x and is rejected, ending the task with ERROR.
                    String destsrc = getFileName(downurl);
                    if (!isInsideFolder(destsrc, "/sdcard/")) {
                        throw new IOException("Invalid file name: " + destsrc);
                    }

                    InputStream input = new BufferedInputStream(downurl.openStream());
                    long total = 0;
                    try {
                        // Any existing file at destsrc is replaced; the nested finally blocks
                        // close the output and then the input even when a read or write throws.
                        OutputStream output = new FileOutputStream(destsrc);
                        try {
                            byte data[] = new byte[1024];
                            int count;

                            while ((count = input.read(data)) != -1) {
                                total += count;

                                if (fileLength > 0) {
                                    // Called on the worker thread. total is a long, so total * 100
                                    // cannot overflow int; for example 512 of 2048 bytes reports
                                    // 25.
                                    mCallbackDown.onProgress((int) (total * 100 / fileLength));
                                }
                                output.write(data, 0, count);
                            }
                            output.flush();
                        } finally {
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                    // Zero bytes read gives -1, an error code. Completion is reported as 100*100,
                    // above the 0 to 100 range sent from the loop.
                    if(total > 0) {
                        rescode = 1;
                        //완료
                        mCallbackDown.onProgress(100*100);
                    } else {
                        rescode = -1;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                return rescode;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.release();
                }

                try {
                    setResultMessage(result);
                } catch (Exception e) {
                    Log.w(TAG, "Result PostExecute e:" + e);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String getFileName(URL urlpath) {
        String filename = urlpath.getFile();
        return "/sdcard/" + filename;
    }

    /**
     * Canonical paths resolve . and .. segments. Adding the separator keeps a sibling such as
     * /sdcardX from matching and rejects the base folder itself.
     */
    private static boolean isInsideFolder(String path, String base) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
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

    /**
     * Runs on the worker thread. A send failure, or a body that is empty after trimming, gives
     * EMPTY_RESPONSE. A body that is not a JSON object with a result field gives JSON_PARSE.
     * Otherwise the converted result field is returned.
     */
    private int callRemoteContent() {
        baseMember.getMbPreferences();
        String tmp_response = null;
        int res;

        Communicator comm = new Communicator();
            /*
             * Http 통신을 통해 값을 전달하고 전달받을값 작성
             */
        try {

            // The listener reads totalSendSize at each report, so the field is set below before
            // the POST starts; for example 300 of 1200 bytes reports 25.
            CustomMultiPartEntity reqEntity = getCommonMultipartEntity(new CustomMultiPartEntity.ProgressListener() {
                @Override
                public void onTransferred(long num) {
                    if (mSendingCallback != null) {
                        mSendingCallback.onProgress((int) (((float) num / (float) totalSendSize) * 100));
                    }
                }
            });

            if (upfilepath != null) {
                File file = new File(upfilepath);
                ContentBody bab = new FileBody(file);
                reqEntity.addPart(PARAM_FILE, bab);
            }

            totalSendSize = reqEntity.getContentLength();

            Log.i(TAG, url + " params : " + reqEntity);


            tmp_response = comm.getHttpMultipartPostFromURL(url, reqEntity);


            if (comm.getStatusCode() != 200) {

            }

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
                // A missing fileUrl key throws here and is only logged, so res from the result
                // field still stands.
                try {
                    if (json.getString("fileUrl") != null) {
                        fileUrl = json.getString("fileUrl") != null ? json.getString("fileUrl") : "";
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
     * Positive codes go to onSuccessMessage with a fixed saved-confirmation text in place of
     * getResultMessage's text. Zero and negative codes go to onErrorMessage with
     * getResultMessage's text.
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
