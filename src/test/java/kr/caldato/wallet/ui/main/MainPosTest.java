package kr.caldato.wallet.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvodor.wallet.R;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import kr.caldato.wallet.Drawer;
import kr.caldato.wallet.Fixtures;
import kr.caldato.wallet.ui.chat.ActivityChatRooms;
import kr.caldato.wallet.ui.com.GetUIIntent;

/** The POS main screen, started by its Intent: its drawer rows, profile and empty pages, the chat-rooms icon. */
@RunWith(RobolectricTestRunner.class)
public class MainPosTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the drawer with the title's left button and taps the row at the list position. */
	private static void tap(ActivityMainPos a, int position) {
		a.findViewById(R.id.leftmenu).performClick();
		Drawer.settle(a);
		ListView list = (ListView) a.findViewById(R.id.left_drawer);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Drawer.settle(a);
	}

	private static Fragment content(ActivityMainPos a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void theDrawerRowsOpenTheProfileOrAnEmptyPage() throws Exception {
		Fixtures.member("포스");
		Bundle b = new Bundle();
		b.putString("cr_chat_id", "");
		ActivityMainPos a = Robolectric.buildActivity(ActivityMainPos.class, new GetUIIntent().intentMainPos(app, b)).setup().get();
		assertTrue(content(a) instanceof FragmentEmpty);

		ListView list = (ListView) a.findViewById(R.id.left_drawer);
		ListAdapter rows = list.getAdapter();
		assertEquals(1 + 2 + 1, rows.getCount());
		assertEquals(app.getString(R.string.title_bitcoin_payment),
				((TextView) rows.getView(1, null, list).findViewById(R.id.title)).getText());
		assertEquals("결제 내역", ((TextView) rows.getView(2, null, list).findViewById(R.id.title)).getText());

		tap(a, 0);
		assertTrue(content(a) instanceof FragmentMyProfile);
		assertEquals(app.getString(R.string.title_profile), ((TextView) a.findViewById(R.id.header_title)).getText());
		assertEquals("포스", ((TextView) list.findViewById(R.id.nick)).getText());

		tap(a, 2);
		assertTrue(content(a) instanceof FragmentEmpty);

		a.findViewById(R.id.ivRoom).performClick();
		assertEquals(ActivityChatRooms.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
