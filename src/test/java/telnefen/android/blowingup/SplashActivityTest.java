/*
 * Checks the launch chain: on the first run the legal notice holds the splash until OK is pressed,
 * after which the splash finishes and starts StartActivity, whose play button opens the game. A
 * later launch shows no notice. idleUntil is also used by the game tests to wait for work that
 * other threads post to the main looper.
 */
package telnefen.android.blowingup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The launch: splash, the legal notice on the first run only, the ad, the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** Runs the main looper until the condition holds, while other threads post to it. */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 800 rounds of a 10 ms sleep plus an idle, roughly eight seconds, before giving
		// up.
		for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition never became true within the rounds.
		assertTrue(condition.getAsBoolean());
	}

	private static String nextStartedActivity(Activity activity) {
		// Robolectric removes the intent it returns, so each call yields the next start or null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void firstLaunchShowsNoticeThenAdThenStartScreenThenGame() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		// Waiting and idling shows that nothing starts while the notice is still open.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStartedActivity(splash));

		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(splash::isFinishing);
		assertEquals(StartActivity.class.getName(), nextStartedActivity(splash));

		// Started intents are only recorded, so the start screen is built here by hand.
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		start.findViewById(R.id.playButton).performClick();
		assertEquals(BlowingUpActivity.class.getName(), nextStartedActivity(start));
	}

	@Test
	public void noticeShowsOnFirstRunOnly() throws Exception {
		SplashActivity first = Robolectric.setupActivity(SplashActivity.class);
		assertTrue(LegalNotice.showLegalNotice(first));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(first::isFinishing);
		assertFalse(LegalNotice.showLegalNotice(first));

		SplashActivity second = Robolectric.setupActivity(SplashActivity.class);
		idleUntil(second::isFinishing);
		// The latest dialog is still the first run's notice, so the second launch opened none.
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}
}
