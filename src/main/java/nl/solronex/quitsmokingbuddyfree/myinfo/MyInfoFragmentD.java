/*
 * Lets the user choose a support level and whether notifications are on, saves these, rebuilds the
 * reminder alarms, then restarts MainActivity. onCreateView loads the stored user, checks the
 * matching boxes and wires a listener that keeps at most one level checked. Save commits the
 * choices and reloads user through saveData, then starts DataSaver. In the background DataSaver
 * deletes the coach, health and goal alarms built from the current DataUtil data and has the three
 * parsers rebuild that data from the new user. When the task ends it opens MainActivity and
 * finishes the current activity; Back returns to MyInfoFragmentC without saving.
 */
package nl.solronex.quitsmokingbuddyfree.myinfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.TimeZone;

import nl.solronex.quitsmokingbuddyfree.MainActivity;
import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.userdata.Coach;
import nl.solronex.quitsmokingbuddyfree.userdata.CoachDataParser;
import nl.solronex.quitsmokingbuddyfree.userdata.Goals;
import nl.solronex.quitsmokingbuddyfree.userdata.GoalsDataParser;
import nl.solronex.quitsmokingbuddyfree.userdata.HealthDataParser;
import nl.solronex.quitsmokingbuddyfree.userdata.HealthMessages;
import nl.solronex.quitsmokingbuddyfree.userdata.User;
import nl.solronex.quitsmokingbuddyfree.util.DataUtil;

public class MyInfoFragmentD extends Fragment {

	private static final String LOG = "MyInfoFragmentD";
	private FragmentTransaction fTrans;
	private Button btnBack, btnSave;
	private MyInfoFragmentC infoFragC;
	private ToggleButton btnNotiff;
	private CheckBox chbHigh, chbMedium, chbLow, chbNoSupport, chbIntense;
	private User user;
	private SharedPreferences sPref;
	private CoachDataParser coachDataParser;
	private HealthDataParser healthDataParser;
	private GoalsDataParser goalsDataParser;
	private ProgressBar prBar;
	private AsyncTask<Void, Void, Void> dataSaver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// fillData runs first because setNotiffandPriority below reads user.
		fillData();

		View v = inflater.inflate(R.layout.fragment_myinfo_d, container, false);
		btnNotiff = (ToggleButton) v.findViewById(R.id.chb_notiff);
		prBar = (ProgressBar) v.findViewById(R.id.pr_bar);
		btnBack = (Button) v.findViewById(R.id.btn_back_myinfo_d);
		btnSave = (Button) v.findViewById(R.id.btn_myinfo_save);

		chbHigh = (CheckBox) v.findViewById(R.id.chb_high);
		chbMedium = (CheckBox) v.findViewById(R.id.chb_medium);
		chbLow = (CheckBox) v.findViewById(R.id.chb_low);
		chbNoSupport = (CheckBox) v.findViewById(R.id.chb_no_support);
		chbIntense = (CheckBox) v.findViewById(R.id.chb_intense);

		infoFragC = new MyInfoFragmentC();

		// Of the five levels only chbMedium stays visible.
		chbLow.setVisibility(View.GONE);
		chbHigh.setVisibility(View.GONE);
		chbNoSupport.setVisibility(View.GONE);
		chbIntense.setVisibility(View.GONE);
		
		

		// The listeners are attached before setNotiffandPriority, so checking the stored level
		// also runs checkListner, which clears the other boxes.
		chbHigh.setOnCheckedChangeListener(checkListner);
		chbLow.setOnCheckedChangeListener(checkListner);
		chbNoSupport.setOnCheckedChangeListener(checkListner);
		chbMedium.setOnCheckedChangeListener(checkListner);
		chbIntense.setOnCheckedChangeListener(checkListner);

