/*
 * Covers sign-up, log-in, the Facebook sign-in, guest limits, log-out and city changes by walking
 * the user screen and the screens it opens. Most tests go through enter: load the start data,
 * start the user screen, click one of its buttons, start the sign-in screen from the recorded
 * intent, submit its form, pick a city in its dialog, then hand the sign-in screen's result back
 * so the user screen opens main. Tests then check the shared session, the user saved in the
 * preferences and what the main screen shows.
 */
package com.brironex.kidscitymap.madrid;

import static com.brironex.kidscitymap.madrid.DrawerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.*;
import android.support.v7.app.AppCompatActivity;
import android.view.*;
import android.widget.*;

import com.brironex.kidscitymap.madrid.activity.interesting.EventActivity;
import com.brironex.kidscitymap.madrid.activity.main.MainActivity;
import com.brironex.kidscitymap.madrid.activity.pois.PoiActivity;
import com.brironex.kidscitymap.madrid.activity.user.*;
import com.brironex.kidscitymap.madrid.base.Session.SessionType;
import com.brironex.kidscitymap.madrid.data.PreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Ways in and out. Uses Parse user names (and e-mails) starting "signin-", Facebook ids 9001-9002. */
public class SignInTest extends AppTestBase {

	@Test
	public void signUpOpensMainAsRegistered() {
		// City position 1 is Barcelona, as the next checks show.
		MainActivity main = signUp("signin-ana", 1);
		assertEquals(SessionType.REGISTERED, session().getSessionType());
		assertEquals("Barcelona", session().getCity().getNombre());
		// The signed-up user is also saved in the preferences under the same id.
		assertEquals(session().getUser().getUserId(), PreferencesManager.loadUser(main).getUserId());
		slide(main, true);
		// Once the drawer slides open, it shows the user's e-mail and the registered label on the
		// login entry.
		assertEquals("signin-ana@x.es", text(main, R.id.username));
		assertEquals(main.getString(R.string.drawer_8_registered), text(main, R.id.login));
	}

	@Test
	public void takenNameOrWrongPasswordShowsTheErrorAndKeepsTheForm() {
		signUp("signin-eva", 0);
		// Signing up the same name again, even with another e-mail, must fail.
		keepsFormWithError(start(UserSignupActivity.class, null), "signin-eva", "pw2", "signin-eva2@x.es");
		// Logging in with a wrong password must fail the same way.
		keepsFormWithError(start(UserLoginActivity.class, null), "signin-eva", "wrong");
	}

	@Test
	public void logInGivesTheSameUserBack() {
		signUp("signin-cai", 0);
		int id = session().getUser().getUserId();
		// signUp always uses the password "pw", so this logs in as the same account.
		enter(R.id.btnLogin, UserLoginActivity.class, 1, "signin-cai", "pw");
		assertEquals(id, session().getUser().getUserId());
		assertEquals("signin-cai@x.es", session().getUser().getEmailAddress());
	}

	@Test
	public void facebookRegistersTheEmailOrElseTheId() {
		try {
			// Request.executeMeRequestAsync reads the Facebook user's id and e-mail from these
			// properties; the finally block clears them so later tests get the defaults.
			System.setProperty("facebook.me.id", "9001");
			System.setProperty("facebook.me.email", "signin-fb@x.es");
			enter(R.id.btnFacebook, UserFacebookActivity.class, 0);
			assertEquals("signin-fb@x.es", session().getUser().getEmailAddress());
			System.setProperty("facebook.me.id", "9002");
			System.clearProperty("facebook.me.email");
			enter(R.id.btnFacebook, UserFacebookActivity.class, 0);
			// With no e-mail, the Facebook id is kept as the e-mail address.
			assertEquals("9002", session().getUser().getEmailAddress());
		} finally {
			System.clearProperty("facebook.me.id");
			System.clearProperty("facebook.me.email");
		}
	}

