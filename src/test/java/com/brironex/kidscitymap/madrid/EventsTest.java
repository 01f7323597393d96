/*
 * Exercises the "for you" tab (position 3) and the events tab (position 4) of the Madrid main
 * screen, the event and promo detail screens, and event favourites for guests and registered
 * users. Lists are read by asking each list's adapter for a fresh row view and reading its views,
 * so the text and toggles are checked as the adapter would render them at that moment. Screens
 * opened from a row are built from the intent the parent started, and where a screen hands back a
 * result the test passes it to the parent by hand with receiveResult. Registered tests get a fresh
 * server-side user from newUser() so favourites from one test cannot leak into another.
 */
package com.brironex.kidscitymap.madrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brironex.kidscitymap.madrid.activity.FacebookActivity;
import com.brironex.kidscitymap.madrid.activity.TwitterActivity;
import com.brironex.kidscitymap.madrid.activity.events.EventRatingActivity;
import com.brironex.kidscitymap.madrid.activity.interesting.EventActivity;
import com.brironex.kidscitymap.madrid.activity.interesting.PromoActivity;
import com.brironex.kidscitymap.madrid.activity.main.MainActivity;
import com.brironex.kidscitymap.madrid.base.Session.SessionType;
import com.brironex.kidscitymap.madrid.model.User;
import com.brironex.kidscitymap.madrid.ws.task.InsertUserTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "for you" and events tabs, the event and promo screens and favourites, in Madrid (seed
 * events 1-7, promos 1-3). Each registered test inserts its own user; only the vote touches a
 * rating, that of event 7.
 */
public class EventsTest extends AppTestBase {
	/**
	 * The event at row 2 of the "for you" filtered list, which the favourite tests tick.
	 */
	static final String CONCERT = "Concierto familiar de primavera";

	@Test
	public void forYouShowsFilteredEventsAndPromosAndNoFavouritesForAGuest() {
		// Set before the main screen is entered, so the first load of the tab already uses it.
		session().getUserFilters().setZonesString("2"); // the drawer's zone Retiro
		Fragment forYou = tab(startMain(SessionType.GUEST, 1, null), 3);
		ListView filtered = list(forYou, R.id.filteredEvents), promos = list(forYou, R.id.promos);
		assertEquals(Arrays.asList("Títeres en el Retiro", "Cuentacuentos en la biblioteca"), names(filtered));
		// A guest's rows keep the favourite toggle hidden but laid out.
		assertEquals(View.INVISIBLE, row(filtered, 0).findViewById(R.id.favourite).getVisibility());
		assertEquals(Arrays.asList("Heladería Polo Norte", "Parque de Atracciones", "Hotel Familiar Retiro"), names(promos));
		// Row 1 is the second promo, Parque de Atracciones.
		assertEquals("20% de descuento en la entrada infantil", text(row(promos, 1), R.id.titulo));
		// A guest has no favourites list content.
		assertEquals(0, list(forYou, R.id.favouriteEvents).getCount());
	}

	@Test
	public void eventsTabShowsTheChosenTypesAndDate() {
		MainActivity main = startMain(SessionType.GUEST, 1, null);
		ListView events = list(tab(main, 4), R.id.container);
		// With no filter every seed event, 1 to 7, is listed.
		assertEquals(7, events.getCount());
		AlertDialog dialog = filtersDialog(main);
		ListView types = (ListView) dialog.findViewById(R.id.pageType);
		for (int i : new int[] { 0, 2, 3 }) types.performItemClick(null, i, i); // leaves "Talleres"
		// DatePicker months count from 0, so (2027, 4, 8) is 8 May 2027.
		pickDate(dialog, 2027, 4, 8);
		// The list read earlier is the same view, so its content follows the accepted filters
		// without fetching it again.
		assertEquals(Arrays.asList("Cuentacuentos en la biblioteca"), names(events));
		dialog = filtersDialog(main);
		// Dropping the date keeps the type choice, so both Talleres events come back.
		dialog.findViewById(R.id.allTheDates).performClick();
		accept(dialog);
		assertEquals(Arrays.asList("Taller de ciencia para peques", "Cuentacuentos en la biblioteca"), names(events));
	}

