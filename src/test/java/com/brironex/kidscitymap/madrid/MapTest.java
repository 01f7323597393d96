/*
 * Tests the map tab of a guest's Madrid main screen: its markers, the places filter dialog,
 * centring on the user and opening a place from a marker, plus the prompt shown when location is
 * off. openMap builds the main screen, optionally feeds a GPS fix through the shadow location
 * manager, runs the loading and switches to tab 1. The map fragment's view lists the camera as row
 * 0 and one row per marker, each row tagged with its Marker, so tests read markers and camera from
 * those rows. The controller and main fields are set by openMap and used by every later helper, so
 * openMap must come first in each test.
 */
package com.brironex.kidscitymap.madrid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.*;

import com.brironex.kidscitymap.madrid.activity.main.MainActivity;
import com.brironex.kidscitymap.madrid.activity.pois.PoiActivity;
import com.brironex.kidscitymap.madrid.base.Session;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.*;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The map tab and the location prompt, on Madrid's 31 seed places (14 of them Ocio). */
public class MapTest extends AppTestBase {
	/**
	 * Kept so a test can drive the screen's lifecycle after openMap.
	 */
	ActivityController<MainActivity> controller;
	MainActivity main;

	/**
	 * Robolectric's shadow of the app's location manager, used to switch providers and feed fixes.
	 */
	static ShadowLocationManager locations() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE));
	}

	/** A fix at Puerta del Sol from the GPS. */
	static void locate() {
		// A fix reported by the GPS provider at Puerta del Sol, 40.4168, -3.7035.
		Location sol = new Location(LocationManager.GPS_PROVIDER);
		sol.setLatitude(40.4168);
		sol.setLongitude(-3.7035);
		locations().simulateLocation(sol);
	}

	/** A guest's Madrid main screen on the map tab; if located, the fix comes while the places load. */
	void openMap(boolean located) {
		enter(Session.SessionType.GUEST, 1, null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The fix is fed before the tasks run, so it arrives while the places are still loading.
		if (located) locate();
		runTasks();
		((ViewGroup) main.getSupportActionBar().getTabAt(1).getCustomView().getParent()).performClick();
		runTasks();
	}

	SupportMapFragment map() {
		return (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.mapView);
	}

	/** The stand-in draws the camera line, then one row per marker. */
	ViewGroup rows() {
		return (ViewGroup) ((ViewGroup) map().getView()).getChildAt(0);
	}

	List<Marker> markers() {
		List<Marker> markers = new ArrayList<>();
		// Starts at 1 to skip the camera row; each other row's tag is its Marker.
		for (int i = 1; i < rows().getChildCount(); i++) markers.add((Marker) rows().getChildAt(i).getTag());
		return markers;
	}

	void assertCameraFitsTheMarkers() {
		LatLngBounds.Builder all = LatLngBounds.builder();
		for (Marker m : markers()) all.include(m.getPosition());
		// The camera must show the bounds built from every marker's position, written out as the
		// row's text.
		assertEquals("Camera: " + all.build(), ((TextView) rows().getChildAt(0)).getText().toString());
	}

	AlertDialog openFilters() {
		shadowOf(main).clickMenuItem(R.id.action_settings);
		runTasks();
		String mapTab = "android:switcher:" + R.id.pager + ":1";
		// The filters dialog is the first child fragment of the map tab's page, found by
		// FragmentPagerAdapter's tag for position 1.
		DialogFragment filters = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(mapTab).getChildFragmentManager().getFragments().get(0);
		return (AlertDialog) filters.getDialog();
	}

	@Test
	public void mapShowsEveryPlaceAndTheUser() {
		openMap(true);
		List<Marker> markers = markers();
		// 31 seed places plus one marker for the user's position.
		assertEquals(32, markers.size());
		assertEquals("Parque del Retiro", markers.get(0).getTitle());
		assertEquals(R.drawable.btn_mapmark_ocio, markers.get(0).getIconResId());
		// Index 27 is Museo del Prado, with the culture pin.
		assertEquals(R.drawable.btn_mapmark_cultura, markers.get(27).getIconResId()); // Museo del Prado
		// The user's marker comes last, at the fix's coordinates.
		assertEquals(new LatLng(40.4168, -3.7035), markers.get(31).getPosition());
		assertEquals(R.drawable.ic_maps_indicator_current_position, markers.get(31).getIconResId());
		assertCameraFitsTheMarkers();
		// Opening the map tab logs "pulsaMapa" as the server's latest entry.
		assertEquals("pulsaMapa", server.logs().get(server.logs().size() - 1)[0]);
	}

	@Test
	public void filtersHideATypeOnAcceptOnly() {
		openMap(false);
		AlertDialog filters = openFilters();
		filters.findViewById(R.id.spareTime).performClick();
		filters.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runTasks();
		// Hiding the 14 Ocio places leaves 31 - 14 = 17 markers, and the camera is refitted to
		// them.
		assertEquals(17, markers().size());
		for (Marker m : markers()) assertNotEquals(R.drawable.btn_mapmark_ocio, m.getIconResId());
		assertCameraFitsTheMarkers();

		filters = openFilters();
		filters.findViewById(R.id.health).performClick();
		// Cancelling drops the Health change, so the map keeps its 17 markers.
		filters.cancel();
		runTasks();
		assertEquals(17, markers().size());
		filters = openFilters();
		// The reopened dialog shows the last accepted state, not the cancelled click.
		assertTrue(((CheckBox) filters.findViewById(R.id.health)).isChecked());
		assertFalse(((CheckBox) filters.findViewById(R.id.spareTime)).isChecked());
	}

	@Test
	public void locationItemCentresOnTheUserOnceKnown() {
		openMap(false);
		shadowOf(main).clickMenuItem(R.id.action_location);
		// With no fix yet, the item only shows the "not yet" message.
		assertEquals(main.getString(R.string.dialog_location_not_yet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		locate();
		runTasks();
		shadowOf(main).clickMenuItem(R.id.action_location);
		// After the fix the user's marker has been added, giving 32 again.
		assertEquals(32, markers().size());
		LatLng centre = map().getMap().getCameraPosition().target;
		assertEquals(40.4168, centre.latitude, 1e-4);
		// The camera target is compared to within 1e-4 degrees of the fix.
		assertEquals(-3.7035, centre.longitude, 1e-4);
	}

	@Test
	public void infoWindowOpensThePlace() {
		openMap(false);
		// Row 28 is marker 27, Museo del Prado, since row 0 is the camera; clicking it opens the
		// place for a result.
		rows().getChildAt(28).performClick();
		PoiActivity place = start(PoiActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
		assertEquals("Museo del Prado", ((TextView) place.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void promptsOnceForLocationWhenBothProvidersAreOff() {
		// Both providers are off before the screen is built, so the check made while loading sees
		// location off.
		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		openMap(false);
		assertEquals(1, prompts().size());
		assertEquals(main.getString(R.string.dialog_location_title), shadowOf(prompts().get(0)).getTitle().toString());
		prompts().get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runTasks();
		// The positive button opens the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		controller.pause().stop().restart().start().resume(); // back from the settings
		// Coming back from settings does not show a second prompt.
		assertEquals(1, prompts().size());
	}

	/** The alert dialogs shown, less the tasks' progress dialogs. */
	List<AlertDialog> prompts() {
		// ProgressDialog is a subclass of AlertDialog, so it has to be excluded explicitly.
		List<AlertDialog> prompts = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) prompts.add((AlertDialog) d);
		return prompts;
	}
}
