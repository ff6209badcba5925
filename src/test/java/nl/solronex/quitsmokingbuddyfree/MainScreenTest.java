/*
 * Every test stores the finished profile from AppDriver.profile, quit at 08:00 two days ago,
 * launches through the splash to MainActivity and drives it by clicks, side-menu taps, looper time
 * and lifecycle steps. What the screens show is compared with figures recomputed here from the
 * same quit moment. The helpers read texts and drawable resource ids, tap menu rows and take the
 * next started view intent. Some tests move stop_date further back or turn notifications off and
 * relaunch, reassigning main.
 */
package nl.solronex.quitsmokingbuddyfree;

import static nl.solronex.quitsmokingbuddyfree.SetupTest.click;
import static nl.solronex.quitsmokingbuddyfree.SetupTest.page;
import static nl.solronex.quitsmokingbuddyfree.SetupTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nl.solronex.quitsmokingbuddyfree.myinfo.InfoFragment;
import nl.solronex.quitsmokingbuddyfree.myinfo.MyInfoFragmentA;
import nl.solronex.quitsmokingbuddyfree.myinfo.SettingsFragment;
import nl.solronex.quitsmokingbuddyfree.tabs.CoachFragment;
import nl.solronex.quitsmokingbuddyfree.tabs.FragmentAbout;
import nl.solronex.quitsmokingbuddyfree.tabs.FragmentContactUs;
import nl.solronex.quitsmokingbuddyfree.tabs.GoalsFragment;
import nl.solronex.quitsmokingbuddyfree.tabs.HealthFragment;
import nl.solronex.quitsmokingbuddyfree.tabs.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity with the setup's profile stored. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private Activity main;
	/**
	 * stop_date (midnight) plus stop_time (8 hours) gives the quit moment in ms, kept as first
	 * stored even when a test later moves stop_date.
	 */
	private long quitMoment;

	@Before
	public void openMain() {
		AppDriver.profile().commit();
		quitMoment = AppDriver.prefs().getLong("stop_date", 0) + AppDriver.prefs().getLong("stop_time", 0);
		main = AppDriver.launch();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private int imageOf(int id) {
		// Compares by the resource id the drawable was created from, so the assertions can match
		// against R.drawable values.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String goalText(View row) {
		return ((TextView) row.findViewById(R.id.text_goal)).getText().toString();
	}

	static int backgroundOf(View row, int id) {
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The row the list shows at this position. */
	static View shownRow(ListView list, int position) {
		// getChildAt counts only the rows attached to the list, so the adapter position is shifted
		// by the first visible one; a row that is off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private void menu(int position) {
		menu(main, position);
	}

	/** Taps the side menu's row at this position. */
	static void menu(Activity main, int position) {
		ListView actions = main.findViewById(R.id.actions);
		// Passes a freshly built row view as the clicked view, then drains the looper so the work
		// the click posts is done before asserting.
		actions.performItemClick(actions.getAdapter().getView(position, null, actions), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Uri nextViewed() {
		// Takes the oldest started intent not yet checked, so the calls match the taps in order;
		// each must be a view intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getData();
	}

	@Test
	public void homeSlidesShowTimeMoneyAndCigarettesOfTheProfile() {
		assertTrue(page(main) instanceof HomeFragment);
		long elapsed = System.currentTimeMillis() - quitMoment;
		long days = elapsed / 86400000L;
		// Hours past the whole days: for 2 days and 5 hours elapsed, days is 2 and hours is 53 -
		// 48 = 5, shown as 0 and 5.
		long hours = elapsed / 3600000L - days * 24;
		assertEquals(String.valueOf(days % 10), text(R.id.day_1st_number));
		assertEquals(String.valueOf(hours / 10) + (hours % 10), text(R.id.hours_2st_number) + text(R.id.hours_1st_number));
		assertEquals(string(R.string.days), text(R.id.first_two_digit));
		assertEquals(new SimpleDateFormat("dd-MMMM-yyyy").format(new Date(quitMoment)), text(R.id.date_stop));

		// 20 a day at 5.00 for 20 gives 5.00 a day.
		int money = (int) (elapsed / 60000 / 1440f * 5f);
		assertEquals("\u20ac", text(R.id.current_currency));
		// Whole money units from the line above: 2.5 days elapsed gives 12.5, cut to 12, so the
		// units digit is 2 and the tens digit 1.
		assertEquals(String.valueOf(money % 10), text(R.id.money_saved_1st_number));
		assertEquals(String.valueOf(money / 10 % 10), text(R.id.money_saved_2st_number));

		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Allows a difference of one, since time passes and rounding may differ between this
		// figure and the one on screen.
		int cigarettes = (int) (elapsed / 60000 / 1440f * 20);
		int shown = Integer.parseInt(text(R.id.cigg_smocked_3st_number) + text(R.id.cigg_smocked_2st_number)
				+ text(R.id.cigg_smocked_1st_number));
		assertTrue(Math.abs(cigarettes - shown) <= 1);
		// female is false in the profile, so the man image shows.
		assertEquals(R.drawable.man, imageOf(R.id.person));

		click(main, R.id.home_ic_facebook);
		assertEquals(Uri.parse(string(R.string.url_facebook)), nextViewed());
		click(main, R.id.home_ic_rate_us);
		assertEquals(Uri.parse("market://details?id=nl.solronex.quitsmokingbuddyfree"), nextViewed());
	}

	private String digits(Activity activity, int... ids) {
		// Joins the texts in argument order, so the tens digit is passed before the units.
		StringBuilder digits = new StringBuilder();
		for (int id : ids) {
			digits.append(((TextView) activity.findViewById(id)).getText());
		}
		return digits.toString();
	}

	@Test
	public void slideACountsTheDaysLeftAfterWholeMonthsAndYears() {
		long stopDate = AppDriver.prefs().getLong("stop_date", 0);
		// About ten months, then about two years, each with some 17 days past the whole months.
		for (int daysBack : new int[] { 320, 715 }) {
			// Only stop_date moves, so quitMoment keeps its first value and the extra days are
			// added back below.
			AppDriver.prefs().edit().putLong("stop_date", stopDate - daysBack * 86400000L).commit();
			main = AppDriver.launch();
			long elapsed = System.currentTimeMillis() - quitMoment + daysBack * 86400000L;
			// With the two days already past, 322 days is 10 months of 2628000000 ms plus about
			// 17.8 days, and 717 days is 23 months plus about 17.4 days.
			long leftDays = elapsed % 2628000000L / 86400000L;
			// Under a year the unit reads month and the leftover days sit in the hour digits; from
			// a year on they sit in the minute digits.
			if (daysBack < 365) {
				assertEquals(string(R.string.month), text(R.id.first_two_digit));
				assertEquals(leftDays / 10 + "" + leftDays % 10, digits(main, R.id.hours_2st_number, R.id.hours_1st_number));
			} else {
				assertEquals(string(R.string.year), text(R.id.first_two_digit));
				assertEquals(leftDays / 10 + "" + leftDays % 10, digits(main, R.id.minutes_2st_number, R.id.minutes_1st_number));
			}
		}
	}

	@Test
	public void afterTabsAndBackAShareKeepsTheScreenAndItsCountersGoOnOnReturn() {
		// Built directly through a controller so the test can step the lifecycle itself; the
		// profile is already stored.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		click(main, R.id.coach);
		// Back from a tab returns to home rather than closing the app.
		main.onBackPressed();
		assertTrue(page(main) instanceof HomeFragment);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.btn_share_facebook);
		// The sign-in app comes to the front, then the user comes back. The counters, blanked
		// meanwhile, are written again on return.
		controller.pause().stop();
		// Stopping alone must not finish the activity.
		assertFalse(main.isFinishing());
		int[] counters = { R.id.day_1st_number, R.id.money_saved_1st_number, R.id.cigg_smocked_1st_number };
		for (int id : counters) {
			((TextView) main.findViewById(id)).setText("");
		}
		// A minute of looper time passes while the activity is stopped.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : counters) {
			assertEquals(1, text(id).length());
		}
	}

	@Test
	public void tabBarSwitchesFragmentsAndMarksTheSelectedTab() {
		// The selected tab shows the drawable whose name starts with un; the other tabs go back to
		// their plain ones, as home does once coach is picked.
		assertEquals(R.drawable.tab_unhome, imageOf(R.id.home_tab));
		click(main, R.id.coach);
		assertTrue(page(main) instanceof CoachFragment);
		assertEquals(R.drawable.tab_uncoach, imageOf(R.id.coach_tab));
		assertEquals(R.drawable.tab_home, imageOf(R.id.home_tab));
		click(main, R.id.health);
		assertTrue(page(main) instanceof HealthFragment);
		assertEquals(R.drawable.tab_unhealth, imageOf(R.id.health_tab));
		click(main, R.id.goals);
		assertTrue(page(main) instanceof GoalsFragment);
		assertEquals(R.drawable.tab_ungoals, imageOf(R.id.goals_tab));
		click(main, R.id.home);
		assertTrue(page(main) instanceof HomeFragment);
	}

	@Test
	public void coachShowsTheNewestDueMessageAndStepsBack() {
		click(main, R.id.coach);
		// Medium level, quit two days ago at 08:00: the hour-one and day-two messages are due, and
		// the day-three one from 09:00 on.
		String newest = text(R.id.coach_message_text);
		assertTrue(newest.startsWith("Good morning Alex!") || newest.startsWith("Day three"));
		// From day two, two steps back reach the hour-one message; from day three they do too, so
		// both cases end there.
		click(main, R.id.btn_prev_message);
		click(main, R.id.btn_prev_message);
		assertEquals("Hi Alex, the first hour is behind you. Drink a glass of water when the urge comes.",
				text(R.id.coach_message_text));
		// The first message is the lower bound: stepping back again keeps it.
		click(main, R.id.btn_prev_message);
		assertEquals("Hi Alex, the first hour is behind you. Drink a glass of water when the urge comes.",
				text(R.id.coach_message_text));
		// Next from hour one is always day two, whichever message was newest.
		click(main, R.id.btn_next_message);
		assertEquals("Good morning Alex! Your first morning without a cigarette. Start with breakfast, not a smoke.",
				text(R.id.coach_message_text));
	}

	@Test
	public void healthListsMilestonesWithProgressAndReachedOnesBelow() {
		click(main, R.id.health);
		ListView list = main.findViewById(R.id.health_list);
		// Nine rows; row 0 links to the store page of the package without the free suffix.
		assertEquals(9, list.getAdapter().getCount());
		View store = list.getAdapter().getView(0, null, list);
		store.performClick();
		assertEquals(Uri.parse("market://details?id=nl.solronex.quitsmokingbuddy"), nextViewed());
		// Open milestones come first, closest first; the 20-minute one is reached and last but four.
		View yearAhead = list.getAdapter().getView(list.getAdapter().getCount() - 5, null, list);
		// Only a single digit is allowed, so the last open milestone must still be below 10%.
		assertTrue(((TextView) yearAhead.findViewById(R.id.progress_persents)).getText().toString().matches("\\d%"));
		View twentyMinutes = list.getAdapter().getView(list.getAdapter().getCount() - 4, null, list);
		assertEquals("After 20 minutes your pulse and blood pressure drop back to normal.",
				((TextView) twentyMinutes.findViewById(R.id.text_goal_complete)).getText().toString());
		assertEquals("100%", ((TextView) twentyMinutes.findViewById(R.id.progress_persents)).getText().toString());
	}

	@Test
	public void goalsListOpenGoalsAboveReachedOnes() {
		click(main, R.id.goals);
		ListView list = main.findViewById(R.id.goal_list);
		// Eleven rows; row 1 is the first open goal, a week, and row 10 the last reached one, the
		// 5.00 saved after one day at 5.00 a day.
		assertEquals(11, list.getAdapter().getCount());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("A whole week without smoking!", goalText(first));
		assertEquals(R.drawable.achievements_closed,
				backgroundOf(first, R.id.achievements_status));
		View last = list.getAdapter().getView(10, null, list);
		assertEquals("You saved your first 5.", goalText(last));
		assertEquals(R.drawable.achievements_open,
				backgroundOf(last, R.id.achievements_status));
	}

	/** Ten days or more since quitting: the newest reached goals are a week, 100 cigarettes and 50. */
	private void openHealthTenDaysInWithNotificationsOff() {
		// Nine more days back makes eleven: 7 days reach the week goal, 11 × 20 = 220 cigarettes
		// pass 100, and 11 × 5.00 = 55 passes 50.
		AppDriver.prefs().edit().putBoolean("notiff", false)
				.putLong("stop_date", AppDriver.prefs().getLong("stop_date", 0) - 9 * 86400000L).commit();
		main = AppDriver.launch();
		click(main, R.id.health);
	}

	@Test
	public void withNotificationsOffTheLastReachedRowsBlinkUntilTapped() {
		openHealthTenDaysInWithNotificationsOff();
		ListView health = main.findViewById(R.id.health_list);
		View blinking = health.getAdapter().getView(1, null, health);
		// Row 1 is a blinking reached milestone, caught in its hidden phase.
		assertEquals(View.INVISIBLE, blinking.findViewById(R.id.health_progress).getVisibility());
		String reached = ((TextView) blinking.findViewById(R.id.text_health)).getText().toString();
		// Tapping it stops the blink; the rebuilt list then has another milestone in row 1, with
		// its progress shown.
		blinking.findViewById(R.id.health_progress).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		health = main.findViewById(R.id.health_list);
		View first = health.getAdapter().getView(1, null, health);
		assertEquals(View.VISIBLE, first.findViewById(R.id.health_progress).getVisibility());
		assertFalse(reached.equals(((TextView) first.findViewById(R.id.text_health)).getText().toString()));

		click(main, R.id.goals);
		ListView goals = main.findViewById(R.id.goal_list);
		View money = shownRow(goals, 1);
		View week = shownRow(goals, 3);
		assertEquals("You saved 50.", goalText(money));
		assertEquals("A whole week without smoking!", goalText(week));
		// The closed drawables show first and, 500 ms of looper time later, the open ones, so the
		// icons alternate until tapped.
		assertEquals(R.drawable.ic_achievements_money_closed,
				backgroundOf(money, R.id.ic_goals));
		assertEquals(R.drawable.ic_achievements_day_closed,
				backgroundOf(week, R.id.ic_goals));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(R.drawable.ic_achievements_money,
				backgroundOf(money, R.id.ic_goals));
		assertEquals(R.drawable.ic_achievements_day,
				backgroundOf(week, R.id.ic_goals));
		// Tapping the week goal ends its blink and the list reorders: the open month goal comes to
		// row 1 and the week moves down to row 6.
		week.findViewById(R.id.lin_goal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		goals = main.findViewById(R.id.goal_list);
		assertEquals("A month smoke-free: you are a non-smoker now.",
				goalText(goals.getAdapter().getView(1, null, goals)));
		assertEquals("A whole week without smoking!",
				goalText(goals.getAdapter().getView(6, null, goals)));
	}

	@Test
	public void blinkingRowsStopOnceTheirTabIsLeft() {
		openHealthTenDaysInWithNotificationsOff();
		View health = shownRow(main.findViewById(R.id.health_list), 1).findViewById(R.id.health_progress);
		click(main, R.id.goals);
		View goal = shownRow(main.findViewById(R.id.goal_list), 1);
		click(main, R.id.coach);
		// Two snapshots taken 500 ms apart on the coach tab must match, so no blink from the tabs
		// left behind still changes these detached views.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		int healthShown = health.getVisibility();
		int goalIcon = backgroundOf(goal, R.id.ic_goals);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(healthShown, health.getVisibility());
		assertEquals(goalIcon, backgroundOf(goal, R.id.ic_goals));
	}

	@Test
	public void sideMenuRowsRunTheirCases() {
		shared.ui.actionscontentview.ActionsContentView menu = main.findViewById(R.id.actionsContentView);
		click(main, R.id.settings);
		assertTrue(menu.isActionsShown());
		// The ad banner is hidden while the menu is open; a second settings tap closes the menu.
		assertEquals(View.GONE, main.findViewById(R.id.banner).getVisibility());
		click(main, R.id.settings);
		assertFalse(menu.isActionsShown());

		click(main, R.id.settings);
		// Row positions follow ActionsAdapter: 1 home, 2 coach, 3 health, 4 goals, 5 settings, 8
		// and 13 url_facebook, 9 the store page, 11 about, 12 contact.
		menu(2);
		// Picking a row closes the menu.
		assertFalse(menu.isActionsShown());
		assertTrue(page(main) instanceof CoachFragment);
		menu(3);
		assertTrue(page(main) instanceof HealthFragment);
		menu(4);
		assertTrue(page(main) instanceof GoalsFragment);
		menu(5);
		assertTrue(page(main) instanceof SettingsFragment);
		menu(11);
		assertTrue(page(main) instanceof FragmentAbout);
		menu(12);
		assertTrue(page(main) instanceof FragmentContactUs);
		menu(1);
		assertTrue(page(main) instanceof HomeFragment);
		menu(8);
		assertEquals(Uri.parse(string(R.string.url_facebook)), nextViewed());
		menu(9);
		assertEquals(Uri.parse("market://details?id=nl.solronex.quitsmokingbuddyfree"), nextViewed());
		menu(13);
		assertEquals(Uri.parse(string(R.string.url_facebook)), nextViewed());
		// Row 6 is a heading, so it is disabled.
		assertFalse(((ListView) main.findViewById(R.id.actions)).getAdapter().isEnabled(6));
	}

	@Test
	public void backClosesTheMenuThenAsksToQuit() {
		click(main, R.id.settings);
		// The first back only closes the open menu.
		main.onBackPressed();
		assertFalse(((shared.ui.actionscontentview.ActionsContentView) main.findViewById(R.id.actionsContentView)).isActionsShown());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.dialog_quit), shadowOf(quit).getMessage().toString());
		// The negative button keeps the app open; a third back asks again, and the positive button
		// then finishes it.
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void infoScreenReachesAboutContactFacebookAndRateAndHidesTheBanner() {
		// The banner's first child is an AdView; opening info hides the banner.
		assertTrue(((android.view.ViewGroup) main.findViewById(R.id.banner)).getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, main.findViewById(R.id.banner).getVisibility());
		click(main, R.id.info);
		assertTrue(page(main) instanceof InfoFragment);
		assertEquals(View.GONE, main.findViewById(R.id.banner).getVisibility());
		click(main, R.id.ic_facebook);
		assertEquals(Uri.parse(string(R.string.url_facebook)), nextViewed());
		click(main, R.id.btn_rate_us);
		assertEquals(Uri.parse("market://details?id=nl.solronex.quitsmokingbuddyfree"), nextViewed());
		click(main, R.id.btn_about);
		assertTrue(page(main) instanceof FragmentAbout);
		// Info is opened again because about replaced it in the content area.
		click(main, R.id.info);
		click(main, R.id.btn_contact_us);
		assertTrue(page(main) instanceof FragmentContactUs);
	}

	@Test
	public void settingsDateFormatShowsOnSlideAAndChangeInfoOpensTheProfile() {
		click(main, R.id.settings);
		menu(5);
		click(main, R.id.settings_date_format);
		AlertDialog formats = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 stores the pattern MMMM-dd-yyyy, which slide A then uses for the quit date.
		assertEquals("month day year", formats.getListView().getAdapter().getItem(1));
		shadowOf(formats).clickOnItem(1);
		click(main, R.id.home);
		assertEquals(new SimpleDateFormat("MMMM-dd-yyyy").format(new Date(quitMoment)), text(R.id.date_stop));
		click(main, R.id.settings);
		menu(5);
		click(main, R.id.settings_change_info);
		assertTrue(page(main) instanceof MyInfoFragmentA);
		// Goes through the profile pages unchanged and saves; the save starts an activity, and the
		// chosen date format must survive it.
		click(main, R.id.btn_next_myinfo_a);
		click(main, R.id.btn_next_myinfo_b);
		click(main, R.id.btn_next_myinfo_c);
		click(main, R.id.btn_myinfo_save);
		AppDriver.follow(main);
		assertEquals("MMMM-dd-yyyy", AppDriver.prefs().getString("date_format", null));
	}
}
