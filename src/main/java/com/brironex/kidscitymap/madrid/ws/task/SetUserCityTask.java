/*
 * Stores a user's city choice on the service, in the background behind a progress dialog, and
 * tells the listener when it is done.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.DummySAXParser;

import java.util.HashMap;
import java.util.Map;

public class SetUserCityTask extends WebServicesTask<Void> {
	int userId, cityId;
	
	/**
	 * Both ids come from the caller; no Session is involved, so the call reads no current city.
	 */
	public SetUserCityTask(Activity activity, int userId, int cityId, WebServiceTaskListener<Void> callback){
		super(activity, true, callback);
		this.userId = userId;
		this.cityId = cityId;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Map<String,String> data= new HashMap<String,String>();
		data.put("ui", String.valueOf(userId));
		data.put("ci", String.valueOf(cityId));
		Void responseVoid = null;
		try {
			// The result type is Void, so the value returned here is always null; only success or
			// failure matters.
			responseVoid = WebServices.callService(WebServices.Method.SET_USER_CITY, null, data, new DummySAXParser());
		} catch (WebServicesException e) {
			this.e = e;
		}
		return responseVoid;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// The listener is called only on success, with a null result.
		if(e == null){
			callback.onResponse(result, e);
		}
	}
}
