package kr.caldato.wallet.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Small static helpers shared by the DAOs, the logic classes and the screens.
 */
public class Utils {

	/**
	 * null becomes "", because SQLiteStatement.bindString rejects null.
	 */
	public static String escapeNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Decimal int; null, "" or text that is not a number give 0.
	 */
	public static int ATOI(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Decimal long; a decimal point is cut off ("1234.5" gives 1234). null or text give 0.
	 */
	public static long ATOL(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
		}
		try {
			return (long) Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Splits on any of the delimiter characters, keeping the order; empty pieces are dropped and
	 * null gives an empty list.
	 */
	public static ArrayList<String> stringSplit(String src, String delim) {
		ArrayList<String> list = new ArrayList<String>();
		if (src == null) return list;
		StringTokenizer st = new StringTokenizer(src, delim);
		while (st.hasMoreTokens()) {
			list.add(st.nextToken());
		}
		return list;
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lowercase hex digits; null is hashed as "".
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(escapeNull(str).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The app's versionName, or "" when it cannot be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return escapeNull(version);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * File path of a picked file. A file uri gives its path; a content uri gives the media
	 * store's _data column, or, when the provider has none, a copy in the cache folder. null when
	 * nothing can be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) return null;
		if ("file".equals(uri.getScheme())) return uri.getPath();
		if (!"content".equals(uri.getScheme())) return null;

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) return path;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) cursor.close();
		}

		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) return null;
			String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
			File file = new File(context.getCacheDir(), md5(uri.toString()) + "_" + name);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		} finally {
			try { if (in != null) in.close(); } catch (Exception e) {}
			try { if (out != null) out.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Turns on StrictMode for the calling thread and the VM; violations are only logged.
	 */
	public static void enableStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
	}
}
