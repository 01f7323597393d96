package com.brironex.kidscitymap.madrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brironex.kidscitymap.madrid.activity.interesting.EventActivity;
import com.brironex.kidscitymap.madrid.activity.main.MainActivity;
import com.brironex.kidscitymap.madrid.activity.pois.PoiActivity;
import com.brironex.kidscitymap.madrid.activity.user.*;
import com.brironex.kidscitymap.madrid.base.Session.SessionType;
import com.brironex.kidscitymap.madrid.data.PreferencesManager;
import com.brironex.kidscitymap.madrid.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Ways in and out. Uses Parse names and e-mails starting "signin-", Facebook ids 9001-9002. */
public class SignInTest extends AppTestBase {

	@Test
	public void signUpOpensMainAsRegistered() {
		MainActivity main = enter(R.id.btnSignup, UserSignupActivity.class, 1, "signin-ana", "pw", "signin-ana@example.com");
		assertEquals(SessionType.REGISTERED, session().getSessionType());
		assertEquals("Barcelona", session().getCity().getNombre());
		User saved = PreferencesManager.loadUser(main);
		assertEquals(session().getUser().getUserId(), saved.getUserId());
		assertEquals("signin-ana@example.com", saved.getEmailAddress());
		DrawerTest.slide(main, true);
		assertEquals("signin-ana@example.com", text(main, R.id.username));
		assertEquals(main.getString(R.string.drawer_8_registered), text(main, R.id.login));
	}

	@Test
	public void takenNameOrWrongPasswordShowsTheErrorAndKeepsTheForm() {
		enter(R.id.btnSignup, UserSignupActivity.class, 0, "signin-eva", "pw", "signin-eva@example.com");
		keepsFormWithError(start(UserSignupActivity.class, null), "signin-eva", "pw2", "signin-eva2@example.com");
		keepsFormWithError(start(UserLoginActivity.class, null), "signin-eva", "wrong");
	}

	@Test
	public void logInGivesTheSameUserBack() {
		enter(R.id.btnSignup, UserSignupActivity.class, 0, "signin-cai", "pw", "signin-cai@example.com");
		int id = session().getUser().getUserId();
		enter(R.id.btnLogin, UserLoginActivity.class, 1, "signin-cai", "pw");
		assertEquals(id, session().getUser().getUserId());
		assertEquals(id, PreferencesManager.loadUser(org.robolectric.RuntimeEnvironment.getApplication()).getUserId());
	}

	@Test
	public void facebookRegistersTheEmailOrElseTheId() {
		try {
			System.setProperty("facebook.me.id", "9001");
			System.setProperty("facebook.me.email", "signin-fb@example.com");
			enter(R.id.btnFacebook, UserFacebookActivity.class, 0);
			assertEquals("signin-fb@example.com", session().getUser().getEmailAddress());
			System.setProperty("facebook.me.id", "9002");
			System.clearProperty("facebook.me.email");
			enter(R.id.btnFacebook, UserFacebookActivity.class, 0);
			assertEquals("9002", session().getUser().getEmailAddress());
			assertEquals(SessionType.REGISTERED, session().getSessionType());
		} finally {
			System.clearProperty("facebook.me.id");
			System.clearProperty("facebook.me.email");
		}
	}

