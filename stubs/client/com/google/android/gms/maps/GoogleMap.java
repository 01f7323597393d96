// Stand-in for the Google Maps Android API (a map renderer, not available here): keeps the markers and the
// camera bounds in memory; SupportMapFragment shows them as text rows. Camera moves apply at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	final List<Marker> markers = new ArrayList<Marker>();
	/** Bounds of the last camera update applied; null until the camera first moves. */
	LatLngBounds cameraBounds;
	/** The fragment drawing this map while it has a view, else null. */
	SupportMapFragment view;
	private int nextMarkerId;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private boolean notifyingCamera;
	private boolean cameraMovedAgain;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		IconChange iconChange = new IconChange();
		Marker marker = new Marker("m" + nextMarkerId++, options, iconChange);
		iconChange.marker = marker;
		markers.add(marker);
		if (view != null) view.markerAdded(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
		if (view != null) view.markersCleared();
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		cameraBounds = update.bounds;
		if (view != null) view.cameraMoved();
		notifyCameraChange();
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(cameraBounds != null ? cameraBounds.getCenter() : new LatLng(0, 0));
	}

	void infoWindowClicked(Marker marker) {
		if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
	}

	/**
	 * A listener that moves the camera itself is told again only after it returns, so a listener that
	 * moves the camera once and then unregisters does not recurse.
	 */
	private void notifyCameraChange() {
		if (notifyingCamera) {
			cameraMovedAgain = true;
			return;
		}
		notifyingCamera = true;
		try {
			do {
				cameraMovedAgain = false;
				if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(getCameraPosition());
			} while (cameraMovedAgain && onCameraChangeListener != null);
		} finally {
			notifyingCamera = false;
		}
	}

	private class IconChange implements Runnable {
		Marker marker;

		public void run() {
			if (view != null) view.markerIconChanged(marker);
		}
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}
}