	@Test
	public void aDateWithNoEventsGivesAnEmptyList() {
		MainActivity main = startMain(SessionType.GUEST, 1, null);
		ListView events = list(tab(main, 4), R.id.container);
		// Month 2 counted from 0 is March: 14 March 2027 has no event.
		pickDate(filtersDialog(main), 2027, 2, 14);
		assertEquals(0, events.getCount());
	}

	@Test
	public void aTurnedMainScreenKeepsOneMenuAndItsEventsTabFollowsTheFilters() {
		enter(SessionType.GUEST, 1, null);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The tasks started by setup are run before any tab is touched.
		runTasks();
		tab(controller.get(), 4);
		tab(controller.get(), 0);
		// recreate() destroys and rebuilds the activity as a configuration change would; its
		// restored fragments are counted next.
		controller.recreate();
		runTasks();
		MainActivity main = controller.get();
		int menus = 0;
		// The support fragment list can hold null entries, hence the check; each fragment in the
		// drawer container counts as one menu.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f != null && f.getId() == R.id.left_drawer) menus++;
		assertEquals(1, menus);
		ListView events = list(tab(main, 4), R.id.container);
		pickDate(filtersDialog(main), 2027, 2, 14);
		// A date with no events empties the list, so the rebuilt tab reacts to the filters dialog.
		assertEquals(0, events.getCount());
	}

	@Test
	public void eventScreenShowsTheEventSharesItAndTakesAVote() {
		MainActivity main = startMain(SessionType.REGISTERED, 1, newUser());
		ListView events = list(tab(main, 4), R.id.container);
		// Row 6 is the seventh event; clicking its header opens the event screen.
		row(events, 6).findViewById(R.id.header).performClick();
		EventActivity screen = start(EventActivity.class, nextStarted(main, EventActivity.class));
		String name = "Miniolimpiadas en Madrid Río", image = server.baseUrl() + "city/1/image/ev_olimpiadas.png";
		assertEquals(name, text(screen, R.id.nombre));
		// Date and time are read from separate views and joined with a space.
		assertEquals("05/06/27 10:30", text(screen, R.id.fecha) + " " + text(screen, R.id.hora));
		assertEquals("Pruebas de atletismo y juegos por equipos.", text(screen, R.id.descripcion));
		assertEquals("Paseo de la Virgen del Puerto, s/n, 28005", text(screen, R.id.direccion));
		assertNotNull(((ImageView) screen.findViewById(R.id.image)).getDrawable());
		// Each digit is a star level; all zeros means no rating yet.
		assertEquals("00000", stars(screen));
		// dirflg=w is the walking route; the rest of the check is shared with the promo screen.
		assertRouteAndSharing(screen, R.id.action_howtogo_onfoot, "daddr=40.401,-3.719&dirflg=w", "comoLlegarEvento", name, image);

		screen.findViewById(R.id.btnVote).performClick();
		Intent toVote = nextStarted(screen, EventRatingActivity.class);
		EventRatingActivity vote = start(EventRatingActivity.class, toVote);
		vote.findViewById(R.id.star4).performClick();
		ViewGroup voteRoot = (ViewGroup) vote.findViewById(R.id.name).getParent();
		// The last child of the layout that holds the name is clicked to send the vote of 4 stars.
		voteRoot.getChildAt(voteRoot.getChildCount() - 1).performClick();
		runTasks();
		// The vote screen's result code and data are handed to the event screen by hand so its
		// onActivityResult runs.
		shadowOf(screen).receiveResult(toVote, shadowOf(vote).getResultCode(), shadowOf(vote).getResultIntent());
		assertEquals("22220", stars(screen)); // the server's new average, 4
	}

