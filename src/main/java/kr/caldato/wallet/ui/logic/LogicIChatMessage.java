/*
 * Handles chat message content in four ways. It saves message text to a temporary file. It fetches
 * attachment text from a URL. It downloads an attachment to /sdcard/Download and keeps its bytes
 * as text. It pulls the pending messages for a message key. The two fetches run on thread-pool
 * AsyncTasks and report a code through the OnResultListener; their output is then read through
 * getAttachMessage and getAttachMsgFilePath. getMessageKeyAfterSync instead blocks its caller
 * while it posts msg_key, and passes each returned message to ChatLogsDataLogic.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import kr.caldato.wallet.common.DefinedURL;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.net.socket.io.ChatLogsDataLogic;
import kr.caldato.wallet.ui.com.DeviceUtils;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIChatMessage extends BaseLogic {

    private static final String TAG = "LogicIChatMessage";

    private OnResultListener callback;

    private OnDownloadProgressListener mCallbackDown;

    /**
     * Sent as msg_key by getMessageKeyAfterSync, so setMsgKey must be called before it.
     */
    private String msgKey;

    private String url;
    final private String PARAM_MESSAGE_KEY = "msg_key";
    /**
     * Null until startGetAttachMessage or startThreadDownload assigns a new builder, so
     * getAttachMessage throws NullPointerException if called earlier. Each fetch replaces the
     * builder, so only the most recent fetch's text remains.
     */
    private StringBuilder attachMessage;
    /**
     * Set as soon as the download name is derived, so it holds that path even when the path check
     * or the download then fails.
     */
    private String attachFilePath;
    /**
     * Created in the constructor and reused for every message that getMessageKeyAfterSync passes
     * on.
     */
    private ChatLogsDataLogic oClLogic;

    public static interface OnDownloadProgressListener {
        // Called to report buffer downloading progress.
        public void onProgress(int progress);
    }

    public LogicIChatMessage(Context context) {
        super(context);

        oClLogic = new ChatLogsDataLogic(context);
    }

    public void setOnDownloadProgressListener(OnDownloadProgressListener callback) {
        mCallbackDown = callback;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public String getAttachMessage() {
        return attachMessage.toString();
    }

    public String getAttachMsgFilePath() {
        return attachFilePath;
    }

    public void setWebServer(String url) {
        DefinedURL durl = new DefinedURL(baseContext);
        this.url = durl.getBlockerServerWeb() + url;
    }

    /**
     * Returns the absolute path written, or null on any IOException. FileWriter truncates an
     * existing file of the same name. With storage available, the tmp folder under external
     * storage is created if missing. Otherwise tmp under the system root directory is used as is
     * and is never created, so the write fails if that folder does not exist.
     */
    public String getSaveMessageFile(String sFileName, String sBody) {
        String retStr = null;
        try {
            File gpxfile;
            if (DeviceUtils.hasStorage(true)) {
                // sd card 접근 가능 시
                File root = new File(Environment.getExternalStorageDirectory(), "tmp");
                if (!root.exists()) {
                    root.mkdirs();
                }
                gpxfile = new File(root, sFileName);
            } else {
                // sd card 접근 불가능 시
                File root = new File(Environment.getRootDirectory(), "tmp");
                gpxfile = new File(root, sFileName);
            }
            // write the text to the file
            FileWriter writer = new FileWriter(gpxfile);
            try {
                writer.append(sBody);

                writer.flush();
            } finally {
                writer.close();
            }
            retStr = gpxfile.getAbsolutePath();
        } catch (IOException e) {
        }

        return retStr;
    }

    /**
     * attachMessage is reset before the task starts, so getAttachMessage returns only text from
     * this fetch. Lines are joined with "\n" between them. Results: 1 success, -1 malformed URL, -2
     * read failure, all sent with an empty message.
     */
    public void startGetAttachMessage(String urlstr) {
        // Assigned on the calling thread before the task starts, so the builder already exists
        // when doInBackground appends to it.
        attachMessage = new StringBuilder();
        new AsyncTask<String, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(String... params) {
                int result = -1;

                try {
                    // Only params[0] is read; the two null entries passed to executeOnExecutor are
                    // ignored.
                    URL url = new URL(params[0]);
                    BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                    try {
                        String inputLine;
                        // The separator starts empty, so lines a and b become a\nb with no
                        // trailing newline.
                        String separator = "";
                        while ((inputLine = in.readLine()) != null) {
                            attachMessage.append(separator).append(inputLine);
                            separator = "\n";
                        }
                    } finally {
                        in.close();
                    }
                    // A malformed URL jumps past this and leaves result at -1; any other read
                    // failure sets -2.
                    result = 1;
                } catch (MalformedURLException e) {
                } catch (IOException e) {
                    result = -2;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                // Both outcomes send an empty message; the listener reads the fetched text through
                // getAttachMessage.
                if (result > 0) {
                    callback.onSuccessMessage(result, "");
                } else {
                    callback.onErrorMessage(result, "");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{urlstr, null, null});
    }

    /**
     * The calling thread must set url through setWebServer and set mCallbackDown first, because
     * the loop calls the listener directly on the worker thread.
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
                InputStream input = null;
                OutputStream output = null;

                try {

                    URL downurl = new URL(url);
                    URLConnection connection = downurl.openConnection();
                    connection.connect();

                    int fileLength = connection.getContentLength();

                    // The derived name has no directory part, so the check rejects only names that
                    // resolve to the folder itself or above it, such as an empty path or a name of
                    // two dots.
                    String destsrc = getMessageFilePath(downurl);
                    if (!isInsideFolder(destsrc, "/sdcard/Download/")) {
                        throw new IOException("Invalid file name: " + destsrc);
                    }

                    input = new BufferedInputStream(downurl.openStream());

                    // Any existing file of the same name is replaced, and /sdcard/Download must
                    // exist for the open to succeed.
                    output = new FileOutputStream(destsrc);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;

                    // The downloaded bytes are also kept as text, turned into a String once the
                    // whole stream has been read.
                    attachMessage = new StringBuilder();
                    ByteArrayOutputStream textBytes = new ByteArrayOutputStream();
                    while ((count = input.read(data)) != -1) {
                        total += count;

                        if (fileLength > 0) {
                            // total is a long, so for example 3000000 of 6000000 bytes reports 50
                            // without int overflow; with no content length, no percentage is sent.
                            mCallbackDown.onProgress((int) (total * 100 / fileLength));
                        }
                        output.write(data, 0, count);
                        textBytes.write(data, 0, count);
                    }
                    // toString decodes once, after the whole stream is read, with the platform
                    // default charset, so a multibyte character split across two 1024-byte chunks
                    // still decodes intact.
                    attachMessage.append(textBytes.toString());
                    output.flush();
                    // On success both streams are closed here. The closeQuietly calls in finally
                    // cover the cases where the path check, a read or a write throws.
                    output.close();
                    input.close();
                    // An empty body ends as ERROR. A nonempty one reports 100*100, above the 0 to
                    // 100 range of the loop.
                    if(total > 0) {
                        rescode = 1;
                        //완료
                        mCallbackDown.onProgress(100*100);
                    } else {
                        rescode = ErrorConstant.ERROR;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(output);
                    closeQuietly(input);
                }

                return rescode;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                try {
                    setResultMessage(result);
                } catch (Exception e) {
                    Log.w(TAG, "Result PostExecute e:" + e);
                }
                // Released only after the result has been delivered, so the lock also spans the
                // listener's handling.
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String getMessageFilePath(URL urlpath) {
        String filename = new File(urlpath.getPath()).getName();
        attachFilePath = "/sdcard/Download/" + filename;
        return attachFilePath;
    }

    /**
     * The IOException from close is swallowed, so cleanup in finally cannot replace the original
     * failure or the returned code.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    /**
     * Canonical forms resolve . and .. segments. The appended separator rejects the base folder
     * itself and siblings whose names start with the same text.
     */
    private static boolean isInsideFolder(String path, String base) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Runs on the calling thread and blocks until the POST returns. Returns EMPTY_RESPONSE when
     * nothing comes back, JSON_PARSE when the JSON is malformed, and otherwise the converted
     * result field.
     */
    public int getMessageKeyAfterSync() {
        baseMember.getMbPreferences();
        int res;
        String tmp_response = null;
        Communicator comm = new Communicator();
        List<NameValuePair> params = getCommonNamePair();
        params.add(new BasicNameValuePair(PARAM_MESSAGE_KEY, msgKey));


        Log.i(TAG, url + " params : " + params);


            /*
             * Http 통신을 통해 값을 전달하고 전달받을값 작성
             */
        try {
            tmp_response = comm.getHttpPostFromURL(url, params);
            if (comm.getStatusCode() != 200) {

            }

            // Trimming first makes a body of only whitespace count as empty.
            if (tmp_response != null) {
                tmp_response = tmp_response.trim();
                if (tmp_response.equals("")) {
                    tmp_response = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, url + " tmp_response : " + tmp_response);
        ChatLogsDAO oChatLogs = new ChatLogsDAO(baseContext);

        if (tmp_response != null) {
            Log.i(TAG, tmp_response);
            try {
                JSONObject json = new JSONObject(tmp_response.trim());
                res = Utils.ATOI(json.getString("result"));
                // Messages are handed on only when result equals 1; other codes return without
                // reading push_message.
                if (res == 1) {
                    // The field is read as a string and then parsed again as an array.
                    JSONArray array = new JSONArray(json.getString("push_message"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Each element passes on its sender_uid, its msg_key and its full JSON
                        // text. A JSONException on any element stops the loop with JSON_PARSE,
                        // after the earlier elements were already passed on.
                        oClLogic.setFromWebMessage(obj.getString("sender_uid"), obj.getString("msg_key"), array.get(i).toString());
                    }
                }
            } catch (JSONException e1) {
                Log.e(TAG, "e:" + e1.getMessage());
                res = ErrorConstant.JSON_PARSE;
            }
        } else {
            res = ErrorConstant.EMPTY_RESPONSE;
        }
        oChatLogs.close();

        return res;
    }


    /**
     * Positive codes are reported as success with a fixed saved-confirmation text in place of
     * getResultMessage's text; all other codes are reported as errors with that text.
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
