/*
 * Test helpers that launch the app from its splash, follow the activities it starts, pump the main
 * looper while background threads finish, store a finished profile in the UserData preferences and
 * collect what a screen shows.
 */
package nl.solronex.quitsmokingbuddyfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as a user does: from the launcher, letting the clock and background work run. */
public final class AppDriver {

	private AppDriver() {
	}

	/** Lets posted work run and waits (real time, for AsyncTask threads) until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// Wall-clock deadline of 20 seconds, because AsyncTask work runs on real threads that the
		// looper clock does not drive.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs everything already queued on the main looper, such as results posted back by
			// background threads, before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Creates and shows the activity that the given activity started last. */
	public static Activity follow(Activity from) {
		// peek leaves the intent in place; getNextStartedActivity then removes it, so each intent
		// is followed only once.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// Needs an explicit intent that names its component class.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the launcher activity and follows the splash screens to the first real screen. */
	public static Activity launch() {
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		while (screen instanceof SplashActivity || screen instanceof SplashProActivity) {
			// Moves the looper clock three seconds on so the splash's delayed start runs, then
			// follows whatever it started.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			screen = follow(screen);
		}
		waitFor(() -> true);
		return screen;
	}

	/** Stores a finished setup: quit two days ago at 08:00, 20 a day, 5.00 a pack of 20 in euro. */
	public static SharedPreferences.Editor profile() {
		Calendar quitDay = Calendar.getInstance();
		quitDay.add(Calendar.DAY_OF_MONTH, -2);
		// Midnight two days back; with stop_time at 8 hours, the quit moment is 08:00 on that day.
		quitDay.set(Calendar.HOUR_OF_DAY, 0);
		quitDay.set(Calendar.MINUTE, 0);
		quitDay.set(Calendar.SECOND, 0);
		quitDay.set(Calendar.MILLISECOND, 0);
		// Returns the editor unsaved, so callers can change keys and must commit before launching.
		return prefs().edit().putString("name", "Alex").putBoolean("female", false)
				.putLong("stop_date", quitDay.getTimeInMillis()).putLong("stop_time", 8 * 3600000L)
				.putInt("sigg_per_day", 20).putFloat("package_price", 5f).putInt("sigg_in_package", 20)
				.putInt("currency", 1).putInt("priority", 2).putBoolean("notiff", true)
				.putBoolean("coach_messages", true).putString("date_format", "dd-MMMM-yyyy");
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE);
	}

	/** The texts of the shown TextViews (buttons included), in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// A hidden or gone view drops its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
