/*
 * Receives a named event, its JSON arguments and an Acknowledge handle.
 */
package kr.caldato.wallet.net.socket.io;

import org.json.JSONArray;

public interface EventCallback {
    public void onEvent(String event, JSONArray arguments, Acknowledge acknowledge);
}
