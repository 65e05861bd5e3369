package kr.caldato.wallet.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import kr.caldato.wallet.model.ChatLogsDTO;
import kr.caldato.wallet.model.ChatRoomsDTO;

/**
 * Unread counting of chat rooms and messages, on the app's own SQLite schema.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatUnreadTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private void log(ChatLogsDAO dao, String room, String key, String unread) {
		ChatLogsDTO dto = new ChatLogsDTO();
		dto.setCrChatId(room);
		dto.setClMessage("m " + key);
		dto.setClMessageKey(key);
		dto.setClIsMy("0");
		dto.setClUnread(unread);
		dao.setDBInsert(dto);
	}

	private void room(ChatRoomsDAO dao, String id, String members, String cnt, String isOpen, String unread, String updated) {
		ChatRoomsDTO dto = new ChatRoomsDTO();
		dto.setCrChatId(id);
		dto.setCrMemberIds(members);
		dto.setCrMemberCnt(cnt);
		dto.setCrIsOpen(isOpen);
		dto.setCrIsAlarm("1");
		dto.setLastReadLogId("0");
		dto.setUnreadCount(unread);
		dto.setLastUpdatedDt(updated);
		dao.setDBInsert(dto);
	}

	@Test
	public void onlyLogsAfterTheLastReadOneCountAsUnread() throws Exception {
		ChatLogsDAO logs = new ChatLogsDAO(ctx);
		for (int i = 1; i <= 12; i++) log(logs, "7", "k" + i, "1");
		log(logs, "8", "other", "1");

		// read up to log 9: 10, 11 and 12 stay unread (ids compare as numbers, not text)
		assertEquals("3", logs.getCountByLastestLogId("7", "9"));
		ArrayList<ChatLogsDTO> newer = logs.getDBListByLastViewId("7", "9");
		assertEquals(3, newer.size());
		assertEquals("10", newer.get(0).get_id());
		assertEquals("13", logs.getLastInsertId());

		// a read notice lowers the message's own unread mark
		logs.setDBUpdateUnreadMinus("k12");
		assertEquals("0", logs.getDBList("7").get(11).getClUnread());
		logs.close();
	}

	@Test
	public void roomSumsSplitTickerRoomsAndListNewestFirst() throws Exception {
		ChatRoomsDAO rooms = new ChatRoomsDAO(ctx);
		room(rooms, "1", "a", "1", "0", "3", "2024-01-02 10:00:00.000");
		room(rooms, "2", "a,b", "2", "0", "2", "2024-01-03 09:00:00.000");
		room(rooms, "3", "t", "1", "-99", "5", "2024-01-04 09:00:00.000");

		assertEquals(5, rooms.getSumUnreadCount());
		assertEquals(5, rooms.getSumUnreadCountTicker());
		ArrayList<ChatRoomsDTO> list = rooms.getDBList(0);
		assertEquals(2, list.size());
		assertEquals("2", list.get(0).getCrChatId());
		assertEquals(1, rooms.getDBTickerList(0).size());

		// reading room 2 clears its count
		ChatRoomsDTO read = rooms.getDBViewByChatId("2");
		read.setUnreadCount("0");
		rooms.setDBUpdateByChatId(read);
		assertEquals(3, rooms.getSumUnreadCount());

		// the one-to-one room of a member is found by its exact member list only
		assertTrue(rooms.isChatRoomByMbId("a"));
		assertFalse(rooms.isChatRoomByMbId("b"));
		rooms.close();
	}
}
