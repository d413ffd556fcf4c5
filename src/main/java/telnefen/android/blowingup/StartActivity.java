/*
 * Shows the start screen, asks NotificationAlarmSetter for a reminder that repeats every day each
 * time the activity is created, and opens the game when play is pressed.
 */
package telnefen.android.blowingup;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import telnefen.android.blowingup.notification.NotificationAlarmSetter;

/**
 * Start screen. Play opens the game; creating it sets the daily reminder.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);

		// The alarm test expects this to give an RTC alarm that first fires about one day from
		// now.
		NotificationAlarmSetter.setRecurringAlarm(this, AlarmManager.INTERVAL_DAY);

		findViewById(R.id.playButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// StartActivity.this is needed because a plain this here is the click listener.
				startActivity(new Intent(StartActivity.this, BlowingUpActivity.class));
			}
		});
	}
}
