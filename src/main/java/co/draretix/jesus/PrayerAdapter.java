package co.draretix.jesus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Shows each prayer in two lines: its text, then its name and date. It works over the list it is
 * given, so changes to that list show after notifyDataSetChanged.
 */
public class PrayerAdapter extends ArrayAdapter<Prayer> {

    public PrayerAdapter(Context context, ArrayList<Prayer> prayers) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, prayers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Prayer prayer = getItem(position);
        ((TextView)view.findViewById(android.R.id.text1)).setText(prayer.prayer);
        ((TextView)view.findViewById(android.R.id.text2)).setText(prayer.username + " - " + DateFormat.getDateInstance().format(prayer.prayerdate));
        return view;
    }
}
