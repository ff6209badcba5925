/*
 * Builds the goals tab: it reads the user profile and the stored goal list from the "UserData"
 * preferences, sorts each goal into active and finished lists per type (days, cigarettes, money),
 * and hands them to a GoalAdapter for the ListView. onCreateView sets the order of calls.
 * setBlinkWithoutNotiff must run before getFinishSortList, because it fills the current-goal
 * fields the sort reads. setAchievFinish must run after the sort, since it prepends to lists the
 * sort creates. Fragment arguments from a notification mark a goal as finished or held for
 * display, and the sort writes the updated flags back to preferences so they carry over to the
 * next visit.
 */
package nl.solronex.quitsmokingbuddyfree.tabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import nl.solronex.quitsmokingbuddyfree.MainActivity;
import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.userdata.AchievDatabase;
import nl.solronex.quitsmokingbuddyfree.userdata.Goals;
import nl.solronex.quitsmokingbuddyfree.userdata.GoalsMessages;
import nl.solronex.quitsmokingbuddyfree.userdata.User;

public class GoalsFragment extends Fragment {
	private String receiveMessage;
	/**
	 * Goal whose message matches the notification text in receiveMessage, held per type so
	 * setAchievFinish can put it at the top of goalListDay; cleared when a finished goal of the
	 * same type has clickStop set.
	 */
	private GoalsMessages receiveDefaultMessagesMoney;
	private GoalsMessages receiveDefaultMessagesCig;
	private GoalsMessages receiveDefaultMessageDays;
	private Context ctx;
	private AchievDatabase database;
	private SQLiteDatabase sqdb;
	private SharedPreferences sPref;
	private User user;
	private ArrayList<GoalsMessages> goalListMoney;
	private ArrayList<GoalsMessages> goalListCigg;
	private ArrayList<GoalsMessages> goalListDay;
	private ArrayList<GoalsMessages> goalListSiggFinish;
	private ArrayList<GoalsMessages> goalListDayFinish;
	private ArrayList<GoalsMessages> goalListMoneyFinish;
	private static final String LOG = "GoalsFragment";
	private GoalAdapter adapter;
	private ListView goalsListView;
	private String messageComplete;
	/**
	 * Type and goal number of a goal reported complete through the fragment arguments; both stay 0
	 * when the arguments do not carry them.
	 */
	private int achievIdCompleteDays;
	private int goalNumberCompleteDays;
	private int achievIdCompleteCigg;
	private int goalNumberCompleteCigg;
	private int achievIdCompleteMoney;
	private int goalNumberCompleteMoney;
	private Goals goals;
	/**
	 * Per type, the achiev id and goal number of the last goal in list order whose progress
	 * reached 100%, filled by setBlinkWithoutNotiff and passed on to the adapter.
	 */
	private int currentGoalNumberWithoutNotiffDays;
	private int currentAchievIdWithoutNotiffDays;
	private int currentAchievIdWithoutNotiffCigg;
	private int currentGoalNumberWithoutNotiffCigg;
	private int currentAchievIdWithoutNotiffMoney;
	private int currentGoalNumberWithoutNotiffMoney;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab_goals,
				container, false);
		ctx = this.getActivity();
		fillData();

		MainActivity currentActivity = (MainActivity) getActivity();
		currentActivity.setTabImage(Constant.TAB_GOALS);
		// When this yields null there is no stored goal list, so no adapter is set and the list
		// shows nothing.
		goals = getObject();
		goalsListView = (ListView) rootView.findViewById(R.id.goal_list);
		goalsListView.setCacheColorHint(0);
		if (getArguments() != null) {

			// A completion message takes precedence, and the plain notification text is read only
			// without it, so at most one of messageComplete and receiveMessage comes from the
			// arguments.
			if (getArguments().getString("notiff_message_complete") != null) {
				messageComplete = getArguments().getString(
						"notiff_message_complete");
			} else {
				receiveMessage = getArguments().getString("notiff_message");

			}

			// Bundle.getInt returns 0 for a missing key, so a zero goal number is read as no
			// completed days goal; the cigarette and money checks below work the same way.
			if (getArguments().getInt("notiff_message_complete_goal_number") != 0) {

				achievIdCompleteDays = getArguments().getInt(
						"notiff_message_complete_achiev_id");

				goalNumberCompleteDays = getArguments().getInt(
						"notiff_message_complete_goal_number");
			}

			if (getArguments().getInt("notiff_message_complete_goal_number_cigg") != 0) {

				achievIdCompleteCigg = getArguments().getInt(
						"notiff_message_complete_achiev_id_cigg");

				goalNumberCompleteCigg = getArguments().getInt(
						"notiff_message_complete_goal_number_cigg");
			}
			if (getArguments().getInt("notiff_message_complete_goal_number_money") != 0) {

				achievIdCompleteMoney = getArguments().getInt(
						"notiff_message_complete_achiev_id_money");

				goalNumberCompleteMoney = getArguments().getInt(
						"notiff_message_complete_goal_number_money");
			}
		}

		if (goals != null) {
			setBlinkWithoutNotiff(user.dayNotSmoked(System.currentTimeMillis()),
					user.ciggNotSmoked(System.currentTimeMillis()),
					user.moneySaved(System.currentTimeMillis()),
					goals.goalsMessages);
			getFinishSortList(goals.goalsMessages);
			setAchievFinish(user);

			adapter = new GoalAdapter(getActivity(), user, receiveMessage,
					goalListMoney, goalListCigg, goalListDay, goalListMoneyFinish, goalListSiggFinish, goalListDayFinish,
					currentGoalNumberWithoutNotiffDays,
					currentAchievIdWithoutNotiffDays,
					currentAchievIdWithoutNotiffCigg,
					currentGoalNumberWithoutNotiffCigg,
					currentAchievIdWithoutNotiffMoney,
					currentGoalNumberWithoutNotiffMoney);
			goalsListView.setAdapter(adapter);
		}

		return rootView;
	}

	/**
	 * Partitions the stored goals into active and finished lists per type, first applying
	 * notification results to each goal's flags; every goal, changed or not, is copied into
	 * goalWithoutNotiff and saved, so the flags set here persist.
	 */
	private void getFinishSortList(ArrayList<GoalsMessages> goalsList) {
		goalListMoney = new ArrayList<GoalsMessages>();
		goalListCigg = new ArrayList<GoalsMessages>();
		goalListDay = new ArrayList<GoalsMessages>();
		goalListSiggFinish = new ArrayList<GoalsMessages>();
		goalListDayFinish = new ArrayList<GoalsMessages>();
		goalListMoneyFinish = new ArrayList<GoalsMessages>();
		Goals  goalWithoutNotiff = new Goals();

		for (int i = 0; i < goalsList.size(); i++) {
			// A completion message marks the goal with the same text as finished and
			// click-stopped, and the argument ids are then not consulted.
			if (messageComplete != null) {

				if (messageComplete
						.equals(goalsList.get(i).getMessage())) {
					goalsList.get(i).setFinish(true);
					goalsList.get(i).setClickStop(true);
				}
			} else if (!user.isNotiff()) {
				if (goalsList.get(i).getAchievId() == achievIdCompleteDays
						&& goalsList.get(i).getGoalNumber() == goalNumberCompleteDays) {
					goalsList.get(i).setFinish(true);
					goalsList.get(i).setStopWithoutNotiff(true);
				}
				if (goalsList.get(i).getAchievId() == achievIdCompleteCigg
						&& goalsList.get(i).getGoalNumber() == goalNumberCompleteCigg) {
					goalsList.get(i).setFinish(true);
					goalsList.get(i).setStopWithoutNotiff(true);
				}
				if (goalsList.get(i).getAchievId() == achievIdCompleteMoney
						&& goalsList.get(i).getGoalNumber() == goalNumberCompleteMoney) {
					goalsList.get(i).setFinish(true);
					goalsList.get(i).setStopWithoutNotiff(true);
				}
			}
			// The current reached goal of each type is set back to unfinished unless already
			// stopped, so it lands in the active branch instead of a finish list.
			if (!user.isNotiff()) {
				if (goalsList.get(i).getAchievId() == currentAchievIdWithoutNotiffDays
						&& goalsList.get(i).getGoalNumber() == currentGoalNumberWithoutNotiffDays
						&& !goalsList.get(i).isStopWithoutNotiff()) {
					goalsList.get(i).setFinish(false);

				}
				if (goalsList.get(i).getAchievId() == currentAchievIdWithoutNotiffCigg
						&& goalsList.get(i).getGoalNumber() == currentGoalNumberWithoutNotiffCigg
						&& !goalsList.get(i).isStopWithoutNotiff()) {
					goalsList.get(i).setFinish(false);
					
				}
				if (goalsList.get(i).getAchievId() == currentAchievIdWithoutNotiffMoney
						&& goalsList.get(i).getGoalNumber() == currentGoalNumberWithoutNotiffMoney
						&& !goalsList.get(i).isStopWithoutNotiff()) {
					goalsList.get(i).setFinish(false);
				}
			}

			// Finished goals go to their type's finish list; a click-stopped one clears that
			// type's held notification goal, even one matched earlier in the loop.
			if (goalsList.get(i).isFinish()) {
				switch (goalsList.get(i).getAchievId()) {
				case Constant.GOALS_DAYS:
					goalListDayFinish.add(goalsList.get(i));
					if (goalsList.get(i).isClickStop()) {
						receiveDefaultMessageDays = null;
					}

					break;
				case Constant.GOALS_CIGG:
					goalListSiggFinish.add(goalsList.get(i));
					if (goalsList.get(i).isClickStop()) {
						receiveDefaultMessagesCig = null;
					}
					break;
				case Constant.GOALS_MONEY:
					goalListMoneyFinish.add(goalsList.get(i));
					if (goalsList.get(i).isClickStop()) {
						receiveDefaultMessagesMoney = null;
					}
					break;
				}

			} else {

				switch (goalsList.get(i).getAchievId()) {
				case Constant.GOALS_DAYS:
					// A goal whose text equals the notification and that is not click-stopped is
					// held aside rather than listed; setAchievFinish inserts it later.
					if (receiveMessage != null
							&& !goalsList.get(i).isClickStop()
							&& receiveMessage
									.equals(goalsList.get(i).getMessage())) {
						receiveDefaultMessageDays = goalsList.get(i);
						break;
					}

					// With notifications off, the current reached goal is inserted at the front of
					// goalListDay.
					if (currentGoalNumberWithoutNotiffDays == goalsList.get(i)
							.getGoalNumber() && goalsList.get(i).getAchievId() == currentAchievIdWithoutNotiffDays&&
							!user.isNotiff()) {
						goalListDay.add(0, goalsList.get(i));
						break;
					}
					// A goal already at 100% that is not flagged finished still goes to the finish
					// list.
					if (isProgressFinish(
							goalsList.get(i).getAchievId(),
							goalsList.get(i).getGoalNumber(),
							user.dayNotSmoked(System.currentTimeMillis()))) {
						goalListDayFinish.add(goalsList.get(i));
						break;
					}

					goalListDay.add(goalsList.get(i));

					break;

				case Constant.GOALS_CIGG:
					if (receiveMessage != null
							&& !goalsList.get(i).isClickStop()
							&& receiveMessage
									.equals(goalsList.get(i).getMessage())) {
						receiveDefaultMessagesCig = goalsList.get(i);
						break;
					}
					if (currentGoalNumberWithoutNotiffCigg == goalsList.get(i)
							.getGoalNumber()
							&& goalsList.get(i).getAchievId() == currentAchievIdWithoutNotiffCigg&&
							!user.isNotiff()) {
						// The current cigarette goal is likewise prepended to goalListDay, not to
						// goalListCigg.
						goalListDay.add(0, goalsList.get(i));
						
						break;
					}
				
						
					// isProgressFinish ignores the day count for this type and computes the
					// cigarette count itself.
					if (isProgressFinish(
							goalsList.get(i).getAchievId(),
							goalsList.get(i).getGoalNumber(),
							user.dayNotSmoked(System.currentTimeMillis()))) {
						goalListSiggFinish.add(goalsList.get(i));
						break;
					}
					
					goalListCigg.add(goalsList.get(i));
					break;

				case Constant.GOALS_MONEY:
					if (receiveMessage != null
							&& !goalsList.get(i).isClickStop()
							&& receiveMessage
									.equals(goalsList.get(i).getMessage())) {
						receiveDefaultMessagesMoney = goalsList.get(i);
						break;
					}

					if (currentGoalNumberWithoutNotiffMoney == goalsList.get(i)
							.getGoalNumber() && goalsList.get(i).getAchievId() == currentAchievIdWithoutNotiffMoney&&
							!user.isNotiff()) {
						goalListDay.add(0, goalsList.get(i));
						break;
					}
					if (isProgressFinish(
							goalsList.get(i).getAchievId(),
							goalsList.get(i).getGoalNumber(),
							user.dayNotSmoked(System.currentTimeMillis()))) {
						goalListMoneyFinish.add(goalsList.get(i));
						break;
					}

					goalListMoney.add(goalsList.get(i));
					break;
				}
			}		
			// Every goal is kept in the saved copy whichever list, if any, received it; an achiev
			// id outside the three types reaches no list.
			goalWithoutNotiff.goalsMessages.add(goalsList.get(i));
		}
		// Overwrites the stored list, so the next getObject sees the flags set above.
		saveObject(goalWithoutNotiff);

	}

	private void setAchievFinish(User user) {

		GoalsMessages receiveMessagesDays = null;
		GoalsMessages receiveMessagesMoney = null;
		GoalsMessages receiveMessagesCig = null;
		boolean messageDaysFinish = false;
		boolean messageMoneyFinish = false;
		boolean messageCigFinish = false;
		ArrayList<GoalsMessages> goalListMoneyComplete = new ArrayList<GoalsMessages>();
		ArrayList<GoalsMessages> goalListDayComplete = new ArrayList<GoalsMessages>();
		ArrayList<GoalsMessages> goalListCiggComplete = new ArrayList<GoalsMessages>();
		setCompleteSortGoalsList(goalListDayComplete, goalListMoneyComplete,
				goalListCiggComplete);

		if (messageDaysFinish) {
			goalListDay.add(0, receiveMessagesDays);
		}
		if (messageMoneyFinish) {
			goalListDay.add(0, receiveMessagesMoney);
		}
		if (messageCigFinish) {
			goalListDay.add(0, receiveMessagesCig);
		}

		// Each held goal is inserted at index 0, pushing earlier inserts down, so the top of
		// goalListDay ends as cigarettes, money, days, above the current goals prepended during
		// the sort.
		if (receiveDefaultMessageDays != null) {
			goalListDay.add(0, receiveDefaultMessageDays);
		}
		if (receiveDefaultMessagesMoney != null) {
			goalListDay.add(0, receiveDefaultMessagesMoney);
		}
		if (receiveDefaultMessagesCig != null) {
			goalListDay.add(0, receiveDefaultMessagesCig);
		}

	}

	/**
	 * Sorts each given list ascending by goal number with GoalsComparator and inserts it in front
	 * of the matching field list, keeping the existing entries after it.
	 */
	private void setCompleteSortGoalsList(
			ArrayList<GoalsMessages> goalListDayComplete,
			ArrayList<GoalsMessages> goalListMoneyComplete,
			ArrayList<GoalsMessages> goalListCiggComplete) {
		Collections.sort(goalListMoneyComplete, new GoalsComparator());
		Collections.sort(goalListCiggComplete, new GoalsComparator());
		Collections.sort(goalListDayComplete, new GoalsComparator());

		goalListDay.addAll(0, goalListDayComplete);
		goalListMoney.addAll(0, goalListMoneyComplete);
		goalListCigg.addAll(0, goalListCiggComplete);

	}

	/**
	 * Builds the user from the "UserData" preferences and keeps sPref; missing keys fall back to
	 * the defaults given, notifications defaulting to on.
	 */
	private void fillData() {

		sPref = getActivity().getSharedPreferences("UserData",
				getActivity().MODE_PRIVATE);
		user = new User(sPref.getString("name", ""),
				sPref.getBoolean("female", true),
				sPref.getLong("stop_date", 0), sPref.getInt("sigg_per_day", 0),
				sPref.getFloat("package_price", 0),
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

	/**
	 * Serializes the goal list with Gson under save_goals_messages in the same preferences file
	 * getObject reads; commit writes before returning.
	 */
	public void saveObject(Goals myobject) {

		SharedPreferences sPref = getActivity().getSharedPreferences(
				"UserData", this.getActivity().MODE_PRIVATE);
		Gson gson = new Gson();
		String json = gson.toJson(myobject);
		SharedPreferences.Editor editor = sPref.edit();
		editor.putString("save_goals_messages", json);
		editor.commit();

	}

	/**
	 * Reads back what saveObject wrote; onCreateView checks the result for null before using it.
	 */
	public Goals getObject() {

		// Retrieve the values
		sPref = getActivity().getSharedPreferences("UserData",
				getActivity().MODE_PRIVATE);
		Gson gson = new Gson();
		String json = sPref.getString("save_goals_messages", "");
		return gson.fromJson(json, Goals.class);
	}

	// Remembers the last reached goal of each type and marks the lower goals of that type as stopped
	private void setBlinkWithoutNotiff(float days, float cigg, float money,
			ArrayList<GoalsMessages> goalsList) {
		// Each goal with progress of at least 100% overwrites its type's current fields, so the
		// last qualifying goal in list order wins, not necessarily the largest. Example: 10 days
		// and day goals 7, 14, 30 give 143%, 71%, 33%, so the current goal becomes 7.
		for (int i = 0; i < goalsList.size(); i++) {
			switch (goalsList.get(i).getAchievId()) {
			case Constant.GOALS_DAYS:
				// Float division; a goal number of 0 gives Infinity or NaN, and the negated test
				// below counts both as reached.
				float progress = days / goalsList.get(i).getGoalNumber() * 100;
				if (!(progress < 100)) {
					currentAchievIdWithoutNotiffDays = goalsList.get(i)
							.getAchievId();
					currentGoalNumberWithoutNotiffDays = goalsList.get(i)
							.getGoalNumber();

				}
				break;

			case Constant.GOALS_CIGG:
				float progressCigg = cigg / goalsList.get(i).getGoalNumber()
						* 100;
				if (!(progressCigg < 100)) {
					currentAchievIdWithoutNotiffCigg = goalsList.get(i)
							.getAchievId();
					currentGoalNumberWithoutNotiffCigg = goalsList.get(i)
							.getGoalNumber();

				}
				break;
			case Constant.GOALS_MONEY:
				float progressMoney = money / goalsList.get(i).getGoalNumber()
						* 100;

				if (!(progressMoney < 100)) {
					currentAchievIdWithoutNotiffMoney = goalsList.get(i)
							.getAchievId();
					currentGoalNumberWithoutNotiffMoney = goalsList.get(i)
							.getGoalNumber();

				}
				break;
			}
		}
		// Goals of a type below its current goal number are marked stopped, and the else-if chain
		// applies at most one rule per goal. In the example nothing lies below 7; at 20 days, goal
		// 14 becomes current and goal 7 is stopped.
		for (int i = 0; i < goalsList.size(); i++) {
			if (goalsList.get(i).getAchievId() == currentAchievIdWithoutNotiffDays
					&& goalsList.get(i).getGoalNumber() < currentGoalNumberWithoutNotiffDays) {
				goalsList.get(i).setStopWithoutNotiff(true);
			} else if (goalsList.get(i).getAchievId() == currentAchievIdWithoutNotiffCigg
					&& goalsList.get(i).getGoalNumber() < currentGoalNumberWithoutNotiffCigg) {
				goalsList.get(i).setStopWithoutNotiff(true);
			} else if (goalsList.get(i).getAchievId() == currentAchievIdWithoutNotiffMoney
					&& goalsList.get(i).getGoalNumber() < currentGoalNumberWithoutNotiffMoney) {
				goalsList.get(i).setStopWithoutNotiff(true);
			}
		}

	}

	/**
	 * Reports whether progress toward aim has reached 100%. Only the days type uses the third
	 * argument; the other two read the user's cigarettes or money at this moment, and an unknown
	 * type leaves 0 and returns false. Example: aim 30 and days 45 give 150, so true.
	 */
	private boolean isProgressFinish(int typeAchiev, float aim, float days) {
		double progressDays = 0;
		switch (typeAchiev) {

		case Constant.GOALS_DAYS:
			progressDays = days / aim * 100;
			break;
		case Constant.GOALS_CIGG:
			progressDays = user.ciggNotSmoked(System.currentTimeMillis()) / aim
					* 100;

			break;
		case Constant.GOALS_MONEY:
			progressDays = user.moneySaved(System.currentTimeMillis()) / aim
					* 100;

			break;
		}

		return progressDays >= 100;
	}

	public class GoalsComparator implements Comparator<GoalsMessages> {

		/**
		 * Orders by goal number ascending; comparing the two numbers instead of subtracting them
		 * cannot overflow.
		 */
		public int compare(GoalsMessages messageOne, GoalsMessages messageTwo) {
			int number1 = messageOne.getGoalNumber();
			int number2 = messageTwo.getGoalNumber();
			return number1 == number2 ? 0 : number1 < number2 ? -1 : 1;
		}

	}

}
