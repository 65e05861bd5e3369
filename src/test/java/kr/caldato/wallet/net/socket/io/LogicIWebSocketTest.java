package kr.caldato.wallet.net.socket.io;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import kr.caldato.wallet.Wait;
import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.model.ChatLogsDTO;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.MemberDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.model.data.MemberDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;
import standin.StandIns;

/** Two members' sockets through the stand-in chat server: a tochat reaches the other and is acked. */
@RunWith(RobolectricTestRunner.class)
public class LogicIWebSocketTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void tochatIsStoredByTheOtherMemberAndItsAckMarksTheSenderRowSent() throws Exception {
		AppServer app = StandIns.start();
		String deA = app.addMember("a"), deB = app.addMember("b");

		// each member logs in on its own socket; a sender starts first, so the receiver's callback is the live one
		LogicIWebSocket a = login(deA, "01011110000");
		login(deB, "01022220000");

		ChatRoomsDTO room = new ChatRoomsDTO();
		room.setCrChatId("77");
		room.setCrMemberIds(deB);
		room.setCrMemberCnt("1");
		ChatLogsDTO dto = new ChatLogsDTO();
		dto.setClIsMy("1");
		dto.setCrChatId("77");
		dto.setClMessage("안녕");
		dto.setClAttachmentUrl("");
		dto.setClResult("0");
		dto.setClRegDt(TimeUtil.getNowMil());
		dto.setContentPrice("");
		dto.setEtc4("");
		dto.setClMessageKey("0-" + TimeUtil.getNowMilSendFormat());
		dto.setClType("TEXT");
		new ChatLogsDAO(ctx).setDBInsert(dto);
		a.sendChatMessage(dto, room);

		Wait.until(() -> row("0") != null && "1".equals(row("1").getClResult()));
		ChatLogsDTO got = row("0");
		assertEquals("안녕", got.getClMessage());
		assertEquals(deA, got.getDeId());
		assertEquals(dto.getClMessageKey(), got.getClMessageKey());
	}

	/** Stores the member as the login does and starts its socket; returns once the chat server has its login. */
	private LogicIWebSocket login(String deId, String phone) throws Exception {
		MemberDTO mb = new MemberDTO();
		mb.setDeId(deId);
		mb.setPhoneNumber(phone);
		new MemberDAO(ctx).setMbPreferences(mb);
		LogicIWebSocket.instance = null;
		LogicIWebSocket socket = LogicIWebSocket.getInstance(ctx);
		socket.startChatting();
		Wait.until(() -> StandIns.chat().isOnline(deId));
		return socket;
	}

	private ChatLogsDTO row(String isMy) {
		List<ChatLogsDTO> rows = new ChatLogsDAO(ctx).getDBList("77");
		return rows.stream().filter(r -> isMy.equals(r.getClIsMy())).findFirst().orElse(null);
	}
}
