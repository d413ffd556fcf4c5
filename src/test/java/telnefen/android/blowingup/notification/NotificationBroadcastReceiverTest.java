/*
 * Follows the daily reminder from end to end. Creating StartActivity schedules a repeating RTC
 * alarm, and the alarm's PendingIntent targets NotificationBroadcastReceiver. The receiver starts
 * NotificationService, which posts an auto-cancelling notification whose tap reopens StartActivity
 * with the OPENED_FROM_NOTIFICATION extra set. Robolectric records alarms, service starts and
 * activity starts without delivering them, so each step is fed to the next by hand.
 */
package telnefen.android.blowingup.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import telnefen.android.blowingup.R;
import telnefen.android.blowingup.StartActivity;

/**
 * The daily reminder, from the start screen's alarm to the notification that opens it again.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {

	@Test
	public void startScreenSchedulesADailyReminderThatOpensIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Taken before setup, so the trigger time can be compared with now plus one day.
		long now = System.currentTimeMillis();
		Robolectric.setupActivity(StartActivity.class);

		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// This allows a one-minute tolerance: a trigger at now + 86,400,000 + 500 ms passes.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - AlarmManager.INTERVAL_DAY) < 60000);

		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotificationBroadcastReceiver.class.getName(), broadcast.getComponent().getClassName());
		// getReceiverInfo throws NameNotFoundException unless the receiver is declared in the
		// manifest.
		app.getPackageManager().getReceiverInfo(broadcast.getComponent(), 0);
		new NotificationBroadcastReceiver().onReceive(app, broadcast);

		Intent serviceIntent = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), serviceIntent.getComponent().getClassName());
		// Like getReceiverInfo above, this throws unless the service is declared in the manifest.
		app.getPackageManager().getServiceInfo(serviceIntent.getComponent(), 0);
		// Calls onHandleIntent directly on the test thread, so the notification is posted before
		// the checks below.
		Robolectric.buildService(NotificationService.class, serviceIntent).create().get()
				.onHandleIntent(serviceIntent);

		NotificationManager notificationManager =
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder is expected under notification id 0.
		Notification notification = shadowOf(notificationManager).getNotification(0);
		assertEquals("Froggy says:", shadowOf(notification).getContentTitle());
		assertEquals("Try beat your record!", shadowOf(notification).getContentText());
		assertEquals(R.drawable.ic_launcher, notification.icon);
		// FLAG_AUTO_CANCEL makes a tap dismiss the notification.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		// Sending the content intent records the activity start it leads to.
		notification.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra(NotificationService.OPENED_FROM_NOTIFICATION, false));
	}
}
