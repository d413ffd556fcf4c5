/*
 * Drives BlowingUpActivity under Robolectric with the microphone replaced by a source that fills
 * every read with a chosen amplitude. Blowing is simulated by raising the static amplitude, or by
 * queueing a number of loud reads, from the test thread. The recording side reads these values,
 * and the test pumps the main looper with idleUntil until the screen reacts. The tests cover
 * reaching the top and saving a time, falling back when quiet, a single loud read, cancelling, and
 * the ten-entry leaderboard.
 */
package telnefen.android.blowingup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telnefen.android.blowingup.SplashActivityTest.idleUntil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The game, fed by Robolectric's microphone through the game's own AudioRecorder.
 */
@RunWith(RobolectricTestRunner.class)
public class BlowingUpActivityTest {
	/**
	 * volatile so that a value set by the test thread is seen by whichever thread calls the audio
	 * source.
	 */
	private static volatile short amplitude;
	/** Reads still to come at amplitude 20000, whatever amplitude says. */
	private static final AtomicInteger loudReads = new AtomicInteger();
	private ActivityController<BlowingUpActivity> controller;
	private BlowingUpActivity game;

	/**
	 * The statics outlive each test instance, so they are reset before every test.
	 */
	@Before
	public void startGameScreen() {
		amplitude = 0;
		loudReads.set(0);
		// Each read takes 30 ms, as a microphone blocks until its samples are there.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that sleep cleared, so the caller can still see
					// it.
					Thread.currentThread().interrupt();
				}
				// getAndDecrement makes loudReads a countdown: from 1, the first read sees 1 and
				// gives 20000, leaving 0; later reads see 0 or less and use amplitude.
				Arrays.fill(audioData, offset, offset + size,
						loudReads.getAndDecrement() > 0 ? 20000 : amplitude);
				// Reports a full read of size shorts every time.
				return size;
			}
		});
		controller = Robolectric.buildActivity(BlowingUpActivity.class).setup();
		game = controller.get();
	}

	@After
	public void closeGameScreen() {
		// Takes the activity through pause, stop and destroy so the next test gets a fresh one.
		controller.pause().stop().destroy();
	}

	@Test
	public void blowingToTheTopSavesTheTimeOnTheLeaderboard() throws Exception {
		// Seeds a slower earlier entry so the leaderboard has a second row to compare with.
		PreferencesManager.setUser(game, "Ann", 99.5);
		TextView stopWatch = game.findViewById(R.id.stopWatchView);
		SizeAwareImageView frog = game.findViewById(R.id.frogView);
		assertEquals("00:00", stopWatch.getText().toString());
		assertEquals(View.VISIBLE, game.findViewById(R.id.balloonHint).getVisibility());

		amplitude = 20000;
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(View.GONE, game.findViewById(R.id.balloonHint).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.progressLayout).getVisibility());
		// A full blow ends on the last frog frame, rop_15.
		assertEquals(R.drawable.rop_15, shadowOf(frog.getDrawable()).getCreatedFromResId());
		// Multiplying before dividing matters: 15 / 16 in int arithmetic is 0, while a 320 px frog
		// gives 320 * 15 / 16 = 300.
		assertEquals(frog.getScaleHeight() * 15 / 16,
				game.findViewById(R.id.progressDoneLayout).getLayoutParams().height);
		String shownTime = stopWatch.getText().toString();
		assertNotEquals("00:00", shownTime);

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText("Ann");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		List<User> users = PreferencesManager.getUsers(game);
		// The time is shown with ':' as its separator and saved as a number, as 99.5 shows as
		// "99:50".
		assertEquals(Double.valueOf(shownTime.replace(':', '.')), users.get(0).getTime());
		LinearLayout rows = game.findViewById(R.id.scroll_leaderboard);
		assertEquals(2, rows.getChildCount());
		// The time sits at child index 2 of each row.
		TextView ownTime = (TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(2);
		TextView earlierTime = (TextView) ((LinearLayout) rows.getChildAt(1)).getChildAt(2);
		assertEquals("99:50", earlierTime.getText().toString());
		assertEquals(game.getResources().getColor(R.color.green_frog), ownTime.getCurrentTextColor());
		assertEquals(game.getResources().getColor(R.color.white_color), earlierTime.getCurrentTextColor());

		game.findViewById(R.id.againImage).performClick();
		assertEquals(BlowingUpActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
	}

	@Test
	public void aQuietSecondLowersTheLevel() throws Exception {
		View done = game.findViewById(R.id.progressDoneLayout);
		amplitude = 20000;
		// Quiet starts only once some progress exists, so a drop can be seen.
		idleUntil(() -> done.getLayoutParams().height > 0);
		amplitude = 0;
		int[] highest = {0};
		// Tracks the highest height seen; the condition holds once the current height falls below
		// it. The array lets the lambda update the value.
		idleUntil(() -> (highest[0] = Math.max(highest[0], done.getLayoutParams().height))
				> done.getLayoutParams().height);
	}

	@Test
	public void oneLoudReadCountsAsABlow() throws Exception {
		loudReads.set(1);
		idleUntil(() -> game.findViewById(R.id.balloonHint).getVisibility() == View.GONE);
	}

	@Test
	public void cancelClosesTheGameWithoutSaving() {
		// Opens the end dialog without playing, so nothing could have been saved.
		game.showEndDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertTrue(PreferencesManager.getUsers(game).isEmpty());
	}

	@Test
	public void leaderboardKeepsTheTenFastest() {
		for (int i = 1; i <= 10; i++) {
			PreferencesManager.setUser(game, "p" + i, i + 0.5);
		}
		// Times are 1.5 to 10.5; the tie at 10.5 ranks after p10 and is dropped, so p10 stays
		// tenth.
		List<User> users = PreferencesManager.setUser(game, "tie", 10.5);
		assertEquals(10, users.size());
		assertEquals("p10", users.get(9).getName());

		// 0.25 goes first and pushes out p10, leaving p9 last.
		PreferencesManager.setUser(game, "fast", 0.25);
		users = PreferencesManager.getUsers(game);
		assertEquals(10, users.size());
		assertEquals("fast", users.get(0).getName());
		assertEquals("p9", users.get(9).getName());

		// A name with a semicolon still gives one entry, read back with time 0.5 in second place.
		PreferencesManager.setUser(game, "Ann;Bo", 0.5);
		users = PreferencesManager.getUsers(game);
		assertEquals(10, users.size());
		assertEquals(Double.valueOf(0.5), users.get(1).getTime());
	}
}
