/*
 * Downloads the list of zones for the session's city in the selected language, in the background
 * behind a progress dialog, and gives the list to the listener.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.Zone;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetZonesSAXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetZonesTask extends WebServicesTask<List<Zone>> {
	Session session;

	public GetZonesTask(Activity activity, Session session, WebServiceTaskListener<List<Zone>> callback){
		super(activity, true, callback);
		this.session = session;
	}
	
	@Override
	protected List<Zone> doInBackground(Void... params) {
		Map<String,String> data= new HashMap<String,String>();
		// t carries the session language.
		data.put("t", session.getLang());

		List<Zone> response = null;
		try {
			// Needs session.getCity() to be set when the task runs, not just when it is created.
			response = WebServices.callService(WebServices.Method.GET_ZONES, session.getCity().getUrl_ws(), data, new GetZonesSAXParser());
		} catch (WebServicesException e) {
			this.e = e;
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(List<Zone> result) {
		super.onPostExecute(result);
		
		// Failures stop here: the listener only hears about successful loads.
		if(e == null){
			callback.onResponse(result, e);
		}
	}
}
