/*
 * Stand-in for the network between the app and its servers: an HTTP proxy on 127.0.0.1 that the JVM's proxy
 * setting (http/https.proxyHost, .proxyPort) points at. Absolute-form requests go to AppServer by path; a CONNECT
 * is answered and TLS is terminated with the stand-in's certificate (target/standin.p12), then the inner requests
 * go to AppServer; a request for the chat host's port (8081) is piped byte for byte to the chat server stand-in,
 * its request line rewritten to origin form. No outside host is ever contacted. The paths asked for in the clear
 * are noted for the tests.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ProxyFrontDoor {
	/** The port of the chat host (http://socket.example:8081). */
	static final int CHAT_PORT = 8081;

	private final ServerSocket server;
	private final AppServer app;
	private final int chatPort;
	private final SSLContext tls;
	/** The paths asked for in the clear (no CONNECT and TLS), for the tests. */
	final Set<String> plainPaths = ConcurrentHashMap.newKeySet();

	public ProxyFrontDoor(AppServer app, int chatPort, SSLContext tls) throws IOException {
		this.app = app;
		this.chatPort = chatPort;
		this.tls = tls;
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (!server.isClosed()) {
				Socket s = server.accept();
				daemon(() -> serve(s));
			}
		});
	}

	public int port() {
		return server.getLocalPort();
	}

	interface Job {
		void run() throws Exception;
	}

	private static void daemon(Job job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// a dropped connection ends its thread
			}
		}, "standin-door");
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket s) throws Exception {
		try (Socket client = s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String head = readHead(in);
			if (head == null)
				return;
			String[] line = head.substring(0, head.indexOf("\r\n")).split(" ");
			if (line[0].equals("CONNECT")) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(s, "localhost", s.getPort(), true);
				t.setUseClientMode(false);
				InputStream tin = new BufferedInputStream(t.getInputStream());
				http(readHead(tin), tin, t.getOutputStream(), true);
				return;
			}
			String target = line[1];
			int slash = target.indexOf('/', target.indexOf("://") + 3);
			String authority = target.startsWith("http") ? target.substring(target.indexOf("://") + 3, slash < 0 ? target.length() : slash) : "";
			if (authority.endsWith(":" + CHAT_PORT))
				pipe(line[0] + " " + (slash < 0 ? "/" : target.substring(slash)) + head.substring(head.indexOf(" HTTP/")), in, out);
			else
				http(head, in, out, false);
		}
	}

	/** Serves requests to AppServer, one after another on a kept-alive connection. */
	private void http(String head, InputStream in, OutputStream out, boolean tls) throws Exception {
		for (; head != null; head = readHead(in)) {
			String[] lines = head.split("\r\n");
			String[] line = lines[0].split(" ");
			Map<String, String> h = new HashMap<>();
			for (int i = 1; i < lines.length; i++) {
				int c = lines[i].indexOf(':');
				if (c > 0)
					h.put(lines[i].substring(0, c).trim().toLowerCase(Locale.ROOT), lines[i].substring(c + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = "chunked".equalsIgnoreCase(h.get("transfer-encoding")) ? chunked(in)
					: in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
			String target = line[1];
			if (target.startsWith("http")) {
				int slash = target.indexOf('/', target.indexOf("://") + 3);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			if (!tls)
				plainPaths.add(target);
			AppServer.Response r = app.handle(line[0], target, h.get("content-type"), body);
			boolean close = "close".equalsIgnoreCase(h.get("connection")) || "close".equalsIgnoreCase(h.get("proxy-connection"));
			out.write(("HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + r.type
					+ "\r\nContent-Length: " + r.body.length + (close ? "\r\nConnection: close" : "") + "\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			out.write(r.body);
			out.flush();
			if (close)
				return;
		}
	}

	/** Hands the connection to the chat server: the head as given (request line rewritten), then both ways byte for byte. */
	private void pipe(String head, InputStream in, OutputStream out) throws Exception {
		try (Socket chat = new Socket(InetAddress.getLoopbackAddress(), chatPort)) {
			OutputStream co = chat.getOutputStream();
			co.write(head.getBytes(StandardCharsets.ISO_8859_1));
			co.flush();
			InputStream ci = chat.getInputStream();
			daemon(() -> {
				try {
					ci.transferTo(out);
				} finally {
					out.close();
				}
			});
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				co.write(buf, 0, n);
				co.flush();
			}
		}
	}

	/** The request line and headers up to the blank line, or null at the end of the stream. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c, state = 0;
		while (state < 4 && (c = in.read()) >= 0) {
			b.write(c);
			state = (c == '\r' && state % 2 == 0) || (c == '\n' && state % 2 == 1) ? state + 1 : c == '\r' ? 1 : 0;
		}
		return state < 4 ? null : b.toString(StandardCharsets.ISO_8859_1);
	}

	private static byte[] chunked(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (;;) {
			String size = line(in).split(";")[0].trim();
			int n = Integer.parseInt(size, 16);
			if (n == 0) {
				while (!line(in).isEmpty())
					;
				return b.toByteArray();
			}
			b.write(in.readNBytes(n));
			line(in);
		}
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder s = new StringBuilder();
		for (int c; (c = in.read()) >= 0 && c != '\n';)
			if (c != '\r')
				s.append((char) c);
		return s.toString();
	}
}
