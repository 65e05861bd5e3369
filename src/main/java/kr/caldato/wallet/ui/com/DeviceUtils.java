package kr.caldato.wallet.ui.com;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.talvodor.wallet.R;

import java.util.Locale;

/**
 * Facts about the device: model, firmware, phone number, country calling code, storage.
 */
public class DeviceUtils {

	public static String getDeviceName() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getFirmwareVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The line-1 number, or null when the device does not give it (no SIM, no permission).
	 */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getLine1Number();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The calling code ("82") of the SIM's country, else of the network's, else of the locale's;
	 * "" when R.array.CountryCodes ("82,KR" entries) does not list it.
	 */
	public static String getCountryZipCode(Context context) {
		String iso = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			iso = tm.getSimCountryIso();
			if (iso == null || iso.equals("")) iso = tm.getNetworkCountryIso();
		} catch (Exception e) {
		}
		if (iso == null || iso.equals("")) iso = Locale.getDefault().getCountry();
		iso = iso.toUpperCase(Locale.US);

		String[] codes = context.getResources().getStringArray(R.array.CountryCodes);
		for (String entry : codes) {
			String[] pair = entry.split(",");
			if (pair.length == 2 && pair[1].trim().equals(iso)) {
				return pair[0].trim();
			}
		}
		return "";
	}

	/**
	 * Whether external storage is mounted, and writable when requireWritable is true.
	 */
	public static boolean hasStorage(boolean requireWritable) {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) return true;
		return !requireWritable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static void vibrator(Context context, long ms) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) vibrator.vibrate(ms);
	}

	/**
	 * Plays a sound from the assets once and releases the player when it ends. Any failure to open
	 * or play it is ignored.
	 */
	public static void playAsset(Context context, String name) {
		MediaPlayer player = null;
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(name);
			player = new MediaPlayer();
			try {
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			if (player != null) {
				player.release();
			}
		}
	}
}
