/*
 * Sends a rating change for either a POI or an event and returns the Float that the service
 * answers with. The poiTrueEventFalse flag picks both the id key and the service method, so the
 * same task serves both kinds of item. The result goes to the listener only on success.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.InsertRatingSAXParser;

import java.util.HashMap;
import java.util.Map;

public class InsertRatingTask extends WebServicesTask<Float> {
	Session session;
	/**
	 * id is a POI id when poiTrueEventFalse is true and an event id otherwise; the old and new
	 * ratings are sent as given.
	 */
	int id, oldRating, newRating;
	boolean poiTrueEventFalse;
	
	public InsertRatingTask(Activity activity, Session session, int poiIdTrueEventIdFalse, int oldRating, int newRating, boolean poiTrueEventFalse, WebServiceTaskListener<Float> callback){
		super(activity, true, callback);
		this.session = session;
		this.id = poiIdTrueEventIdFalse;
		this.oldRating = oldRating;
		this.newRating = newRating;
		this.poiTrueEventFalse = poiTrueEventFalse;
	}
	
	@Override
	protected Float doInBackground(Void... params) {
		Map<String,String> data= new HashMap<String,String>();		
		// Example: poiTrueEventFalse true with id 12 sends pd=12 and calls INSERT_POI_RATING;
		// false sends ed=12 and calls INSERT_EVENT_RATING. Nothing here checks that the flag
		// matches the kind of id.
		data.put(poiTrueEventFalse ? "pd" : "ed", String.valueOf(id));
		data.put("vo", String.valueOf(oldRating));
		data.put("vn", String.valueOf(newRating));

		Float response = null;
		try {
			response = WebServices.callService(poiTrueEventFalse ? WebServices.Method.INSERT_POI_RATING : WebServices.Method.INSERT_EVENT_RATING, session.getCity().getUrl_ws(), data, new InsertRatingSAXParser());
		} catch (WebServicesException e) {
			this.e = e;
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(Float result) {
		super.onPostExecute(result);
		
		// After a failure, the listener gets nothing and the progress dialog simply closes.
		if(e == null){
			callback.onResponse(result, e);
		}
	}
}
