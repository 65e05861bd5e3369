/*
 * Stand-in for the app's chat server (Socket.IO, namespace /talk, reached as http://socket.example:8081
 * through the stand-ins' front door), on netty-socketio: "login" binds the socket to the member's plain
 * and stored id; "tochat" acks [1, ""] and sends "chatmsg" (cr_chat_id, "", message) to the other
 * connected members in cr_mb_ids; "readmsg" acks [1, key(s)] and sends "readmsg" to the message's sender:
 * (cr_chat_id, key, "1", unread count) for one key, (cr_chat_id, [keys]) for a list. A test may stop it and
 * start it again on the same port (an outage), and ask whether a member is logged in.
 */
package standin;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChatServer {
	private SocketIOServer server;
	private final int port;
	/** member id (either form) to its sockets */
	private final Map<String, Set<SocketIOClient>> sockets = new ConcurrentHashMap<>();
	/** message key to its sender's id and the count of members yet to read it */
	private final Map<String, String> senders = new ConcurrentHashMap<>();
	private final Map<String, Integer> unread = new ConcurrentHashMap<>();

	public static ChatServer start() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		return new ChatServer(port);
	}

	private ChatServer(int port) {
		this.port = port;
		restart();
	}

	/** Starts it, or again on the same port after stop(). */
	public void restart() {
		Configuration config = new Configuration();
		config.setHostname("127.0.0.1");
		config.setPort(port);
		config.getSocketConfig().setReuseAddress(true);
		server = new SocketIOServer(config);
		SocketIONamespace talk = server.addNamespace("/talk");
		talk.addMultiTypeEventListener("login", this::login, String.class, String.class, Object.class, Object.class);
		talk.addMultiTypeEventListener("tochat", this::tochat, String.class, String.class, String.class, Map.class);
		talk.addMultiTypeEventListener("readmsg", this::readmsg, String.class, Object.class);
		talk.addDisconnectListener(client -> sockets.values().forEach(set -> set.remove(client)));
		server.start();
	}

	public int port() {
		return port;
	}

	public void stop() {
		server.stop();
	}

	/** Whether a socket is logged in under the member's id (either form). */
	public boolean isOnline(String id) {
		return !sockets.getOrDefault(id, Set.of()).isEmpty();
	}

	private void login(SocketIOClient client, MultiTypeArgs args, AckRequest ack) {
		for (int i = 0; i < 2; i++) {
			String id = args.get(i);
			if (id != null && !id.isEmpty()) {
				sockets.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).add(client);
			}
		}
	}

	private void tochat(SocketIOClient client, MultiTypeArgs args, AckRequest ack) {
		String room = args.get(2);
		Map<?, ?> msg = args.get(3);
		String from = String.valueOf(msg.get("from_de_id"));
		String key = String.valueOf(msg.get("cl_message_key"));
		Set<SocketIOClient> to = new LinkedHashSet<>();
		int others = 0;
		for (String id : String.valueOf(msg.get("cr_mb_ids")).split(",")) {
			id = id.trim();
			if (id.isEmpty() || id.equals(from)) continue;
			others++;
			to.addAll(sockets.getOrDefault(id, Set.of()));
		}
		senders.put(key, from);
		unread.put(key, others);
		ack.sendAckData(1, "");
		for (SocketIOClient c : to) {
			c.sendEvent("chatmsg", room, "", msg);
		}
	}

	private void readmsg(SocketIOClient client, MultiTypeArgs args, AckRequest ack) {
		String room = args.get(0);
		Object keys = args.get(1);
		ack.sendAckData(1, keys);
		if (keys instanceof List) {
			Map<String, List<String>> bySender = new LinkedHashMap<>();
			for (Object key : (List<?>) keys) {
				String sender = read(String.valueOf(key));
				if (sender != null) bySender.computeIfAbsent(sender, k -> new ArrayList<>()).add(String.valueOf(key));
			}
			bySender.forEach((sender, list) -> tell(sender, room, list));
		} else {
			String sender = read(String.valueOf(keys));
			if (sender != null) tell(sender, room, keys, "1", String.valueOf(unread.get(keys)));
		}
	}

	/** Counts one read of the message and returns its sender, or null for an unknown key. */
	private String read(String key) {
		unread.computeIfPresent(key, (k, n) -> Math.max(0, n - 1));
		return senders.get(key);
	}

	private void tell(String member, Object... data) {
		for (SocketIOClient c : sockets.getOrDefault(member, Set.of())) {
			c.sendEvent("readmsg", data);
		}
	}
}
