/*
 * Turns incoming chat messages into stored chat rooms and chat log rows, whether they arrive as a
 * JSON string or as a push Bundle. The public entry points first normalize the timestamp and
 * sender nickname into a Bundle. The private setFromMessage(Bundle) then creates or refreshes the
 * room, rewriting its members, nicknames, count and unread count, and inserts the log row.
 * setExceptionMyIds fills the recv_member_* fields that setFromMessage reads, so it must run
 * before the room is written. The last inserted DTO and the room's alarm flag stay in fields that
 * callers read after the call returns.
 */
package kr.caldato.wallet.net.socket.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talvodor.wallet.R;

import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatLogsDTO;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.model.data.PhonebookDAO;
import kr.caldato.wallet.model.data.SettingDAO;
import kr.caldato.wallet.ui.friend.FrendsInfoMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatLogsDataLogic {
	private static final String TAG = "ChatLogsDataLogic";
	private Context mContext;

    private MemberDAO oMember;
    private FriendsDAO oFriends;
    private SettingDAO oSetting;
    private PhonebookDAO oPhonebook;

	/**
	 * Counterparts of the room other than the local device id, filled by setExceptionMyIds for
	 * each message: comma-joined ids, comma-joined nicknames and the count as a string.
	 * recv_member_cnt is not reset there, so when cr_mb_ids is null it keeps the previous
	 * message's value.
	 */
	private String recv_member_ids, recv_member_nicks, recv_member_cnt;
    /**
     * Last row inserted by setFromMessage(Bundle); when a group INFO row is also written, this
     * holds the regular message row that follows it.
     */
    private ChatLogsDTO chatlogs;
    /** The room's alarm setting for the last message stored: false when the room is muted (cr_is_alarm "0"). */
    private boolean is_alarm_on = true;

    private SharedPreferences prefs;

	/**
	 * Builds the DAOs once per instance and loads member preferences up front, before
	 * oMember.getDeId() is read in setExceptionMyIds.
	 */
	public ChatLogsDataLogic(Context context){
		mContext = context;

		oMember = new MemberDAO(context);
		oMember.getMbPreferences();
		oFriends = new FriendsDAO(mContext);
		oSetting = new SettingDAO(mContext);
		oPhonebook = new PhonebookDAO(mContext);
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

    /**
     * Null until this instance has stored a message.
     */
    public ChatLogsDTO getInsertFromMessage() { return this.chatlogs; }
    public boolean isAlarmOn() { return this.is_alarm_on; }
	public long setFromWebMessage(String cr_chat_id,String mbNick, String mesage)  {
        return this.setFromMessage(cr_chat_id,mbNick,mesage);
    }
	/**
	 * Returns 0 for a null message. Every key is read with getString, so a missing key throws
	 * JSONException, which is only logged, and the partly filled Bundle is still passed on. If the
	 * failure comes before from_de_id is copied (for example a missing cl_reg_dt), the Bundle
	 * method returns 0; if it comes after (cr_mb_ids, content_price, bit_balance), the message is
	 * stored with the raw nickname.
	 */
	public long setFromMessage(String cr_chat_id, String mbNick, String mesage)  {
        if (mesage == null) return 0;
        Bundle extras = new Bundle();

        try {
            JSONObject tempMsg = new JSONObject(mesage);
            extras.putString("cr_chat_id", tempMsg.getString("cr_chat_id"));
            extras.putString("msg_type", tempMsg.getString("msg_type"));
            extras.putString("cl_reg_dt", TimeUtil.getOrginSendFormat(tempMsg.getString("cl_reg_dt")));
            extras.putString("cl_image_url", tempMsg.getString("cl_image_url"));
            extras.putString("cl_attachment_url", tempMsg.getString("cl_attachment_url"));
            extras.putString("unread_cnt", tempMsg.getString("unread_cnt"));
            extras.putString("expire_time", tempMsg.getString("expire_time"));
            extras.putString("cl_message", tempMsg.getString("cl_message"));
            extras.putString("cl_message_key", tempMsg.getString("cl_message_key"));
            extras.putString("from_de_id", tempMsg.getString("from_de_id"));
            extras.putString("from_mb_nick", mbNick);
            extras.putString("cr_mb_ids", tempMsg.getString("cr_mb_ids"));
            extras.putString("content_price", tempMsg.getString("content_price"));
            extras.putString("bit_balance", tempMsg.getString("bit_balance"));

            //닉네임 처리
            String mb_nick = getFriendName(extras.getString("from_de_id"),extras.getString("from_mb_nick"));
            // The raw nickname is stored first and then replaced, so getFriendName gets the
            // sender's own nick as its fallback.
            extras.putString("from_mb_nick",mb_nick);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException e : " + e);
        }
        return setFromMessage(extras);
    }

	/**
	 * Push messages are already a Bundle, so only the date format and the nickname are normalized,
	 * in the caller's Bundle itself.
	 */
	public long setFromGCMMessage(Bundle extras)  {
        //개별 처리
        extras.putString("cl_reg_dt",TimeUtil.getOrginSendFormat(extras.getString("cl_reg_dt")));
        //닉네임 처리
        String mb_nick = getFriendName(extras.getString("from_de_id"),extras.getString("from_mb_nick"));
        extras.putString("from_mb_nick",mb_nick);
		return setFromMessage(extras);
	}

    /**
     * Stores one message and returns the new log row id, or 0 when extras is null or from_de_id is
     * missing or empty. An unknown room is inserted with alarm on, closed, last read id 0, unread
     * 1 and the counterpart nicknames as title. A known room has its members and title refreshed
     * and its unread count recomputed.
     */
    private long setFromMessage(Bundle extras) {
        long log_msg_id = 0;
        // Reset on each call so a muted room from an earlier message does not affect a new room.
        is_alarm_on = true;
        if(extras==null) return log_msg_id;
        if(extras.getString("from_de_id")==null) return log_msg_id;
        if(extras.getString("from_de_id").equals("")) return log_msg_id;

        boolean is_created_chat_room = false;
        ChatRoomsDTO chatroom;
        ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
        ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);
        is_created_chat_room = oChatRoom.isChatRoom(extras.getString("cr_chat_id"));

        // Must run before the room DTO is built, because it fills the recv_member_* fields used
        // below.
        setExceptionMyIds(extras);

        chatroom = new ChatRoomsDTO();
        if (!is_created_chat_room) {
            chatroom.setCrChatId(extras.getString("cr_chat_id"));
            chatroom.setCrMemberIds(recv_member_ids);
            chatroom.setCrMemberNicks(recv_member_nicks);
            chatroom.setCrMemberCnt(recv_member_cnt);
            chatroom.setCrTitle(recv_member_nicks);
            chatroom.setCrBackground("");
            chatroom.setCrIsAlarm("1");
            chatroom.setCrIsOpen("0");
            chatroom.setLastReadLogId("0");
            chatroom.setLastMessage(extras.getString("cl_message"));
            chatroom.setLastUpdatedDt(TimeUtil.getNowMil());
            chatroom.setUnreadCount("1");
            chatroom.setTempMessage("");
            oChatRoom.setDBInsert(chatroom);
            // log_msg_id is still 0 at this point, so n_id is stored as 0.
            extras.putInt("n_id", (int) log_msg_id);
        } else {
            try { chatroom = oChatRoom.getDBViewByChatId(extras.getString("cr_chat_id")); is_alarm_on = (chatroom.getCrIsAlarm().equals("0")) ? false : true; } catch(Exception e) {}
            Log.i(TAG, "recv_member_ids:"+recv_member_ids+" , getCrMemberIds:"+chatroom.getCrMemberIds());
            // When the member id string changed and grew, e.g. "b" becoming "b,c" (length 1 to 3),
            // the old nicknames are saved in extras as pre_member_nicks.
            if(!chatroom.getCrMemberIds().equals(recv_member_ids) && recv_member_ids.length() > chatroom.getCrMemberIds().length()) {
                extras.putString("pre_member_nicks", chatroom.getCrMemberNicks());
            }
            chatroom.setCrMemberIds(recv_member_ids);
            chatroom.setCrMemberNicks(recv_member_nicks);
            chatroom.setCrMemberCnt(recv_member_cnt);
            chatroom.setCrTitle(recv_member_nicks);
            // INFO messages do not replace the room's last message preview.
            if (!extras.getString("msg_type").equals("INFO")) {
                chatroom.setLastMessage(extras.getString("cl_message"));
            }
            chatroom.setLastUpdatedDt(TimeUtil.getNowMil());
            String unread = "0";
            try {
                // Counts logs after the room's last read id and adds one for the message not yet
                // inserted, e.g. 3 existing unread logs give "4". If counting throws, the count
                // falls back to "0".
                int unreadint = Utils.ATOI(oChatLogs.getCountByLastestLogId(extras.getString("cr_chat_id"), chatroom.getLastReadLogId()));
                unread = "" + (++unreadint);
            } catch(Exception e) {}
            chatroom.setUnreadCount(unread);
            oChatRoom.setDBUpdateByChatId(chatroom);
            extras.putInt("n_id", (int) log_msg_id);
        }
        // The room DAO is closed before the logs are written; oChatLogs stays open.
        oChatRoom.close();

        chatlogs = new ChatLogsDTO();
        int mbcnt = 0;
        // A non-numeric count is logged and treated as 0, which skips the INFO row.
        try { mbcnt = Utils.ATOI(recv_member_cnt); } catch(Exception e) { Log.i(TAG, "recv_member_cnt : " + recv_member_cnt + " e:" + e); }
        // Only a newly created room with more than one counterpart gets this member-list row. For
        // example, cr_mb_ids "me,a,b" with local id "me" gives count 2 and the text from
        // title_for_chat_user followed by " : a-nick,b-nick".
        if (!is_created_chat_room && mbcnt > 1) {
            String info = mContext.getString(R.string.title_for_chat_user,recv_member_cnt)+" : "+recv_member_nicks;
            chatlogs.setDeId(extras.getString("from_de_id"));
            chatlogs.setMbNo("");
            chatlogs.setMbId("");
            chatlogs.setMbNick(extras.getString("from_mb_nick"));		// 송신자 닉네임을 넣어줌
            chatlogs.setClType("INFO");
            chatlogs.setClIsMy("0");
            chatlogs.setCrChatId(extras.getString("cr_chat_id"));
            chatlogs.setClMessage(info);            						// 메시지
            chatlogs.setClMessageKey(extras.getString("cl_message_key"));
            chatlogs.setMbProfileUrl(extras.getString(""));
            chatlogs.setClAttachmentUrl(extras.getString("cl_attachment_url"));
            chatlogs.setClRegDt(extras.getString("cl_reg_dt"));
            // For this INFO row, both result and unread are set to the counterpart count.
            chatlogs.setClResult(mbcnt + "");
            chatlogs.setClUnread(mbcnt + "");
            chatlogs.setContentPrice(extras.getString("content_price"));
            chatlogs.setContent(extras.getString("content"));
            chatlogs.setEtc4(extras.getString("bit_balance"));

            oChatLogs.setDBInsert(chatlogs);
            // The id comes from getLastInsertId right after the insert and is copied onto the DTO
            // as _id.
            log_msg_id = Utils.ATOL(oChatLogs.getLastInsertId());
            chatlogs.set_id("" + log_msg_id);
        }

        //일반 메시지 또는 정보메시지를 저장
        chatlogs = new ChatLogsDTO();
        // This regular row is written for every stored message. It replaces chatlogs, so
        // getInsertFromMessage returns it, and its id becomes the return value.
        chatlogs.setDeId(extras.getString("from_de_id"));
        chatlogs.setMbNo("");
        chatlogs.setMbId("");
        chatlogs.setMbNick(extras.getString("from_mb_nick"));		// 송신자 닉네임을 넣어줌
        chatlogs.setClType(extras.getString("msg_type"));
        chatlogs.setClIsMy("0");
        chatlogs.setCrChatId(extras.getString("cr_chat_id"));
        chatlogs.setClMessage(extras.getString("cl_message"));            		// 메시지
        chatlogs.setClMessageKey(extras.getString("cl_message_key"));
        chatlogs.setClMessageUrl(extras.getString("cl_image_url"));
        chatlogs.setClAttachmentUrl(extras.getString("cl_attachment_url"));
        chatlogs.setClRegDt(extras.getString("cl_reg_dt"));
        chatlogs.setClResult("1");
        chatlogs.setClUnread("1");

        chatlogs.setContentType("");
        chatlogs.setContentPrice(extras.getString("content_price"));
        chatlogs.setContent(extras.getString("content"));
        chatlogs.setEtc4(extras.getString("bit_balance"));

        oChatLogs.setDBInsert(chatlogs);
        log_msg_id = Utils.ATOL(oChatLogs.getLastInsertId());
        chatlogs.set_id("" + log_msg_id);
        Log.i(TAG, "msg : " + chatlogs.getClMessage());

        if (is_alarm_on && !prefs.getBoolean("alarm_notification", true)) {}
        if(extras.getString("msg_type").equals("INFO")) {
        }
        return log_msg_id;
    }

	/**
	 * Looks up a name in this order: the FrendsInfoMap cache, the friend row's title, the
	 * phonebook name when that setting is on, otherwise the friend's nickname, then the supplied
	 * mb_nick. The result is cached per de_id before "(알수없음)" is substituted, so the placeholder
	 * itself is never cached. With a null de_id, the cache lookup result is returned as is.
	 */
	public String getFriendName(String de_id, String mb_nick) {
		String mbnick = FrendsInfoMap.getName(de_id);
		if(mbnick==null|| mbnick.equals("")) {
			if(de_id!=null) {
				// 이름 못가져왔으니 친구테이블에서 가져와보자
				FriendsDTO friend = new FriendsDTO();
				try {
					friend = oFriends.getDBViewByDeId(de_id);
					if (friend.getFrTitle()!=null && !friend.getFrTitle().equals("")) {
						mbnick = friend.getFrTitle() + "";
					} else if (oSetting.isUsePhonebookName()) {
						mbnick = oPhonebook.getContactNameByTelKey(friend.getFrTelNo());
					} else {
						mbnick = friend.getFrMbNick() + "";
					}
				}catch(Exception e){
					Log.i(TAG, "getFriendName unknow - : " + de_id + " e:"+e);
				}
				if(mbnick==null || mbnick.equals("")) {
					// 친구 테이블에도 없네 닉네임을 매핑하자
					mbnick = mb_nick;
				}
				FrendsInfoMap.setName(de_id, mbnick);
				if(mbnick==null || mbnick.equals("")) {
					mbnick = "(알수없음)";
				}
			}
		}
		return mbnick;
	}

    /**
     * Returns "" when the friend lookup throws.
     */
    public  String getFriendProfile(String de_id) {
        String profile = "";
        FriendsDTO friend = new FriendsDTO();
        try {
            friend = oFriends.getDBViewByDeId(de_id);
            profile = friend.getFrProfileUrl();
        }catch(Exception e){Log.e(TAG, "oFriends unknow : " + de_id + " e:"+e);}
        return profile;
    }

    // 내 아이디를 제외한 대화 상대의 아이디, 이름, 인원수를 구한다.
    private void setExceptionMyIds(Bundle extras) {
        // Ids and nicknames are cleared here, while the count is only set in the two non-null
        // branches.
        recv_member_ids = "";
        recv_member_nicks = "";

        int k = 0;
        if (extras.getString("cr_mb_ids")==null) {
            Log.w(TAG, "extras.getString(cr_mb_ids) is null");
        } else if(!(extras.getString("cr_mb_ids").indexOf(",") > -1)) {
            recv_member_ids = extras.getString("cr_mb_ids");
            recv_member_cnt = "1";
            recv_member_nicks = getFriendName(recv_member_ids, extras.getString("from_mb_nick"));
            if(recv_member_nicks==null || recv_member_nicks.equals("")) recv_member_nicks = "(알수없음)";
        } else {
            try {
                String[] member_ids = null;
                member_ids = extras.getString("cr_mb_ids").split(",");
                // Blank entries and the local device id are skipped, and the rest are joined with
                // commas. For example, "me,a,b" with local id "me" gives ids "a,b" and count "2".
                for(int i = 0; i < member_ids.length; i++) {
                    Log.w(TAG, oMember.getDeId()+":"+extras.getString("cr_mb_ids"));
                    if(!member_ids[i].trim().equals("") && !member_ids[i].equals(oMember.getDeId())) {
                        recv_member_ids = recv_member_ids + "" + ( (k==0) ? (member_ids[i]) : ("," + member_ids[i]) );
                        if (member_ids[i] == null || member_ids[i].equals("")) {
                            recv_member_nicks = recv_member_nicks + "" + "(알수없음)";
                        } else {
                            // Only the sender falls back to the sender's nick; other unresolved members get the placeholder.
                            String mb_nick = getFriendName(member_ids[i], member_ids[i].equals(extras.getString("from_de_id")) ? extras.getString("from_mb_nick") : "");
                            recv_member_nicks = recv_member_nicks + "" + ( (k==0) ? (mb_nick) : ("," + mb_nick) );
                        }
                        k++;
                    }
                }
            } catch(Exception e) { Log.e(TAG, "setExceptionMyIds e:" + e.toString()); }
            // If an exception stops the loop, the count still reflects the entries appended before
            // it.
            recv_member_cnt = k+"";
        }
    }
}
