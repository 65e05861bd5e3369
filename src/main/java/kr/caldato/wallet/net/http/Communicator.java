package kr.caldato.wallet.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import kr.caldato.wallet.common.CustomMultiPartEntity;
import kr.caldato.wallet.ui.com.InterfaceSyncUI;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * HTTP requests of the app over HttpURLConnection, so the JVM's proxy settings apply. Each call
 * returns the response body (UTF-8), and getStatusCode() the status of the last call.
 */
public class Communicator {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/** 0 until a response arrives, so 0 means no connection. */
	private int statusCode = 0;
	private String csrKey;
	private InterfaceSyncUI.OnDownloadListner downloadListener;

	public void setCsrKey(String key) {
		csrKey = key;
	}

	public void setOnDownloadListner(InterfaceSyncUI.OnDownloadListner listener) {
		downloadListener = listener;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/** Form POST of the parameters, UTF-8 url-encoded. */
	public String getHttpPostFromURL(String url, List<NameValuePair> params) throws IOException {
		byte[] body = URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8");
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		conn.setFixedLengthStreamingMode(body.length);
		try {
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** Multipart POST; the entity reports the bytes it writes to its own listener. */
	public String getHttpMultipartPostFromURL(String url, CustomMultiPartEntity entity) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
		long length = entity.getContentLength();
		if (length >= 0)
			conn.setFixedLengthStreamingMode(length);
		else
			conn.setChunkedStreamingMode(0);
		try {
			OutputStream out = conn.getOutputStream();
			try {
				entity.writeTo(out);
			} finally {
				out.close();
			}
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** GET of a JSON (or any text) document. */
	public String getHttpJsonFromURL(String url) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestProperty("Accept", "application/json");
		return read(conn);
	}

	private HttpURLConnection open(String url) throws IOException {
		statusCode = 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		if (csrKey != null)
			conn.setRequestProperty("csr_key", csrKey);
		return conn;
	}

	private String read(HttpURLConnection conn) throws IOException {
		try {
			statusCode = conn.getResponseCode();
			InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null)
				return null;
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			long total = 0;
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
				total += n;
				if (downloadListener != null)
					downloadListener.onProgress(total);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
