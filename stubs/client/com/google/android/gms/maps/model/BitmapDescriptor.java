// Stand-in for the Google Maps Android API (a map renderer, not available here): a marker icon, kept as
// its drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
