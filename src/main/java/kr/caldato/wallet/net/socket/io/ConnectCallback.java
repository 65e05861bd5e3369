/*
 * Called when a connect attempt finishes, with an exception and client.
 */
package kr.caldato.wallet.net.socket.io;

public interface ConnectCallback {
    void onConnectCompleted(Exception ex, SocketIOClient client);
}
