/*
 * Process-wide single instance that posts outgoing chat messages to the server's send endpoint and
 * records each outcome in the local chat log database. sendChatMessage builds form pairs from a
 * ChatLogsDTO and posts them on a background thread. It writes "1" or the negative server code
 * into the DTO's result field, saves it through ChatLogsDAO and sends a refresh signal through
 * DataActionSender. The Handler and Runnables provide toasts that must run on the main thread, and
 * OnChangeListener lets a screen react to logout and new-message events.
 */
package kr.caldato.wallet.ui.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatLogsDTO;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.net.socket.io.ChatLogsDataLogic;
import kr.caldato.wallet.receiver.DataActionSender;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIPushServer extends BaseLogic {
    private static final int MAX_ATTEMPTS = 1000;
    private static final int BACKOFF_MILLI_SECONDS = 1000;

    private String postHandlerData = "";

    private static final String TAG = "LogicIPushServer";

    private static int connectionCount = 0;
    private boolean isLogout = false;

    /**
     * Shared instance created lazily by getInstance. The Context from the first call is the one
     * kept for all later callers.
     */
    public static LogicIPushServer instance = null;

    private static OnChangeListener mCallback = null;
    private Handler mHandler = null;
    private ChatLogsDataLogic cldLogic = null;

    /**
     * Shows postHandlerData as a short toast, or the R.string.desc_for_send_fail text when
     * postHandlerData is empty. Toasts need a Looper thread, so run this on the main thread, for
     * example by posting it to mHandler.
     */
    private Runnable sendError = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(baseContext, !postHandlerData.equals("") ? postHandlerData : baseContext.getString(R.string.desc_for_send_fail), Toast.LENGTH_SHORT).show();
        }
    };

    private Runnable sendEmpty = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Same toast logic as sendError, kept as a separate Runnable so each can be posted or removed
     * on its own.
     */
    private Runnable sendPost = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(baseContext, !postHandlerData.equals("") ? postHandlerData : baseContext.getString(R.string.desc_for_send_fail), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Once an instance exists, the ctx argument is ignored.
     */
    public static LogicIPushServer getInstance(Context ctx) {
        if (instance == null)
            instance = new LogicIPushServer(ctx);

        return instance;
    }

    private DataActionSender mActionSender = null;
    private ChatLogsDTO chatlog = null;

    /**
     * Private, so instances come only from getInstance. new Handler() binds to the calling
     * thread's Looper, so the first getInstance call must come from a thread that has one, such as
     * the main thread.
     */
    private LogicIPushServer(Context ctx) {
        super(ctx);
        mHandler = new Handler();
        cldLogic = new ChatLogsDataLogic(baseContext);
        mActionSender = new DataActionSender(baseContext);
        chatlog = new ChatLogsDTO();
    }

    public interface OnChangeListener {
        void onLogout();

        void onNewMessage();
    }

    /**
     * Stored in a static field; each call replaces the previous listener.
     */
    public void setOnUiChangeListener(OnChangeListener callback) {
        mCallback = callback;
    }

    public void sendMessageReadComplet(String cr_chat_id, String msgkey) {
    }

    public void sendMessageReadCompletArray(final String cr_chat_id, final ArrayList<String> arr) {
    }

    private void sendAckMessage(ChatLogsDTO data) {
    }

    private void sendAckRecvMessageRead(ChatLogsDTO data, int readCount, String msg_key) {
    }

    public void sendChatMessage(final ChatLogsDTO dto, ChatRoomsDTO chatroom) {
        new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Integer... arg0) {
                int res = 0;
                // Adds the message fields to the common pairs. bit_balance is taken from the DTO's
                // etc4 value, and from_de_id comes from baseMember rather than the DTO.
                List<NameValuePair> params = getCommonNamePair();

                params.add(new BasicNameValuePair("msg_type", dto.getClType()));
                params.add(new BasicNameValuePair("cr_chat_id", dto.getCrChatId()));
                params.add(new BasicNameValuePair("cl_attachment_url", dto.getClAttachmentUrl()));
                params.add(new BasicNameValuePair("cl_message", dto.getClMessage()));
                params.add(new BasicNameValuePair("content_price", dto.getContentPrice()));
                params.add(new BasicNameValuePair("bit_balance", dto.getEtc4()));
                params.add(new BasicNameValuePair("cl_reg_dt", dto.getClRegDt()));
                params.add(new BasicNameValuePair("cl_message_key", dto.getClMessageKey()));
                params.add(new BasicNameValuePair("from_de_id", baseMember.getDeId()));

                Communicator comm = new Communicator();

                String tmp_response = null;
                try {
                    tmp_response = comm.getHttpPostFromURL("https://app.chat-host.example/Mobile/Message/sendTo", params);

                    if (comm.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    }

                    // A blank reply becomes null, which leads to EMPTY_RESPONSE and leaves the
                    // stored chat row unchanged.
                    if (tmp_response != null) {
                        tmp_response = tmp_response.trim();

                        if (tmp_response.equals(""))
                            tmp_response = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (tmp_response != null) {
                    Log.i(TAG, tmp_response);
                    JSONObject json = null;

                    try {
                        json = new JSONObject(tmp_response.trim());
                        // Any result of 0 or more marks the message as sent with "1". A negative
                        // code is stored as text, so -5 is saved as "-5".
                        res = Utils.ATOI(json.getString("result"));
                        if (res >= 0)
                            dto.setClResult("1");
                        else
                            dto.setClResult(res + "");

                        // A new DAO is opened for each update and closed right after writing this
                        // DTO's result.
                        ChatLogsDAO oChatLogs = new ChatLogsDAO(baseContext);
                        oChatLogs.setDBUpdateResult(dto);
                        oChatLogs.close();
                        // Sends a "refresh" alarm for this room with an empty sender id and the
                        // flag false.
                        Bundle extras = new Bundle();
                        extras.putString("cr_chat_id", dto.getCrChatId());
                        extras.putString("from_mb_id", "");

                        mActionSender.sendMessageAlarm(extras, "refresh", false);
                    } catch (JSONException e) {
                        // If the reply has no parsable "result", the DTO result and the database
                        // row are not updated.
                        Log.e(TAG, "e:" + e.getMessage());
                        res = ErrorConstant.JSON_PARSE;
                    }
                } else {
                    res = ErrorConstant.EMPTY_RESPONSE;
                }
                return res;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // The result code is not shown to the user and no listener is called; only the
                // database and the refresh signal reflect the outcome.
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void sendLogin() {
    }

    public void sendPing() {
    }
}
