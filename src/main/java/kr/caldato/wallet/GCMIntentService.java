/*
 * Handles GCM callbacks. On registration it saves the Android ID and registration ID into member
 * preferences, then reports them to the server through ServerUtils only if both the stored member
 * device ID and the Android ID are present. On unregistration it reports the stored registration
 * ID. Each incoming message gets fixed extras added, is stored as a chat log, and is forwarded as
 * an alarm.
 */
package kr.caldato.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.net.http.ServerUtils;
import kr.caldato.wallet.net.socket.io.ChatLogsDataLogic;
import kr.caldato.wallet.receiver.DataActionSender;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	private MemberDAO oMember;
	private DataActionSender oDataActions;
	private String recv_member_ids;
	private String recv_member_nicks;
	private String recv_member_cnt;
	
	/**
	 * The base class uses this sender ID when it registers the device with GCM.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");		
	}

	private SharedPreferences prefs;

	/**
	 * Method called on device registered
	 * 
	 * @param context
	 *            application's context.
	 * @param registrationId
	 *            the device's registration id.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "onRegistered");

		oMember = new MemberDAO(context);
		// Loads saved member fields first, so the getDeId check below sees the stored value.
		oMember.getMbPreferences();

		oMember.setGoogleDeviceId(Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID));
		oMember.setGoogleRegId(registrationId);
		// The Google IDs are saved before the check, so they persist even when server registration
		// is skipped.
		oMember.setGooglePreferences(oMember);
		
		// The literal text "null" counts as missing, the same as null or "".
		if( (oMember.getDeId()==null || oMember.getDeId().equals("null") || oMember.getDeId().equals("")) ||
				 (oMember.getGoogleDeviceId()==null || oMember.getGoogleDeviceId().equals("null") || oMember.getGoogleDeviceId().equals(""))) {
			Log.i(TAG, "onReg mb=null");
			return;
		}
		
		ServerUtils.register(context, registrationId, oMember);
		Log.i(TAG, "Device registered: regId = " + registrationId);
	}

	/**
	 * Method called on device unregistred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		oMember = new MemberDAO(context);
		oMember.getMbPreferences();
		
		// Sends the stored registration ID rather than the registrationId argument.
		ServerUtils.unregister(context, oMember.getGoogleRegId(), oMember);
		Log.i(TAG, "unregister callback");
	}

	/**
	 * Method called when pending messages were deleted on the server
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Returning the base result keeps the base class's retry decision.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		oDataActions = new DataActionSender(context);
		
		Bundle extras_msg = intent.getExtras();
		
		
		Log.i("GCMIntentService", "=========== onMessage ============ ");
		
		// These three keys are overwritten on every message, so any values the sender put under
		// them are lost.
		extras_msg.putBoolean("is_alarm_on", true);
		extras_msg.putString("title", "");
		extras_msg.putInt("n_id", 1);
		
		
		ChatLogsDataLogic oChatLogData = new ChatLogsDataLogic(context);
		oChatLogData.setFromGCMMessage(extras_msg);	
		
		
		Log.i("GCMIntentService", "res:" + extras_msg.getString("result"));
		Log.i("GCMIntentService", "cl_message:" + extras_msg.getString("cl_message"));
		Log.i("GCMIntentService", "cr_chat_id:" + extras_msg.getString("cr_chat_id"));
		Log.i("GCMIntentService", "from_de_id:" + extras_msg.getString("from_de_id"));
		
		
		// The alarm flag comes from oChatLogData after it has processed the message, not from the
		// is_alarm_on entry set above.
		oDataActions.sendMessageAlarmOnGCM(extras_msg, oChatLogData.isAlarmOn());
	}	
	
}
