/*
 * Shares the user's progress through the Facebook classes: the session opens at once, and the
 * share button or menu item 7 shows the feed WebDialog, whose first text is the post. The expected
 * post is rebuilt from a User made of the profile's values and the current time, and the toast
 * after Post or Cancel is checked; a last test checks that the stored language and currency change
 * the wording and the currency sign.
 */
package nl.solronex.quitsmokingbuddyfree;

import static nl.solronex.quitsmokingbuddyfree.SetupTest.click;
import static nl.solronex.quitsmokingbuddyfree.SetupTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.widget.WebDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nl.solronex.quitsmokingbuddyfree.userdata.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share on Facebook through the sign-in stand-in, from the home button and menu 7. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** The feed dialog's texts after the share was started: the post text, then its buttons. */
	private static List<String> feedDialog() {
		// Request.executeAsync answers through the main looper, so the feed dialog exists only
		// after idling.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog);
		return AppDriver.texts(dialog.getWindow().getDecorView());
	}

	/**
	 * Looks only at direct children of the content view's first child and clicks every button
	 * whose label matches exactly; a deeper button is never found.
	 */
	private static void press(String button) {
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof android.widget.Button && ((android.widget.Button) child).getText().toString().equals(button)) {
				child.performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeShareShowsTheProfilesPostAndPostingToastsSuccess() {
		AppDriver.profile().commit();
		Activity main = AppDriver.launch();
		click(main, R.id.btn_share_facebook);
		String post = feedDialog().get(0);
		User user = new User("Alex", false, AppDriver.prefs().getLong("stop_date", 0), 20, 5f, 20, 1, "en", 2, 0, "", "", true,
				AppDriver.prefs().getLong("stop_time", 0));
		long now = System.currentTimeMillis();
		// The quit date is shown as day-month-year, followed by time not smoked and money saved
		// with the euro sign of currency 1.
		assertEquals("I have quit smoking on " + new SimpleDateFormat("dd-MM-yyyy").format(new Date(user.getRealStopSmoking()))
				+ " and have not smoked for \n" + user.strTimeNotSmoke(now, "en") + ". Totally saved \n"
				+ user.strMoneySaved(now) + " \u20ac", post);
		press("Post");
		assertEquals(string(R.string.text_share_succes_posted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuShareCancelToastsCancelled() {
		AppDriver.profile().commit();
		Activity main = AppDriver.launch();
		click(main, R.id.settings);
		MainScreenTest.menu(main, 7);
		assertTrue(feedDialog().get(0).startsWith("I have quit smoking on "));
		press("Cancel");
		assertEquals(string(R.string.text_share_publish_canceled), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postTextFollowsTheStoredLanguageAndCurrency() {
		// The language is written before the profile is committed, so MainActivity reads Dutch
		// from its first start.
		AppDriver.profile().putString("languages", "nl").commit();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_share_facebook);
		String dutch = feedDialog().get(0);
		assertTrue(dutch.startsWith("Ik ben gestopt met roken op "));
		assertTrue(dutch.endsWith(" \u20ac bespaard "));
		// Currency 7 gives the "P" sign in the Russian text; (?s) lets .* run across the newline
		// before the amount.
		AppDriver.prefs().edit().putString("languages", "ru").putInt("currency", 7).commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_share_facebook);
		String russian = feedDialog().get(0);
		assertTrue(russian.startsWith("Я бросил курить "));
		assertTrue(russian.matches("(?s).*Сэкономил \n[0-9.,]+ P"));
	}
}
