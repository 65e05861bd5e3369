/*
 * PLACEHOLDER for the chat server stand-in (Socket.IO namespace /talk), which another change brings; it replaces
 * this file. Only the members that StandIns calls, so the app-server stand-in compiles; it serves nothing.
 */
package standin;

public class ChatServer {
	public static ChatServer start() throws Exception {
		return new ChatServer();
	}

	public int port() {
		return 0;
	}

	public void stop() {
	}
}
