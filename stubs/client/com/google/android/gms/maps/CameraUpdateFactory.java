// Stand-in for the Google Maps Android API (a map renderer, not available here): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingPx) {
		return new CameraUpdate(bounds, paddingPx);
	}
}
