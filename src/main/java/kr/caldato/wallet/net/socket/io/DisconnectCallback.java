/*
 * Receives a disconnect notification together with an Exception argument.
 */
package kr.caldato.wallet.net.socket.io;

public interface DisconnectCallback {
    public void onDisconnect(Exception e);
}