		setNotiffandPriority();

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// saveData must come before the task: it commits and rereads user, so DataSaver's
				// parsers see the new priority and notification flag.
				saveData(getDataPriority(chbHigh.isChecked(),
						chbMedium.isChecked(), chbLow.isChecked(),
						chbNoSupport.isChecked(), chbIntense.isChecked()),
						btnNotiff.isChecked());				
				prBar.setVisibility(View.VISIBLE);
				// Back would detach this page while the task still needs its activity.
				btnBack.setEnabled(false);
				dataSaver = new DataSaver().execute();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setFragment(infoFragC);
			}
		});

		return v;
	}

	/**
	 * Checking any box clears the other four and sets itself again. The setChecked(false) calls
	 * re-enter this listener with isChecked false, which does nothing. Unchecking a box also does
	 * nothing, so all five can end up unchecked.
	 */
	private android.widget.CompoundButton.OnCheckedChangeListener checkListner = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			if (isChecked) {

				switch (buttonView.getId()) {
				case R.id.chb_intense:

					chbIntense.setChecked(true);
					chbLow.setChecked(false);
					chbMedium.setChecked(false);
					chbHigh.setChecked(false);
					chbNoSupport.setChecked(false);

					break;

				case R.id.chb_high:

					chbIntense.setChecked(false);
					chbLow.setChecked(false);
					chbMedium.setChecked(false);
					chbNoSupport.setChecked(false);
					chbHigh.setChecked(true);

					break;

				case R.id.chb_medium:

					chbIntense.setChecked(false);
					chbLow.setChecked(false);
					chbHigh.setChecked(false);
					chbNoSupport.setChecked(false);
					chbMedium.setChecked(true);

					break;

				case R.id.chb_low:

					chbIntense.setChecked(false);
					chbHigh.setChecked(false);
					chbMedium.setChecked(false);
					chbNoSupport.setChecked(false);
					chbLow.setChecked(true);

					break;

				case R.id.chb_no_support:

					chbIntense.setChecked(false);
					chbLow.setChecked(false);
					chbMedium.setChecked(false);					
					chbHigh.setChecked(false);
					chbNoSupport.setChecked(true);

					break;
				}
			}

		}
	};

	

	private void setNotiffandPriority() {

		btnNotiff.setChecked(user.isNotiff());
		
		// A stored value that matches none of these constants leaves every box unchecked.
		switch (user.getPriority()) {
		case Constant.PRIORITY_NO_SUPPORT:
			chbNoSupport.setChecked(true);
			break;
		case Constant.PRIORITY_HIGH:
			chbHigh.setChecked(true);
			break;
		case Constant.PRIORITY_MEDIUM:
			chbMedium.setChecked(true);
			break;
		case Constant.PRIORITY_LOW:
			chbLow.setChecked(true);
			break;
		case Constant.PRIORITY_INTENSE:
			chbIntense.setChecked(true);
			break;

		}

	}

	public void setFragment(Fragment fragment) {
		fTrans = getActivity().getSupportFragmentManager().beginTransaction();
		fTrans.replace(R.id.tab_content, fragment);
		fTrans.commit();
	}

	/**
	 * reg_datetime, timezone and version_type are stamped again on every save, not only the first.
	 */
	private void saveData(int priority, boolean notiff) {
		SharedPreferences.Editor ed = sPref.edit();

		ed.putInt("priority", priority);
		ed.putBoolean("notiff", notiff);
		ed.putLong("reg_datetime", System.currentTimeMillis());
		ed.putString("timezone", TimeZone.getDefault().getID());
		ed.putString("version_type", "Free");
		// Coach messages and the date format keep what the user has, with these as defaults.
		ed.putBoolean("coach_messages", sPref.getBoolean("coach_messages", true));
		ed.putString("date_format", sPref.getString("date_format", "dd-MMMM-yyyy"));
		ed.commit();

		// Rereads the preferences so user holds the priority and notiff just committed before
		// DataSaver uses it.
		fillData();
		
	}

	private void fillData() {
		sPref = getActivity().getSharedPreferences("UserData",
				getActivity().MODE_PRIVATE);
		// Unlike MyInfoFragmentC, priority defaults to PRIORITY_MEDIUM here, so a first visit
		// checks the medium box through setNotiffandPriority.
		user = new User(sPref.getString("name", ""),
				sPref.getBoolean("female", true),
				sPref.getLong("stop_date", 0),
				sPref.getInt("sigg_per_day", 0),
				sPref.getFloat("package_price", 0),
				sPref.getInt("sigg_in_package", 0),
				sPref.getInt("currency", 0), sPref.getString("languages", ""),
				sPref.getInt("priority", Constant.PRIORITY_MEDIUM), sPref.getLong("reg_datetime", 0),
				sPref.getString("timezone", ""),
				sPref.getString("version_type", ""),
				sPref.getBoolean("notiff", true), sPref.getLong("stop_time", 0));
	}
	
	/**
	 * The first true flag wins, in the order high, medium, low, noSupport, intense. With none
	 * checked, for example after the user unchecks the only checked box, the result stays
	 * PRIORITY_NO_SUPPORT.
	 */
	private int getDataPriority(boolean high, boolean medium, boolean low, boolean noSupport, boolean intense){
		
		int p = Constant.PRIORITY_NO_SUPPORT;
		
		if(high){
			p = Constant.PRIORITY_HIGH;
		}else if(medium){
			p = Constant.PRIORITY_MEDIUM;
		}else if(low){
			p = Constant.PRIORITY_LOW;
		}else if(noSupport){
			p = Constant.PRIORITY_NO_SUPPORT;
		}else if(intense){
			p = Constant.PRIORITY_INTENSE;
		}
		
		return p;		
	}
	
	private class DataSaver extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {

			// This runs on the main thread once the rebuild ends, and getActivity() must still
			// return the activity for the Intent and finish().
			prBar.setVisibility(View.GONE);
					
			Intent intent = new Intent(getActivity(),MainActivity.class);
			startActivity(intent);
			getActivity().finish();
						
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Delete coach timers
			if (DataUtil.newInstance(getActivity()).getCoach() != null) {

				// Old alarms are deleted from the data DataUtil still holds before the parsers
				// below rebuild it, while each alarm's message and index are still known. Each
				// kind is skipped when DataUtil has none stored.
				deleteCoachNotiff(user.timeNotSmoked(System
						.currentTimeMillis()), user.getStopSmoking(),
						DataUtil.newInstance(getActivity()).getCoach());
			}

			// Delete health timers
			if (DataUtil.newInstance(getActivity()).getHealth() != null) {
				deleteNotiffHealth(DataUtil.newInstance(getActivity())
						.getHealth().healthMessages);
			}

			// Delete goals timers
			if (DataUtil.newInstance(getActivity()).getGoals() != null) {
				deleteGoals();
			}
			goalsDataParser = new GoalsDataParser(getActivity(), user);
			coachDataParser = new CoachDataParser(getActivity(), user);
			healthDataParser = new HealthDataParser(getActivity(), user);

			// Health and goal data are rebuilt for every priority. Coach messages are filled only
			// when the level is not PRIORITY_NO_SUPPORT, and fillCoachMessages picks them by that
			// priority.
			healthDataParser.fillHealthData(getResources().getXml(
					R.xml.health_data));
			goalsDataParser.fillGoalsData(getActivity().getResources().getXml(
					R.xml.goals_data));
			if (user.getPriority() != Constant.PRIORITY_NO_SUPPORT) {
				coachDataParser.fillCoachData(coachDataParser
						.fillCoachMessages(user.getPriority()));
			}
		
			return null;
		}
		
	}

	private void deleteCoachNotiff(long timeNotSmoke, long dayStopSmoke,
			Coach coach) {
		// Each alarm is identified by its message, with $Name replaced by the user's name, and by
		// REQUEST_CODE_COACH plus the list index. A null message is skipped but still uses up its
		// index, so position 3 maps to REQUEST_CODE_COACH + 3 either way.
		for (int i = 0; i < coach.listMessages.size(); i++) {
			if (coach.listMessages.get(i).getMessage() != null) {
				DataUtil.newInstance(getActivity()).deleteAlarm(
						coach.listMessages.get(i).getMessage()
								.replace("$Name", user.getName()), Constant.REQUEST_CODE_COACH + i);
			}

		}
	}

	/**
	 * Health alarms use the same scheme: the raw message text and REQUEST_CODE_HEALTH plus the
	 * list position.
	 */
	private void deleteNotiffHealth(ArrayList<HealthMessages> messages) {
		for (int i = 0; i < messages.size(); i++) {

			DataUtil.newInstance(getActivity()).deleteAlarm(
					messages.get(i).getMessage(), Constant.REQUEST_CODE_HEALTH + i);

		}
	}

	/**
	 * Goals are fetched again from DataUtil, and each goal's list position is passed on to build
	 * its request code.
	 */
	private void deleteGoals() {
		Goals data = DataUtil.newInstance(getActivity()).getGoals();
		for (int i = 0; i < data.goalsMessages.size(); i++) {
			deleteGoalAlarm(data.goalsMessages.get(i).getAchievId(),
					data.goalsMessages.get(i).getMessage(), i);
		}
	}

	private void deleteGoalAlarm(int achievId, String message, int j) {

		// Days, cigarette and money goals all delete with REQUEST_CODE_GOAL plus the position. Any
		// other achievId deletes nothing for that position.
		switch (achievId) {
		case Constant.GOALS_DAYS:

			DataUtil.newInstance(getActivity()).deleteAlarm(message,
					Constant.REQUEST_CODE_GOAL + j);

			break;

		case Constant.GOALS_CIGG:

			DataUtil.newInstance(getActivity()).deleteAlarm(message,
					Constant.REQUEST_CODE_GOAL + j);

			break;

		case Constant.GOALS_MONEY:

			DataUtil.newInstance(getActivity()).deleteAlarm(message,
					Constant.REQUEST_CODE_GOAL + j);

			break;

		}

	}

}
