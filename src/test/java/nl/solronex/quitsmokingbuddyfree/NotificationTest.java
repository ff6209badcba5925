/*
 * Drives the app under Robolectric to check that an alarm's request code picks its broadcast
 * receiver, that firing an alarm posts a notification titled with the app name, and that tapping
 * that notification starts MainActivity on the matching tab. Every check reads the shadow
 * AlarmManager and NotificationManager of the one Robolectric application, so alarms scheduled by
 * the app are the ones the helpers list and fire. The main looper is idled after each send or
 * click because receivers, notifications and activity starts only happen as posted work. A last
 * test writes rows straight into the achievements SQLite table and reads them back through
 * DataUtil.
 */
package nl.solronex.quitsmokingbuddyfree;

import static nl.solronex.quitsmokingbuddyfree.SetupTest.page;
import static nl.solronex.quitsmokingbuddyfree.SetupTest.scheduledRequestCodes;
import static nl.solronex.quitsmokingbuddyfree.SetupTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import nl.solronex.quitsmokingbuddyfree.notiff.AlarmReceiver;
import nl.solronex.quitsmokingbuddyfree.notiff.AlarmReceiverGoals;
import nl.solronex.quitsmokingbuddyfree.notiff.AlarmReceiverHealth;
import nl.solronex.quitsmokingbuddyfree.tabs.CoachFragment;
import nl.solronex.quitsmokingbuddyfree.tabs.GoalsFragment;
import nl.solronex.quitsmokingbuddyfree.tabs.HealthFragment;
import nl.solronex.quitsmokingbuddyfree.userdata.AchievDatabase;
import nl.solronex.quitsmokingbuddyfree.userdata.GoalsMessages;
import nl.solronex.quitsmokingbuddyfree.util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Alarms, their receivers and notifications, and the own-achievements store. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/**
	 * The Robolectric application, whose system services are the same ones alarms() and the app
	 * itself use.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * The shadow records every alarm that is set instead of waiting for its time, so tests can
	 * list alarms and fire them at once.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the scheduled alarm with this request code and returns the notification it posts. */
	private Notification fire(int requestCode, int notificationId) throws Exception {
		// Sends every scheduled alarm with this request code, not only the first one; with no
		// match nothing is sent and the notification lookup below finds nothing.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
				alarm.operation.send();
			}
		}
		// The broadcast reaches its receiver only as main-looper work, so the notification exists
		// only after this idle.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Gives null when no notification was posted under this id, and the next line then fails
		// on the null.
		Notification notification = shadowOf(manager).getNotification(notificationId);
		assertEquals(string(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		return notification;
	}

	/** Taps the notification and shows the MainActivity it opens. */
	private Activity tap(Notification notification) throws Exception {
		notification.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the intent off the queue of started activities, so a later call sees only newer
		// starts.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not start the activity by itself; building it from the notification's
		// intent lets that intent's extras choose the tab.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void firedAlarmsPostNotificationsWhoseTapOpensTheirTab() throws Exception {
		// A committed profile makes launch go straight to MainActivity, which schedules the alarms
		// fired below.
		AppDriver.profile().commit();
		AppDriver.launch();

		// Request code 504 falls in the health range (500 and up, see the next test) and its
		// notification is posted under id 5555.
		Notification health = fire(504, 5555);
		assertEquals("After three days breathing is easier and you have more energy.", text(health));
		Activity main = tap(health);
		Fragment healthTab = page(main);
		assertTrue(healthTab instanceof HealthFragment);
		ListView list = main.findViewById(R.id.health_list);
		// The milestone of the notification blinks: its progress row starts hidden.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(text(health), ((TextView) row.findViewById(R.id.text_health)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.health_progress).getVisibility());
		row.findViewById(R.id.health_progress).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DataUtil.newInstance(main).getHealth().healthMessages.get(4).isClickComplate());

		// Coach alarm 3 posts under id 7777; the text carries the profile's name.
		Notification coach = fire(3, 7777);
		assertEquals("One week, Alex! Put the money you saved aside for something nice.", text(coach));
		assertTrue(page(tap(coach)) instanceof CoachFragment);

		// Goal alarm 201 posts under id 6666, and row 1 of the goals list shows the same text with
		// the open background.
		Notification goal = fire(201, 6666);
		assertEquals("A whole week without smoking!", text(goal));
		Activity goals = tap(goal);
		assertTrue(page(goals) instanceof GoalsFragment);
		ListView goalList = goals.findViewById(R.id.goal_list);
		View goalRow = goalList.getAdapter().getView(1, null, goalList);
		assertEquals(text(goal), MainScreenTest.goalText(goalRow));
		assertEquals(R.drawable.achievements_open,
				MainScreenTest.backgroundOf(goalRow, R.id.achievements_status));
	}

	@Test
	public void requestCodeRangesPickTheReceiverAndPassedTimesAreSkipped() {
		AppDriver.profile().commit();
		DataUtil data = DataUtil.newInstance(ctx);
		long later = System.currentTimeMillis() + 60000;
		data.setAlarm("coach", later, 199);
		data.setAlarm("goal", later, 200);
		data.setAlarm("own goal", later, 499);
		data.setAlarm("health", later, 500);
		// A time one minute in the past schedules nothing, which is why 501 is missing from the
		// expected list.
		data.setAlarm("passed", System.currentTimeMillis() - 60000, 501);
		List<String> receivers = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			receivers.add(shadowOf(alarm.operation).getRequestCode() + " " + intent.getComponent().getClassName()
					+ " " + intent.getStringExtra("notiff_type"));
		}
		// Natural string order works here because every code has three digits, so "199 …" sorts
		// before "200 …".
		receivers.sort(null);
		// The receiver follows the request code alone, not the first argument: "own goal" gets
		// AlarmReceiverGoals and notiff_goal like "goal", and 199/200 and 499/500 pin the range
		// edges.
		assertEquals(List.of("199 " + AlarmReceiver.class.getName() + " notiff_coach",
				"200 " + AlarmReceiverGoals.class.getName() + " notiff_goal",
				"499 " + AlarmReceiverGoals.class.getName() + " notiff_goal",
				"500 " + AlarmReceiverHealth.class.getName() + " notiff_health"), receivers);

		data.deleteAlarm("goal", 200);
		assertFalse(scheduledRequestCodes().contains(200));
	}

	@Test
	public void notificationsOffInSettingsCancelsEveryAlarmAndOnReschedules() {
		AppDriver.profile().commit();
		Activity main = AppDriver.launch();
		assertFalse(scheduledRequestCodes().isEmpty());
		SetupTest.click(main, R.id.settings);
		MainScreenTest.menu(main, 5);
		ToggleButton toggle = main.findViewById(R.id.settings_chb_notiff);
		assertTrue(toggle.isChecked());

		toggle.setChecked(false);
		// The settings progress bar turning invisible marks the end of the background work that
		// cancels the alarms.
		AppDriver.waitFor(() -> main.findViewById(R.id.pr_bar_settings).getVisibility() == View.INVISIBLE);
		// The default true makes this fail unless false was really written.
		assertFalse(AppDriver.prefs().getBoolean("notiff", true));
		assertEquals(List.of(), scheduledRequestCodes());

		toggle.setChecked(true);
		AppDriver.waitFor(() -> !scheduledRequestCodes().isEmpty()
				&& main.findViewById(R.id.pr_bar_settings).getVisibility() == View.INVISIBLE);
		// containsAll rather than equality, since codes such as 2 and 503 depend on the hour the
		// test runs.
		assertTrue(scheduledRequestCodes().containsAll(List.of(3, 4, 201, 504)));
	}

	@Test
	public void achievementStoreSchedulesOpenGoalsAndClearsClickStop() {
		AppDriver.profile().commit();
		SQLiteDatabase db = new AchievDatabase(ctx).getWritableDatabase();
		// Rows 1 and 2 are open and have the click-stop flag set; row 3 is already completed
		// without a notification.
		db.insert(AchievDatabase.TABLE_NAME, null, row(1, 30, "Thirty days", 0, 1));
		db.insert(AchievDatabase.TABLE_NAME, null, row(2, 10, "Ten cigarettes", 0, 1));
		db.insert(AchievDatabase.TABLE_NAME, null, row(3, 100, "A hundred saved", 1, 0));

		List<GoalsMessages> list = DataUtil.newInstance(ctx).getAchievList();
		assertEquals(3, list.size());
		assertEquals("Thirty days", list.get(0).getDesc());
		assertTrue(list.get(2).isStopWithoutNotiff());
		// Only the two open rows get alarms; completed row 3 gets none.
		assertEquals(List.of(350, 352), scheduledRequestCodes());
		Cursor c = db.query(AchievDatabase.TABLE_NAME, new String[] {AchievDatabase.IS_CLICK_STOP}, null, null, null, null, null);
		c.moveToFirst();
		// Inserted with IS_CLICK_STOP 1, the first row reads 0 once the list was loaded, while the
		// second keeps its 1.
		assertEquals(0, c.getInt(0));
		c.moveToNext();
		assertEquals(1, c.getInt(0));
		c.close();

		DataUtil.newInstance(ctx).updateDB(list.get(1), false);
		list.get(0).setStopWithoutNotiff(true);
		// Setting the flag on the in-memory message and passing it to updateDB is what writes
		// COMPLETE_WITHOUT_NOTIFF 1 to the first row.
		DataUtil.newInstance(ctx).updateDB(list.get(0), false);
		c = db.query(AchievDatabase.TABLE_NAME, new String[] {AchievDatabase.COMPLETE_WITHOUT_NOTIFF}, null, null, null, null, null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();
	}

	/**
	 * Builds one table row with its flags as 0 or 1 ints, the form in which the queries above read
	 * them back.
	 */
	private static ContentValues row(int achievId, int goalNumber, String desc, int completeWithoutNotiff, int isClickStop) {
		ContentValues values = new ContentValues();
		values.put(AchievDatabase.ACHIEV_ID, achievId);
		values.put(AchievDatabase.GOAL_NUMBER, goalNumber);
		values.put(AchievDatabase.DESC, desc);
		values.put(AchievDatabase.COMPLETE_WITHOUT_NOTIFF, completeWithoutNotiff);
		values.put(AchievDatabase.IS_CLICK_STOP, isClickStop);
		return values;
	}
}