	@Test
	public void starOnARowReachesTheServerAndTheOtherListsFollow() {
		User user = newUser();
		MainActivity main = startMain(SessionType.REGISTERED, 1, user);
		Fragment forYou = tab(main, 3);
		// Ticking is done on a fresh row from the adapter; the work it starts is then run to reach
		// the server.
		star(list(forYou, R.id.filteredEvents), 2).performClick();
		runTasks();
		assertEquals(Arrays.asList(CONCERT), names(list(forYou, R.id.favouriteEvents)));
		// Row 2 of the events tab is checked to carry the ticked toggle as well.
		assertTrue(star(list(tab(main, 4), R.id.container), 2).isChecked());
		// A new main screen loads favourites from the server again, so the concert must have been
		// stored there.
		assertEquals(Arrays.asList(CONCERT), names(list(tab(start(MainActivity.class, null), 3), R.id.favouriteEvents)));
	}

	@Test
	public void eventScreenStarIsFollowedAndUntickingAFavouriteRemovesItsRow() {
		MainActivity main = startMain(SessionType.REGISTERED, 1, newUser());
		Fragment forYou = tab(main, 3);
		ListView filtered = list(forYou, R.id.filteredEvents), favourites = list(forYou, R.id.favouriteEvents);
		row(filtered, 2).findViewById(R.id.header).performClick();
		Intent toScreen = nextStarted(main, EventActivity.class);
		EventActivity screen = start(EventActivity.class, toScreen);
		screen.findViewById(R.id.favourite).performClick();
		runTasks();
		// The event screen's result, given to the main screen, is what updates its lists.
		shadowOf(main).receiveResult(toScreen, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(Arrays.asList(CONCERT), names(favourites));
		assertTrue(star(filtered, 2).isChecked());

		// Unticking in the favourites list removes the row and unticks the same event in both
		// other lists.
		star(favourites, 0).performClick();
		runTasks();
		assertEquals(0, favourites.getCount());
		assertFalse(star(filtered, 2).isChecked());
		assertFalse(star(list(tab(main, 4), R.id.container), 2).isChecked());
	}

	@Test
	public void aFailedFavouriteUpdatePutsTheToggleBack() {
		User unknown = new User(); // a user the server does not know: it refuses the update
		unknown.setUserId(999999);
		MainActivity main = startMain(SessionType.REGISTERED, 1, unknown);
		Fragment forYou = tab(main, 3);
		View row = row(list(forYou, R.id.filteredEvents), 0);
		ToggleButton star = (ToggleButton) row.findViewById(R.id.favourite);
		star.performClick();
		runTasks();
		// After the refused update the toggle is unchecked again and nothing was added.
		assertFalse(star.isChecked());
		assertEquals(0, list(forYou, R.id.favouriteEvents).getCount());

		row.findViewById(R.id.header).performClick();
		EventActivity screen = start(EventActivity.class, nextStarted(main, EventActivity.class));
		star = (ToggleButton) screen.findViewById(R.id.favourite);
		star.performClick();
		runTasks();
		assertFalse(star.isChecked());
		// The event screen's result is RESULT_CANCELED after the refused update.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void promoScreenShowsThePromoAndSharesIt() {
		MainActivity main = startMain(SessionType.GUEST, 1, null);
		// Row 0 of the promos list is Heladería Polo Norte.
		row(list(tab(main, 3), R.id.promos), 0).findViewById(R.id.header).performClick();
		PromoActivity screen = start(PromoActivity.class, nextStarted(main, PromoActivity.class));
		String name = "Heladería Polo Norte";
		assertEquals(name, text(screen, R.id.nombre));
		assertEquals("2x1 en helados los martes", text(screen, R.id.titulo));
		assertEquals("Presenta la app y llévate dos cucuruchos por el precio de uno.", text(screen, R.id.descripcion));
		assertEquals("Calle de O'Donnell, 8, 28009", text(screen, R.id.direccion));
		assertNotNull(((ImageView) screen.findViewById(R.id.image)).getDrawable());
		// dirflg=d is the driving route.
		assertRouteAndSharing(screen, R.id.action_howtogo_bycar, "daddr=40.422,-3.68&dirflg=d", "comoLlegarPromocion", name,
				server.baseUrl() + "city/1/image/promo_helados.png");
	}

	/** A route menu item opens the maps link and is logged; Twitter and Facebook get the name and image. */
	private void assertRouteAndSharing(Activity screen, int routeItem, String route, String log, String name, String image) {
		// The route item starts an activity and logs the action, so the tasks are run before both
		// are checked.
		shadowOf(screen).clickMenuItem(routeItem);
		runTasks();
		// The route is a Google Maps URL with the destination coordinates and travel mode as
		// query.
		assertEquals("http://maps.google.com/maps?" + route, shadowOf(screen).getNextStartedActivity().getDataString());
		// Each server log entry is an array whose first item is the action and second the name.
		assertTrue(server.logs().stream().anyMatch(l -> l[0].equals(log) && l[1].equals(name)));
		screen.findViewById(R.id.twitter).performClick();
		// The Twitter message joins the name and the image URL in a fixed Spanish sentence.
		assertEquals("Mira " + name + " en la Guía infantil: " + image,
				nextStarted(screen, TwitterActivity.class).getStringExtra("EXTRA_MESSAGE"));
		screen.findViewById(R.id.facebook).performClick();
		Intent facebook = nextStarted(screen, FacebookActivity.class);
		// Facebook gets the name and picture as separate extras, joined here only to compare once.
		assertEquals(name + " " + image, facebook.getStringExtra("EXTRA_NAME") + " " + facebook.getStringExtra("EXTRA_PICTURE"));
	}

	private User newUser() {
		// A one-item array so the callback lambda can store the user; it stays null if the
		// callback never runs.
		User[] user = new User[1];
		// The email carries System.nanoTime(), so each call asks the server for a new user in city
		// 1; the task runs from an empty throwaway activity.
		new InsertUserTask(Robolectric.buildActivity(Activity.class).setup().get(), 1, "events" + System.nanoTime() + "@example.com",
				(u, e) -> user[0] = u);
		runTasks();
		return user[0];
	}

	/** Selects the tab and returns its page. */
	private Fragment tab(MainActivity main, int position) {
		// Selecting the tab also creates its pager page, which is then found by
		// FragmentPagerAdapter's tag.
		main.getSupportActionBar().getTabAt(position).select();
		runTasks();
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	private AlertDialog filtersDialog(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.action_filters);
		runTasks();
		// The dialog is the latest one shown, so the menu item must have just opened it.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Chooses that date on the dialog's date tab and accepts. */
	private void pickDate(AlertDialog dialog, int year, int month, int day) {
		// Switches to the date tab and its "choose date" option before setting the picker, so the
		// date is taken on accept.
		dialog.findViewById(R.id.tabDate).performClick();
		dialog.findViewById(R.id.chooseDate).performClick();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month, day);
		accept(dialog);
	}

	private void accept(AlertDialog dialog) {
		// Accepting starts the reload, which runTasks then completes.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runTasks();
	}

	private static ListView list(Fragment page, int containerId) {
		// Each list lives in a child fragment placed in that container of the tab page.
		return (ListView) page.getChildFragmentManager().findFragmentById(containerId).getView().findViewById(R.id.list);
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row, so the row shows current data
		// rather than a recycled view.
		return list.getAdapter().getView(position, null, list);
	}

	private static ToggleButton star(ListView list, int position) {
		return (ToggleButton) row(list, position).findViewById(R.id.favourite);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		// Keeps the list's order, unlike the drawer test's set.
		for (int i = 0; i < list.getCount(); i++) names.add(text(row(list, i), R.id.nombre));
		return names;
	}

	private static String text(Object parent, int id) {
		// Looks the id up on an activity or on a view, whichever is given.
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** The star levels of the event screen's rating: 0 empty, 1 half, 2 full. */
	private static String stars(Activity screen) {
		View rating = screen.findViewById(R.id.rating);
		StringBuilder levels = new StringBuilder();
		for (int id : new int[] { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 })
			levels.append(((ImageView) rating.findViewById(id)).getDrawable().getLevel());
		return levels.toString();
	}
}
