// Stand-in for the GCM client library's GCMBaseIntentService. There is no real push: the GCM
// intents that reach the app (from GCMBroadcastReceiver) are handed to the subclass's callbacks.
//   com.google.android.c2dm.intent.REGISTRATION: extra registration_id -> onRegistered,
//     unregistered -> onUnregistered, error -> onError (SERVICE_NOT_AVAILABLE -> onRecoverableError)
//   com.google.android.c2dm.intent.RECEIVE: message_type "deleted_messages" -> onDeletedMessages
//     (count in total_deleted), otherwise onMessage with the intent and its extras
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (registrationId != null)
				onRegistered(this, registrationId);
			else if (unregistered != null)
				onUnregistered(this, unregistered);
			else if ("SERVICE_NOT_AVAILABLE".equals(error))
				onRecoverableError(this, error);
			else if (error != null)
				onError(this, error);
		} else if (ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				int total = 0;
				try {
					total = Integer.parseInt(intent.getStringExtra("total_deleted"));
				} catch (NumberFormatException e) {
				}
				onDeletedMessages(this, total);
			} else {
				onMessage(this, intent);
			}
		}
	}
}
