/*
 * Shows how long ago the user quit: a clock of three two-digit groups updated every second, plus
 * the quit date. onCreateView reads a User from the "UserData" preferences. If a stop date is
 * stored, it formats that date with the saved "date_format" pattern and starts a Runnable. The
 * Runnable recomputes the elapsed time and reposts itself on a Handler each second. onStop removes
 * the pending run and onStart posts it again. The units switch with the elapsed time: years,
 * months and days once a full year has passed; months, days and hours once a full month has;
 * otherwise days, hours and minutes.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.userdata.User;

public class HomeSliderFragmentA extends Fragment{
	
	private final static String LOG = "HomeSliderFragmentA";
	private User user;
	
	/**
	 * Labels of the three digit groups; the clock rewrites them to name the units currently shown.
	 */
	private TextView firstTwoDigit;
	private TextView secTwoDigit;
	private TextView thrTwoDigit;
	/**
	 * Digit cells. In each group the view named First gets the ones digit (n%10) and the view
	 * named Sec gets the tens digit (n/10).
	 */
	private TextView dayFirst;
	private TextView daySec;
	private TextView dayThr;
	private TextView hourFirst;
	private TextView hourSec;
	private TextView minFirst;
	private TextView minSec;
	private TextView dateStopView;
	
	private SharedPreferences sPref;
	
	/**
	 * Both are set only by setDataClock; with no stored stop date they stay null, so onStart and
	 * onStop do nothing.
	 */
	private Runnable runnable;
	private Handler handler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_slider_a, container, false);
		
		fillData();
		// setStopDate reads "date_format" through this field.
		sPref = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
		dateStopView = (TextView)rootView.findViewById(R.id.date_stop);
		minFirst = (TextView)rootView.findViewById(R.id.minutes_1st_number);
		minSec = (TextView)rootView.findViewById(R.id.minutes_2st_number);
		hourFirst = (TextView)rootView.findViewById(R.id.hours_1st_number);
		hourSec = (TextView)rootView.findViewById(R.id.hours_2st_number);
		dayFirst = (TextView)rootView.findViewById(R.id.day_1st_number);
		daySec = (TextView)rootView.findViewById(R.id.day_2st_number);
		dayThr = (TextView)rootView.findViewById(R.id.day_3st_number);
		firstTwoDigit = (TextView) rootView.findViewById(R.id.first_two_digit);
		secTwoDigit = (TextView) rootView.findViewById(R.id.sec_two_digit);
		thrTwoDigit = (TextView) rootView.findViewById(R.id.thr_two_digit);
		
		// 0 is fillData's default for a missing stop date; in that case no clock starts and no
		// date is shown.
		if(user.getStopSmoking()!=0){
			setDataClock(user.getRealStopSmoking());
			setStopDate(user.getRealStopSmoking());
		}
		return rootView;
	}
	
	private void setStopDate(long dateStopLong){
		// Uses the stored pattern if present, otherwise a two-digit day, the full month name and
		// the year, joined by dashes.
		DateFormat df = new SimpleDateFormat(sPref.getString("date_format", "dd-MMMM-yyyy"));
        Date stopDate = new Date(dateStopLong);
        String reportDate = df.format(stopDate);
        dateStopView.setText(reportDate);
	}
	
	private void setDataClock(final long dateStopLong){
        // A Handler made without a looper uses the current thread's, which here is the UI thread,
        // so the Runnable may update the TextViews.
        handler = new Handler();
        runnable = new Runnable(){ 
            boolean blink = false;
            @Override 
            public void run() {
            	try {
	            		
	                // Each unit below is the total number of whole units elapsed, not a remainder,
	                // and the branches subtract to get the parts. For example, 90 minutes gives
	                // minute 90 and hour 1, shown as 1 hour and 90-60 = 30 minutes.
	                long clock = System.currentTimeMillis() - dateStopLong;
	                int seconds = (int) (clock / Constant.MILLIS_IN_SECONDS);
	                int minute = (int) (clock / Constant.MILLIS_IN_MINUTES);
	                int hour = (int) (clock / Constant.MILLIS_IN_HOUR);
	                int day = (int) (clock / Constant.MILLIS_IN_DAY);
	                int month = (int) (clock / Constant.MILLIS_IN_MONTH);
	                // Whole days left over after the whole months, each month 30.4166 days long.
	                int monthDays = (int) ((clock - month * Constant.MILLIS_IN_MONTH) / Constant.MILLIS_IN_DAY);
	                // seconds in a 365-day year
	                int year = (int) (seconds / Constant.SECONDS_IN_YEAR);
	                
	                Log.v(LOG, "seconds real = " + seconds);
	                Log.v(LOG, "SECONDS_IN_YEAR = " + Constant.SECONDS_IN_YEAR);
	                
	                // The largest unit that is non-zero decides which units the three groups show.
	                if(year!=0){
	                	firstTwoDigit.setText(getResources().getString(R.string.year));
	                	secTwoDigit.setText(getResources().getString(R.string.month));
	                	thrTwoDigit.setText(getResources().getString(R.string.days));
		                dayFirst.setText(String.valueOf(year%10));
		                daySec.setText(String.valueOf(year/10));
		                // Months beyond the whole years: month 13 with year 1 gives 13-12 = 1.
		                hourFirst.setText(String.valueOf((month-(year*12))%10));
		                hourSec.setText(String.valueOf((month-(year*12))/10));
		                // Example: 400 days gives month 13 and year 1, so 1 month and 4 days.
		                minFirst.setText(String.valueOf(monthDays%10));
		                minSec.setText(String.valueOf(monthDays/10));
	                
	                }else if(month!=0){
	                	firstTwoDigit.setText(getResources().getString(R.string.month));
	                	secTwoDigit.setText(getResources().getString(R.string.days));
	                	thrTwoDigit.setText(getResources().getString(R.string.hours));
	                	dayFirst.setText(String.valueOf(month%10));
		                daySec.setText(String.valueOf(month/10));
		                hourFirst.setText(String.valueOf(monthDays%10));
		                hourSec.setText(String.valueOf(monthDays/10));
		                // Hours beyond the whole days: day 40 and hour 965 give 965-960 = 5.
		                minFirst.setText(String.valueOf((hour - (day*24))%10));
		                minSec.setText(String.valueOf((hour - (day*24))/10));
	                
	                }else{
	                	firstTwoDigit.setText(getResources().getString(R.string.days));
	                	secTwoDigit.setText(getResources().getString(R.string.hours));
	                	thrTwoDigit.setText(getResources().getString(R.string.minutes));
	                	// Worked case: 2 days, 3 hours, 4 minutes gives day 2, hour 51 and minute
	                	// 3064, shown as 2, 51-48 = 3 and 3064-3060 = 4.
	                	dayFirst.setText(String.valueOf(day%10));
		                daySec.setText(String.valueOf(day/10));
		                hourFirst.setText(String.valueOf((hour - (day*24))%10));
		                hourSec.setText(String.valueOf((hour - (day*24))/10));
		                minFirst.setText(String.valueOf((minute - (hour*60))%10));
		                minSec.setText(String.valueOf((minute - (hour*60))/10));
	                }
	                // Under one full minute every unit is 0, so the minute cell shows 1 instead of
	                // 0.
	                if(year==0 && month==0 && day==0 && hour==0 && minute==0){
	                	minFirst.setText("1");
	                }
	                

            	}catch (NumberFormatException  e) {
            		// The error is only logged; the repost below is outside the try, so the clock
            		// keeps ticking.
            		Log.v(LOG, e.toString());
            	}
                // Reposts itself each second until onStop removes it; onStart posts it again.
                handler.postDelayed(this, Constant.MILLIS_IN_SECONDS);
            } 
        }; 
        // Runs once straight away so the digits appear without waiting a second, and starts the
        // repost chain.
        runnable.run();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A view kept through a stop gets its clock back; the first start only moves it.
		if(handler != null) {
			// Removing first leaves at most one pending run; two chains would update the clock
			// twice a second.
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}
	}

	@Override 
	public void onStop() { 
	    // Removing the pending run stops the chain while the fragment is not visible.
	    if(handler != null) handler.removeCallbacks(runnable); 
	    super.onStop();
	}
	/**
	 * Reads the same keys with the same defaults as HomeFragment's fillData.
	 */
	private void fillData(){
		sPref = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
		user = new User(sPref.getString("name", ""), sPref.getBoolean("female", true), sPref.getLong("stop_date", 0),
				sPref.getInt("sigg_per_day", 0), sPref.getFloat("package_price", 0f),
				sPref.getInt("sigg_in_package", 0), sPref.getInt("currency", 0),
				sPref.getString("languages", ""), sPref.getInt("priority", 0), sPref.getLong("reg_datetime", 0),
				sPref.getString("timezone", ""),
				sPref.getString("version_type", ""),
				sPref.getBoolean("notiff", true),
				sPref.getLong("stop_time", 0));
	}
}
