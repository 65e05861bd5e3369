/*
 * Builds a GET URL by appending a Base64-encoded query chosen by request type, fetches it on a
 * background thread with 3-second connect and read timeouts, and hands the body text to listeners
 * on the UI thread. doInBackground writes responseString and timedOut, and onPostExecute reads
 * them; AsyncTask runs the second only after the first returns. Listeners come from the map in
 * parent.b, keyed by request type.
 */
package com.igaworks.displayad.c;

import android.os.AsyncTask;

import com.igaworks.displayad.a.f;
import com.igaworks.displayad.a.g;
import com.igaworks.util.IgawBase64;

import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class GetHttpTask extends AsyncTask<String, Void, Void> {
	a parent;

	/**
	 * Set only on a connect or read timeout; any other failure leaves it false.
	 */
	private boolean timedOut;
	private final String tag = "GetHttpTask";
	private int requestType;
	/**
	 * Starts empty, so a failed request reports "" rather than null.
	 */
	private String responseString = "";
	private String url = "";
	private String param = "";
	private String extra = "";
	
	GetHttpTask(a parent, int type, String url, String param, String extra) {
		this.parent = parent;
		
		this.requestType = type;
		this.url = url;
		this.param = param;
		this.extra = extra;
		
		this.timedOut = false;
	}

	/**
	 * arg0 is ignored; the URL, type and payload all come from the constructor.
	 */
	protected Void doInBackground(String... arg0) {
		DefaultHttpClient httpClient = null;
		try {
			
			f nc = g.a(parent.c, false).b();
			String query = "";
			
			// Types 1, 2, 3 and 11 go through nc.a, and types 4 and 5 through nc.b, differing only
			// in the last flag. Any other type appends an empty query, so url is requested
			// unchanged.
			if(requestType == 3) {
				query = IgawBase64.encodeString(nc.a(parent.c, "", this.extra, true));
			} else if(requestType == 1 || requestType == 2 || requestType == 11) {
				query = IgawBase64.encodeString(nc.a(parent.c, this.param, this.extra, true));
			} else if(requestType == 4) {
				query = IgawBase64.encodeString(nc.b(parent.c, "", this.extra, true));
			} else if(requestType == 5) {
				query = IgawBase64.encodeString(nc.b(parent.c, "", this.extra, false));
			}
			this.url += query;
			parent.a.a(tag, "url = " + this.url, 3, false);
			HttpGet httpGet = new HttpGet(url);
			httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();

			// 연결에 3초 타임 아웃
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			// Both limits are 3000 ms, so a server that stalls mid-response raises
			// SocketTimeoutException and is reported as a timeout.
			HttpConnectionParams.setSoTimeout(httpParams, 3000);

			httpClient.getParams().setParameter(
					CoreProtocolPNames.USER_AGENT,
					System.getProperty("http.agent"));

			HttpResponse httpResponse = httpClient.execute(httpGet);

			final HttpEntity entity = httpResponse.getEntity();

			if (entity != null) {

				responseString = EntityUtils.toString(entity);

				entity.consumeContent();

			} else {
				responseString = "";
			}
		} catch (SocketTimeoutException e) {
			timedOut = true;
		} catch (ConnectTimeoutException e) {
			timedOut = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so the client's connections are always released.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	protected void onPostExecute(Void result) {

		// Types 6 and 9 are fetched, but no listener is ever told of the result.
		if(requestType == 6 || requestType == 9){
			return;
		}
		
		if(parent.b == null){
			return;
		}
		
		com.igaworks.displayad.interfaces.a checkInfo = (com.igaworks.displayad.interfaces.a) parent.b.get(this.requestType);

		// With no listener under this type, every registered listener gets the result and none is
		// removed. Otherwise only the matching one is called and then removed, so it fires once.
		// Example: type 4 with only key 1 present calls key 1's listener with type 4.
		if(checkInfo == null){
			for (Object key : parent.b.keySet()) {
				com.igaworks.displayad.interfaces.a cb = (com.igaworks.displayad.interfaces.a) parent.b
						.get(key);
				
                cb.onNetResponseListener(requestType, responseString, extra, timedOut);
			}
		}
		else{
			parent.a.a(tag, "timeout = " + timedOut + ", httpResponseString = " + responseString, 3, false);
			
		    checkInfo.onNetResponseListener(requestType, responseString, extra, timedOut);
			
			parent.b.remove(this.requestType);
		}
	}
}
