// Stand-in for the Google Maps Android API (a map renderer, not available here): a fragment that "draws"
// its GoogleMap as text, one line for the camera bounds and one clickable row per marker (text = title,
// left drawable = icon, tag = the Marker); tapping a row is tapping that marker's info window.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();
	private LinearLayout rows;
	private TextView cameraLine;

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scrollView = new ScrollView(inflater.getContext());
		rows = new LinearLayout(inflater.getContext());
		rows.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rows);
		cameraLine = new TextView(inflater.getContext());
		rows.addView(cameraLine);
		cameraMoved();
		for (Marker marker : map.markers) {
			markerAdded(marker);
		}
		map.view = this;
		return scrollView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (map.view == this) map.view = null;
		rows = null;
		cameraLine = null;
	}

	void cameraMoved() {
		cameraLine.setText("Camera: " + (map.cameraBounds != null ? map.cameraBounds.toString() : "not moved yet"));
	}

	void markerAdded(final Marker marker) {
		TextView row = new TextView(rows.getContext());
		row.setText(marker.getTitle());
		row.setCompoundDrawablesWithIntrinsicBounds(marker.getIconResId(), 0, 0, 0);
		row.setTag(marker);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.infoWindowClicked(marker);
			}
		});
		rows.addView(row);
	}

	void markerIconChanged(Marker marker) {
		TextView row = (TextView) rows.findViewWithTag(marker);
		if (row != null) row.setCompoundDrawablesWithIntrinsicBounds(marker.getIconResId(), 0, 0, 0);
	}

	void markersCleared() {
		// Row 0 is the camera line.
		rows.removeViews(1, rows.getChildCount() - 1);
	}
}
