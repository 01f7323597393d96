/*
 * Drives the navigation drawer of the Madrid main screen by clicking views on whichever fragment
 * currently fills the left_drawer container, then checks the filter values the session holds
 * afterwards. Most pages are entered from the menu with option() and left with the back button,
 * which is the step the tests rely on for a choice to be kept. Some tests then close the drawer
 * and read the places and events tabs and the map to see the filters applied, or start a second
 * main screen to see a registered user's filters loaded again from the server. Two tests cut off
 * or interrupt the loading to check that the menu fragment is still put in place.
 */
package com.brironex.kidscitymap.madrid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;

import com.brironex.kidscitymap.madrid.activity.drawer.*;
import com.brironex.kidscitymap.madrid.activity.main.MainActivity;
import com.brironex.kidscitymap.madrid.base.Session.SessionType;
import com.brironex.kidscitymap.madrid.base.UserFilters;
import com.brironex.kidscitymap.madrid.model.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The drawer's pages. Seed: Madrid's zones, POIs and events; saved filters of user id 7001 only. */
public class DrawerTest extends AppTestBase {

	/**
	 * zone() picks list position 3 alone, which the session stores as the string "4"; the page
	 * shown after going back is the menu again.
	 */
	@Test
	public void zonesChoiceIsSavedAndTheMenuComesBack() {
		MainActivity main = open(SessionType.GUEST);
		assertTrue(zone(main, 3) instanceof DrawerFragment);
		assertEquals("4", session().getUserFilters().getZonesString());

		View page = option(main, R.id.zones).getView();
		assertTrue(((Checkable) page.findViewById(R.id.choose)).isChecked());
		// Reopening the zones page shows the saved choice: the choose mode ticked and row 3
		// checked.
		assertTrue(((ListView) page.findViewById(R.id.list)).isItemChecked(3));
		click(page, R.id.all);
		option(main, R.id.btnBack);
		// The "all" switch only counts once the page is left with back.
		assertTrue(session().getUserFilters().isAllTheZones());
	}

	@Test
	public void agesAndSchedulesFollowTheirRules() {
		MainActivity main = open(SessionType.GUEST);
		// From every age ticked, unticking the first and the last band leaves bands 2, 3 and 4.
		click(click(click(option(main, R.id.ages), R.id.choose), R.id.from0to3), R.id.from15); // choose ticks all
		option(main, R.id.btnBack);
		assertEquals("2,3,4", session().getUserFilters().getAgesString());

		click(click(option(main, R.id.schedules), R.id.choose), R.id.weekMornings);
		option(main, R.id.btnBack);
		UserFilters filters = session().getUserFilters();
		assertEquals(UserFilters.Schedule.MORNINGS, filters.getWeek());
		// Weekday mornings alone is a restriction, so the schedules are no longer all.
		assertFalse(filters.isAllTheSchedules());
		// All day on both days is stored as "all".
		click(option(main, R.id.schedules), R.id.weekAllDay);
		option(main, R.id.btnBack);
		// The filters object was fetched before the last change, so this reads the same instance
		// the session keeps.
		assertTrue(filters.isAllTheSchedules());
	}

	@Test
	public void notificationsBoxIsSaved() {
		MainActivity main = open(SessionType.GUEST);
		click(option(main, R.id.notifications), R.id.banners);
		option(main, R.id.btnBack);
		assertFalse(session().getUserFilters().isBanners());
	}

	@Test
	public void filtersTakeEffectOnPlacesEventsAndMap() {
		MainActivity main = open(SessionType.GUEST);
		// Zone position 3, the one the first test saves as "4".
		zone(main, 3);
		click(click(click(click(click(option(main, R.id.ages), R.id.choose), R.id.from0to3), R.id.from3to6), R.id.from12to15), R.id.from15);
		option(main, R.id.btnBack);
		click(click(option(main, R.id.schedules), R.id.choose), R.id.weekMornings);
		option(main, R.id.btnBack);
		// Closing the drawer comes before the tabs are read, so they are filled with the filters
		// set above.
		slide(main, false);

		// Casa de Campo, 7 to 12, weekday mornings: the zoo (open all day) and the race.
		assertEquals(Set.of("Zoo Aquarium de Madrid"), names(tab(main, 2, R.id.container)));
		assertEquals(Set.of("Carrera popular infantil"), names(tab(main, 3, R.id.filteredEvents)));
		// The map loads once per main screen: the next one (the city dialog restarts it so) shows them.
		ViewGroup rows = mapRows(start(MainActivity.class, null));
		// One camera row plus one marker: only the zoo is on the map.
		assertEquals(2, rows.getChildCount());
		assertEquals("Zoo Aquarium de Madrid", ((TextView) rows.getChildAt(1)).getText());
	}

	@Test
	public void registeredUsersFiltersComeBackOnTheNextStart() {
		User user = new User();
		user.setUserId(7001);
		// User 7001 is the only one with saved filters in the seed, so the server has a record to
		// update and return.
		MainActivity main = startMain(SessionType.REGISTERED, 1, user);
		slide(main, true);
		zone(main, 1);
		click(option(main, R.id.notifications), R.id.banners);
		option(main, R.id.btnBack);
		slide(main, false);
		// Closing the drawer can start the upload; running the tasks lets it finish before the
		// session is reset.
		runTasks(); // sends them

		// A fresh UserFilters wipes what the session held, so whatever shows next must come from
		// the server.
		session().setUserFilters(new UserFilters());
		main = start(MainActivity.class, null);
		slide(main, true);
		// Zone position 1, chosen before the restart, is checked again.
		assertTrue(((ListView) option(main, R.id.zones).getView().findViewById(R.id.list)).isItemChecked(1));
		option(main, R.id.btnBack);
		assertFalse(((Checkable) option(main, R.id.notifications).getView().findViewById(R.id.banners)).isChecked());
	}

