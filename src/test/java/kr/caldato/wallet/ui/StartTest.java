package kr.caldato.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvodor.wallet.R;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import kr.caldato.wallet.ui.first.ActivityFirst;
import kr.caldato.wallet.ui.first.FragmentInstall;
import kr.caldato.wallet.ui.first.FragmentTerm;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void newInstallGoesFromTheSplashToFirstRunAndJoinOpensTheTerms() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ActivityMainIntro.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(ActivityMainIntro.class, launch).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityFirst.class.getName(), next.getComponent().getClassName());
		ActivityFirst first = Robolectric.buildActivity(ActivityFirst.class, next).setup().get();
		assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentInstall);

		first.findViewById(R.id.btn_first_join).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentTerm);
	}
}
