/*
 * Shows the money saved since the stop date as separate digit views and refreshes them every
 * MILLIS_IN_SECONDS milliseconds. onCreateView loads the user from the "UserData" preferences and
 * binds the views. If a stop date is stored, it starts a self-reposting runnable on a Handler
 * created on the main thread. Each run turns elapsed whole minutes into a share of MINUTES_IN_DAY,
 * then into packs, then into money, and splits that into integer digits and two decimal digits.
 * onStart and onStop remove or re-post the same runnable, so updates pause while the fragment is
 * stopped.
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
 * number of money saved
 */
public class HomeSliderFragmentB extends Fragment {
    private static final String LOG = HomeSliderFragmentB.class.getSimpleName();

    private TextView currentCurrency, moneyFirst, moneySec, moneyThr, moneyFours, moneyPointFirst, moneyPointSec;
    private SharedPreferences sPref;
    private User user;
    private Handler handler;
    private Runnable runnable;
    /**
     * Symbols indexed by the stored "currency" int; setCurrency reads currency[saveCurrency]
     * directly, so the stored value must lie in 0..7.
     */
    private String[] currency = {"$", "€", "£", "¥", "R", "Fr", "Kr", "P"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_slider_b, container, false);

        // Must run before the stop-date test below, which reads the sPref set here.
        fillData();
        currentCurrency = (TextView) rootView.findViewById(R.id.current_currency);
        moneyFirst = (TextView) rootView.findViewById(R.id.money_saved_1st_number);
        moneySec = (TextView) rootView.findViewById(R.id.money_saved_2st_number);
        moneyThr = (TextView) rootView.findViewById(R.id.money_saved_3st_number);
        moneyFours = (TextView) rootView.findViewById(R.id.money_saved_4st_number);

        moneyPointFirst = (TextView) rootView.findViewById(R.id.money_saved_1st_point_number);
        moneyPointSec = (TextView) rootView.findViewById(R.id.money_saved_2st_point_number);


        // 0 is the default when no stop_date is stored; then no handler is created, the digit
        // views keep their layout text, and onStart/onStop do nothing.
        if (sPref.getLong("stop_date", 0) != 0) {
            setMoneySaved(user.getPackagePrice(), user.getSiggInPackage(), user.getStopSmoking(), user.getSiggPerDay(), System.currentTimeMillis());
            setCurrency(user.getCurrency());
        }


        return rootView;
    }


    private void setCurrency(int saveCurrency) {
        currentCurrency.setText(currency[saveCurrency]);
    }


    private void setMoneySaved(final float packagePrice, final int ciggInPackage, final long dateStopLong, final int ciggPerDay, final long currentTime) {
        // Handler() binds to the looper of the calling main thread, so the runnable may update the
        // views.
        handler = new Handler();

        runnable = new Runnable() {
            @Override
            public void run() {
                // Recomputed from the clock on each run, so every tick shows the total up to now;
                // integer division drops partial seconds and then partial minutes.
                int seconds = (int) ((System.currentTimeMillis() - dateStopLong) / Constant.MILLIS_IN_SECONDS);
                int minutes = seconds / 60;
                float dayPercentsOfMinutes = (float) minutes / Constant.MINUTES_IN_DAY;
                // Example: ciggPerDay 20, ciggInPackage 20, packagePrice 5.0 and
                // dayPercentsOfMinutes 2.0 give 20 * 2.0 / 20 * 5.0 = 10.0.
                float savedMoney = (ciggPerDay * dayPercentsOfMinutes / ciggInPackage) * packagePrice;


                int saveMoney = (int) savedMoney;

                Log.v(LOG, "Saved Money - " + savedMoney);
                Log.v(LOG, "dayPercentsOfMinutes - " + dayPercentsOfMinutes);
                // Example: savedMoney 1234.56 gives saveMoney 1234 and digits 4, 3, 2, 1;
                // foursDiggit takes no modulo, so 12345 puts 12 in the thousands view.
                int firstDiggit = saveMoney % 10;
                int secDiggit = (saveMoney / 10) % 10;
                int thrDiggit = (saveMoney / 100) % 10;
                int foursDiggit = (saveMoney / 1000);

                // Moves one decimal place left, keeps the last digit with its fraction and scales
                // by ten: 1234.56 gives 12345.6 % 10 = 5.6, then 56, so the point digits are 5 and
                // 6.
                float pointDiggits = ((savedMoney * 10) % 10)*10;
                int firstPointDiggit = (int) pointDiggits / 10;
                int secPointDiggit = (int) (pointDiggits) % 10;

                moneyFirst.setText(String.valueOf(firstDiggit));
                moneySec.setText(String.valueOf(secDiggit));
                moneyThr.setText(String.valueOf(thrDiggit));
                moneyFours.setText(String.valueOf(foursDiggit));
                moneyPointFirst.setText(String.valueOf(firstPointDiggit));
                moneyPointSec.setText(String.valueOf(secPointDiggit));
                // Reposting itself makes the runnable tick once per MILLIS_IN_SECONDS until onStop
                // removes it.
                handler.postDelayed(this, Constant.MILLIS_IN_SECONDS);

            }
        };
        // The first run happens at once, so the digits are filled before the view is shown.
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
            // Removes pending posts so the loop stops while the fragment is not visible; onStart
            // re-posts it.
            handler.removeCallbacks(runnable);
        }
        super.onStop();
    }

    /**
     * Reads every user field from the private "UserData" preferences, using defaults (0, "", true)
     * for missing keys; this class uses only the stop date, per-day count, pack size, price and
     * currency.
     */
    private void fillData() {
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
