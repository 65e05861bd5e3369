package kr.caldato.wallet.net.socket.io;

import android.os.Handler;

import java.net.URI;
import java.util.Arrays;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.transports.WebSocket;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Socket.IO client over io.socket:socket.io-client (websocket transport, reconnecting): connect() opens
 * the connection, of() joins a namespace. Every callback and every incoming event is posted to the
 * Handler given to connect(). Events from the server:
 * "chatmsg" (cr_chat_id, nick, message) and "readmsg" (cr_chat_id, msgKey, result, cnt) or
 * (cr_chat_id, [msgKey, ...]).
 */
public class SocketIOClient {
	private static OnReceiverInterface mReceiver;

	private final Manager mManager;
	private final Socket mSocket; // null for the root connection
	private final Handler mHandler;

	private SocketIOClient(Manager manager, Socket socket, Handler handler) {
		mManager = manager;
		mSocket = socket;
		mHandler = handler;
	}

	public static void setOnRecevListener(OnReceiverInterface listener) {
		mReceiver = listener;
	}

	public static void connect(String uri, final ConnectCallback callback, Handler handler) {
		IO.Options options = IO.Options.builder()
				.setTransports(new String[] { WebSocket.NAME })
				.setReconnection(true)
				.build();
		Manager manager = new Manager(URI.create(uri), options);
		final SocketIOClient client = new SocketIOClient(manager, null, handler);
		manager.on(Manager.EVENT_RECONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				client.post(new Runnable() {
					@Override
					public void run() {
						mReceiver.onReConnect();
					}
				});
			}
		});
		manager.open(new Manager.OpenCallback() {
			@Override
			public void call(final Exception err) {
				client.post(new Runnable() {
					@Override
					public void run() {
						callback.onConnectCompleted(err, client);
						if (err != null) {
							mReceiver.onConnectFail();
						}
					}
				});
			}
		});
	}

	/** The callback runs on every (re)connect of the namespace. */
	public void of(String endpoint, final ConnectCallback callback) {
		final Socket socket = mManager.socket(endpoint);
		final SocketIOClient client = new SocketIOClient(mManager, socket, mHandler);
		client.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				mReceiver.onConnected();
				callback.onConnectCompleted(null, client);
			}
		});
		client.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				Object err = args.length > 0 ? args[0] : null;
				callback.onConnectCompleted(err instanceof Exception ? (Exception) err
						: new Exception(String.valueOf(err)), client);
				mReceiver.onConnectFail();
			}
		});
		client.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				mReceiver.onClosed(arg(args, 0));
			}
		});
		client.on("chatmsg", new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				mReceiver.onRecvTextMessage(arg(args, 0), arg(args, 1), arg(args, 2));
			}
		});
		client.on("readmsg", new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				if (args.length > 1 && args[1] instanceof JSONArray) {
					mReceiver.onRecvReqMessageReadReplay(arg(args, 0), (JSONArray) args[1]);
				} else {
					mReceiver.onRecvMessageRead(arg(args, 0), arg(args, 1), arg(args, 2), arg(args, 3));
				}
			}
		});
		socket.connect();
	}

	public boolean isConnected() {
		return mSocket != null && mSocket.connected();
	}

	public void disconnect() {
		mSocket.disconnect();
	}

	public void emit(String event, JSONArray args) {
		mSocket.emit(event, spread(args));
	}

	public void emit(String event, JSONArray args, final Acknowledge acknowledge) {
		mSocket.emit(event, spread(args), new Ack() {
			@Override
			public void call(final Object... data) {
				post(new Runnable() {
					@Override
					public void run() {
						acknowledge.acknowledge(new JSONArray(Arrays.asList(data)));
					}
				});
			}
		});
	}

	/** Registers a listener on the namespace whose calls run on the Handler. */
	private void on(String event, final Emitter.Listener listener) {
		mSocket.on(event, new Emitter.Listener() {
			@Override
			public void call(final Object... args) {
				post(new Runnable() {
					@Override
					public void run() {
						listener.call(args);
					}
				});
			}
		});
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}

	/** The array's items as positional arguments; a null item is sent as JSON null. */
	private static Object[] spread(JSONArray args) {
		Object[] items = new Object[args.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = args.isNull(i) ? JSONObject.NULL : args.opt(i);
		}
		return items;
	}

	private static String arg(Object[] args, int i) {
		return i < args.length && args[i] != null ? String.valueOf(args[i]) : "";
	}
}
