package co.draretix.jesus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.PrayerServer;

@RunWith(RobolectricTestRunner.class)
public class PrayerWallTest {

    private PrayerServer server;

    @Before
    public void startServer() throws Exception {
        server = new PrayerServer(0);
        System.setProperty("app.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void wallListsTheServersPrayersInOrder() {
        new HttpHandler().makePostRequest("https://app-host.example/app/pray.php", "prayer=First&lang=en&userid=0");
        new HttpHandler().makePostRequest("https://app-host.example/app/pray.php", "prayer=Second&lang=en&userid=0");

        ListView wall = openWall().findViewById(R.id.prayer_listview);

        assertEquals(2, wall.getAdapter().getCount());
        assertRow(wall, 0, "Second");
        assertRow(wall, 1, "First");
    }

    @Test
    public void wallKeepsWhatLoadedBeforeABadItemAndSurvivesNoServer() {
        server.prayers.add(new PrayerServer.Entry(1, "Oldest", "en", 0, "2026-12-01 08:00:00"));
        server.prayers.add(new PrayerServer.Entry(2, "Bad", "en", 0, "yesterday"));
        server.prayers.add(new PrayerServer.Entry(3, "Newest", "en", 0, "2026-12-17 08:00:00"));
        ListView wall = openWall().findViewById(R.id.prayer_listview);
        assertEquals(1, wall.getAdapter().getCount());
        assertRow(wall, 0, "Newest");

        server.stop();
        wall = openWall().findViewById(R.id.prayer_listview);
        assertEquals(0, wall.getAdapter().getCount());
    }

    @Test
    public void sendPutsThePrayerOnTopAndPostsIt() {
        MainActivity activity = openWall();
        EditText box = activity.findViewById(R.id.prayer_text);
        View send = activity.findViewById(R.id.send_button);
        box.setText("x");
        assertEquals(View.VISIBLE, send.getVisibility());
        box.setText("");
        assertEquals(View.GONE, send.getVisibility());
        send.performClick();

        String prayer = "Lord, hear us & bless José";
        box.setText(prayer);
        send.performClick();

        assertEquals("", box.getText().toString());
        assertEquals("In Jesus' name. AMEN.", ShadowToast.getTextOfLatestToast());
        assertRow(activity.findViewById(R.id.prayer_listview), 0, prayer);
        waitFor(() -> !server.prayers.isEmpty());
        assertEquals(1, server.prayers.size());
        assertEquals(prayer, server.prayers.get(0).prayer);
        assertEquals(Locale.getDefault().getLanguage(), server.prayers.get(0).lang);
        assertEquals(0, server.prayers.get(0).userid);
    }

    @Test
    public void sendWhileTheWallLoadsPostsThatPrayerAndKeepsTheListInStep() {
        server.prayers.add(new PrayerServer.Entry(1, "Loaded", "en", 0, "2026-12-17 08:00:00"));
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView wall = activity.findViewById(R.id.prayer_listview);
        for (String prayer : new String[] {"Mine", "Also mine"}) {
            ((EditText)activity.findViewById(R.id.prayer_text)).setText(prayer);
            activity.findViewById(R.id.send_button).performClick();
        }

        tasks.remove(0).run(); // GetBread's background work, then the list moves before its onPostExecute
        wall.layout(0, 0, wall.getWidth(), wall.getHeight() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        tasks.remove(0).run(); // the two SendPrayers
        tasks.remove(0).run();

        assertEquals("Mine", server.prayers.get(1).prayer);
        assertEquals("Also mine", server.prayers.get(2).prayer);
        assertRow(wall, 0, "Also mine");
        assertRow(wall, 2, "Loaded");
    }

    /** Starts the app and waits until the wall has loaded. */
    static MainActivity openWall() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView wall = activity.findViewById(R.id.prayer_listview);
        waitFor(() -> wall.getAdapter() != null);
        return activity;
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static void assertRow(ListView wall, int position, String prayer) {
        View row = wall.getAdapter().getView(position, null, wall);
        assertEquals(prayer, ((TextView)row.findViewById(android.R.id.text1)).getText().toString());
        assertTrue(((TextView)row.findViewById(android.R.id.text2)).getText().toString().startsWith("Anonymous - "));
    }
}
