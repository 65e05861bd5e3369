package kr.caldato.wallet.model.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.model.FriendsDTO;

/**
 * The friends list as the friend screens read it: order, blocked filter, new
 * friends, and the clean-up after a friends download.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsDAOTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private void friend(FriendsDAO dao, String id, String nick, String blocked, String regDt, String delKey) {
		FriendsDTO dto = new FriendsDTO();
		dto.setFrMbId(id);
		dto.setFrMbNick(nick);
		dto.setBlocked(blocked);
		dto.setFrRegDt(regDt);
		dto.setDelKey(delKey);
		dao.setDBInsert(dto);
	}

	private static String ids(ArrayList<FriendsDTO> list) {
		StringBuilder sb = new StringBuilder();
		for (FriendsDTO f : list) sb.append(f.getFrMbId()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void listIsByNickWithoutBlockedFriends() {
		FriendsDAO dao = new FriendsDAO(ctx);
		friend(dao, "m1", "홍길동", "0", "", "");
		friend(dao, "m2", "김철수", "0", "", "");
		friend(dao, "m3", "김영희", "1", "", "");
		friend(dao, "m4", "김철수", "0", "", "");

		// same nick: newest first
		assertEquals("m4 m2 m1", ids(dao.getDBList(0)));
		assertEquals(3, dao.getDBListCount());
		assertEquals("m3", ids(dao.getDBBlockList(0)));
		assertEquals("m2 m1", ids(dao.getDBListException("m4")));
		dao.close();
	}

	@Test
	public void newFriendsAndDownloadCleanUp() {
		FriendsDAO dao = new FriendsDAO(ctx);
		friend(dao, "old", "가", "0", "2000-01-01 00:00:00", "k1");
		friend(dao, "new", "나", "0", TimeUtil.getNow(), "k2");
		friend(dao, "newer", "다", "0", TimeUtil.getNowMil(), "k2");

		assertEquals("newer new", ids(dao.getDBLastestList(6)));

		// a download tags every friend it saw with its key; the others go
		dao.deleteByDelKey("k2");
		assertEquals("new newer", ids(dao.getDBList(0)));
		dao.close();
	}
}
