/*
 * One entry point to the stand-in servers for the tests and the start: starts AppServer, ChatServer and the
 * ProxyFrontDoor once (static singletons), points the JVM's proxy setting at the front door, and trusts the
 * stand-in's certificate (the keystore that keytool makes in the build, target/standin.p12, or the file that the
 * system property standin.keystore names) through HttpsURLConnection's default socket factory.
 */
package standin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class StandIns {
	private static final char[] PASSWORD = "standin".toCharArray();
	private static AppServer app;
	private static ChatServer chat;
	private static ProxyFrontDoor door;
	private static SSLSocketFactory trusting;

	private StandIns() {
	}

	/** Starts the stand-ins if they are not running, and (again) sets the proxy setting and the trust. */
	public static synchronized AppServer start() throws Exception {
		if (door == null) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
				ks.load(in, PASSWORD);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASSWORD);
			SSLContext server = SSLContext.getInstance("TLS");
			server.init(kmf.getKeyManagers(), null, null);
			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(null, null);
			trust.setCertificateEntry("standin", ks.getCertificate("standin"));
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trust);
			SSLContext client = SSLContext.getInstance("TLS");
			client.init(null, tmf.getTrustManagers(), null);
			trusting = client.getSocketFactory();
			app = new AppServer();
			chat = ChatServer.start();
			door = new ProxyFrontDoor(app, chat.port(), server);
		}
		String port = "" + door.port();
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port);
		}
		// the default (localhost, 127.*) keeps local connections direct; nothing else may bypass the front door
		System.clearProperty("http.nonProxyHosts");
		HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
		return app;
	}

	/** The app server's state (after start). */
	public static AppServer app() {
		return app;
	}

	public static ChatServer chat() {
		return chat;
	}

	/** The paths that reached the front door in the clear. */
	public static Set<String> plainPaths() {
		return door.plainPaths;
	}
}
