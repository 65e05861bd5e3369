package kr.caldato.wallet.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import kr.caldato.wallet.common.DefinedURL;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.data.MemberDAO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Network state checks (no I/O) and the push id registration with the app server.
 */
public class ServerUtils {
	private static final String TAG = "ServerUtils";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isOnline(Context context) {
		return isNetworkAvailable(context);
	}

	/** Sends the push registration id of this device to the app server. */
	public static void register(Context context, String regId, MemberDAO member) {
		post(context, DefinedURL.APP_INSERT_URL, regId, member, "active", "REGISTER");
	}

	/** Tells the app server that this device's push id is no longer valid. */
	public static void unregister(Context context, String regId, MemberDAO member) {
		post(context, DefinedURL.APP_DELETE_URL, regId, member, "inactive", "UNREGISTER");
	}

	private static void post(Context context, String url, String regId, MemberDAO member, String status, String upMsg) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", member.getDeId()));
		params.add(new BasicNameValuePair("telnum", member.getPhoneNumber()));
		params.add(new BasicNameValuePair("cust_code", "cust01"));
		params.add(new BasicNameValuePair("svc_code", "svc01"));
		params.add(new BasicNameValuePair("ver", Utils.getAppVersion(context)));
		params.add(new BasicNameValuePair("sessionkey", member.getMbKey()));
		params.add(new BasicNameValuePair("deDeviceToken", regId));
		params.add(new BasicNameValuePair("deStatus", status));
		params.add(new BasicNameValuePair("deUpMsg", upMsg));
		try {
			Communicator comm = new Communicator();
			String res = comm.getHttpPostFromURL(url, params);
			Log.i(TAG, url + " " + comm.getStatusCode() + " " + res);
		} catch (Exception e) {
			Log.e(TAG, "post e:" + e.toString());
		}
	}
}
