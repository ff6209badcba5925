/*
 * Calls the three XML parsers and the User figures directly, without any screen: each parser
 * stores what it picked, a fresh DataUtil reads it back, and the User methods turn an elapsed time
 * in ms into counts, money and text.
 */
package nl.solronex.quitsmokingbuddyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import nl.solronex.quitsmokingbuddyfree.userdata.CoachDataParser;
import nl.solronex.quitsmokingbuddyfree.userdata.GoalsDataParser;
import nl.solronex.quitsmokingbuddyfree.userdata.HealthDataParser;
import nl.solronex.quitsmokingbuddyfree.userdata.User;
import nl.solronex.quitsmokingbuddyfree.util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: the XML parsers' picks and the user's figures. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	private static final long HOUR = 3600000L;
	private static final long DAY = 24 * HOUR;
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static User user(boolean female, String lang, long stopSmoking) {
		// The figures below show that these fixed arguments give 20 cigarettes and 5.00 of money
		// per day.
		return new User("Alex", female, stopSmoking, 20, 5f, 20, 1, lang, 2, 0, "", "Free", false, 0);
	}

	@Test
	public void parsersPickTheUsersLanguageAndGender() {
		new HealthDataParser(ctx, user(true, "nl", 1)).fillHealthData(ctx.getResources().getXml(R.xml.health_data));
		assertEquals("Na 20 minuten zijn je hartslag en bloeddruk weer normaal.",
				DataUtil.newInstance(ctx).getHealth().healthMessages.get(0).getMessage());
		// 1200000 ms is 20 minutes, matching the message.
		assertEquals(1200000L, DataUtil.newInstance(ctx).getHealth().healthMessages.get(0).getDuration());

		new GoalsDataParser(ctx, user(true, "en", 1)).fillGoalsData(ctx.getResources().getXml(R.xml.goals_data));
		assertEquals("You did it: one day without smoking!", DataUtil.newInstance(ctx).getGoals().goalsMessages.get(0).getMessage());
		new GoalsDataParser(ctx, user(false, "ru", 1)).fillGoalsData(ctx.getResources().getXml(R.xml.goals_data));
		// Index 7 is the money goal with achievement id 3 and number 5.
		assertEquals("Ты сэкономил первые 5.", DataUtil.newInstance(ctx).getGoals().goalsMessages.get(7).getMessage());
		assertEquals(3, DataUtil.newInstance(ctx).getGoals().goalsMessages.get(7).getAchievId());
		assertEquals(5, DataUtil.newInstance(ctx).getGoals().goalsMessages.get(7).getGoalNumber());
	}

	@Test
	public void coachLevelPicksItsFileAndKeepsTheNamePlaceholder() {
		AppDriver.profile().commit();
		CoachDataParser parser = new CoachDataParser(ctx, user(false, "ru", 1));
		// Level 4 yields 8 messages and level 3 then yields 3, so each fillCoachData call replaces
		// the stored list rather than adding to it.
		parser.fillCoachData(parser.fillCoachMessages(4));
		assertEquals(8, DataUtil.newInstance(ctx).getCoach().listMessages.size());
		parser.fillCoachData(parser.fillCoachMessages(3));
		assertEquals(3, DataUtil.newInstance(ctx).getCoach().listMessages.size());
		// The $Name placeholder stays in the stored text.
		assertEquals("Привет, $Name! Первый час позади. Когда тянет курить, выпей стакан воды.",
				DataUtil.newInstance(ctx).getCoach().listMessages.get(0).getMessage());
		assertEquals(30, DataUtil.newInstance(ctx).getCoach().listMessages.get(2).getDay());
		// 36000 seconds is ten hours into day 30.
		assertEquals(36000L, DataUtil.newInstance(ctx).getCoach().listMessages.get(2).getTimeInSec());
		// Level 0 gives null rather than an empty list.
		assertNull(parser.fillCoachMessages(0));
	}

	@Test
	public void savedMoneyAndCigarettesFollowTheTimeSinceQuitting() {
		User user = user(false, "en", 0);
		long oneAndHalfDays = DAY + 12 * HOUR;
		// One and a half days at 20 a day is 30 cigarettes; at 5.00 a day it is 7.50, shown with
		// two decimals, and only 1 whole day counts.
		assertEquals(30f, user.ciggNotSmoked(oneAndHalfDays), 0.001f);
		assertEquals(7.5f, user.moneySaved(oneAndHalfDays), 0.001f);
		assertEquals("7.50", user.strMoneySaved(oneAndHalfDays));
		assertEquals(1, user.dayNotSmoked(oneAndHalfDays));
	}

	@Test
	public void timeNotSmokedSwitchesUnitsAfterAMonthAndAYear() {
		User user = user(false, "en", 0);
		assertEquals("2 day, 3 hour, 4 minutes", user.strTimeNotSmoke(2 * DAY + 3 * HOUR + 4 * 60000, "en"));
		// A month here is 2628000000 ms, about 30.4 days: 40 days is 1 month and 9.58, so 9, days;
		// 400 days is a year of twelve such months (365 days), then 1 month and 4 days.
		assertEquals("1 maaden, 9 dagen, 0 uur", user.strTimeNotSmoke(40 * DAY, "nl"));
		assertEquals("1 год, 1 месяц, 4 день", user.strTimeNotSmoke(400 * DAY, "ru"));
	}
}
