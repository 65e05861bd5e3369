/*
 * Keeps the socket chat connection up and periodically drives the wallet logic, running as a
 * sticky service that cannot be bound. onCreate starts chatting through the LogicIWebSocket
 * instance held in the static tcpLogic field, and builds the wallet and coin-transfer logic
 * objects. It then schedules a per-minute task on a shared static timer; a successful wallet
 * result is rebroadcast inside the app. onDestroy cancels that task. The two helper methods build
 * outgoing ChatLogsDTOs for stored rooms and hand them to tcpLogic.sendChatMessage.
 */
package kr.caldato.wallet.net.socket.io;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatLogsDTO;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIChatRooms;
import kr.caldato.wallet.ui.logic.LogicIMyWallet;
import kr.caldato.wallet.ui.logic.LogicIMyWalletMove;

public class ChatService extends Service {
    /**
     * Public and static; assigned on each onCreate and read by the send helpers below.
     */
    public static LogicIWebSocket tcpLogic;
    /**
     * Static, so it outlives a service instance; every onCreate schedules one task on this
     * same timer and onDestroy cancels it.
     */
    private static Timer timer = new Timer();
    private TimerTask balanceTask;
    /**
     * Static fields reassigned every time the service is created.
     */
    private static MemberDAO oMember;
    private static LogicIMyWallet ologicWallet;
    private static LogicIMyWalletMove ologicMove;
    private LogicIChatRooms crLogic;
    private Context ctx;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
        //소켓연결
        tcpLogic = LogicIWebSocket.getInstance(ctx);
        tcpLogic.startChatting();
        oMember = new MemberDAO(ctx);
        oMember.getMbPreferences();
        //잔액조회
        ologicWallet = new LogicIMyWallet(ctx);
        ologicWallet.setOnResultListener(new BaseLogic.OnResultListener() {
            @Override
            public void onSuccessMessage(int type, String resultMsg) {
                // A successful balance query is broadcast as WALLETALARM with bit_balance for the
                // app's own registered receivers.
                Intent i = new Intent();
                i.setAction("kr.caldato.wallet.WALLETALARM");
                i.setPackage(ctx.getPackageName());
                i.putExtra("bit_balance", ologicWallet.getBitbalance());
                ctx.sendBroadcast(i);
            }
            @Override
            public void onErrorMessage(int type, String resultMsg) { }
        });

