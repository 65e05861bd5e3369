package kr.caldato.wallet.net.socket.io;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service started with the main screen, beside ChatService. It cannot be bound.
 */
public class GiftService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
