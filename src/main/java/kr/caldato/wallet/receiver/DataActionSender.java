package kr.caldato.wallet.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talvodor.wallet.R;

import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.data.SettingDAO;
import kr.caldato.wallet.ui.com.DeviceUtils;
import kr.caldato.wallet.ui.com.GetUIIntent;

/**
 * Tells the open screens about new messages and connection changes (plain broadcasts that the
 * screens register for), and alerts the user: sound, vibration, status-bar notification, popup.
 */
public class DataActionSender {
	private static final String TAG = "DataActionSender";

	public static final String ACTION_MSGALARM = "kr.caldato.wallet.MSGALARM";
	public static final String ACTION_STATUSALARM = "kr.caldato.wallet.STATUSALARM";
	private static final String CHANNEL_ID = "chat_message";

	private Context mContext;

	public DataActionSender(Context context) {
		mContext = context;
	}

	/**
	 * MSGALARM with the message extras (cr_chat_id, from_mb_nick, cl_message, ...) and is_alarm_on.
	 */
	public void sendMessageAlarm(Bundle ex, boolean isAlarmOn) {
		Intent i = new Intent(ACTION_MSGALARM);
		i.setPackage(mContext.getPackageName());
		if (ex != null) i.putExtras(ex);
		i.putExtra("is_alarm_on", isAlarmOn);
		mContext.sendBroadcast(i);
	}

	/**
	 * The same with alarm_type; "refresh" makes the open chat reload its whole list.
	 */
	public void sendMessageAlarm(Bundle ex, String alarmType, boolean isAlarmOn) {
		Bundle b = ex != null ? new Bundle(ex) : new Bundle();
		b.putString("alarm_type", alarmType);
		sendMessageAlarm(b, isAlarmOn);
	}

	/**
	 * STATUSALARM with status ("logout", "internetfail", ...) for the screen named by target.
	 */
	public void sendStatusAlarm(String target, String status) {
		Intent i = new Intent(ACTION_STATUSALARM);
		i.putExtra("target", target);
		i.putExtra("status", status);
		mContext.sendBroadcast(i);
	}

	/**
	 * A pushed message: tells the open screens, then, when alarms are on in the settings and the
	 * room is not muted (isAlarmOn, from the room's cr_is_alarm), alerts the user with sound or vibration, a
	 * notification and the message popup.
	 */
	public void sendMessageAlarmOnGCM(Bundle ex, boolean isAlarmOn) {
		sendMessageAlarm(ex, isAlarmOn);
		if (ex == null || !isAlarmOn || !new SettingDAO(mContext).isAlarmOn()) return;

		GetUIIntent uiIntent = new GetUIIntent();
		showAlarmDevice();
		showNotification(mContext, uiIntent.intentMsgAlarmPopupClick(mContext, ex), ex);
		try {
			mContext.startActivity(uiIntent.intentMsgAlertPopup(mContext, ex));
		} catch (Exception e) {
			Log.e(TAG, "popup e :" + e);
		}
	}

	/**
	 * The notification sound when the ringer is on, vibration when the ringer allows it and the
	 * alarm_vibrator setting is on.
	 */
	public void showAlarmDevice() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		int mode = audio != null ? audio.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;

		if (mode == AudioManager.RINGER_MODE_NORMAL) {
			try {
				Ringtone ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				if (ringtone != null) ringtone.play();
			} catch (Exception e) {
				Log.e(TAG, "sound e :" + e);
			}
		}
		if (mode != AudioManager.RINGER_MODE_SILENT && prefs.getBoolean("alarm_vibrator", true))
			DeviceUtils.vibrator(mContext, 300);
	}

	/**
	 * A status-bar notification that opens tapIntent. Its id is the room id (Utils.ATOI of
	 * cr_chat_id), which the chat screen and the popup cancel. With alarm_notification_content
	 * off, the sender and the text are hidden.
	 */
	public void showNotification(Context context, Intent tapIntent, Bundle ex) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String title = context.getString(R.string.app_name);
		String text = context.getString(R.string.desc_for_new_message);
		if (prefs.getBoolean("alarm_notification_content", true)) {
			if (ex.getString("from_mb_nick") != null) title = ex.getString("from_mb_nick");
			if (ex.getString("cl_message") != null) text = ex.getString("cl_message");
		}

		int id = Utils.ATOI(ex.getString("cr_chat_id"));
		PendingIntent pi = PendingIntent.getActivity(context, id, tapIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(text)
				.setContentIntent(pi)
				.setAutoCancel(true);
		nm.notify(id, builder.build());
	}

	/**
	 * Whether an activity of this class is at the top or the base of one of the app's tasks.
	 */
	public boolean isActivityRun(Class<? extends Activity> cls) {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks == null) return false;
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if ((task.topActivity != null && cls.getName().equals(task.topActivity.getClassName()))
					|| (task.baseActivity != null && cls.getName().equals(task.baseActivity.getClassName()))) {
				return true;
			}
		}
		return false;
	}
}
