package co.draretix.jesus;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Prayer wall screen. It loads prayers from the server into a list, and a new prayer is shown at
 * the top before it is posted.
 */
public class PrayerFragment extends Fragment {

    View rootView;
    Context context;

    /* Prayer Wall */
    EditText prayertext;
    Button sendbutton;
    ListView prayerlist;

    private String TAG = MainActivity.class.getSimpleName();
    /**
     * The adapter is built over this same list. GetBread appends to it and the send click inserts
     * at index 0, so both change what the list shows.
     */
    private ArrayList<Prayer> prayerwall = new ArrayList<Prayer>(); //for Arraylist
    /**
     * The send click fills this field, and SendPrayer takes it when the task is created.
     */
    Prayer prayer = new Prayer();
    String jsonStr = "";
    PrayerAdapter prayerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Get context to display toast from within fragment
        context = getActivity().getApplicationContext();

        rootView = inflater.inflate(R.layout.prayer_wall, container, false);

        /* set the prayer EditText */
        prayertext = rootView.findViewById(R.id.prayer_text);
        // The send button's visibility follows whether the box has text.
        prayertext.addTextChangedListener(prayerTextWatcher);  //if keying in

        /* set the send Button */
        sendbutton = rootView.findViewById(R.id.send_button);
        sendbutton.setOnClickListener(sendClickListener);

        /* set the prayer wall */
        prayerlist = rootView.findViewById(R.id.prayer_listview);

        /* Show AD */
        ((MainActivity) getActivity()).addAd();


        /* get prayer wall */
        new GetBread().execute();

        return rootView;
    }

    private void sendPrayer() {
        new SendPrayer().execute();
    }

    private TextWatcher prayerTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Clearing the box after a send fires this with length 0, which hides the button
            // again.
            if(s.length() != 0)
                addSendButton();
            else
                removeSendButton();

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
            // Hides the keyboard even when the text is empty and nothing gets posted.
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

            // remove the Send Button
            removeSendButton();

            // Set the date in a prayer wall, use these to make a prayer.
            Calendar c = Calendar.getInstance();
            Date datetime = c.getTime();

            // Load up the prayer
            prayer = new Prayer();
            prayer.prayer=prayertext.getText().toString();
            prayer.username="Anonymous";
            prayer.lang=Locale.getDefault().getLanguage();
            // The local timestamp is Date.toString() text, not the server's "yyyy-MM-dd HH:mm:ss"
            // form. prayerdate holds the actual Date.
            prayer.timestamp=datetime.toString();
            prayer.prayerdate=datetime;
            // Posts from this screen carry userid 0 and are labelled "Anonymous". userid goes into
            // the request body.
            prayer.userid=0;
            prayer.blessingcount=0;

            // Put prayer on prayer wall
            if(!prayer.prayer.isEmpty()) {
                // Index 0 puts the new prayer above the loaded ones, which are appended in server
                // order.
                prayerwall.add(0,prayer);
                // Refresh so we can see this prayer.
                refreshWall();
                // Send prayer
                sendPrayer();
                // Clearing happens after SendPrayer is started. The task reads the prayer field,
                // not the text box.
                prayertext.setText("");
                Toast.makeText(context, "In Jesus' name. AMEN.", Toast.LENGTH_SHORT).show();

            }
        }
    };


    public void removeSendButton() {
        rootView.findViewById(R.id.send_button).setVisibility(View.GONE);
    }

    public void addSendButton() {
        rootView.findViewById(R.id.send_button).setVisibility(View.VISIBLE);
    }

    /**
     * The first call creates the adapter over prayerwall. Later calls reuse it and only notify.
     * Any exception is ignored and the list stays as it was.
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
     * Fetches the wall on a background thread into loaded. onPostExecute adds it to prayerwall and
     * refreshes the list on the UI thread.
     */
    private class GetBread extends AsyncTask<Void, Void, Void> {
        private final ArrayList<Prayer> loaded = new ArrayList<Prayer>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Parsed items go in this local, not in the shared field that the send click fills.
            Prayer prayer;

            // Server timestamps must match this pattern, or parsing throws.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            String url = "https://app-host.example/app/prayerwall.php";
            Log.e(TAG, "Json URL: "+ url);
            // Making a request to url and getting response
            jsonStr = sh.makeServiceCall(url);


            Log.e(TAG, "Json string: " + jsonStr);

            // With no response nothing is added, and the refresh shows whatever the list already
            // holds.
            if (jsonStr != null) {
                // A missing key or a bad timestamp ends the loop. Prayers added before the failing
                // item stay on the wall.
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
                            prayer.username = "Anonymous";
                        }

                        // And add to wall.
                        loaded.add(prayer);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }

            } else {
                Log.e(TAG, "Cannot get JSON from server");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Show the loaded prayers in the listview
            prayerwall.addAll(loaded);
            refreshWall();

        }

    }

    private class SendPrayer extends AsyncTask<Void, Void, Void> {
        // Taken when the send is queued, as a later send refills the shared field before this runs.
        private final Prayer prayer = PrayerFragment.this.prayer;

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
                // Only the prayer text is URL-encoded. lang and userid are appended as they are.
                // UTF-8 is always supported, so the catch only satisfies the checked exception; if
                // it were hit, nothing would be sent.
                body = "prayer=" + URLEncoder.encode(String.valueOf(prayer.prayer), "UTF-8") + "&lang=" + prayer.lang + "&userid=" + prayer.userid;
            } catch (UnsupportedEncodingException e) {
                return null;
            }
            sh.makePostRequest(url, body);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

}