	@Test
	public void guestSeesNoVoteOrFavouriteControls() {
		MainActivity main = startMain(SessionType.GUEST, 1, null);
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
		runTasks();
		ListView pois = list(page(main, 2).getChildFragmentManager().findFragmentById(R.id.container));
		pois.performItemClick(null, 0, 0);
		PoiActivity poi = start(PoiActivity.class, nextStarted(main, PoiActivity.class));
		assertEquals(View.INVISIBLE, poi.findViewById(R.id.btnVote).getVisibility());

		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(3));
		runTasks();
		ListView events = list(page(main, 3).getChildFragmentManager().findFragmentById(R.id.filteredEvents));
		events.getAdapter().getView(0, null, events).findViewById(R.id.header).performClick();
		EventActivity event = start(EventActivity.class, nextStarted(main, EventActivity.class));
		assertEquals(View.INVISIBLE, event.findViewById(R.id.btnVote).getVisibility());
		assertEquals(View.INVISIBLE, event.findViewById(R.id.favourite).getVisibility());
	}

	@Test
	public void logOutOpensTheUserScreenNowAndOnTheNextStart() {
		MainActivity main = enter(R.id.btnSignup, UserSignupActivity.class, 0, "signin-dan", "pw", "signin-dan@example.com");
		DrawerTest.slide(main, true);
		main.findViewById(R.id.login).performClick();
		nextStarted(main, UserActivity.class);
		assertNull(PreferencesManager.loadUser(main));
		nextStarted(start(SplashActivity.class, null), UserActivity.class);
	}

	@Test
	public void guestChangesCityAndGetsItsData() {
		MainActivity main = cityFromHome(startMain(SessionType.GUEST, 1, null), 1);
		assertEquals("Barcelona", text(main, R.id.city));
		assertEquals("Ciutat Vella", session().getZones().get(0).getNombre());
		assertEquals("Parque de la Ciutadella", ((TextView) ((ViewGroup) ((ViewGroup) main.getSupportFragmentManager()
				.findFragmentById(R.id.mapView).getView()).getChildAt(0)).getChildAt(1)).getText().toString());
	}

	@Test
	public void savedUserStartsInTheCityTheServerKeeps() {
		MainActivity main = enter(R.id.btnSignup, UserSignupActivity.class, 0, "signin-ben", "pw", "signin-ben@example.com");
		int id = session().getUser().getUserId();
		cityFromHome(main, 1);
		// A new process: nothing in memory, the user in the preferences.
		session().setCity(null);
		session().setUser(null);
		session().setSessionType(SessionType.UNREGISTERED);
		start(MainActivity.class, nextStarted(start(SplashActivity.class, null), MainActivity.class));
		assertEquals(SessionType.REGISTERED, session().getSessionType());
		assertEquals(id, session().getUser().getUserId());
		assertEquals("Barcelona", session().getCity().getNombre());
	}

	/** From the user screen through the sign-in screen behind that button (its form filled in) and a city, to the main screen. */
	MainActivity enter(int button, Class<? extends AppCompatActivity> screen, int city, String... form) {
		loadStartData();
		UserActivity user = start(UserActivity.class, null);
		user.findViewById(button).performClick();
		Intent request = nextStarted(user, screen);
		AppCompatActivity signIn = start(screen, request);
		if (form.length > 0) submit(signIn, form);
		chooseCity(signIn.getSupportFragmentManager(), city);
		assertTrue(signIn.isFinishing());
		shadowOf(user).receiveResult(request, shadowOf(signIn).getResultCode(), null);
		return start(MainActivity.class, nextStarted(user, MainActivity.class));
	}

	void submit(AppCompatActivity signIn, String... form) {
		int[] ids = { R.id.username, R.id.password, R.id.email };
		for (int i = 0; i < form.length; i++) ((TextView) signIn.findViewById(ids[i])).setText(form[i]);
		ViewGroup fields = (ViewGroup) signIn.findViewById(R.id.username).getParent();
		fields.getChildAt(fields.getChildCount() - 1).performClick();
		runTasks();
	}

	void keepsFormWithError(AppCompatActivity signIn, String... form) {
		submit(signIn, form);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals(signIn.getString(R.string.TXT00002), shadowOf(error).getTitle().toString());
		assertFalse(signIn.isFinishing());
		assertTrue(signIn.getSupportFragmentManager().getFragments() == null || signIn.getSupportFragmentManager().getFragments().isEmpty());
	}

	void chooseCity(FragmentManager fragments, int position) {
		for (Fragment fragment : fragments.getFragments())
			if (fragment instanceof DialogFragment)
				((ListView) ((DialogFragment) fragment).getDialog().findViewById(R.id.listView)).performItemClick(null, position, position);
		runTasks();
	}

	MainActivity cityFromHome(MainActivity main, int city) {
		main.findViewById(R.id.city).performClick();
		runTasks();
		chooseCity(page(main, 0).getChildFragmentManager(), city);
		return start(MainActivity.class, nextStarted(main, MainActivity.class));
	}

	static Fragment page(MainActivity main, int position) {
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	static ListView list(Fragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.list);
	}

	static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
