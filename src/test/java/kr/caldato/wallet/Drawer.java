package kr.caldato.wallet.ui.wallet;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import com.talvodor.wallet.R;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;

import kr.caldato.wallet.ui.main.ActivityMain;

/** Taps a button of the main screen's drawer; Robolectric draws no frames, so the drawer's slide is stepped here. */
final class Drawer {
	private Drawer() {
	}

	static void tap(ActivityMain main, int button) {
		main.findViewById(button).performClick();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
