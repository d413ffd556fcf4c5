/*
 * Posts one auto-cancelling notification each time the service handles an intent, and tapping it
 * opens StartActivity with a boolean extra set. onHandleIntent runs on the IntentService worker
 * thread, starts an AsyncTask, then posts the notification without waiting for that task.
 */
package telnefen.android.blowingup.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import telnefen.android.blowingup.R;
import telnefen.android.blowingup.StartActivity;

public class NotificationService extends IntentService {

    /**
     * Extra key set to true on the intent the notification launches.
     */
    public static final String OPENED_FROM_NOTIFICATION = "openedFromNotification";

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // execute() returns at once, so the notification is posted whatever the task returns.
        new MyTask().execute();
        sendNotification(this);
    }

    /**
     * Placeholder background task; does no work.
     */
    private class MyTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... args) {
            return false;

        }
    }

    private void sendNotification(Context context) {
        Intent notificationIntent = new Intent(context, StartActivity.class);
        notificationIntent.putExtra(OPENED_FROM_NOTIFICATION, true);
        // Flags 0 means a matching existing pending intent is reused as it is.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, 0);

        NotificationManager notificationMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification =
                new Notification(R.drawable.ic_launcher, "Blow Up The Frog", System.currentTimeMillis());

        // The notification is dismissed once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context,
                "Froggy says:", "Try beat your record!", contentIntent);

        // The fixed id 0 makes each new notification replace the previous one rather than add
        // another.
        notificationMgr.notify(0, notification);
    }
}
