// Stand-in for the Google Maps Android API (a map renderer, not available here): a camera move, kept as
// the bounds to show and the padding in pixels.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	final LatLngBounds bounds;
	final int paddingPx;

	CameraUpdate(LatLngBounds bounds, int paddingPx) {
		this.bounds = bounds;
		this.paddingPx = paddingPx;
	}
}
