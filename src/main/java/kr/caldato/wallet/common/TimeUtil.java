package kr.caldato.wallet.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Local-time stamps used by the chat logs, the rooms and the friend sync.
 * Stored form: "yyyy-MM-dd HH:mm:ss.SSS" (getNowMil), which SQLite's DateTime() reads and which
 * sorts as text. Wire form: "yyyyMMddHHmmssSSS" (getNowMilSendFormat), safe in keys and file names.
 */
public class TimeUtil {

	private static final String DATE = "yyyy-MM-dd";
	private static final String NOW = "yyyy-MM-dd HH:mm:ss";
	private static final String NOW_MIL = "yyyy-MM-dd HH:mm:ss.SSS";
	private static final String SEND = "yyyyMMddHHmmssSSS";

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** Today, "yyyy-MM-dd". */
	public static String getDate() {
		return format(DATE, new Date());
	}

	/** Now, "yyyy-MM-dd HH:mm:ss". */
	public static String getNow() {
		return format(NOW, new Date());
	}

	/** Now with milliseconds, "yyyy-MM-dd HH:mm:ss.SSS". */
	public static String getNowMil() {
		return format(NOW_MIL, new Date());
	}

	/** Now with milliseconds in the wire form, "yyyyMMddHHmmssSSS". */
	public static String getNowMilSendFormat() {
		return format(SEND, new Date());
	}

	/**
	 * Wire form back to the stored form. A missing value gives now; a value that is not in the
	 * wire form is returned unchanged.
	 */
	public static String getOrginSendFormat(String sendTime) {
		if (sendTime == null || sendTime.equals("")) return getNowMil();
		try {
			SimpleDateFormat in = new SimpleDateFormat(SEND, Locale.US);
			in.setLenient(false);
			if (sendTime.length() != SEND.length()) return sendTime;
			return format(NOW_MIL, in.parse(sendTime));
		} catch (Exception e) {
			return sendTime;
		}
	}

	/** Whole minutes from the date until now. */
	public static long getDateMinute(Date date) {
		return (System.currentTimeMillis() - date.getTime()) / 60000L;
	}

	/**
	 * Whole minutes from a "yyyy-MM-dd HH:mm:ss[.SSS]" stamp until now. A stamp that cannot be
	 * read (null, "0000-00-00 00:00:00") gives Long.MAX_VALUE, that is, long ago.
	 */
	public static long getPastMinute(String time) {
		try {
			SimpleDateFormat in = new SimpleDateFormat(NOW, Locale.US);
			in.setLenient(false);
			return getDateMinute(in.parse(time.substring(0, NOW.length())));
		} catch (Exception e) {
			return Long.MAX_VALUE;
		}
	}
}
