package kr.caldato.wallet.net.socket.io;

public interface ReconnectCallback {
	void onReconnect();
}
