/*
 * Callback that receives the JSON array of arguments acknowledging an event.
 */
package kr.caldato.wallet.net.socket.io;

import org.json.JSONArray;

public interface Acknowledge {
    void acknowledge(JSONArray arguments);
}
