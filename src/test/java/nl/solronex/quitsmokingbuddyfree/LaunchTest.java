/*
 * Launches with no stored profile, prints the class and visible texts of the screen reached, and
 * checks that it is setup.
 */
package nl.solronex.quitsmokingbuddyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command runs this test: it launches the app and prints the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void freshInstallOpensSetupWithLanguageStored() {
		Activity screen = AppDriver.launch();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : AppDriver.texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		assertTrue(screen instanceof StartActivity);
		// The language key is written during the launch, since nothing was stored before it.
		assertEquals("en", AppDriver.prefs().getString("languages", null));
	}
}
