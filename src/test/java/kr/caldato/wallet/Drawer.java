package kr.caldato.wallet;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import com.talvodor.wallet.R;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;

import kr.caldato.wallet.ui.main.ActivityMain;

/** The main screens' drawer: Robolectric draws no frames, so its slide is stepped here as the frames' computeScroll would. */
public final class Drawer {
	private Drawer() {
	}

	/** Lets the drawer's slide run to its end. */
	public static void settle(Activity a) {
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a button of the main screen's drawer. */
	public static void tap(ActivityMain main, int button) {
		main.findViewById(button).performClick();
		settle(main);
	}
}
