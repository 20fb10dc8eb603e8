package co.draretix.jesus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        // Nothing listens there: the wall stays empty.
        System.setProperty("app.server", "http://127.0.0.1:9");
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** Picks the action bar's menu item with this title. */
    private void open(String title) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                activity.onOptionsItemSelected(menu.getItem(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheWallAndTheMenuSwitchesScreens() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prayer_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.send_button).getVisibility());
        assertNotNull(activity.findViewById(R.id.prayer_listview));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("mj"));
        ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(SchedulingService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        open("Pray");
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertNotNull(activity.findViewById(R.id.send_button));
        open("About");
        assertTrue(((TextView)activity.findViewById(R.id.privacy_text)).getText().toString().startsWith("About Me"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void praySendsOnlyAFilledPrayerAndThenBringsTheAdBack() {
        open("Pray");
        EditText box = activity.findViewById(R.id.prayer_text);
        View send = activity.findViewById(R.id.send_button);
        send.performClick();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        box.setText("Thy will be done");
        send.performClick();
        assertEquals("", box.getText().toString());
        assertEquals("In Jesus' name. AMEN.", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    @Config(qualifiers = "es")
    public void aboutIsInSpanishOnASpanishDevice() {
        open("About");
        assertTrue(((TextView)activity.findViewById(R.id.privacy_text)).getText().toString().startsWith("Sobre mí"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void dailyAlarmPostsTodaysBread() throws Exception {
        shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        SchedulingService service = Robolectric.buildService(SchedulingService.class, started).create().get();
        service.onHandleIntent(started);
        service.onHandleIntent(started);

        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification bread = posted.get(0);
        String[] headings = activity.getResources().getStringArray(R.array.daily_bread);
        assertEquals("mj", bread.getChannelId());
        assertEquals("Daily Bread", bread.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(headings[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % headings.length], bread.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(bread.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
