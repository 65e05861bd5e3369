/*
 * Runs chat-room operations against the remote service and mirrors them in the local chat room,
 * chat log and friend tables. startThread fetches the open rooms into the public items list.
 * startMakeRoomThread makes sure a room exists with the current friend: it creates one on the
 * server when the friend has no room id, then stores a local row and the friend's room id. The two
 * exit methods delete a room's local data, and the no-argument one tells the server first. Work
 * runs in AsyncTask background steps, except in the one-argument exit, which runs on the calling
 * thread. Results reach OnResultListener for listing and exiting, or OnChatRoomListener for room
 * creation, so the friend, room id, category and URL setters must be called before the matching
 * start method.
 */
package kr.caldato.wallet.ui.logic;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.talvodor.wallet.R;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.PhonebookDAO;
import kr.caldato.wallet.net.http.Communicator;
import kr.caldato.wallet.ui.com.ErrorConstant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIChatRooms extends BaseLogic {
	private static final String TAG = "LogicIChatRooms";

	private OnResultListener callback;
	private OnChatRoomListener callbacklogic;

	/**
	 * Endpoint used by callRemoteMakeRoom and callExitRoom. It defaults to the room-creation path
	 * and can be replaced with setWebServer; the listing in callRemoteContent ignores it and posts
	 * to its own address.
	 */
	private String url = "https://app.service.example/Mobile/PtChatRoom/create";

	private String frUid; // 프랜드 아이디
	/**
	 * Room id that callExitRoom sends and whose local logs and room row it deletes.
	 */
	private String cr_chat_id; // 채팅방 아이디
	/**
	 * Optional category filter; callRemoteContent sends it as cr_cat only when it is non-null and
	 * non-empty.
	 */
	private String cr_cat;

	private FriendsDTO friend;
	/**
	 * Filled on the background thread by callRemoteContent; its contents are complete once
	 * OnResultListener receives a positive code.
	 */
	public ArrayList<ChatRoomsDTO> items = new ArrayList<ChatRoomsDTO>();

	public LogicIChatRooms(Context baseContext) {
		super(baseContext);
	}

	public void setWebServer(String url) {
		this.url = url;
	}

	public FriendsDTO getFriend() {
		return friend;
	}

	public void setFriend(FriendsDTO friend) {
		this.friend = friend;
	}

	/**
	 * Used only by the no-argument startExitRoomThread; the one-argument overload takes its own
	 * room id.
	 */
	public void setCrChatId(String crId){
		this.cr_chat_id = crId;
	}
	
	/**
	 * Device-id string sent as crDeIds when creating a room, or "" when no friend is set.
	 */
	public String getUserDeIdStr() {
		String userUidStr = "";

		if (friend != null) {
			userUidStr = friend.getFrDeId();
		}
		return userUidStr;
	}

	public void setCrCat(String cr_cat) {
		this.cr_cat = cr_cat;
	}

	/**
	 * Lists rooms on a pool thread and reports on the UI thread. A negative code goes to
	 * onErrorMessage with getResultMessage's text, zero goes to onSuccessMessage with that text,
	 * and a positive code goes to onSuccessMessage with the fixed saved message in its place.
	 */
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
				if (result == null) {
					callback.onSuccessMessage(0, "result is null");
				} else {
					int res = result;
					String returnmsg = getResultMessage(res);
					if (res > 0) {
						returnmsg = "저장되었습니다.";
					}
					if (callback != null) {
						if (res >= 0) {
							callback.onSuccessMessage(res, new String(returnmsg));
						} else {
							callback.onErrorMessage(res, new String(returnmsg));
						}
					}
				}
			}
		} .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Posts the common parameters, plus cr_cat if set, to the open-room listing and parses a JSON
	 * array into items. Returns 1 on success and ErrorConstant.JSON_PARSE when the body is not an
	 * array or an entry lacks a required key. Returns ErrorConstant.EMPTY_RESPONSE when the
	 * request threw or the body was blank after trimming.
	 */
	private int callRemoteContent() {
		int res;
		List<NameValuePair> params = getCommonNamePair();
		if (cr_cat != null && !cr_cat.equals("")) {
			params.add(new BasicNameValuePair("cr_cat", cr_cat));
		}

		Log.i("LogicIChatRooms", "params : " + params);

		Communicator comm = new Communicator();
		String tmp_response = null;
		try {
			tmp_response = comm.getHttpPostFromURL("https://app.service.example/Mobile/PtChatRoom/listsCat?sf=cr_is_open&sv=Y", params);
			if (comm.getStatusCode() != 200) {
			}
			// A blank body is turned into null so it falls through to EMPTY_RESPONSE like a failed
			// request.
			if (tmp_response != null) {
				tmp_response = tmp_response.trim();
				if (tmp_response.equals("")) {
					tmp_response = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tmp_response != null) {
			Log.i("LogicIChatRooms", tmp_response);
			try {

				ChatRoomsDTO chatroom;
				// Cleared only once a response has arrived, so an empty response leaves the
				// previous list in place, and a parse failure part way through leaves the entries
				// read before it.
				items.clear();

				JSONArray json = new JSONArray(tmp_response.trim());
				int totalsize = json.length();
				Log.d(TAG, "totalsize=" + totalsize);

				for (int q = 0; q < totalsize; ++q) {
					JSONObject jo = json.getJSONObject(q);

					chatroom = new ChatRoomsDTO();
					chatroom.set_id(jo.getString("crNo"));
					chatroom.setCrChatId(jo.getString("crChatId"));
					chatroom.setCrIsOpen(jo.getString("crIsOpen"));
					chatroom.setCrMemberCnt(jo.getString("crMemberCnt"));
					chatroom.setCrMemberIds(jo.getString("crDeIds"));
					chatroom.setCrMemberAccounts(jo.getString("crAccounts"));
					chatroom.setCrTitle(jo.getString("crTitle"));
					// From here to setTempMessage the fields are not in the server payload; they
					// get the same local defaults that setDBChatRoom gives a new room.
					chatroom.setCrBackground("");
					chatroom.setCrIsAlarm("1");
					chatroom.setLastReadLogId("0");
					chatroom.setLastMessage("대화내용이 없습니다.");
					chatroom.setLastUpdatedDt("");
					chatroom.setUnreadCount("0");
					chatroom.setTempMessage("");
					chatroom.setCrProduct(jo.getString("crProduct"));
					chatroom.setCrProductPrice(jo.getString("crProductPrice"));
					chatroom.setCrProductValue(jo.getString("crProductValue"));
					items.add(chatroom);
				}
				res = 1;
			} catch (JSONException e) {
				Log.e("LogicIChatRooms", "e:" + e.getMessage());
				res = ErrorConstant.JSON_PARSE;
			}
		} else {
			res = ErrorConstant.EMPTY_RESPONSE; // 응답 없음
		}
		return res;
	}

	/**
	 * Runs entirely on the calling thread, with no AsyncTask and no server call. It cancels the
	 * notification whose id is the room id passed through Utils.ATOI, then deletes the room row
	 * and its chat logs. Any exception reports -1 with a failure message, but deletions already
	 * made remain.
	 */
	public void startExitRoomThread(String cr_chat_id) {
		ChatRoomsDAO oChatRoom = new ChatRoomsDAO(baseContext);
		ChatLogsDAO oChatLogs = new ChatLogsDAO(baseContext);

		try {
			NotificationManager notificationManager = (NotificationManager) baseContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(Utils.ATOI(cr_chat_id));

			oChatRoom.deleteByChatId(cr_chat_id);
			oChatRoom.close();

			oChatLogs.deleteByChatId(cr_chat_id);
			oChatLogs.close();

			if (callback != null) {
				callback.onSuccessMessage(1, "채팅방에서 나갔습니다.");
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onErrorMessage(-1, "채팅방 나가기에 실패하였습니다.");
			}
		}
	}

	/**
	 * No friend yields -999. A null, empty or "0" room id means no room yet, so callRemoteMakeRoom
	 * creates one. Any other id is taken as an existing room, and only a missing local row is
	 * added, giving 1. The code reaches setResultMessage on the UI thread, and anything it throws
	 * is logged instead of propagating.
	 */
	public void startMakeRoomThread() {
		new AsyncTask<Integer, Void, Integer>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				int res;
				Log.i("LogicIChatRooms", "getCrChatId :" + (friend != null ? friend.getCrChatId() : null));
				if (friend == null) {
					res = -999;
				} else {
					if (friend.getCrChatId() == null || friend.getCrChatId().equals("") || friend.getCrChatId().equals("0")) {
						res = callRemoteMakeRoom();
					} else {
						boolean is_exist_room = isExistChatRoom(friend.getCrChatId());
						if (!is_exist_room) {
							setDBChatRoom(friend.getCrChatId());
						}
						res = 1;
					}
				}
				return res;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				try {
					setResultMessage(result);
				} catch (Exception e) {
					Log.w("LogicIChatRooms", "Result PostExecute e:" + e);
				}
			}
		} .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sends the exit for cr_chat_id on AsyncTask's default executor and relays callExitRoom's code
	 * and text: negative codes go to onErrorMessage, zero or positive to onSuccessMessage. The +
	 * "" turns a null text into the string "null".
	 */
	public void startExitRoomThread() {
		new AsyncTask<Integer, Void, Message>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Message doInBackground(Integer... params) {
				Message msg = Message.obtain();
				msg = callExitRoom();
				return msg;
			}

			@Override
			protected void onPostExecute(Message msg) {
				if (callback != null) {
					if (msg.arg1 < 0) {
						callback.onErrorMessage(msg.arg1, msg.obj + "");
					} else {
						callback.onSuccessMessage(msg.arg1, msg.obj + "");
					}
				}
			}
		} .execute();
	}

	/**
	 * True when the local table returns a room with a non-empty _id. A lookup that throws leaves
	 * the placeholder DTO, whose _id is forced to "" so the answer is false.
	 */
	private boolean isExistChatRoom(String cr_chat_id) {
		boolean res = false;

		ChatRoomsDAO oChatRoom = new ChatRoomsDAO(baseContext);
		ChatRoomsDTO chatroom = new ChatRoomsDTO();
		chatroom.setCrChatId(cr_chat_id);

		try {
			chatroom = oChatRoom.getDBViewByChatId(cr_chat_id);
		} catch (Exception e) {
			Log.e("LogicIChatRooms", "no chatroom:" + e.getMessage());
			chatroom.set_id("");
		}
		oChatRoom.close();

		if (!chatroom.get_id().equals("")) {
			res = true;
		}
		return res;
	}

	/**
	 * Asks the server to create a room for the friend's device ids, and the "result" field becomes
	 * the code. A non-negative code stores the returned crChatId through setDBChatRoom. A missing
	 * crChatId key throws JSONException, so the code becomes JSON_PARSE even though result had
	 * parsed.
	 */
	private int callRemoteMakeRoom() {
		int res;

		List<NameValuePair> params = getCommonNamePair();
		params.add(new BasicNameValuePair("crDeIds", getUserDeIdStr()));

		Communicator comm = new Communicator();
		String tmp_response = null;
		try {
			tmp_response = comm.getHttpPostFromURL(url, params);
			if (comm.getStatusCode() != 200) {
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
		if (tmp_response != null) {
			Log.i("LogicIChatRooms", tmp_response);
			try {
				JSONObject json = new JSONObject(tmp_response.trim());
				res = Utils.ATOI(json.getString("result"));
				if (res >= 0) {
					setDBChatRoom(json.getString("crChatId"));
				}
			} catch (JSONException e) {
				Log.e("LogicIChatRooms", "e:" + e.getMessage());
				res = ErrorConstant.JSON_PARSE;
			}
		} else {
			res = ErrorConstant.EMPTY_RESPONSE; // 응답 없음
		}

		return res;
	}

	/**
	 * Posts crChatId to url and returns a Message whose arg1 is the server's result and obj its
	 * resmsg text. On a parse failure, an empty response or any other exception (-101), obj is the
	 * desc_for_makeroom_fail string with the code appended in brackets. The local cleanup below
	 * runs whatever the outcome.
	 */
	private Message callExitRoom() { /* AsyncTask Thread Use */
		Message msg = Message.obtain();
		try {
			List<NameValuePair> params = getCommonNamePair();
			params.add(new BasicNameValuePair("crChatId", cr_chat_id));

			Communicator comm = new Communicator();
			String tmp_response = null;
			try {
				tmp_response = comm.getHttpPostFromURL(url, params);
				if (comm.getStatusCode() != 200) {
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
			if (tmp_response != null) {
				Log.i("LogicIChatRooms", tmp_response);
				try {
					JSONObject json = new JSONObject(tmp_response.trim());
					msg.arg1 = json.getInt("result");
					msg.obj = new String(json.getString("resmsg"));
				} catch (JSONException e) {
					Log.e("LogicIChatRooms", "e:" + e.getMessage());
					msg.arg1 = ErrorConstant.JSON_PARSE;
					msg.obj = new StringBuilder(baseContext.getString(R.string.desc_for_makeroom_fail)).append("[").append(msg.arg1).append("]").toString();
				}
			} else {
				msg.arg1 = ErrorConstant.EMPTY_RESPONSE; // 응답 없음
				msg.obj = new StringBuilder(baseContext.getString(R.string.desc_for_makeroom_fail)).append("[").append(msg.arg1).append("]").toString();
			}
		} catch (Exception e) {
			Log.e("LogicIChatRooms", "e:" + e.getMessage());
			msg.arg1 = -101;
			msg.obj = new StringBuilder(baseContext.getString(R.string.desc_for_makeroom_fail)).append("[").append(msg.arg1).append("]").toString();
		}

		ChatLogsDAO oChatLogs = new ChatLogsDAO(baseContext);
		ChatRoomsDAO oChatRooms;
		oChatRooms = new ChatRoomsDAO(baseContext);

		// 안 읽은 개수 초기화
		try {
			// A missing room or a failed update is swallowed so that the deletions below still
			// run.
			ChatRoomsDTO cr = oChatRooms.getDBViewByChatId(cr_chat_id);
			cr.setUnreadCount("0");
			oChatRooms.setDBUpdateByChatId(cr);
		} catch (Exception e) {
		}

		// Chat logs are deleted in every case, but the room row is removed only when the server
		// reported a non-negative result, so a rejected exit keeps the room listed with no
		// messages.
		if (msg.arg1 >= 0) {
			oChatLogs.deleteByChatId(cr_chat_id);
			oChatRooms.deleteByChatId(cr_chat_id);
		} else { // < 0
			oChatLogs.deleteByChatId(cr_chat_id);
		}
		oChatLogs.close();
		oChatRooms.close();

		return msg;
	}

	/**
	 * Inserts a local room row for roomid when none exists, then writes roomid into the friend's
	 * crChatId and saves the friend by member id. It dereferences friend, so setFriend must come
	 * first; callers reach it only after checking friend.
	 */
	private void setDBChatRoom(String roomid) {
		boolean is_exist_room = isExistChatRoom(roomid);

		if (!is_exist_room) {
			ChatRoomsDTO chatroom = new ChatRoomsDTO();
			chatroom.setCrChatId(roomid);
			String ids = friend.getFrDeId();
			String friendName = friend.getFrMbNick();
			// Member count: a device-id string containing a comma is split and counted as the size
			// of that list. One without a comma, or null, leaves the list empty and counts as 1,
			// so "abc" gives "1".
			ArrayList<String> groupIds = new ArrayList<String>();
			if (ids != null) {
				if (ids.indexOf(",") != -1) {
					groupIds = Utils.stringSplit(ids, ",");
				}
			}

			chatroom.setCrMemberIds(friend.getFrDeId());

			// Display name precedence: a non-empty title replaces the nickname, and only when both
			// are empty is the phonebook name for the friend's phone number used.
			if (friend.getFrTitle() != null && !friend.getFrTitle().equals("")) { // 내가 저장한 이름
				friendName = friend.getFrTitle();
			}

			if (friendName == null || friendName.equals("")) { // 전화번호부 이름
				PhonebookDAO oPhoneBook = new PhonebookDAO(baseContext);
				friendName = oPhoneBook.getContactName(friend.getFrTelNo());
			}

			chatroom.setCrMemberNicks(friendName);

			chatroom.setCrMemberCnt(new StringBuilder().append((groupIds.size() > 0 ? groupIds.size() : 1)).toString());
			chatroom.setCrTitle(friendName);
			chatroom.setCrBackground("");
			chatroom.setCrIsAlarm("1");
			chatroom.setCrIsOpen("0");
			chatroom.setLastReadLogId("0");
			chatroom.setLastMessage("대화내용이 없습니다.");
			chatroom.setLastUpdatedDt("");
			chatroom.setUnreadCount("0");
			chatroom.setTempMessage("");

			ChatRoomsDAO oChatRoom = new ChatRoomsDAO(baseContext);
			oChatRoom.setDBInsert(chatroom);
			oChatRoom.close();
		}

		FriendsDAO oFriends = new FriendsDAO(baseContext);
		// 상대방 chatid update
		try {
			// Runs even when the room row already existed, so the friend record carries the latest
			// room id; a failure here is only logged.
			friend.setCrChatId(roomid);
			oFriends.setDBUpdateByMbId(friend);
		} catch (Exception e) {
			Log.e("LogicIChatRooms", "setDBUpdateByMbId e:" + e.getMessage());
		}
		oFriends.close();
	} // setDBChatRoom

	/**
	 * Negative codes go out with getResultMessage's text, except -120, which gets a fixed message
	 * saying the other member lacks the latest app. Success passes the friend, whose crChatId
	 * setDBChatRoom may have just updated.
	 */
	private void setResultMessage(int res) {
		String returnmsg = getResultMessage(res);
		switch (res) {
			case -120:
				returnmsg = "최신 앱을 설치하지 않은 회원이라 채팅을 하실 수 없습니다.";
			break;
		}

		if (callbacklogic != null) {
			if (res >= 0) {
				callbacklogic.onSuccessCreateRoom(res, friend);
			} else {
				callbacklogic.onErrorCreateRoom(res, new String(returnmsg));
			}
		}
	}

	public void setOnChatRoomListener(OnChatRoomListener onChatRoomListener) {
		callbacklogic = onChatRoomListener;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		callback = onResultListener;
	}

	/**
	 * Receives room-creation outcomes: success gets the code and the friend, error gets the code
	 * and its message text.
	 */
	public static interface OnChatRoomListener {
		public void onSuccessCreateRoom(int msg, FriendsDTO friend);

		public void onErrorCreateRoom(int msg, String estr);
	}
}
