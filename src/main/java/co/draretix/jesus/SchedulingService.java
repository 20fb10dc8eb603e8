/*
 * Posts a "Daily Bread" notification each time an intent reaches this service: IntentService runs
 * onHandleIntent on a worker thread, and it calls sendNotification. That method builds an intent
 * back to MainActivity tagged with JOBID 1 and calls DailyBread.GiveUsThisDayOurDailyBread before
 * it reads getHeading for the notification text. On Android O and later the notification is built
 * for channel "mj"; on earlier versions the compat builder sets priority and defaults on the
 * notification itself.
 */
package co.draretix.jesus;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class SchedulingService extends IntentService {

    public static final String TAG = "Scheduling Service";
    /**
     * Every post uses this same id, so a new Daily Bread notification replaces the previous one
     * instead of adding another.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;

    private NotificationManager mNotificationManager;

    public SchedulingService() {
        super("SchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sendNotification();
    }

    private void sendNotification() {
        mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("JOBID", 1);

        DailyBread dailyBread = new DailyBread(getApplicationContext());
        dailyBread.GiveUsThisDayOurDailyBread();

        // Because the request code is 0 and FLAG_UPDATE_CURRENT is set, a matching PendingIntent
        // that the system already holds gets its extras replaced rather than a second one being
        // created.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            intent.putExtra("JOBID", 1);

            PendingIntent notificationIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // From O on, a notification only appears if its channel, here "mj", has been
            // registered with the NotificationManager.
            Notification noti = new Notification.Builder(this, "mj")
                    .setContentTitle("Daily Bread")
                    .setContentText(dailyBread.getHeading())
                    .setSmallIcon(R.drawable.ic_jesus)
                    .setAutoCancel(true)
                    .setContentIntent(notificationIntent).build();


            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService can return null, and in that case nothing is posted.
            if (manager != null) {
                manager.notify(NOTIFICATION_ID, noti);
            }

        // For Android versions prior to Oreo
        } else {

            // Before Oreo, priority is set on each notification, and DEFAULT_ALL turns on sound,
            // vibration and lights. BigTextStyle lets a long heading expand.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_jesus)
                    .setContentTitle("Daily Bread")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(dailyBread.getHeading()))
                    .setContentText(dailyBread.getHeading())
                    .setAutoCancel(true);

            mBuilder.setContentIntent(contentIntent);
            Notification noti = mBuilder.build();
            mNotificationManager.notify(NOTIFICATION_ID, noti);
        }
    }

}
