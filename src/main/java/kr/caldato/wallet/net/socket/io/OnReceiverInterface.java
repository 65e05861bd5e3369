package kr.caldato.wallet.net.socket.io;

import org.json.JSONArray;
import org.json.JSONObject;

public interface OnReceiverInterface {
	void onConnected();

	void onLogin(String data);

	void onLogout(String data);

	void onClosed(String data);

	void onReConnect();

	void onConnectFail();

	void onRecvJSONMessage(JSONObject jsonObject);

	void onRecvTextMessage(String rid, String nick, String msg);

	void onRecvEtcMessage(String CMD_CODE, String roomId, String data);
 
	void onRecvRequestFriend(String data);

	void onRecvAcceptFriend(String data);

	void onRecvDelFriend(String data);

	void onRecvEtcFriendCmd(String data);

	void onRecvEnterRoom(String data);

	void onRecvLeaveRoom(String data);

	void onRecvRoomNotice(String data);

	void onRecvEnterUser(String data);

	void onRecvLeaveUser(String data);

	void onRecvError(int error);

	void onCommand(int command);

	void onRecvPing(String pingId);

	void onRecvMessageRead(String rid, String msgKey, String result, String cnt);

	void onRecvReqMessageReadReplay(String rid, JSONArray jsonArray);

	void onConnectInfoFail();
	
	void onRecvErrorMessage(String errormsg);

}
