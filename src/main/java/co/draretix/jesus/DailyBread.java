package co.draretix.jesus;

import android.content.Context;

import java.util.Calendar;

/**
 * The Daily Bread: one heading of the daily_bread array a day, chosen by the day of the year.
 */
public class DailyBread {

    private Context context;
    private String heading;

    public DailyBread(Context context) {
        this.context = context;
    }

    public void GiveUsThisDayOurDailyBread() {
        String[] bread = context.getResources().getStringArray(R.array.daily_bread);
        heading = bread[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % bread.length];
    }

    public String getHeading() {
        return heading;
    }
}