	@Test
	public void guestSeesNoVoteOrFavouriteControls() {
		MainActivity main = startMain(SessionType.GUEST, 1, null);
		// Row 1 of the map list opens a place.
		mapRows(main).getChildAt(1).performClick();
		PoiActivity poi = start(PoiActivity.class, nextStarted(main, PoiActivity.class));
		assertEquals(View.INVISIBLE, poi.findViewById(R.id.btnVote).getVisibility());

		// Tab 3 is "Te interesa", the events page.
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(3));
		runTasks();
		ListView events = (ListView) page(main, 3).getView().findViewById(R.id.filteredEvents).findViewById(R.id.list);
		// Clicking the first event's header opens the event screen.
		events.getAdapter().getView(0, null, events).findViewById(R.id.header).performClick();
		EventActivity event = start(EventActivity.class, nextStarted(main, EventActivity.class));
		assertEquals(View.INVISIBLE, event.findViewById(R.id.btnVote).getVisibility());
		assertEquals(View.INVISIBLE, event.findViewById(R.id.favourite).getVisibility());
	}

	@Test
	public void logOutOpensTheUserScreenNowAndOnTheNextStart() {
		MainActivity main = signUp("signin-dan", 0);
		slide(main, true);
		// For a registered user the login entry logs out.
		main.findViewById(R.id.login).performClick();
		nextStarted(main, UserActivity.class);
		// Logging out removes the saved user, so the next start from the splash also goes to the
		// user screen.
		assertNull(PreferencesManager.loadUser(main));
		nextStarted(start(SplashActivity.class, null), UserActivity.class);
	}

	@Test
	public void guestChangesCityAndGetsItsData() {
		MainActivity main = cityFromHome(startMain(SessionType.GUEST, 1, null), 1);
		assertEquals("Barcelona", text(main, R.id.city));
		// The zones and the map's places are reloaded for the new city.
		assertEquals("Ciutat Vella", session().getZones().get(0).getNombre());
		assertEquals("Parque de la Ciutadella", ((TextView) mapRows(main).getChildAt(1)).getText());
	}

	@Test
	public void savedUserStartsInTheCityTheServerKeeps() {
		MainActivity main = signUp("signin-ben", 0);
		int id = session().getUser().getUserId();
		cityFromHome(main, 1);
		// A new process: nothing in memory, the user in the preferences.
		session().setCity(null);
		session().setUser(null);
		session().setSessionType(SessionType.UNREGISTERED);
		// The splash finds the saved user and starts main, which must show Barcelona although the
		// city was cleared from memory.
		main = start(MainActivity.class, nextStarted(start(SplashActivity.class, null), MainActivity.class));
		assertEquals(SessionType.REGISTERED, session().getSessionType());
		assertEquals(id, session().getUser().getUserId());
		assertEquals("Barcelona", text(main, R.id.city));
	}

	MainActivity signUp(String name, int city) {
		// Each account gets the password "pw" and the e-mail address name + "@x.es".
		return enter(R.id.btnSignup, UserSignupActivity.class, city, name, "pw", name + "@x.es");
	}

	/** User screen, the sign-in screen behind that button (form filled in), a city, then the main screen. */
	MainActivity enter(int button, Class<? extends AppCompatActivity> screen, int city, String... form) {
		loadStartData();
		UserActivity user = start(UserActivity.class, null);
		user.findViewById(button).performClick();
		Intent request = nextStarted(user, screen);
		AppCompatActivity signIn = start(screen, request);
		// Facebook sign-in has no form, so nothing is submitted.
		if (form.length > 0) submit(signIn, form);
		chooseCity(signIn.getSupportFragmentManager(), city);
		// Choosing the city must finish the sign-in screen before the user screen gets its result.
		assertTrue(signIn.isFinishing());
		// Only the result code is passed back, with no data intent.
		shadowOf(user).receiveResult(request, shadowOf(signIn).getResultCode(), null);
		return start(MainActivity.class, nextStarted(user, MainActivity.class));
	}

	void submit(AppCompatActivity signIn, String... form) {
		// Values fill username, password and e-mail in that order, so a log-in with two values
		// leaves the e-mail field alone.
		int[] ids = { R.id.username, R.id.password, R.id.email };
		for (int i = 0; i < form.length; i++) ((TextView) signIn.findViewById(ids[i])).setText(form[i]);
		ViewGroup fields = (ViewGroup) signIn.findViewById(R.id.username).getParent();
		// The last child of the fields' container is taken as the submit button.
		fields.getChildAt(fields.getChildCount() - 1).performClick();
		runTasks();
	}

	void keepsFormWithError(AppCompatActivity signIn, String... form) {
		submit(signIn, form);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		// The latest dialog must show the error title while the screen stays open with the form.
		assertEquals(signIn.getString(R.string.TXT00002), shadowOf(error).getTitle().toString());
		assertFalse(signIn.isFinishing());
	}

	void chooseCity(FragmentManager fragments, int position) {
		// Clicks the position in every dialog fragment found; with none, nothing is chosen.
		for (Fragment fragment : fragments.getFragments())
			if (fragment instanceof DialogFragment)
				((ListView) ((DialogFragment) fragment).getDialog().findViewById(R.id.listView)).performItemClick(null, position, position);
		runTasks();
	}

	MainActivity cityFromHome(MainActivity main, int city) {
		main.findViewById(R.id.city).performClick();
		runTasks();
		// The city chooser opens inside the home page's fragment, so its dialog sits in that
		// fragment's child manager.
		chooseCity(page(main, 0).getChildFragmentManager(), city);
		return start(MainActivity.class, nextStarted(main, MainActivity.class));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
