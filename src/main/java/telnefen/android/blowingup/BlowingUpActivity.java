/*
 * Runs the blowing game: an AudioRecorder thread started in onCreate calls changeLevel, and the
 * first upward call starts the stopwatch, shows the progress bar and hides the hint. Each call
 * moves counter up or down by one, swapping the frog drawable named after counter and resizing the
 * filled part of the bar. Reaching MAX_LEVEL stops the timer and recorder and opens a name dialog.
 * Its OK button saves the time built from secs and msecs through PreferencesManager and shows the
 * leaderboard. stopwatchHandler refreshes the time text every REFRESH_RATE ms and keeps secs and
 * msecs current.
 */
package telnefen.android.blowingup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

@SuppressLint("NewApi")
public class BlowingUpActivity extends Activity {

	private MediaPlayer mediaPlayer;

	MediaRecorder mRecorder = null;
	private int counter = 0;
	private int MAX_LEVEL = 16;

	Stopwatch stopWatch = new Stopwatch();
	final int REFRESH_RATE = 100;

	final int MSG_START_TIMER = 0;
	final int MSG_STOP_TIMER = 1;
	final int MSG_UPDATE_TIMER = 2;
	private AudioRecorder audioRecorder;

	private SizeAwareImageView frogView;
	DisplayMetrics displayMetrics = new DisplayMetrics();
	private boolean isStarted = false;
	private boolean finishedGame = false;
	TextView stopWatchView;

	Typeface font;

	private long secs;
	private long msecs;
	private AlertDialog alertDialog;

	/**
	 * Built with no Looper argument during activity construction, so it runs on the main thread;
	 * MSG_UPDATE_TIMER re-posts itself until MSG_STOP_TIMER removes the pending one.
	 */
	Handler stopwatchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_START_TIMER:
				stopWatch.start();
				stopwatchHandler.sendEmptyMessage(MSG_UPDATE_TIMER);

				break;

