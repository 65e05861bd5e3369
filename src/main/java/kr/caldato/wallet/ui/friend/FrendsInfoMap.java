/*
 * Holds a process-wide map from id to friend name, shared by all callers through static methods.
 */
package kr.caldato.wallet.ui.friend;

import java.util.HashMap;

public class FrendsInfoMap {
	
	static private HashMap<String, String> oFriendName = new HashMap<String, String>();
	
	static public String getName(String de_id){
		
		if(!oFriendName.isEmpty() && oFriendName.containsKey(de_id)){
			return oFriendName.get(de_id);
		}
		return null;
	}

	/**
	 * The first value stored for a key is kept; later calls with that key are ignored until
	 * clear().
	 */
	static public void setName (String key, String value){
		if(!oFriendName.containsKey(key)){
			oFriendName.put(key, value);
		}
	}
	
	static public void clear(){
	 oFriendName.clear();
	}

}
