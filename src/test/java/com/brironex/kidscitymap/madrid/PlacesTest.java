/*
 * Drives the place-finding screens through Robolectric: a test reaches a list of places by opening
 * a category on the home pager, by typing a search into the action bar or by choosing the nearby
 * tab, then clicks a row into a place screen and from there into the voting and sharing screens.
 * Static helpers read the views as a user would see them, and instance helpers chain the clicks,
 * starting each next activity from the intent its caller recorded. Deferred work is flushed with
 * runTasks or settle before results are checked, and server side effects are checked through the
 * entries of server.logs().
 */
package com.brironex.kidscitymap.madrid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.brironex.kidscitymap.madrid.activity.*;
import com.brironex.kidscitymap.madrid.activity.main.MainActivity;
import com.brironex.kidscitymap.madrid.activity.pois.*;
import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.*;
import com.facebook.Request;

import java.time.Duration;
import java.util.*;

import org.junit.Test;

/**
 * Finding places in Madrid: Ocio (14 places, 7 of subtype 12), the texts "museo" and "bolera", Parque
 * del Retiro's screen, and this class's one vote, on Bolera Infantil Chamberí (seed: 2 votes, 3.0).
 */
public class PlacesTest extends AppTestBase {

	/**
	 * FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>", so
	 * this finds one page of the given pager; if that page has not been created yet the lookup
	 * yields null and the call throws.
	 */
	static View page(FragmentActivity activity, int pagerId, int position) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
	}

	/**
	 * Throws if the id is absent or the view is not a TextView, so a wrong id fails the test at
	 * once.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Passing no recycled view builds a fresh row from the adapter, so it works even before the
	 * ListView has laid out any children; asking for a loading row this way can start work, as the
	 * second test relies on.
	 */
	static View row(ListView list, int position) { // as the list draws it
		return list.getAdapter().getView(position, null, list);
	}

	/** The five stars of a rating view: 0 empty, 1 half, 2 full. */
	static String stars(View rating) {
		// Appends each star's level in order, so four full stars and one half star give "22221".
		String levels = "";
		for (int id : new int[] { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 })
			levels += ((ImageView) rating.findViewById(id)).getDrawable().getLevel();
		return levels;
	}

	/**
	 * Rows without a name view, such as a loading row, are skipped, so the result can be shorter
	 * than getCount.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			if (row(list, i).findViewById(R.id.name) != null) names.add(text(row(list, i), R.id.name));
		return names;
	}

	/**
	 * Idling the main looper for a second also runs messages posted with a delay; runTasks then
	 * handles the base class's queued work, and both are needed after actions whose results arrive
	 * that way.
	 */
	void settle() {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		runTasks();
	}

	/**
	 * The button is clicked on the first page of the home pager, and the search screen is built
	 * from the intent main recorded, which nextStarted reads with the expected class.
	 */
	SearchActivity openCategory(int buttonId) {
		MainActivity main = startMain(Session.SessionType.GUEST, 1, null);
		page(main, R.id.pager, 0).findViewById(buttonId).performClick();
		return start(SearchActivity.class, nextStarted(main, SearchActivity.class));
	}

	/**
	 * Sets the query in the support SearchView's text field and fires the IME search action the
	 * way the keyboard's search key would; each call starts a new search screen, so a second call
	 * returns a separate activity.
	 */
	SearchActivity search(MainActivity main, String text) {
		TextView box = (TextView) main.findViewById(android.support.v7.appcompat.R.id.search_src_text);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return start(SearchActivity.class, nextStarted(main, SearchActivity.class));
	}

	/**
	 * The row view, its position and position again as the id go to the click handler; the place
	 * screen is started for a result, so its intent is read from getNextStartedActivityForResult.
	 */
	PoiActivity openRow(SearchActivity search, int position) {
		ListView list = (ListView) search.findViewById(R.id.list);
		list.performItemClick(row(list, position), position, position);
		return start(PoiActivity.class, shadowOf(search).getNextStartedActivityForResult().intent);
	}

	/**
	 * The rating screen is also started for a result, which the vote test later passes back by
	 * hand.
	 */
	PoiRatingActivity vote(PoiActivity place) {
		place.findViewById(R.id.btnVote).performClick();
		return start(PoiRatingActivity.class, shadowOf(place).getNextStartedActivityForResult().intent);
	}

	/**
	 * Compares only the first two fields of each logged entry, action then component, and stops at
	 * the first match.
	 */
	boolean logged(String action, String component) {
		for (String[] log : server.logs()) if (log[0].equals(action) && log[1].equals(component)) return true;
		return false;
	}

	@Test
	public void categoryListsItsPlacesTenAtATimeAndFilters() {
		SearchActivity search = openCategory(R.id.spareTime);
		ListView list = (ListView) search.findViewById(R.id.list);
		assertEquals(11, list.getCount()); // ten places and the loading row
		assertEquals("Parque del Retiro", text(row(list, 0), R.id.name));
		// Four full stars and a half one.
		assertEquals("22221", stars(row(list, 0).findViewById(R.id.rating)));
		assertEquals("", text(row(list, 0), R.id.distance)); // no location yet
		// Selecting the tenth place brings the loading row into use, and settle lets the next page
		// arrive.
		list.setSelection(9);
		settle();
		assertEquals(14, list.getCount()); // the last four, and no loading row
		// The category button's action is logged with an empty component.
		assertTrue(logged("pulsaMenu - ocio", ""));

		search.findViewById(R.id.filtersMenuBar).performClick();
		View filters = search.findViewById(R.id.filtersMenu);
		ListView options = (ListView) filters.findViewById(R.id.list);
		assertEquals(Arrays.asList("Todos", "Parques y jardines", "Atracciones y juegos"), names(options));
		// Position 2 is "Atracciones y juegos"; no view is passed since only the position is used
		// here.
		options.performItemClick(null, 2, 2);
		settle();
		// The seven places of that subtype fit in one page, so no loading row follows them.
		assertEquals(7, list.getCount());
		assertEquals("Zoo Aquarium de Madrid", names(list).get(0));
		// The order tab reuses the same options list for sort orders.
		filters.findViewById(R.id.tabOrder).performClick();
		assertEquals(Arrays.asList("Distancia", "Alfabético", "Valoración", "Zona"), names(options));
		// Position 1 is "Alfabético", which puts the bolera first.
		options.performItemClick(null, 1, 1);
		settle();
		assertEquals("Bolera Infantil Chamberí", names(list).get(0));
	}

	@Test
	public void aFilterChosenWhileAPageLoadsListsFromTheFirstPlace() {
		SearchActivity search = openCategory(R.id.spareTime);
		ListView list = (ListView) search.findViewById(R.id.list);
		row(list, 10); // the loading row asks for the next page, still on its way below
		// The filter is chosen before the pending page arrives; afterwards the list must hold only
		// the filtered places from the first one, with no stale page appended.
		search.findViewById(R.id.filtersMenuBar).performClick();
		((ListView) search.findViewById(R.id.filtersMenu).findViewById(R.id.list)).performItemClick(null, 2, 2);
		settle();
		assertEquals(7, list.getCount());
		assertEquals("Zoo Aquarium de Madrid", names(list).get(0));
	}

	@Test
	public void searchListsThePlacesHoldingTheText() {
		MainActivity main = startMain(Session.SessionType.GUEST, 1, null);
		SearchActivity search = search(main, "museo");
		// Only the three places whose names hold "museo", in this order.
		assertEquals(Arrays.asList("Museo del Prado", "Museo Nacional de Ciencias Naturales", "Museo del Ferrocarril"),
				names((ListView) search.findViewById(R.id.list)));
		// A text matching nothing gives an empty list, without a loading row.
		search = search(main, "zzzz");
		assertEquals(0, ((ListView) search.findViewById(R.id.list)).getCount());
	}

	@Test
	public void nearMeListsEveryTypeByDistance() {
		MainActivity main = startMain(Session.SessionType.GUEST, 1, null);
		MapTest.locate(); // at Puerta del Sol
		((View) main.getSupportActionBar().getTabAt(2).getCustomView().getParent()).performClick();
		runTasks();
		ListView list = (ListView) page(main, R.id.pager, 2).findViewById(R.id.list);
		// Name and distance pairs, nearest first, measured from the point set by MapTest.locate.
		String[] expected = { "Farmacia de Guardia Sol", "0 m", "Mundo Pirata", "250 m", "Chocolatería del Arenal", "255 m" };
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[2 * i], text(row(list, i), R.id.name));
			assertEquals(expected[2 * i + 1], text(row(list, i), R.id.distance));
		}
		assertTrue(logged("pulsaCercadeMi", ""));
	}

	@Test
	public void placeScreenShowsThePlaceAndItsRoutes() {
		PoiActivity place = openRow(openCategory(R.id.spareTime), 0);
		View screen = place.getWindow().getDecorView();
		assertEquals("Parque del Retiro", text(screen, R.id.name));
		assertEquals("22221", stars(screen.findViewById(R.id.rating)));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnVote).getVisibility()); // a guest
		// The gallery holds three images, and the first page must already show one.
		assertEquals(3, ((ViewPager) screen.findViewById(R.id.images)).getAdapter().getCount());
		assertNotNull(((ImageView) page(place, R.id.images, 0).findViewById(R.id.image)).getDrawable());

		// Contact moves the info pager to page 1, whose text starts with the phone number.
		screen.findViewById(R.id.btnContact).performClick();
		runTasks();
		assertTrue(text(page(place, R.id.pager, 1), R.id.text).startsWith("Tel. 915 300 101"));
		assertTrue(screen.findViewById(R.id.btnContact).isSelected());
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(3); // a swipe
		// The buttons follow the pager's current page, so after a swipe to page 3 only share stays
		// selected.
		assertTrue(screen.findViewById(R.id.btnShare).isSelected());
		assertFalse(screen.findViewById(R.id.btnContact).isSelected());

		// The route goes to the place's coordinates; the dirflg value picks the mode, "w" on foot
		// and "d" by car.
		String route = "http://maps.google.com/maps?daddr=40.4153,-3.6844&dirflg=";
		shadowOf(place).clickMenuItem(R.id.action_howtogo_onfoot);
		assertEquals(route + "w", shadowOf(place).getNextStartedActivity().getDataString());
		shadowOf(place).clickMenuItem(R.id.action_howtogo_bycar);
		assertEquals(route + "d", shadowOf(place).getNextStartedActivity().getDataString());
		// The logs are checked only after runTasks has run the queued work.
		runTasks();
		assertTrue(logged("abrirPI", "Parque del Retiro"));
		assertTrue(logged("comoLlegar", "Parque del Retiro"));
	}

	@Test
	public void aUsersVoteReachesTheServerAndIsKept() {
		User user = new User();
		user.setUserId(5501);
		SearchActivity search = search(startMain(Session.SessionType.REGISTERED, 1, user), "bolera");
		ListView list = (ListView) search.findViewById(R.id.list);
		Poi before = (Poi) list.getItemAtPosition(0);
		// Expected mean after one more vote of 1: with the seed of 2 votes at 3.0 this is (3.0 × 2
		// + 1) / 3 ≈ 2.33.
		float expected = (before.getValoracion_media() * before.getNum_valoraciones() + 1) / (before.getNum_valoraciones() + 1);
		PoiActivity place = openRow(search, 0);
		PoiRatingActivity rating = vote(place);
		// One star is the vote.
		rating.findViewById(R.id.star1).performClick();
		((ViewGroup) rating.findViewById(R.id.name).getParent()).getChildAt(3).performClick(); // vote
		runTasks();
		assertTrue(rating.isFinishing());
		// Robolectric does not return results by itself, so the rating screen's code and intent
		// are handed to the place screen.
		shadowOf(place).receiveResult(rating.getIntent(), shadowOf(rating).getResultCode(), shadowOf(rating).getResultIntent());
		assertTrue(logged("votoPI", "Bolera Infantil Chamberí"));

		// Reopening the rating screen shows the kept vote: only the first star selected.
		rating = vote(place);
		assertTrue(rating.findViewById(R.id.star1).isSelected());
		assertFalse(rating.findViewById(R.id.star2).isSelected());

		// The up button leaves the place screen; its result, passed on to the search screen, makes
		// that list refresh the row.
		shadowOf(place).clickMenuItem(android.R.id.home);
		shadowOf(search).receiveResult(place.getIntent(), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		settle();
		// The refreshed row carries the new mean, within 0.01 of the expected value.
		assertEquals(expected, ((Poi) list.getItemAtPosition(0)).getValoracion_media(), 0.01);
		// Row and place screen draw the same stars for the new mean.
		assertEquals(stars(row(list, 0).findViewById(R.id.rating)), stars(place.findViewById(R.id.rating)));
	}

	@Test
	public void sharesAPlaceByMailTwitterAndFacebook() {
		PoiActivity place = openRow(openCategory(R.id.spareTime), 0);
		place.findViewById(R.id.btnShare).performClick();
		runTasks();
		// Page 3 of the info pager holds the share buttons.
		View share = page(place, R.id.pager, 3);
		share.findViewById(R.id.email).performClick();
		// The mail intent is wrapped in a chooser, so the real one sits in EXTRA_INTENT.
		Intent mail = shadowOf(place).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Un sitio para ir con niños", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Parque del Retiro\n\nEl gran parque"));

		share.findViewById(R.id.twitter).performClick();
		TwitterActivity twitter = start(TwitterActivity.class, shadowOf(place).getNextStartedActivityForResult().intent);
		twitter.findViewById(R.id.btnPost).performClick();
		// Posting opens a tweet web intent with its text URL-encoded, spaces as "+".
		assertTrue(shadowOf(twitter).getNextStartedActivity().getDataString().startsWith("https://twitter.com/intent/tweet?text=Mira+Parque+del+Retiro"));
		assertTrue(twitter.isFinishing());

		share.findViewById(R.id.facebook).performClick();
		FacebookActivity facebook = start(FacebookActivity.class, shadowOf(place).getNextStartedActivityForResult().intent);
		facebook.findViewById(R.id.btnPost).performClick();
		runTasks();
		// Request keeps every story posted to me/feed, oldest first, so the last one is this post.
		Bundle story = Request.getPostedFeed().get(Request.getPostedFeed().size() - 1);
		assertEquals("Parque del Retiro", story.getString("name"));
		assertTrue(facebook.isFinishing());
	}
}
