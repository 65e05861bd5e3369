/*
 * Carries a server response as a result string, two lists named tcp_serverlist and web_serverlist,
 * and a session key, through plain getters and setters that do no validation. It is Serializable,
 * so its field layout and serialVersionUID decide whether stored instances can be read back.
 */
package kr.caldato.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BlockerServerDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String result;
	private ArrayList<String> tcp_serverlist;
	private ArrayList<String> web_serverlist;
	private String session_key;

	public BlockerServerDTO() {}
	
	public BlockerServerDTO(BlockerServerDTO arItem) {}
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * Returns the stored list itself, not a copy, so a caller that adds to it changes this object.
	 * It is null until setTcpServerlist runs, and getWebServerlist behaves the same way.
	 */
	public ArrayList<String> getTcpServerlist() {
		return tcp_serverlist;
	}

	public void setTcpServerlist(ArrayList<String> tcp_serverlist) {
		this.tcp_serverlist = tcp_serverlist;
	}

	public ArrayList<String> getWebServerlist() {
		return web_serverlist;
	}

	public void setWebServerlist(ArrayList<String> web_serverlist) {
		this.web_serverlist = web_serverlist;
	}

	public String getSessionKey() {
		return session_key;
	}

	public void setSessionKey(String session_key) {
		this.session_key = session_key;
	} 
}
