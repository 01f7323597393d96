/*
 * Checks which banner screens the app opens for Madrid as a guest moves between the main screen's
 * tabs and opens a category search, and what the banner screen itself shows and does. Each test
 * starts the main screen through the shared base, then drains the activities it started with
 * banners(), which keeps only the banner screens' image URLs. Because banners() consumes what it
 * reads, a test calls it once just to discard the start's home banner before it looks at what a
 * later step opens. Tab positions 0, 2 and 3 are the ones whose banners the seed gives: Inicio,
 * Cerca and Teinteresa.
 */
package com.brironex.kidscitymap.madrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.brironex.kidscitymap.madrid.activity.BannerActivity;
import com.brironex.kidscitymap.madrid.activity.main.MainActivity;
import com.brironex.kidscitymap.madrid.activity.pois.SearchActivity;
import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.PoiBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Madrid's banners of the seed: Inicio (two images, no cap), Cerca, Teinteresa (cap 1), Ocio. */
public class BannerTest extends AppTestBase {

	/**
	 * Builds the full URL the app is expected to put in the banner extra, e.g.
	 * "city/1/image/bn_mad_cerca.png" appended to the server's base URL.
	 */
	private String image(String name) {
		return server.baseUrl() + "city/1/image/" + name;
	}

	/** The images of the banners opened since the last call, in order (the shadow pops the newest first). */
	private List<String> banners(Activity activity) {
		// Inserting at index 0 reverses the pop order, so the list ends up oldest first and
		// compares directly with the order the steps happened in.
		List<String> urls = new ArrayList<String>();
		Intent intent;
		// Each call consumes the started activities, so a later call only sees what happened after
		// this one; non-banner starts are dropped too.
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			if (BannerActivity.class.getName().equals(intent.getComponent().getClassName())) {
				urls.add(0, intent.getStringExtra("EXTRA_IMAGE_URL"));
			}
		}
		return urls;
	}

	private void select(MainActivity main, int position) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
		// Switching page can start background work, so the tasks and the main looper are run
		// before anything is read.
		runTasks();
	}

	@Test
	public void theStartShowsTheHomeBannerAndEachTabItsOwnInTurn() {
		// Opening the main screen lands on tab 0, so it shows the first home image straight away.
		MainActivity main = startMain(Session.SessionType.GUEST, 1, null);
		assertEquals(Arrays.asList(image("bn_mad_inicio_1.png")), banners(main));
		select(main, 2);
		assertEquals(Arrays.asList(image("bn_mad_cerca.png")), banners(main));
		// Back on tab 0, the other home image shows: the two images alternate on each visit.
		select(main, 0);
		assertEquals(Arrays.asList(image("bn_mad_inicio_2.png")), banners(main));
		// Two further visits add one banner each; the home one has wrapped back to image 1, and
		// both come in a single drain in the order they were opened.
		select(main, 2);
		select(main, 0);
		assertEquals(Arrays.asList(image("bn_mad_cerca.png"), image("bn_mad_inicio_1.png")), banners(main));
	}

	@Test
	public void aCappedBannerStopsAfterItsRepetitions() {
		MainActivity main = startMain(Session.SessionType.GUEST, 1, null);
		// Drains the home banner from the start so only the loop's banners are counted.
		banners(main);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			select(main, 3);
			shown.addAll(banners(main));
			select(main, 0);
			// Each return to tab 0 opens a home banner, which is discarded so that shown holds
			// only tab 3's banners.
			banners(main);
		}
		// Three visits to tab 3 give the Teinteresa banner twice and nothing on the third.
		assertEquals(Arrays.asList(image("bn_mad_teinteresa.png"), image("bn_mad_teinteresa.png")), shown);
	}

	@Test
	public void aCategorySearchShowsItsBanner() {
		MainActivity main = startMain(Session.SessionType.GUEST, 1, null);
		banners(main);
		// SearchActivity.startActivity only queues the intent; the test takes that intent and
		// builds the screen itself so the search's tasks run.
		SearchActivity.startActivity(main, PoiBase.PoiTypeEnum.SPARE_TIME);
		SearchActivity search = start(SearchActivity.class, nextStarted(main, SearchActivity.class));
		assertEquals(Arrays.asList(image("bn_mad_ocio.png")), banners(search));
	}

	@Test
	public void noBannerShowsWithTheFilterOff() {
		// The filter is set before the main screen is entered, so it is already off for the first
		// home banner and for both tab changes.
		session().getUserFilters().setBanners(false);
		MainActivity main = startMain(Session.SessionType.GUEST, 1, null);
		select(main, 2);
		select(main, 0);
		assertEquals(new ArrayList<String>(), banners(main));
	}

	@Test
	public void theBannerScreenShowsTheImageAndOpensItsLink() {
		MainActivity main = startMain(Session.SessionType.GUEST, 1, null);
		// nextStarted also checks that the first activity the main screen started is the banner
		// screen.
		BannerActivity banner = start(BannerActivity.class, nextStarted(main, BannerActivity.class));
		ImageView image = (ImageView) banner.findViewById(R.id.image);
		assertNotNull(image.getDrawable());
		image.performClick();
		Intent link = shadowOf(banner).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The link is the home banner's own target from the seed, opened as a plain ACTION_VIEW
		// intent.
		assertEquals("http://example.com/madrid/inicio-1", link.getDataString());
		banner.findViewById(R.id.btnClose).performClick();
		assertTrue(banner.isFinishing());
	}
}
