/*
 * Wraps a GoogleMap from a SupportMapFragment so callers can place markers tied to their own items
 * of type T and get those items back. onCreate must run first, because it sets the map, the
 * info-window click handler, the bounds builder and the marker-to-item map that the other methods
 * use. Each marker added through addMarker is recorded in that map and folded into the bounds,
 * which moveCameraToShowAllTheMarkers then fits with padding. clear resets the map, the item map
 * and the bounds together so they stay in step.
 */
package com.brironex.kidscitymap.madrid.base.manager;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brironex.kidscitymap.madrid.util.UtilsAndroid;

import java.util.HashMap;
import java.util.Map;

public class GoogleMapsManager<T> {
    /**
     * Padding in dp around the fitted bounds, passed through UtilsAndroid.dpi2px before it reaches
     * CameraUpdateFactory.
     */
    public static final int MAP_PADDING_DPI = 60;
    FragmentActivity activity;
    GoogleMap map;
    LatLngBounds.Builder builder;
    /**
     * Keyed by Marker.getId() so the item can be found again from the Marker that click callbacks
     * receive; an unknown id yields null.
     */
    Map<String, T> markerMap;

    public GoogleMapsManager() {
    }

    public void onCreate(FragmentActivity activity, int resourceMap, final OnMyInfoWindowClickListener<T> onInfoWindowCallback) {
        this.activity = activity;

        SupportMapFragment mapFragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(resourceMap);
        map = mapFragment.getMap();

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The listener gets the caller's item, not the Marker; a marker with no entry
                // here, such as one added after clear by other means, gives null.
                onInfoWindowCallback.onInfoWindowClick(markerMap.get(marker.getId()));
            }
        });

        builder = new LatLngBounds.Builder();

        markerMap = new HashMap<>();
    }

    public Marker addMarker(LatLng latLng, T item, String title, String description, int icon) {
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.title(title);
        options.snippet(description);
        Marker marker = map.addMarker(options);
        marker.setIcon(BitmapDescriptorFactory.fromResource(icon));

        // The item must be stored under the id of the marker just created, since map.addMarker
        // assigns the id.
        markerMap.put(marker.getId(), item);
        builder.include(marker.getPosition());
        return marker;
    }

    public Marker addMarker(double latitude, double longitude, T item, String title, String description, int icon) {
        return addMarker(new LatLng(latitude, longitude), item, title, description, icon);
    }

    public void moveCameraAtStart(final CameraUpdate cameraUpdate) {
        // Moves the camera on the first camera change, then stops listening
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                map.moveCamera(cameraUpdate);
                map.setOnCameraChangeListener(null);
            }
        });
    }

    public void moveCameraToShowAllTheMarkers() {
        // Bounds cover every marker added since the last clear. LatLngBounds.Builder.build() throws
        // if nothing was included, so add at least one marker first.
        LatLngBounds bounds = builder.build();

        CameraUpdate cameraUpdateMarkers = CameraUpdateFactory.newLatLngBounds(bounds,
                UtilsAndroid.dpi2px(activity, MAP_PADDING_DPI));

        map.animateCamera(cameraUpdateMarkers);
    }

    public T getItemByMarker(Marker marker) {
        return markerMap.get(marker.getId());
    }

    public void clear() {
        map.clear();
        markerMap.clear();
        // A fresh builder is needed because LatLngBounds.Builder cannot drop points, and the old
        // one would still fit the camera to removed markers.
        builder = new LatLngBounds.Builder();
    }

    public void moveCameraTo(CameraUpdate cameraUpdate) {
        map.animateCamera(cameraUpdate);
    }

    public interface OnMyInfoWindowClickListener<T> {
        public void onInfoWindowClick(T item);
    }
}
