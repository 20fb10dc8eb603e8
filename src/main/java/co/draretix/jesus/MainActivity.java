package co.draretix.jesus;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.Calendar;

/**
 * The launcher screen. It holds one of the three screens above the ad banner, switches them from
 * the action bar's menu, and schedules the Daily Bread notification.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // SchedulingService posts to this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("mj", getString(R.string.daily_bread), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Daily Bread comes once a day, first at the next 7 o'clock in the morning.
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 7);
        morning.set(Calendar.MINUTE, 0);
        if (morning.before(Calendar.getInstance())) {
            morning.add(Calendar.DATE, 1);
        }
        PendingIntent dailyBread = PendingIntent.getService(this, 0, new Intent(this, SchedulingService.class), 0);
        ((AlarmManager)getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                morning.getTimeInMillis(), AlarmManager.INTERVAL_DAY, dailyBread);

        if (savedInstanceState == null) {
            show(new PrayerFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.string.prayer_wall, Menu.NONE, R.string.prayer_wall);
        menu.add(Menu.NONE, R.string.pray, Menu.NONE, R.string.pray);
        menu.add(Menu.NONE, R.string.about, Menu.NONE, R.string.about);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.prayer_wall:
                show(new PrayerFragment());
                return true;
            case R.string.pray:
                show(new PrayerSend());
                return true;
            case R.string.about:
                show(new PrivacyFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void show(Fragment screen) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
    }

    // Shows the ad banner at the bottom of the screen; PrayerSend hides it.
    public void addAd() {
        findViewById(R.id.adView).setVisibility(View.VISIBLE);
    }
}