        //코인전송
        ologicMove = new LogicIMyWalletMove(ctx);
        ologicMove.setOnResultListener(new BaseLogic.OnResultListener() {
            @Override
            public void onSuccessMessage(int type, String resultMsg) {
            }
            @Override
            public void onErrorMessage(int type, String resultMsg) { }
        });
        crLogic = new LogicIChatRooms(ctx);
        balanceTask = new mainTask();
        // First run comes one minute after creation, then every 60 000 ms at a fixed rate on the
        // timer's background thread, not the main thread.
        timer.scheduleAtFixedRate(balanceTask, 1000 * 60, 1000 * 60);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so this returns null.
        return null;
    }

    @Override
    public void onDestroy() {
        // Only the task is cancelled so the static timer stays usable for the next onCreate; purge
        // drops the cancelled task from its queue.
        if (balanceTask != null) {
            balanceTask.cancel();
            timer.purge();
        }
        super.onDestroy();
    }

    private class mainTask extends TimerTask {
        @Override
        public void run() {
            // Each tick calls setCoin("licoin") on the wallet logic object.
            ologicWallet.setCoin("licoin");
        }
    }

    //1:1 대화방마다 내가 아닌 상대에게 코인을 보내고 전송 메시지를 보낸다.
    private void moveBitcoinToAllChatRooms() {
        // Handles rooms from getDBList(1) that have exactly one counterpart. In each, it finds the
        // first log not marked cl_is_my "1" and starts a 0.000001 licoin transfer to that log's
        // de_id. It then sends a TEXT message naming that log's nick. Rooms without such a log are
        // skipped.
        ChatRoomsDAO oChatRooms = new ChatRoomsDAO(ctx);
        ArrayList<ChatRoomsDTO> chatroomList = oChatRooms.getDBList(1);
        oChatRooms.close();

        for(ChatRoomsDTO chatroom : chatroomList) {
            int mb_cnt = Utils.ATOI(chatroom.getCrMemberCnt());
            if (mb_cnt == 1) {
                String cr_chat_id = chatroom.getCrChatId();
                ArrayList<ChatLogsDTO> oItem = new ArrayList<ChatLogsDTO>();
                ChatLogsDAO oChatLogs = new ChatLogsDAO(ctx);
                oItem = oChatLogs.getDBList(cr_chat_id);
                oChatLogs.close();

                String send_msg;
                int send_item_pos;
                for (int i = 0; i < oItem.size(); i++) {
                    //채팅로그에서 내가 보내지 않은 첫 로그를 찾음
                    if (oItem.get(i).getClIsMy() == null || !oItem.get(i).getClIsMy().equals("1")) {
                        String bitAccount = oItem.get(i).getDeId();
                        String strBTC = "0.000001";
                        String strWon = "";
                        String bits = "1";
                        ologicMove.setCoin("licoin");
                        ologicMove.startThread(bitAccount, strBTC, strWon);
                        send_msg = getString(R.string.info_of_send_bitcoin, oItem.get(i).getMbNick(), bits);
                        ChatLogsDTO dto = new ChatLogsDTO();
                        dto.setMbNo("");
                        dto.setMbId("");
                        dto.setClIsMy("1");
                        dto.setCrChatId(cr_chat_id);
                        dto.setClMessage(send_msg);
                        dto.setClAttachmentUrl("");
                        dto.setClResult("0");
                        dto.setClRegDt(TimeUtil.getNowMil());
                        dto.setContentType("");
                        dto.setContentPrice("0");
                        dto.setContent("");

                        send_item_pos = oItem.size();
                        // The key joins the room's log count and the current time, e.g. 12 logs
                        // give "12-" followed by the send-format timestamp.
                        dto.setClMessageKey(send_item_pos + "-" + TimeUtil.getNowMilSendFormat());

                        dto.setContentPrice("");
                        dto.setEtc4("");
                        dto.setEtcTmpMsg("");
                        dto.setClType("TEXT");
                        tcpLogic.sendChatMessage(dto,  chatroom);
                        // A 100 ms pause on the calling thread after each send; break limits each
                        // room to one transfer and message.
                        SystemClock.sleep(100);
                        break;
                    }
                }
            }
        }
    }

    //모든 대화방에 같은 메시지 전송.
    private void sendMsgToAllChatRooms(String send_msg) {
        // Sends the same TEXT message to every room from getDBList(1), each key built from that
        // room's log count.
        ChatRoomsDAO oChatRooms = new ChatRoomsDAO(ctx);
        ArrayList<ChatRoomsDTO> chatroomList = oChatRooms.getDBList(1);
        oChatRooms.close();
        for(ChatRoomsDTO chatroom : chatroomList) {
            String cr_chat_id = chatroom.getCrChatId();
            ChatLogsDAO oChatLogs = new ChatLogsDAO(ctx);
            ArrayList<ChatLogsDTO> chatlogList = oChatLogs.getDBList(cr_chat_id);
            ChatLogsDTO dto = new ChatLogsDTO();

            dto.setMbNo("");
            dto.setMbId("");
            dto.setClIsMy("1");
            dto.setCrChatId(cr_chat_id);
            dto.setClMessage(send_msg);
            dto.setClAttachmentUrl("");
            dto.setClResult("0");
            dto.setClRegDt(TimeUtil.getNowMil());
            dto.setContentType("");
            dto.setContentPrice("0");
            dto.setContent("");

            int send_item_pos = chatlogList.size();
            dto.setClMessageKey(send_item_pos + "-" + TimeUtil.getNowMilSendFormat());

            dto.setContentPrice("");
            dto.setEtc4("");
            dto.setEtcTmpMsg("");
            dto.setClType("TEXT");

            tcpLogic.sendChatMessage(dto, chatroom);
        }
    }

    /**
     * Created during service construction on the main thread, so it shows a fixed toast on that
     * looper whenever a message is posted.
     */
    private final Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(getApplicationContext(), "BPS에서 대화방들에 알림!!!", Toast.LENGTH_SHORT).show();
        }
    };
}
