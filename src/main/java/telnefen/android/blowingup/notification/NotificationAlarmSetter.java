/*
 * Schedules a repeating wall-clock alarm that broadcasts to NotificationBroadcastReceiver, first
 * at this time of day tomorrow and then every repeatTime milliseconds.
 */
package telnefen.android.blowingup.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.TimeZone;

public final class NotificationAlarmSetter {

    public static void setRecurringAlarm(Context context, long repeatTime) {
        // We want the alarm to go off tomorrow
        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeZone(TimeZone.getDefault());
        // Adding one calendar day keeps the current time of day, so a call at 09:30 first fires at
        // 09:30 tomorrow.
        updateTime.add(Calendar.DATE, 1);

        // Create an IntentSender
        Intent alarmIntent = new Intent(context, NotificationBroadcastReceiver.class);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
        // receiver, so repeated calls keep one schedule instead of stacking alarms.
        PendingIntent intentExecuted =
            PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Tomorrow, and then every repeatTime milliseconds after that
        alarms.setRepeating(
            AlarmManager.RTC,
            updateTime.getTimeInMillis(),
            repeatTime,
            intentExecuted);
    }
}