	@Test
	public void aRegisteredUserGetsTheMenuWhenItsFiltersCannotBeLoaded() throws IOException {
		User user = new User();
		user.setUserId(7001);
		enter(SessionType.REGISTERED, 1, user);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs one round of tasks and looper at a time until the zones arrive; the limit of 10
		// rounds stops the loop if they never do.
		for (int i = 0; session().getZones() == null && i < 10; i++) { // the steps before the user's filters
			executor.runAll();
			shadowOf(getMainLooper()).idle();
		}
		// The socket binds a free local port and is closed when the block ends, so later requests
		// go to a port where nothing listens.
		try (ServerSocket closed = new ServerSocket(0)) { // the network goes
			session().getCity().setUrl_ws("http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		runTasks();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.left_drawer) instanceof DrawerFragment);
		// With the load failed, the session's filters allow every zone.
		assertTrue(session().getUserFilters().isAllTheZones());
	}

	@Test
	public void leavingBeforeTheLoadingEndsStillGivesTheMenu() {
		enter(SessionType.GUEST, 1, null);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The screen is paused, its state saved and stopped before any task has run, so the
		// loading finishes while it is in the background.
		controller.pause().saveInstanceState(new Bundle()).stop();
		runTasks();
		// Brought back to the front, it still shows the menu fragment in the drawer.
		controller.restart().resume();
		assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.left_drawer) instanceof DrawerFragment);
	}

	@Test
	public void infoPagesOpenAndGoBackToTheMenu() {
		MainActivity main = open(SessionType.GUEST);
		// Each info page is checked in turn, and back must return to the menu before the next one
		// is opened.
		for (int id : new int[] { R.id.useGuide, R.id.about, R.id.contact }) {
			assertTrue(option(main, id) instanceof DrawerInfoFragment);
			assertTrue(option(main, R.id.btnBack) instanceof DrawerFragment);
		}
	}

	/**
	 * A Madrid main screen of that session type with the drawer already open.
	 */
	MainActivity open(SessionType type) {
		MainActivity main = startMain(type, 1, null);
		slide(main, true);
		return main;
	}

	/** Chooses the zone at that position alone and goes back; returns the page shown then. */
	Fragment zone(MainActivity main, int position) {
		((ListView) click(option(main, R.id.zones), R.id.choose).findViewById(R.id.list)).performItemClick(null, position, position);
		// Back is what saves the choice; the returned page is what the drawer shows after that.
		return option(main, R.id.btnBack);
	}

	/**
	 * Opening goes through the action bar's home item, as a user would; closing calls the layout
	 * directly.
	 */
	static void slide(MainActivity main, boolean open) {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		if (open) main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		else drawer.closeDrawers();
		// Idling a second of looper time lets the drawer's slide animation run; computeScroll then
		// settles it so isDrawerOpen gives the final state.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		shadowOf(getMainLooper()).idle();
		assertEquals(open, drawer.isDrawerOpen(GravityCompat.START));
	}

	/** Clicks a view of the drawer's current page and returns the page shown then. */
	Fragment option(MainActivity main, int id) {
		// The view is looked up on whatever fragment the drawer holds at this moment, so the id
		// must belong to the page that is showing.
		click(main.getSupportFragmentManager().findFragmentById(R.id.left_drawer), id);
		runTasks();
		return main.getSupportFragmentManager().findFragmentById(R.id.left_drawer);
	}

	/**
	 * Returns the page rather than the clicked view so calls can be chained on one page.
	 */
	static View click(Fragment page, int id) {
		return click(page.getView(), id);
	}

	static View click(View page, int id) {
		page.findViewById(id).performClick();
		return page;
	}

	/** Selects a tab and returns the list in that container of its page. */
	ListView tab(MainActivity main, int position, int container) {
		// Selecting through the action bar tab also moves the pager, which makes that page's
		// fragment exist.
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(position));
		runTasks();
		// The list sits inside a container view of the tab's page; its id is the one every list in
		// these pages uses.
		return (ListView) page(main, position).getView().findViewById(container).findViewById(R.id.list);
	}

	static Fragment page(MainActivity main, int position) {
		// The tag has the form FragmentPagerAdapter gives the fragment at a pager position.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** The map stand-in's rows: the camera line, then one per marker. */
	static ViewGroup mapRows(MainActivity main) {
		// The first child of the map fragment's view holds the camera line as row 0 and then one
		// row per marker.
		return (ViewGroup) ((ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.mapView).getView()).getChildAt(0);
	}

	/**
	 * A set, so the assertions do not depend on the order of the rows.
	 */
	static Set<String> names(ListView list) {
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Rows can be places or events; null items are skipped.
			if (item != null) names.add(item instanceof Poi ? ((Poi) item).getNombre() : ((Event) item).getNombre());
		}
		return names;
	}
}
