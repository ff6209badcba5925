/*
 * Walks a new user through the start screen and the four setup pages under Robolectric, checking
 * each page's input checks, the preferences and data saved at the end and the alarms scheduled
 * afterwards. Its static helpers are shared with the other test classes; each helper that touches
 * the UI idles the main looper afterwards, because fragment changes, dialog listeners and activity
 * starts only take effect as posted work. Further tests check a returning user, that splash
 * screens closed before their delay open nothing, that the pro splash's image opens the store and
 * returning opens MainActivity, and that the start screen's icons show info and settings.
 */
package nl.solronex.quitsmokingbuddyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import nl.solronex.quitsmokingbuddyfree.myinfo.InfoFragment;
import nl.solronex.quitsmokingbuddyfree.myinfo.MyInfoFragmentA;
import nl.solronex.quitsmokingbuddyfree.myinfo.MyInfoFragmentB;
import nl.solronex.quitsmokingbuddyfree.myinfo.MyInfoFragmentC;
import nl.solronex.quitsmokingbuddyfree.myinfo.MyInfoFragmentD;
import nl.solronex.quitsmokingbuddyfree.myinfo.SettingsFragment;
import nl.solronex.quitsmokingbuddyfree.myinfo.StartFragment;
import nl.solronex.quitsmokingbuddyfree.util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launch, the pro splash, first-run setup and the start screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	/**
	 * Idles first so a pending fragment transaction has replaced tab_content before it is read;
	 * gives null when that container holds no fragment, and throws ClassCastException for an
	 * activity that is not a FragmentActivity.
	 */
	static Fragment page(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.tab_content);
	}

	/**
	 * Throws NullPointerException if the id is not in the current layout, for instance before the
	 * page that holds it is shown.
	 */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the text directly, with no key events and no idle; throws ClassCastException if the
	 * view is not an EditText.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Reads the latest alert dialog ever shown, so a click that shows none leaves an older message
	 * here, and before any alert dialog it fails on null.
	 */
	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Fills page B with a quit moment two days ago at 08:00 and 20 cigarettes a day. */
	static void fillQuitMoment(Activity start, int daysAgo, int hour) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -daysAgo);
		click(start, R.id.et_date_stop);
		DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months and the picker's months both count from 0, so the value passes through
		// unchanged.
		datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		confirm(datePicker);
		click(start, R.id.et_time_stop);
		TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		timePicker.updateTime(hour, 0);
		confirm(timePicker);
	}

	/** Presses the dialog's positive button; its listener runs once the main looper idles. */
	static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sorted ascending so tests can compare with ordered lists; two alarms with the same code both
	 * appear.
	 */
	static List<Integer> scheduledRequestCodes() {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		List<Integer> codes = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			codes.add(shadowOf(alarm.operation).getRequestCode());
		}
		Collections.sort(codes);
		return codes;
	}

	@Test
	public void newUserGoesThroughSetupToMainWithDataAndAlarms() {
		Activity start = AppDriver.launch();
		click(start, R.id.btn_start);
		assertTrue(page(start) instanceof MyInfoFragmentA);
		type(start, R.id.et_name, "Alex");
		((CheckBox) start.findViewById(R.id.chb_male)).setChecked(true);
		click(start, R.id.btn_next_myinfo_a);
		assertTrue(page(start) instanceof MyInfoFragmentB);
		fillQuitMoment(start, 2, 8);
		type(start, R.id.et_cigaret_per_day, "20");
		click(start, R.id.btn_next_myinfo_b);
		assertTrue(page(start) instanceof MyInfoFragmentC);
		type(start, R.id.et_package_price, "5.00");
		type(start, R.id.et_cigarets_in_package, "20");
		click(start, R.id.et_currency);
		// Currency item 1 shows the euro sign and is stored as currency 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("\u20ac", ((TextView) start.findViewById(R.id.et_currency)).getText().toString());
		click(start, R.id.btn_next_myinfo_c);
		assertTrue(page(start) instanceof MyInfoFragmentD);
		// The medium priority is already checked when the page opens and is saved as priority 2.
		assertTrue(((CheckBox) start.findViewById(R.id.chb_medium)).isChecked());
		click(start, R.id.btn_myinfo_save);
		assertFalse(start.findViewById(R.id.btn_back_myinfo_d).isEnabled());

		// Saving replaces the start activity with MainActivity and finishes the start activity.
		Activity main = AppDriver.follow(start);
		assertTrue(main instanceof MainActivity);
		assertTrue(start.isFinishing());
		assertEquals("Alex", AppDriver.prefs().getString("name", null));
		// Defaults opposite to the expected value make each assertion prove the preference was
		// really written.
		assertFalse(AppDriver.prefs().getBoolean("female", true));
		// The quit hour is stored separately from the date, in milliseconds from midnight: 8 ×
		// 3,600,000 = 28,800,000 for 08:00.
		assertEquals(8 * 3600000L, AppDriver.prefs().getLong("stop_time", 0));
		assertEquals(1, AppDriver.prefs().getInt("currency", 0));
		assertEquals(2, AppDriver.prefs().getInt("priority", 0));
		DataUtil data = DataUtil.newInstance(main);
		assertEquals(5, data.getCoach().listMessages.size());
		assertEquals(8, data.getHealth().healthMessages.size());
		assertEquals(10, data.getGoals().goalsMessages.size());
		// Two days and some hours in: coach messages on days 7 and 30, the goals still ahead
		// (7, 30 and 365 days, 100 and 1000 cigarettes, 50 and 500 money) and health from 72 hours.
		// Coach message 2 (day 3 at 09:00) and the 48-hour health milestone fall on today, so
		// whether they are still ahead depends on the hour the test runs.
		List<Integer> codes = scheduledRequestCodes();
		// removeAll with a collection drops these values wherever they are, not the entries at
		// positions 2 and 503.
		codes.removeAll(List.of(2, 503));
		assertEquals(List.of(3, 4, 201, 202, 203, 205, 206, 208, 209, 504, 505, 506, 507), codes);
	}

	@Test
	public void eachSetupPageChecksItsFieldsAndBackStepsBack() {
		Activity start = AppDriver.launch();
		click(start, R.id.btn_start);
		click(start, R.id.btn_next_myinfo_a);
		// Each missing field gets its own message, checked in order: name on page A; date, then
		// time, then cigarettes on page B; price, then pack size, then currency on page C.
		assertEquals(string(R.string.dialog_myinfo1_non_complete), dialogMessage());
		// Skip on page A leads back to the start screen without saving.
		click(start, R.id.btn_skip_myinfo_a);
		assertTrue(page(start) instanceof StartFragment);
		click(start, R.id.btn_start);
		type(start, R.id.et_name, "Alex");
		click(start, R.id.btn_next_myinfo_a);

		click(start, R.id.btn_next_myinfo_b);
		assertEquals(string(R.string.dialog_myinfo2_first_non_complete), dialogMessage());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		click(start, R.id.et_date_stop);
		DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		datePicker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		confirm(datePicker);
		click(start, R.id.btn_next_myinfo_b);
		assertEquals(string(R.string.dialog_myinfo2_sec_non_complete), dialogMessage());
		fillQuitMoment(start, 1, 8);
		click(start, R.id.btn_next_myinfo_b);
		assertEquals(string(R.string.dialog_myinfo2_thr_non_complete), dialogMessage());
		type(start, R.id.et_cigaret_per_day, "20");
		click(start, R.id.btn_next_myinfo_b);

		click(start, R.id.btn_next_myinfo_c);
		assertEquals(string(R.string.dialog_myinfo3_first_non_complete), dialogMessage());
		type(start, R.id.et_package_price, "5");
		click(start, R.id.btn_next_myinfo_c);
		assertEquals(string(R.string.dialog_myinfo3_sec_non_complete), dialogMessage());
		type(start, R.id.et_cigarets_in_package, "20");
		click(start, R.id.btn_next_myinfo_c);
		assertEquals(string(R.string.dialog_myinfo3_thr_non_complete), dialogMessage());
		click(start, R.id.et_currency);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A lone point counts as no price and brings back the first message of page C.
		type(start, R.id.et_package_price, ".");
		click(start, R.id.btn_next_myinfo_c);
		assertEquals(string(R.string.dialog_myinfo3_first_non_complete), dialogMessage());
		assertTrue(page(start) instanceof MyInfoFragmentC);
		type(start, R.id.et_package_price, "5");
		click(start, R.id.btn_next_myinfo_c);
		assertTrue(page(start) instanceof MyInfoFragmentD);

		click(start, R.id.btn_back_myinfo_d);
		assertTrue(page(start) instanceof MyInfoFragmentC);
		// Going back keeps each page's entries; the price typed as "5" comes back formatted as
		// "5.00".
		assertEquals("5.00", ((TextView) start.findViewById(R.id.et_package_price)).getText().toString());
		click(start, R.id.btn_back_myinfo_c);
		assertTrue(page(start) instanceof MyInfoFragmentB);
		assertEquals("20", ((TextView) start.findViewById(R.id.et_cigaret_per_day)).getText().toString());
		click(start, R.id.btn_back_myinfo_b);
		assertTrue(page(start) instanceof MyInfoFragmentA);
		assertEquals("Alex", ((TextView) start.findViewById(R.id.et_name)).getText().toString());
	}

	@Test
	public void quitMomentInTheFutureShowsToastAndStays() {
		Activity start = AppDriver.launch();
		click(start, R.id.btn_start);
		type(start, R.id.et_name, "Alex");
		click(start, R.id.btn_next_myinfo_a);
		// A quit moment one day ahead shows a toast and clears the date field, so next stays on
		// page B.
		fillQuitMoment(start, -1, 8);
		assertEquals(string(R.string.dialog_myinfo2_four_non_complete), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) start.findViewById(R.id.et_date_stop)).getText().toString());
		type(start, R.id.et_cigaret_per_day, "20");
		click(start, R.id.btn_next_myinfo_b);
		assertTrue(page(start) instanceof MyInfoFragmentB);
	}

	@Test
	public void returningUserRefillsDataAndReachesMain() {
		// With a profile already stored, launch opens MainActivity directly and refills the coach,
		// health and goals lists.
		AppDriver.profile().commit();
		Activity main = AppDriver.launch();
		assertTrue(main instanceof MainActivity);
		DataUtil data = DataUtil.newInstance(main);
		assertEquals(5, data.getCoach().listMessages.size());
		assertEquals(8, data.getHealth().healthMessages.size());
		assertEquals(10, data.getGoals().goalsMessages.size());
		assertTrue(scheduledRequestCodes().contains(504));
	}

	@Test
	public void splashesLeftBeforeTheirDelayOpenNothing() {
		// Each splash is destroyed before its delay runs out; idling four seconds then runs any
		// delayed work left behind.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
		Activity splashPro = Robolectric.buildActivity(SplashProActivity.class).setup().pause().stop().destroy().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		// peek leaves the queue as it is; null means no activity was started.
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		assertEquals(null, shadowOf(splashPro).peekNextStartedActivity());
	}

	@Test
	public void proSplashImageOpensMarketAndComingBackOpensMain() {
		AppDriver.profile().commit();
		Activity splashPro = Robolectric.buildActivity(SplashProActivity.class).setup().get();
		splashPro.findViewById(R.id.image_view_splash_pro).performClick();
		// Clicking the image starts the store for a result.
		Intent market = shadowOf(splashPro).getNextStartedActivityForResult().intent;
		// The store intent also sits in the plain started list; taking it off here lets the later
		// peek see only what starts afterwards.
		shadowOf(splashPro).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=nl.solronex.quitsmokingbuddy"), market.getData());
		// While the store is open, the splash's delay running out starts nothing.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals(null, shadowOf(splashPro).peekNextStartedActivity());
		// Coming back from the store, even cancelled, is what opens MainActivity.
		shadowOf(splashPro).receiveResult(market, Activity.RESULT_CANCELED, null);
		assertTrue(AppDriver.follow(splashPro) instanceof MainActivity);
	}

	@Test
	public void startScreenIconsShowInfoAndSettings() {
		Activity start = AppDriver.launch();
		// Both icons replace tab_content on the start activity itself, with no new activity.
		click(start, R.id.info);
		assertTrue(page(start) instanceof InfoFragment);
		click(start, R.id.settings);
		assertTrue(page(start) instanceof SettingsFragment);
	}
}
