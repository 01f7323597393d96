/*
 * Reuses the POI rating screen for events: it supplies the event id and name through its own
 * extras and answers false to getPoiTrueEventFalse so the parent handles the item as an event.
 */
package com.brironex.kidscitymap.madrid.activity.events;

import android.app.Activity;
import android.content.Intent;

import com.brironex.kidscitymap.madrid.activity.pois.PoiRatingActivity;

public class EventRatingActivity extends PoiRatingActivity {

	private static final String EXTRA_EVENT_ID = "EXTRA_EVENT_ID";
	private static final String EXTRA_EVENT_NAME = "EXTRA_EVENT_NAME";
	
	@Override
	protected boolean getPoiTrueEventFalse() {
		return false;
	}
	
	public static void startActivityForResult(Activity activity, int recurso_id, String recurso_nombre, int requestCode) {
		Intent intent = new Intent(activity, EventRatingActivity.class);
		intent.putExtra(EXTRA_EVENT_ID, recurso_id);
		intent.putExtra(EXTRA_EVENT_NAME, recurso_nombre);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void getExtras() {
		// An intent without the id extra yields 0.
		poiId = getIntent().getIntExtra(EXTRA_EVENT_ID, 0);
		poiName = getIntent().getStringExtra(EXTRA_EVENT_NAME);
	}

}
