/*
 * Opens the contact form on a main screen with a stored profile and checks three outcomes: a sent
 * message lands in the local mail server's outbox file and home shows again; a failed send
 * restarts MainActivity; empty input or no network keeps the form and writes nothing.
 */
package nl.solronex.quitsmokingbuddyfree;

import static nl.solronex.quitsmokingbuddyfree.SetupTest.click;
import static nl.solronex.quitsmokingbuddyfree.SetupTest.page;
import static nl.solronex.quitsmokingbuddyfree.SetupTest.string;
import static nl.solronex.quitsmokingbuddyfree.SetupTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import mailserver.MailServer;

import nl.solronex.quitsmokingbuddyfree.tabs.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Contact us posts to the mail server, here the stand-in on this machine's port 443. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	private File outbox;
	private MailServer server;
	private Activity main;

	@Before
	public void openContactUs() throws Exception {
		outbox = File.createTempFile("outbox", ".txt");
		// Only the name is kept; the file is deleted so that its existence later shows the server
		// wrote something.
		outbox.delete();
		// Listens on port 443 with the test keystore and must be started before the app sends.
		server = new MailServer(443, outbox, new File("src/test/resources/mailserver.p12"), "mailserver".toCharArray());
		server.start();
		// Committed before launch so the splash leads to MainActivity rather than to setup.
		AppDriver.profile().commit();
		main = AppDriver.launch();
		click(main, R.id.info);
		click(main, R.id.btn_contact_us);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void sentMessageReachesTheOutboxAndHomeComesBack() throws Exception {
		type(main, R.id.et_contact_email, "alex@mail.example");
		type(main, R.id.et_contact_message, "Two days without smoking!");
		click(main, R.id.btn_contact_send);
		// Checked before any waiting, so the bar must show while the send is under way.
		assertEquals(View.VISIBLE, main.findViewById(R.id.pr_bar_mail).getVisibility());
		AppDriver.waitFor(() -> page(main) instanceof HomeFragment);
		assertEquals(string(R.string.message_contact), ShadowToast.getTextOfLatestToast());
		// The outbox holds exactly one entry: the sender line, the message with its app suffix,
		// and a trailing blank line.
		assertEquals("From: alex@mail.example\nTwo days without smoking!    //From Android app\n\n",
				new String(Files.readAllBytes(outbox.toPath()), "UTF-8"));
	}

	@Test
	public void failedSendRestartsMainWithoutTheThanks() {
		// With the server stopped the post fails, so no thanks toast appears, and MainActivity is
		// started again while this one finishes.
		server.stop();
		type(main, R.id.et_contact_email, "alex@mail.example");
		type(main, R.id.et_contact_message, "Hello");
		click(main, R.id.btn_contact_send);
		assertTrue(AppDriver.follow(main) instanceof MainActivity);
		assertTrue(main.isFinishing());
		assertFalse(string(R.string.message_contact).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyFieldOrNoNetworkSendsNothing() {
		type(main, R.id.et_contact_email, "alex@mail.example");
		click(main, R.id.btn_contact_send);
		assertEquals(string(R.string.dialog_goal_non_complete), ShadowToast.getTextOfLatestToast());
		type(main, R.id.et_contact_message, "Hello");
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the send stops before any connection, so the outbox file is never
		// created.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(main, R.id.btn_contact_send);
		assertEquals("Internet Connection Not Present", ShadowToast.getTextOfLatestToast());
		assertFalse(outbox.exists());
		assertTrue(page(main) instanceof nl.solronex.quitsmokingbuddyfree.tabs.FragmentContactUs);
	}
}
