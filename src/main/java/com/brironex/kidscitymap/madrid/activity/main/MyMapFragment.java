/*
 * Shows points of interest on a map page, keeping only those whose business type is enabled in the
 * session's map filters, plus a marker at the user's best known location. onCreateView inflates
 * the layout into a static rootView after detaching any earlier one from its parent, then initMap
 * sets up the map and fetches the points once. Each response and each filter change clears and
 * redraws the markers from the stored list. Menu items open the filters dialog or move the camera
 * to a box around the user.
 */
package com.brironex.kidscitymap.madrid.activity.main;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.activity.pois.PoiActivity;
import com.brironex.kidscitymap.madrid.base.MyFragment;
import com.brironex.kidscitymap.madrid.base.manager.GoogleMapsManager;
import com.brironex.kidscitymap.madrid.model.Poi;
import com.brironex.kidscitymap.madrid.util.UtilsAndroid;
import com.brironex.kidscitymap.madrid.util.UtilsDialogs;
import com.brironex.kidscitymap.madrid.util.UtilsMaps;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.task.GetPoisTask;
import com.brironex.kidscitymap.madrid.ws.task.WebServicesTask;

import java.util.List;

public class MyMapFragment extends MyFragment {
	//region CONSTANTS
	public static final int MAP_DISTANCE_IN_METERS = 400; // defines map bounds size near current location
	/**
	 * Padding in dp, converted to pixels when the camera box around the user is built.
	 */
	public static final int MAP_PADDING_DPI = 60;
	/**
	 * Request code used when a POI detail screen is opened from a marker's info window.
	 */
	private static final int REQUEST_OPEN_POI = 1;
	//endregion
	
	//region ATTRIBUTES
	List<Poi> allThePois;
	
	GoogleMapsManager<Poi> mapsManager;
	/**
	 * Static, so the view from an earlier fragment instance outlives it; onCreateView removes it
	 * from its old parent before inflating again.
	 */
	static View rootView;
	CameraUpdate cameraUpdateLocation;
	//endregion
	
	//region INITIALIZE
	public static Fragment createFragment() {
		Fragment fragment = new MyMapFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this page add the map menu to the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if( rootView != null ) {
        	ViewGroup gp = (ViewGroup)rootView.getParent();
        	if( gp != null ) gp.removeView(rootView);
		}
		
		// On an InflateException the stack trace is printed, initMap is skipped, and the previous
		// rootView, or null, is returned.
		try {
			rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_map, container, false);
			initMap();
		} catch( InflateException e ) {
			e.printStackTrace();
		}
		
		return rootView;
	}

	private void initMap() {
		mapsManager = new GoogleMapsManager<Poi>();
		mapsManager.onCreate(getActivity(), R.id.mapView, new GoogleMapsManager.OnMyInfoWindowClickListener<Poi>() {
			public void onInfoWindowClick(Poi poi) {
				PoiActivity.startActivityForResult(getActivity(), MyMapFragment.this, poi, REQUEST_OPEN_POI);
			}
		});
		bindPois();
	}

	private void bindPois() {
		new GetPoisTask(getActivity(), app.getSession(), 0, 1000, new WebServicesTask.WebServiceTaskListener<List<Poi>>() {
			@Override
			public void onResponse(List<Poi> result, WebServicesException e) {
				// Keeps the full list so that filter changes can redraw without another request.
				allThePois = result;
				showPois();
			}
		});
	}
	
	private void showPois() {
		int markers = 0;
		
		if( allThePois != null )
			for( Poi poi : allThePois   ) {
				// The filter array is indexed by the business type's ordinal, so it needs one
				// entry per type; a POI of the third type shows only if index 2 is true.
				if( app.getSession().getSessionFilters().getMapPoiTypes()[poi.getPoiBusinessType().ordinal()] ) {
					markers++;
					mapsManager.addMarker(poi.getLatitud(), poi.getLongitud(), poi, poi.getNombre(), "", poi.getPoiBusinessType().getIconResId());
				}
			}
		
		// user position marker and camera bounds around it
		Location location = app.getSession().getMyLocationManager().getBestLocation();
		if( location != null ) {
			LatLng userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			// Counted as a marker so a location alone, with no POIs shown, still moves the camera.
			markers++;
			mapsManager.addMarker(location.getLatitude(), location.getLongitude(), null, "", "", R.drawable.ic_maps_indicator_current_position);
			LatLngBounds userBounds = UtilsMaps.boundsWithCenterAndLatLngDistance(userLatLng, MAP_DISTANCE_IN_METERS, MAP_DISTANCE_IN_METERS);
			// Saved for the location menu item; the box spans MAP_DISTANCE_IN_METERS each way
			// around the user.
			cameraUpdateLocation = CameraUpdateFactory.newLatLngBounds(userBounds, UtilsAndroid.dpi2px(getActivity(), MAP_PADDING_DPI));
		}
		
		// With no POIs shown and no location, the camera is left where it was.
		if( markers > 0 )
			mapsManager.moveCameraToShowAllTheMarkers();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		inflater.inflate(R.menu.main_map, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.action_settings:
			DialogMapFiltersFragment.createFragment().show(getChildFragmentManager(), null);
			break;
		case R.id.action_location:
			if( app.getSession().getMyLocationManager().getBestLocation() != null ) {
				// Redraws first so that the saved camera box is rebuilt from the current location
				// before the camera moves to it.
				onFiltersChanged();
				mapsManager.moveCameraTo(cameraUpdateLocation);
			}
			else
				UtilsDialogs.showAlertDialog(getActivity(), R.string.dialog_location_not_yet);
			break;
		}
		// Returns true for every item, including ones this fragment does not handle.
		return true;
	}
	//endregion
	
	//region MAP FILTERS 
	public void onFiltersChanged() {
		// Clears every marker, the user's included, because showPois adds them all back.
		mapsManager.clear();
		showPois();
	}
	//endregion
}
