/*
 * Fetches the list of POI types in the background and hands it to the listener on the UI thread.
 * The base class starts the task once the constructors return. doInBackground keeps any
 * WebServicesException in e, and onPostExecute reports only successful results.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.PoiType;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetPoiTypesSAXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPoiTypesTask extends WebServicesTask<List<PoiType>> {
	Session session;

	public GetPoiTypesTask(Activity activity, Session session, WebServiceTaskListener<List<PoiType>> callback){
		// false: this request runs without a progress dialog, so nothing blocks the screen while
		// it loads.
		super(activity, false, callback);
		this.session = session;
	}
	
	@Override
	protected List<PoiType> doInBackground(Void... params) {
		Map<String,String> data= new HashMap<String,String>();
		List<PoiType> response= null;
		try {
			// The parameter map is empty and no city URL is passed, so this call reads nothing
			// from the session.
			response = WebServices.callService(WebServices.Method.GET_POI_TYPES, null, data, new GetPoiTypesSAXParser());
		} catch (WebServicesException e) {
			this.e = e;
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(List<PoiType> result) {
		super.onPostExecute(result);
		
		// On failure the listener is never called; only a successful result reaches it, with e
		// null.
		if(e == null){
			callback.onResponse(result, e);
		}
	}
}
