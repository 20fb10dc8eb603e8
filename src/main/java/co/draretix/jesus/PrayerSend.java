/*
 * Shows a prayer entry screen that hides the activity's ad banner while the user types; on send it
 * builds a Prayer from the text, clears the box, shows a centered toast and brings the banner
 * back. The fields prayer and prayerwall are shared with two AsyncTask inner classes: GetBread
 * downloads the wall JSON, appends the parsed entries to prayerwall and then refreshes the list,
 * and SendPrayer posts whatever Prayer the prayer field holds when its background step runs.
 * onCreateView has to run first, because it sets rootView and context, which the click handler and
 * the ad methods use.
 */
package co.draretix.jesus;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrayerSend extends Fragment {

    View rootView;
    Context context;

    /* Prayer Wall */
    EditText prayertext;
    Button sendbutton;
    ListView prayerlist;
    /**
     * Filled in onCreateView from the hosting activity's view hierarchy, not from this fragment's
     * own layout.
     */
    LinearLayout contentmain;


    /**
     * Uses MainActivity's simple name, so log lines from this fragment carry the activity's tag.
     */
    private String TAG = MainActivity.class.getSimpleName();
    private ArrayList<Prayer> prayerwall = new ArrayList<Prayer>(); //for Arraylist
    /**
     * Each send click replaces this with a fresh Prayer, GetBread overwrites it once per parsed
     * row and resets it at the end, and SendPrayer reads it only when its background step runs, so
     * whichever of them wrote last decides what a send posts.
     */
    Prayer prayer = new Prayer();
    /**
     * Holds the raw response from the last GetBread fetch, or null when makeServiceCall returned
     * null.
     */
    String jsonStr = "";
    PrayerAdapter prayerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Get context to display toast from within fragment
        context = getActivity().getApplicationContext();

        // Passing container with false gives the layout its parameters and leaves attaching it to
        // the fragment manager.
        rootView = inflater.inflate(R.layout.prayer_send, container, false);

        /* set the main container */
        contentmain = getActivity().findViewById(R.id.content_main);

        /* Hide Advertising banner */
        removeAd();

        /* set the prayer EditText */
        prayertext = rootView.findViewById(R.id.prayer_text);
        prayertext.addTextChangedListener(prayerTextWatcher);  //if keying in

        /* set the send Button */
        sendbutton = rootView.findViewById(R.id.send_button);
        sendbutton.setOnClickListener(sendClickListener);

        return rootView;
    }

    private void sendPrayer() {
        new SendPrayer().execute();
    }

    /**
     * Looks the banner up in the activity's layout on each call, so it needs the fragment attached
     * to an activity whose layout holds R.id.adView.
     */
    public void removeAd() {
        AdView mAdView = getActivity().findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
    }

    // Adds Google Ad at bottom of screen
    private void addAd() {
        // Undoes removeAd once a non-empty prayer has been confirmed.
        getActivity().findViewById(R.id.adView).setVisibility(View.VISIBLE);
    }

    /**
     * All three callbacks have empty bodies, so editing the text triggers nothing here.
     */
    private TextWatcher prayerTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private View.OnClickListener sendClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v)
        {
            // Closes the soft keyboard for the window that holds rootView before the prayer is
            // read and confirmed.
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

            // Set the date in a prayer wall, use these to make a prayer.
            Calendar c = Calendar.getInstance();
            Date datetime = c.getTime();

            // Load up the prayer
            prayer = new Prayer();
            prayer.prayer=prayertext.getText().toString();
            prayer.username="Anonymous";

            prayer.timestamp=datetime.toString();
            prayer.prayerdate=datetime;
            // For an English default locale this is "en"; SendPrayer appends it to the POST body
            // without URL encoding.
            prayer.lang= Locale.getDefault().getLanguage();
            prayer.userid=0;
            prayer.blessingcount=0;

            // Clear the text, confirm and show the ad again
            if(!prayer.prayer.isEmpty()) {
                // Empty text skips this block, so the box, the toast and the banner stay as they
                // were.
                prayertext.setText("");

                Toast toast = Toast.makeText(context, "In Jesus' name. AMEN.", Toast.LENGTH_LONG);
                // CENTER with zero offsets puts the toast in the middle of the screen instead of
                // its usual spot.
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                addAd();
            }
        }
    };


    /**
     * The first call creates a PrayerAdapter over prayerwall and attaches it; later calls reattach
     * the same adapter and notify it, so the list shows whatever prayerwall holds at that moment.
     * Any exception is caught and dropped, which leaves the list as it was.
     */
    public void refreshWall() {
        try{
            if(prayerlist.getAdapter() == null){
                prayerAdapter = new PrayerAdapter(getActivity(), prayerwall);
                prayerlist.setAdapter(prayerAdapter);
            }
            else{
                prayerlist.setAdapter(prayerAdapter);
                prayerAdapter.notifyDataSetChanged();
                prayerlist.invalidateViews();
                prayerlist.refreshDrawableState();
            }
        } catch (Exception z) { }
    }

    /**
     * Fetches and parses on a background thread; onPostExecute then refreshes the list on the UI
     * thread.
     */
    private class GetBread extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // Each Timestamp has to match this pattern. A value that doesn't makes parse throw,
            // and the catch below logs it and ends the loop, while rows added before it stay in
            // prayerwall.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            String url = "https://app-host.example/app/prayerwall.php";
            Log.e(TAG, "Json URL: "+ url);
            // Making a request to url and getting response
            jsonStr = sh.makeServiceCall(url);


            Log.e(TAG, "Json string: " + jsonStr);

            // A null response skips parsing, so prayerwall is left unchanged.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray jsonArray = jsonObj.getJSONArray("prayers");

                    // looping through All item
                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject c1 = jsonArray.getJSONObject(j);

                        prayer = new Prayer();

                        prayer.prayerid = c1.getInt("PrayerID");
                        prayer.prayer = c1.getString("Prayer");
                        prayer.userid = c1.getInt("UserID");
                        prayer.timestamp = c1.getString("Timestamp");
                        prayer.username = c1.getString("Username");
                        prayer.blessingcount = c1.getInt("BlessingCount");
                        prayer.prayerdate = format1.parse(c1.getString("Timestamp"));

                        // Conditional Variable Changes
                        if("null".equals(prayer.username)) {
                            // getString renders a JSON null as the text "null", and that text is
                            // shown as Anonymous instead.
                            prayer.username = "Anonymous";
                        }

                        // And add to wall.
                        prayerwall.add(prayer);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }

            } else {
                Log.e(TAG, "Cannot get JSON from server");
            }

            // Leaves the shared field as an empty Prayer, so a SendPrayer that runs before the
            // next click reads empty fields.
            prayer = new Prayer();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Show the loaded prayers in the listview
            refreshWall();

        }

    }

    /**
     * Reads the fragment's prayer field inside doInBackground, not when the task is created.
     */
    private class SendPrayer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            String url = "https://app-host.example/app/pray.php";
            Log.e(TAG, "MAKING REQUEST!!!!!!!!!!!!!!!!!!!!!!");
            String body;
            try {
                // Only the prayer text is URL-encoded. For example, text "a b", lang "en" and
                // userid 0 give prayer=a+b&lang=en&userid=0. String.valueOf turns a null text into
                // "null".
                body = "prayer=" + URLEncoder.encode(String.valueOf(prayer.prayer), "UTF-8") + "&lang=" + prayer.lang + "&userid=" + prayer.userid;
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this path, which returns
                // without posting, is reached only in theory.
                return null;
            }
            // The result of makePostRequest is not read, so this task reports nothing back to the
            // screen.
            sh.makePostRequest(url, body);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

}
