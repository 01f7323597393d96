/*
 * Follows the start of the app as a guest, building each activity with Robolectric from the intent
 * the one before recorded: splash, the user screen with its city dialog, then the main screen with
 * its tabs and drawer. The second test calls the web service directly with an unknown user and
 * checks that a non-XML answer becomes a message resource to show.
 */
package com.brironex.kidscitymap.madrid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.widget.ListView;
import android.widget.TextView;

import com.brironex.kidscitymap.madrid.activity.main.MainActivity;
import com.brironex.kidscitymap.madrid.activity.user.UserActivity;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetUserCitySAXParser;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The start: splash, the user screen, a guest's city, then the main screen of that city. */
public class StartTest extends AppTestBase {

	@Test
	public void startsAsGuestInAChosenCity() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		runTasks();
		// After runTasks the splash has started the user screen and is finishing.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		UserActivity user = Robolectric.buildActivity(UserActivity.class, next).setup().get();
		user.findViewById(R.id.btnGuest).performClick();
		runTasks();
		// The guest button opens the city chooser as the first fragment of the user screen.
		DialogFragment dialog = (DialogFragment) user.getSupportFragmentManager().getFragments().get(0);
		ListView cities = (ListView) dialog.getDialog().findViewById(R.id.listView);
		assertEquals(2, cities.getCount());
		assertEquals("Barcelona", ((TextView) cities.getAdapter().getView(1, null, cities).findViewById(R.id.name)).getText().toString());
		// Position 1 is Barcelona, checked on the row just above.
		cities.performItemClick(null, 1, 1);
		runTasks();
		next = shadowOf(user).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		runTasks();
		assertEquals("Barcelona", ((TextView) main.findViewById(R.id.city)).getText().toString());
		ActionBar actionBar = main.getSupportActionBar();
		assertEquals(5, actionBar.getTabCount());
		// Tab titles in order; each tab's custom view is a TextView.
		String[] titles = { "Inicio", "Mapa", "Cerca", "Te interesa", "Planes" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) actionBar.getTabAt(i).getCustomView()).getText().toString());
		}

		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		// The home item toggles the drawer.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// The drawer opens by animation: a second of looper time, then computeScroll to move the
		// drawer, then idle to run what that posts.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		shadowOf(getMainLooper()).idle();
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
	}

	@Test
	public void anAnswerThatIsNotXmlGivesAMessageToShow() {
		try {
			// The server refuses an unknown user with a line of plain text.
			WebServices.callService(WebServices.Method.GET_USER_CITY, null, new HashMap<>(Map.of("ui", "999999")), new GetUserCitySAXParser());
			// Reached only if the call did not throw.
			fail();
		} catch (WebServicesException e) {
			assertTrue(e.hasErrorResId());
			// Both ids are resolved to text, so the check compares the message shown.
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.TXT00003),
					RuntimeEnvironment.getApplication().getString(e.getErrorResId()));
		}
	}
}
