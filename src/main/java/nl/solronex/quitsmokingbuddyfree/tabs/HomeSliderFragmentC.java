/*
 * Shows how many cigarettes have not been smoked since the stop date as six digit views, refreshed
 * every MILLIS_IN_SECONDS milliseconds. onCreateView loads the user from the "UserData"
 * preferences and binds the views. If a stop date is stored, it starts a runnable on a main-thread
 * Handler that asks User.ciggNotSmoked for the count and then reposts itself. onStart and onStop
 * remove or re-post the same runnable, so counting pauses while the fragment is stopped.
 */
package nl.solronex.quitsmokingbuddyfree.tabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.userdata.User;

/**
 * number of cigaretts not smoked 
 */
public class HomeSliderFragmentC extends Fragment {
    private static final String LOG = HomeSliderFragmentC.class.getSimpleName();
    private TextView ciggFirst, ciggSec, ciggThr, ciggFours, ciggFive, ciggSix;
    private SharedPreferences sPref;
    private User user;
    private Handler handler;
    private Runnable runnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_slider_c, container, false);

        // Must run before the stop-date test below, which reads the sPref set here.
        fillData();
        ciggFirst = (TextView) rootView.findViewById(R.id.cigg_smocked_1st_number);
        ciggSec = (TextView) rootView.findViewById(R.id.cigg_smocked_2st_number);
        ciggThr = (TextView) rootView.findViewById(R.id.cigg_smocked_3st_number);
        ciggFours = (TextView) rootView.findViewById(R.id.cigg_smocked_4st_number);
        ciggFive = (TextView) rootView.findViewById(R.id.cigg_smocked_5st_number);
        ciggSix = (TextView) rootView.findViewById(R.id.cigg_smocked_6st_number);

        // 0 is the default for a missing stop_date; then no handler exists and onStart/onStop skip
        // their work.
        if (sPref.getLong("stop_date", 0) != 0) {
            setSmockedCigg( user.getStopSmoking(), user.getSiggPerDay(), System.currentTimeMillis());
        }

        return rootView;
    }

    private void setSmockedCigg(final long dateStopLong, final int ciggPerDay, final long currentTime) {
        handler = new Handler();

        runnable = new Runnable() {
            @Override
            public void run() {
                // The count comes from User with the current clock on each tick; the int cast
                // below drops the fractional part.
                float cigg = user.ciggNotSmoked(System.currentTimeMillis());
                Log.v(LOG, "cigg - " + cigg);


                int ciggNotSmoked = (int) cigg;

                // Example: 1234 shows 0, 0, 1, 2, 3, 4 from the sixth view down to the first; the
                // sixth view takes no modulo, so 1234567 shows 12 there.
                ciggSix.setText(String.valueOf(ciggNotSmoked/ 100000));
                ciggFive.setText(String.valueOf((ciggNotSmoked/ 10000) % 10));
                ciggFours.setText(String.valueOf((ciggNotSmoked/ 1000) % 10));
                ciggThr.setText(String.valueOf((ciggNotSmoked/ 100) % 10));
                ciggSec.setText(String.valueOf((ciggNotSmoked/ 10) % 10));
                ciggFirst.setText(String.valueOf(ciggNotSmoked % 10));

                // Reposting itself keeps the loop ticking once per MILLIS_IN_SECONDS until onStop
                // removes it.
                handler.postDelayed(this, Constant.MILLIS_IN_SECONDS);
            }
        };
        runnable.run();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A view kept through a stop gets its updates back; the first start only moves them.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    @Override
    public void onStop() {
        if (handler != null) {
            // Removes pending posts while stopped; onStart re-posts the same runnable.
            handler.removeCallbacks(runnable);
        }
        super.onStop();
    }

    private void fillData() {
        // Builds the User from the private "UserData" preferences, with defaults for missing keys;
        // its ciggNotSmoked supplies the count shown above.
        sPref = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        user = new User(sPref.getString("name", ""),
                sPref.getBoolean("female", true),
                sPref.getLong("stop_date", 0),
                sPref.getInt("sigg_per_day", 0),
                sPref.getFloat("package_price", 0f),
                sPref.getInt("sigg_in_package", 0),
                sPref.getInt("currency", 0),
                sPref.getString("languages", ""),
                sPref.getInt("priority", 0),
                sPref.getLong("reg_datetime", 0),
                sPref.getString("timezone", ""),
                sPref.getString("version_type", ""),
                sPref.getBoolean("notiff", true),
                sPref.getLong("stop_time", 0));
    }
}
