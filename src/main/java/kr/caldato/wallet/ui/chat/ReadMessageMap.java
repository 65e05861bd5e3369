package kr.caldato.wallet.ui.chat;

import java.util.ArrayList;
import java.util.List;

//읽지 않은 메시지를
public class ReadMessageMap {
	/**
	 * Static, so every instance shares one queue of unique keys, kept in insertion order.
	 */
	private static List<String> oReadMessageMap = new ArrayList<String>();

	// 임시로 사용하는 것임.그렇기 때문에 데이터를 한번 꺼내면(get 하면) 없어져야 한다.
	public String getPopItem() {   //항목을 제거하고 반환한다. item 을 반환
		// Throws if the list is empty, so check getCount first.
		return oReadMessageMap.remove(0);
	}
	
	public void setUnreadMsgKey(String key) {
		if( oReadMessageMap.contains(key) == false ) {
			oReadMessageMap.add(key);
		}
	}

	public int getCount() { //리스트의 개수를 반환
		return oReadMessageMap.size();
	}

	/**
	 * Returns the shared live list, not a copy.
	 */
	public List<String> getItem() {
		return oReadMessageMap;
	}

	public void clear() {
		oReadMessageMap.clear();
	}
}
