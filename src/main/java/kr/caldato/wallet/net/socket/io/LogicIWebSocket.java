package kr.caldato.wallet.net.socket.io;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.talvodor.wallet.R;

import java.util.ArrayList;

import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatLogsDTO;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.net.http.ServerUtils;
import kr.caldato.wallet.receiver.DataActionSender;
import kr.caldato.wallet.ui.com.ErrorConstant;
import kr.caldato.wallet.ui.logic.BaseLogic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicIWebSocket extends BaseLogic {
	private final static String TAG = "LogicIWebSocket";

	private static final int MAX_ATTEMPTS = 1000;
	private static final int BACKOFF_MILLI_SECONDS = 1 * 1000;
	private static int connectionCount = 0; // 웹소켓 접속 카운트

	private static OnReceiverInterface mCallback = null;
	private String postHandlerData = "";
	
	private SocketIOClient mClient = null;
	/** Set while a connection is made or held, until stopChatting; the socket reconnects by itself meanwhile. */
	private boolean isConnecting = false;

	public static LogicIWebSocket instance = null;

	public static LogicIWebSocket getInstance(Context _context) {
		if (instance == null) {
			instance = new LogicIWebSocket(_context);
		}
		return instance;
	}

	private LogicIWebSocket(Context context) {
		super(context);
	}
	
	private DataActionSender mActionSender = new DataActionSender(baseContext);

	public void startChatting() {

		if (isConnecting || (mClient != null && mClient.isConnected())) {
			Log.w(TAG, "startChatting 이미 연결된 상태입니다.");
			return;
		}
		initCallback();

		SocketIOClient.setOnRecevListener(mCallback);
		isConnecting = true;

		SocketIOClient.connect("http://socket.example:8081",
				new ConnectCallback() {
					@Override
					public void onConnectCompleted(Exception ex,
							SocketIOClient client) {
						if (ex != null) {
							isConnecting = false;
							return;
						}

						client.of("/talk", new ConnectCallback() {
							@Override
							public void onConnectCompleted(Exception ex,
									SocketIOClient client) {
								if (ex != null) {
									ex.printStackTrace();
									// error
								} else {

									mClient = client;
									// connect is done
									sendLogin();
								}
							}
						});
					}
				}, new Handler());

	}

	private boolean isLogout = false;

	private void initCallback() {
		mCallback = new OnReceiverInterface() {

			@Override
			public void onConnected() {
				Log.w(TAG, "onConnected");

			}

			@Override
			public void onConnectFail() {
				if(!ServerUtils.isOnline(baseContext)){
					mActionSender.sendStatusAlarm("ChatLogs", "internetfail");
				}else{
					mActionSender.sendStatusAlarm("ChatLogs", "logout");
				}
			}

			@Override
			public void onLogin(String message) {
			}

			@Override
			public void onLogout(String message) {
				Log.w(TAG, "onLogout"+ message);
				isLogout = true;
				
			}

			@Override
			public void onClosed(String message) {
				Log.w(TAG, "onClosed");
			}

			@Override
			public void onReConnect() {
				Log.w(TAG, "onReConnect ");
			}

			@Override
			public void onRecvJSONMessage(JSONObject message) {
				Log.w(TAG, "onRecvJSONMessage : " + message.toString());

			}

			@Override
			public void onRecvTextMessage(final String cr_chat_id,
					final String nick, final String json) {
				if (json != null) {
					new AsyncTask<Integer, Void, Integer>() {

						@Override
						protected void onPreExecute() {
							Log.w(TAG, "onRecvTextMessage nick : " + nick
									+ " json: " + json);

						}

						@Override
						protected Integer doInBackground(Integer... data) {
							int resultcode = -1;
							cldLogic.setFromMessage(cr_chat_id, nick, json);
							Bundle sendbundle = new Bundle();
							try {
								JSONObject mjson = new JSONObject(json);
								String friendNick = cldLogic.getFriendName(
										mjson.getString("from_de_id"), nick);
								sendbundle.putString("cr_chat_id",
										mjson.getString("cr_chat_id"));
								sendbundle.putString("from_de_id",
										mjson.getString("from_de_id"));
								sendbundle.putString("from_mb_nick", friendNick);
								sendbundle.putString("cl_message",
										mjson.getString("cl_message"));
								sendbundle.putString("content_price",
										mjson.getString("content_price"));
								sendbundle.putString("bit_balance",
										mjson.getString("bit_balance"));
								mActionSender.sendMessageAlarm(sendbundle, cldLogic.isAlarmOn());
							} catch (JSONException e) {
								sendbundle.putString("cr_chat_id", "");
								sendbundle.putString("from_de_id", "");
								sendbundle.putString("from_mb_nick", "");
								sendbundle.putString("cl_message", "");
								mActionSender.sendMessageAlarm(sendbundle, true);
							}
							return resultcode;
						}

						@Override
						protected void onPostExecute(Integer resultcode) {
							super.onPostExecute(resultcode);

						}

					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

			}

			@Override
			public void onRecvEtcMessage(String cr_chat_id, String nick,
					String json) {
				Log.w(TAG, "onRecvEtcMessage : " + json);
			}

			@Override
			public void onRecvRequestFriend(String data) {
				Log.w(TAG, "onRecvRequestFriend : " + data);
			}

			@Override
			public void onRecvAcceptFriend(String data) {
				Log.w(TAG, "onRecvAcceptFriend : " + data);
			}

			@Override
			public void onRecvDelFriend(String data) {
				Log.w(TAG, "onRecvDelFriend");
			}

			@Override
			public void onRecvEtcFriendCmd(String data) {
				Log.w(TAG, "onRecvEtcFriendCmd");
			}

			@Override
			public void onRecvError(int error) {
				Log.w(TAG, "onRecvError DebugMode: 리시브에러 [" + error + "]");
			}

			@Override
			public void onRecvEnterRoom(String data) {
				Log.w(TAG, "onRecvEnterRoom");
			}

			@Override
			public void onRecvLeaveRoom(String data) {
				Log.w(TAG, "onRecvLeaveRoom");
			}

			@Override
			public void onRecvRoomNotice(String data) {
				Log.w(TAG, "onRecvRoomNotice");
			}

			@Override
			public void onRecvEnterUser(String data) {
				Log.w(TAG, "onRecvEnterUser");
			}

			@Override
			public void onRecvLeaveUser(String data) {
				Log.w(TAG, "onRecvLeaveUser");
			}

			@Override
			public void onCommand(int command) {
				Log.w(TAG, "onCommand");
			}

			@Override
			public void onRecvPing(String message) {

				sendPing();
			}

			@Override
			public void onRecvMessageRead(final String roomId,
					final String msgKey, String result, final String cnt) {
				Log.w(TAG, "서버->앱 [수신확인]" + msgKey + " cnt:" + cnt);

				new AsyncTask<Integer, Void, Integer>() {
					private ChatLogsDTO chatlog = new ChatLogsDTO();

					@Override
					protected void onPreExecute() {
					}

					@Override
					protected Integer doInBackground(Integer... data) {
						ChatLogsDAO oChatDAO = new ChatLogsDAO(baseContext);
						int resultcode;
						try {

							chatlog = oChatDAO.getDBViewByMsgKey(msgKey);
							chatlog.setClUnread(cnt);
							chatlog.setClMessageKey(msgKey);
							oChatDAO.setDBUpdateUnread(chatlog);
							resultcode = 1;

						} catch (Exception e) {

							chatlog.setClMessageKey(msgKey);
							chatlog.setCrChatId(roomId);
							chatlog.setClUnread(cnt);
							resultcode = ErrorConstant.ERROR;

						}
						oChatDAO.close();
						return resultcode;
					}

					@Override
					protected void onPostExecute(Integer resultcode) {
						super.onPostExecute(resultcode);
						Bundle sendbundle = new Bundle();
						sendbundle.putString("cr_chat_id", roomId);
						sendbundle.putString("from_mb_id", "");
						mActionSender.sendMessageAlarm(sendbundle,
								"refresh", false);
						sendAckRecvMessageRead(chatlog, resultcode, cnt);

					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				Log.w(TAG, "onRecvMessageRead OK");
			}

			@Override
			public void onRecvReqMessageReadReplay(String roomId,
					JSONArray arrMsgKey) {
				Log.w(TAG, "onRecvReqMessageReadReplay " + arrMsgKey);

				ChatLogsDAO oChatLogs = new ChatLogsDAO(baseContext);
				for (int i = 0; i < arrMsgKey.length(); i++) {
					try {
						if (arrMsgKey.getString(i) != null
								&& !arrMsgKey.getString(i).trim().equals("")) {
							oChatLogs.setDBUpdateUnreadMinus(arrMsgKey
									.getString(i));
						}
					} catch (JSONException e) {
						Log.e(TAG, "onRecvReqMessageReadReplay e:"
								+ e.toString());
					}
				}
				oChatLogs.close();
				Bundle sendbundle = new Bundle();
				sendbundle.putString("cr_chat_id", roomId);
				sendbundle.putString("from_mb_id", "");
				mActionSender.sendMessageAlarm(sendbundle, "refresh",
						false);

			}

			@Override
			public void onConnectInfoFail() {
				// 내정보 정보요청시 실패할 시 작업
				postHandlerData = baseContext.getString(R.string.desc_for_connection_info_fail);
				mHandler.post(sendError);		
			}

			@Override
			public void onRecvErrorMessage(String errormessage) {
				// 메시지전송실패로 인한 오류메세지 보여줌
				postHandlerData = errormessage;
				mHandler.post(sendError);
			}
			
		};

	}
	

	private Runnable sendError = new Runnable() {
		
		@Override
		public void run() {
			Toast.makeText(
		    		baseContext,
		    		!postHandlerData.equals("") ? postHandlerData : baseContext.getString(R.string.desc_for_send_fail),
	    		    Toast.LENGTH_SHORT
	    		).show();
		}
	};
	
	private Handler 		mHandler = new Handler();

	public void stopChatting() {
		isConnecting = false;
		if (mClient != null) {
			mClient.disconnect();
			mClient = null;
		}
	}

	private ChatLogsDataLogic cldLogic = new ChatLogsDataLogic(baseContext);

	private void sendData(byte[] data, int opCode, int retry) {
	}

	public void sendMessageReadComplet(final String cr_chat_id, final String msgkey) {
		if (cr_chat_id != null && msgkey != null && mClient != null) {
			JSONArray jsonarr = new JSONArray();
			jsonarr.put(cr_chat_id);
			jsonarr.put(msgkey);
			Log.d(TAG, "sendMessageReadComplet:" + jsonarr);
			mClient.emit("readmsg", jsonarr, new Acknowledge() {
				@Override
				public void acknowledge(JSONArray arguments) {
					if (arguments != null) {
						int code = -1;
						try {
							code = arguments.getInt(0);
							arguments.getString(1);
						} catch (JSONException e) {
							Log.e(TAG, "acknowledge e:" + e.toString());
						}
						if (code >= 0) {
							ChatLogsDAO oChatLogs = new ChatLogsDAO(baseContext);
							oChatLogs.setDBUpdateUnreadMinus(msgkey);
							
							oChatLogs.close();
							Bundle sendbundle = new Bundle();
							sendbundle.putString("cr_chat_id", cr_chat_id);
							sendbundle.putString("from_de_id", "");
							mActionSender.sendMessageAlarm(sendbundle, "refresh",
									false);
						}

					}
				}
			});
		}
	}

	public void sendMessageReadCompletArray(final String cr_chat_id,
			ArrayList<String> arr) {
		if (cr_chat_id != null && mClient != null) {
			JSONArray arrkeys = new JSONArray();
			for (int i = 0; i < arr.size(); i++) {
				try {
					arrkeys.put(i, arr.get(i));
				} catch (JSONException e) {
				}
			}
			JSONArray jsonarr = new JSONArray();
			jsonarr.put(cr_chat_id);
			jsonarr.put(arrkeys);
			Log.d(TAG, "sendMessageReadCompletArray:" + jsonarr);
			mClient.emit("readmsg", jsonarr, new Acknowledge() {
				@Override
				public void acknowledge(JSONArray arguments) {
					if (arguments != null) {
						int code = -1;
						JSONArray messagekeys = new JSONArray();
						try {
							code = arguments.getInt(0);
							messagekeys = arguments.getJSONArray(1);
						} catch (JSONException e) {
							Log.e(TAG,
									"sendMessageReadCompletArray acknowledge e:"
											+ e.toString());
						}
						if (code >= 0) {

							ChatLogsDAO oChatLogs = new ChatLogsDAO(baseContext);
							for (int i = 0; i < messagekeys.length(); i++) {
								try {
									oChatLogs.setDBUpdateUnreadMinus(messagekeys
											.getString(i));
								} catch (JSONException e) {
									Log.e(TAG, "for {messagekeys} e:"
											+ e.toString());
								}
							}
							oChatLogs.close();
							Bundle sendbundle = new Bundle();
							sendbundle.putString("cr_chat_id", cr_chat_id);
							sendbundle.putString("from_de_id", "");
							mActionSender.sendMessageAlarm(sendbundle, "refresh",
									false);

						}
					}
				}
			});
		}
	}

	public void sendChatMessage(final ChatLogsDTO dto,
			final ChatRoomsDTO chatroom) {
		JSONObject json = new JSONObject();
		try {
			json.put("msg_type", dto.getClType());
			json.put("cr_chat_id", dto.getCrChatId());
			json.put("cl_message_key", dto.getClMessageKey());
			json.put("cl_reg_dt", TimeUtil.getNowMilSendFormat());
			json.put("cl_image_url",
					dto.getMbProfileUrl() != null ? dto.getMbProfileUrl() : "");
			json.put("cl_attachment_url",
					dto.getClAttachmentUrl() != null ? dto.getClAttachmentUrl()
							: "");
			json.put("cl_message", dto.getClMessage());
			json.put("content_price", dto.getContentPrice());
			json.put("bit_balance", dto.getEtc4() != null ? dto.getEtc4() : "");
			json.put("from_de_id", baseMember.getDeId());
			json.put("unread_cnt", chatroom.getCrMemberCnt());
			json.put("expire_time", 0);
			json.put("cr_mb_ids",
					baseMember.getDeId() + "," + chatroom.getCrMemberIds());
		} catch (JSONException e) {
			Log.e(TAG, "e:" + e.toString());
		}

		String to_de_id = chatroom.getCrMemberIds();
		if (to_de_id.indexOf(",") != -1) {
			ArrayList<String> mbids = Utils.stringSplit(to_de_id, ",");
			for (int i = 0; i < mbids.size(); i++) {
				if (!mbids.get(i).equals(baseMember.getDeId())) {
					to_de_id = mbids.get(i);
				}
			}
		}

		JSONArray jsonarr = new JSONArray();
		jsonarr.put(baseMember.getDecrypt(baseMember.getDeId()).trim());
		jsonarr.put(baseMember.getDecrypt(to_de_id));
		jsonarr.put(chatroom.getCrChatId());
		jsonarr.put(json);
		Log.i(TAG, "sendChatMessage jsonarr : " + jsonarr.toString());

		
		if(mClient == null )
		{
			Log.i(TAG, "mClient is null Why!!!");
		}else
		{
			mClient.emit("tochat", jsonarr, new Acknowledge() {
				@Override
				public void acknowledge(JSONArray arguments) {
					int code = -1;
					String error = "";
					try {
						code = arguments.getInt(0);
						error = arguments.getString(1);
					} catch (JSONException e) {}
					
					{
						Log.w(TAG, "전송결과 result:" + code + " 에러메시지:"+error);
						ChatLogsDAO oChatLogs = new ChatLogsDAO(baseContext);
						ChatLogsDTO tmpdto = dto;  
						if (code >= 0){
							tmpdto.setClResult("1");	
							Log.w(TAG, "전송결과 ok");
						}else{

							tmpdto.setClResult(code+"");
							Log.w(TAG, "전송결과 fail");
						}
						dto.setClMessageKey(dto.getClMessageKey());
						dto.setCrChatId(dto.getCrChatId());
						oChatLogs.setDBUpdateResultByMsgKey(tmpdto);
						oChatLogs.close();
						Bundle sendbundle = new Bundle();
						sendbundle.putString("cr_chat_id", chatroom.getCrChatId());
						sendbundle.putString("from_de_id", "");
						mActionSender.sendMessageAlarm(sendbundle, "refresh",
								false);
					}
				}
			});
		}
			
	}


	private void sendAckRecvMessageRead(final ChatLogsDTO dto, int result,
			String cnt) {

	}

	private void sendAckMessage(ChatLogsDTO dto) {

	}

	public void sendPing() {

	}
	public void sendLogin() {
		baseMember.getMbPreferences();

		JSONArray jsonarr = new JSONArray();
		jsonarr.put(baseMember.getDecrypt(baseMember.getDeId()));
		jsonarr.put(baseMember.getDeId());
		jsonarr.put(Utils.md5(baseMember.getPhoneNumber()));
		jsonarr.put(null);
		Log.d(TAG, "login json:" + jsonarr);
		mClient.emit("login", jsonarr);
	}

}
