/*
 * Saves the session user's current filters to the city's service, in the background behind a
 * progress dialog. The filters are read when the task runs, so edits made to the session before
 * the posted execute() fires are included. The listener hears only about successful saves.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.DummySAXParser;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserFiltersTask extends WebServicesTask<Void> {
	Session session;

	public UpdateUserFiltersTask(Activity activity, Session session, WebServiceTaskListener<Void> callback) {
		super(activity, true, callback);
		this.session = session;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Map<String,String> data= new HashMap<String,String>();
		// Requires the session's user and city to be set when the task runs.
		data.put("ud", String.valueOf(session.getUser().getUserId()));
		// Zones are sent only for a partial choice; when every zone is selected, zd is left out,
		// and ed is left out the same way for ages below.
		if(!session.getUserFilters().isAllTheZones()){
			data.put("zd", session.getUserFilters().getZonesString());	
		}
		if(!session.getUserFilters().isAllTheAges()){
			data.put("ed", session.getUserFilters().getAgesString());
		}
		// Example: banners enabled sends p=1; disabled sends p=0.
		data.put("p", session.getUserFilters().isBanners() ? "1" : "0");
		// h1 and h2 carry the ids of the week and weekend selections.
		data.put("h1", String.valueOf(session.getUserFilters().getWeek().getId()));
		data.put("h2", String.valueOf(session.getUserFilters().getWeekends().getId()));

		Void response = null;
		try {
			response = WebServices.callService(WebServices.Method.UPDATE_USER_FILTERS, session.getCity().getUrl_ws(), data, new DummySAXParser());
		} catch (WebServicesException e) {
			this.e = e;
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// On failure the listener is not called.
		if(e == null){
			callback.onResponse(result, e);
		}
	}	
}
