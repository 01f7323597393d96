// Stand-in for the Google Maps Android API (a map renderer, not available here): a marker on the map.
// The constructor and getIconResId are plumbing for GoogleMap and SupportMapFragment (another package).
package com.google.android.gms.maps.model;

public final class Marker {
	private final String id;
	private final LatLng position;
	private final String title;
	private final Runnable onIconChanged;
	private int iconResId;

	public Marker(String id, MarkerOptions options, Runnable onIconChanged) {
		this.id = id;
		this.position = options.position;
		this.title = options.title;
		this.onIconChanged = onIconChanged;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(BitmapDescriptor icon) {
		iconResId = icon.resourceId;
		onIconChanged.run();
	}

	/** The icon's drawable resource id, or 0 before setIcon. */
	public int getIconResId() {
		return iconResId;
	}
}
