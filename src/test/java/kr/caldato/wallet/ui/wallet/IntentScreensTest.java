package kr.caldato.wallet.ui.wallet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvodor.wallet.R;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.ui.chat.ActivitySettingChatRoom;

/** The screens that only their own Intent starts: each opens with its layout and shows its data. */
@RunWith(RobolectricTestRunner.class)
public class IntentScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theRoomSettingsShowTheRoomsTitle() {
		ChatRoomsDTO room = new ChatRoomsDTO();
		room.setCrChatId("77");
		room.setCrTitle("우리방");
		ChatRoomsDAO rooms = new ChatRoomsDAO(app);
		rooms.setDBInsert(room);
		rooms.close();
		ActivitySettingChatRoom a = Robolectric.buildActivity(ActivitySettingChatRoom.class,
				new Intent(app, ActivitySettingChatRoom.class).putExtra("cr_chat_id", "77")).setup().get();
		assertEquals("우리방", ((TextView) a.findViewById(R.id.status_message)).getText().toString());
	}
}