			case MSG_UPDATE_TIMER:
				updateTimer(stopWatch.getElapsedTime());
				stopwatchHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER,
						REFRESH_RATE);

				break;

			case MSG_STOP_TIMER:
				// Removing pending updates before the final update ends the refresh loop, so the
				// last write of secs and msecs matches the stopped time.
				stopwatchHandler.removeMessages(MSG_UPDATE_TIMER);
				stopWatch.stop();
				updateTimer(stopWatch.getElapsedTime());
				break;

			default:
				break;

			}
		}

	};

	/**
	 * Formats ms as seconds and hundredths and stores both in secs and msecs for the end dialog.
	 * Example: 12345 gives secs 12 and, from the two digits before the last one, hundredths 34,
	 * shown as 12:34; 75 is padded to "075" and gives 07; values under 10 give 00.
	 */
	private void updateTimer(final long time) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				secs = time / 1000;
				String seconds = String.valueOf(secs);
				if (secs == 0) {
					seconds = "00";
				}
				if (secs < 10 && secs > 0) {
					seconds = "0" + seconds;
				}

				String miliseconds = String.valueOf(time);
				if (miliseconds.length() == 2) {
					miliseconds = "0" + miliseconds;
				}
				if (miliseconds.length() <= 1) {
					miliseconds = "00";
				}
				if (miliseconds.length() > 2) {
					miliseconds = miliseconds.substring(
							miliseconds.length() - 3,
							miliseconds.length() - 1);
				}
				
				// msecs keeps the hundredths as a number, so "07" is stored as 7.
				msecs = Long.parseLong(miliseconds);

				stopWatchView.setText(seconds + ":" + miliseconds);
			}
		});

	}

	/**
	 * Created on the main thread, so posting changeLevelRunnable from the recorder thread swaps
	 * the frog image on the UI thread.
	 */
	final Handler levelHandler = new Handler();
	final Runnable changeLevelRunnable = new Runnable() {

		@Override
		public void run() {
			changeFrogImage();
		}
	};

	/**
	 * Looks up the drawable named rop_ followed by counter, e.g. rop_5 at level 5.
	 */
	private void changeFrogImage() {

		int id = getResources().getIdentifier(
				"telnefen.android.blowingup:drawable/" + "rop_" + counter,
				null, null);
		frogView.setImageResource(id);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		font = Typeface.createFromAsset(getAssets(), "purisa.ttf");

		stopWatchView = (TextView) findViewById(R.id.stopWatchView);
		stopWatchView.setTypeface(font);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		display.getMetrics(displayMetrics);

		int width = displayMetrics.widthPixels;

		frogView = (SizeAwareImageView) findViewById(R.id.frogView);

		// Recording starts at once, but the game and stopwatch wait until the first loud reading
		// reaches changeLevel(true).
		audioRecorder = new AudioRecorder(this);
		audioRecorder.start();
		frogView.getLayoutParams().width = (int) (width * 0.9);
		
		AdView mAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
	}

	private void startGame() {
		setProgressLayoutParams();
		stopwatchHandler.sendEmptyMessage(MSG_START_TIMER);
		isStarted = true;
		hideBalloonHintView();
	}

	private void hideBalloonHintView() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ImageView ballonView = (ImageView) findViewById(R.id.balloonHint);
				ballonView.setVisibility(View.GONE);
			}
		});
		
	}

	/**
	 * Posted to the UI thread because startGame is reached from the recorder thread.
	 */
	private void setProgressLayoutParams() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LinearLayout progressViewLayout = (LinearLayout) findViewById(R.id.progressLayout);
				progressViewLayout.getLayoutParams().width = (int) (frogView
						.getScaledWidth() * 0.05);

				// The bar is laid out 10 px wide, as tall as the frog's scaled image, with a 10 px
				// left margin.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						10, frogView.getScaleHeight());

				layoutParams.setMargins(10, 0, 0, 0);
				progressViewLayout.setLayoutParams(layoutParams);

				progressViewLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Replaces the game layout with one row per user, ranked by list position from 1; any row
	 * whose name and time both equal the given ones is drawn in green, the rest in white.
	 */
	public void setLeaderboardContentView(List<User> users, String name,
			Double time) {
		setContentView(R.layout.leaderboard);

		LinearLayout mainLaoyut = (LinearLayout) findViewById(R.id.scroll_leaderboard);
		int rank = 1;
		int textColor = getResources().getColor(R.color.white_color);
		int greenColor = getResources().getColor(R.color.green_frog);
		for (User user : users) {

			if (name.equals(user.getName()) && time.equals(user.getTime())) {
				textColor = greenColor;
			} else {
				textColor = getResources().getColor(R.color.white_color);
			}
			LinearLayout userLayout = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			params.setMargins(10, 10, 10, 10);
			userLayout.setLayoutParams(params);

			userLayout.setBackgroundResource(R.color.background_leaderboard_row);

			// ---- rank ----------
			TextView rankView = new TextView(this);
			params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 25f);
			rankView.setPadding(10, 10, 10, 10);
			rankView.setLayoutParams(params);
			rankView.setTextColor(textColor);
			rankView.setTextSize(20);
			rankView.setTypeface(null, Typeface.BOLD);
			rankView.setText(String.valueOf(rank));
			rankView.setTypeface(font);

			// ---- name ----------
			TextView nameView = new TextView(this);
			params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 42f);
			nameView.setPadding(10, 10, 10, 10);
			nameView.setLayoutParams(params);
			nameView.setTextColor(textColor);
			nameView.setTextSize(20);
			nameView.setTypeface(null, Typeface.BOLD);
			nameView.setText(user.getName());
			nameView.setTypeface(font);

			// ---- time ----------

			String outTime = user.getTime().toString().replace(".", ":");
			// Double text such as 12.5 becomes 12:5 and is padded to 12:50, so one-digit fractions
			// show as two digits.
			if (outTime.split(":")[1].length() == 1) {
				outTime = outTime.concat("0");
			}

			TextView timeView = new TextView(this);
			params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 33f);
			timeView.setPadding(10, 10, 10, 10);
			timeView.setLayoutParams(params);
			timeView.setTextColor(textColor);
			timeView.setTextSize(20);
			timeView.setTypeface(null, Typeface.BOLD);
			timeView.setText(outTime);
			timeView.setTypeface(font);

			// --- add to rowLayout
			userLayout.addView(rankView);
			userLayout.addView(nameView);
			userLayout.addView(timeView);

			mainLaoyut.addView(userLayout);
			++rank;

		}
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.header_dialog);
		headerLayout.getLayoutParams().width = displayMetrics.widthPixels - 50;

		ImageView againView = (ImageView) findViewById(R.id.againImage);

		// Restarts the game by launching a fresh BlowingUpActivity and finishing this one.
		againView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BlowingUpActivity.this,
						BlowingUpActivity.class);
				BlowingUpActivity.this.startActivity(intent);
				finish();
			}
		});
		againView.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT,0.2f));
	}

	public void showEndDialog() {

		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.end_prompt, null);

		// Creating AlertDialog Builder
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Passing View To AlertDialog Builder
		alertDialogBuilder.setView(promptsView);
		// Referencing User Input Edit Text From Dialog Layout
		final EditText userInput = (EditText) promptsView
				.findViewById(R.id.editTextDialogUserInput);

		// Setting Positive "OK" Btn

		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// Builds the time as seconds point hundredths, e.g. secs 12 and msecs 7 give
					// 12.07, and saves it. The stored list may leave the new time out when full;
					// the returned list is shown, highlighting the entry if it was kept.
					public void onClick(DialogInterface dialog, int id) {

						String outSec = String.valueOf(secs);
						// hundredths always take two digits after the point
						String outMsec = msecs < 10 ? "0" + msecs : String.valueOf(msecs);
						String name = userInput.getText().toString();
						List<User> usersList = PreferencesManager.setUser(
								BlowingUpActivity.this,
								name,
								new Double(outSec + "." + outMsec));
						Double time = new Double(outSec + "." + outMsec);
						setLeaderboardContentView(usersList, name, time);

					}
				})
				// Setting Negative "Cancel" Btn
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								BlowingUpActivity.this.finish();

							}
						});

		// Showing Alert Message
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Called from the recorder thread: the stop message is queued on the main thread ahead of the
	 * dialog, so the final timer update sets secs and msecs before OK can be pressed.
	 */
	private void endLevel() {
		stopwatchHandler.sendEmptyMessage(MSG_STOP_TIMER);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showEndDialog();

			}
		});
	}

	/**
	 * Runs on the recorder thread, and nothing changes once counter equals MAX_LEVEL. Each step
	 * moves counter by one; values divisible by 3, including 0 reached by stepping down, play
	 * next_level. Reaching MAX_LEVEL ends the game, and a drop to -1 resets counter to 0 without
	 * touching the views.
	 */
	public void changeLevel(boolean add) {
		// The first loud reading both starts the game and, below, counts as the first step up.
		if (!isStarted && add) {
			startGame();
		} 
		
			if (counter != MAX_LEVEL) {
				if (add) {
					counter++;
				} else {
					counter--;
				}
				if (counter % 3 == 0) {
					playMusic(R.raw.next_level);
				}
				if (counter == MAX_LEVEL) {
					playMusic(R.raw.end_sound);
					endLevel();
					audioRecorder.stopRecording();
					// Marks the recorder as already stopped, so onDestroy does not stop it again.
					finishedGame = true;
				} else if (counter > -1) {

					levelHandler.post(changeLevelRunnable);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateProgressBar();
						}
					});
				} else {
					counter = 0;
				}
			}
		}
	

	/**
	 * Fills the bar in proportion to counter: with a scaled height of 400 and counter 4, 400 * 4 /
	 * 16 = 100 px. Multiplying first keeps integer division from truncating to 0.
	 */
	private void updateProgressBar() {
		LinearLayout doneLayout = (LinearLayout) findViewById(R.id.progressDoneLayout);
		int sizeHeight = frogView.getScaleHeight() * counter / MAX_LEVEL;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				doneLayout.getWidth(), sizeHeight);
		doneLayout.setLayoutParams(params);

	}

	/**
	 * Stops and releases any current player first, so at most one sound plays; create may return
	 * null, which is skipped.
	 */
	private void playMusic(int audioID) {
		stopMusic();
		mediaPlayer = MediaPlayer.create(this, audioID);
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	private void stopMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending updates keeps the 100 ms refresh loop from running after the activity
		// is gone.
		stopwatchHandler.removeMessages(MSG_UPDATE_TIMER);
		stopMusic();
		isStarted = false;
		if (!finishedGame) {
			if (audioRecorder != null) {
				audioRecorder.stopRecording();
			}
		}
		
	}
}
