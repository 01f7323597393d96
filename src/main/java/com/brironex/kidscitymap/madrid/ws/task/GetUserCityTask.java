/*
 * Asks the service which city a given user belongs to, in the background behind a progress dialog,
 * and hands the parsed city id to the listener as an Integer.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetUserCitySAXParser;

import java.util.HashMap;
import java.util.Map;

public class GetUserCityTask extends WebServicesTask<Integer> {
	Session session;
	/**
	 * The user id is sent as ui; it comes from the caller, not from the session's user.
	 */
	int userId;
	
	public GetUserCityTask(Activity activity, Session session, int userId, WebServiceTaskListener<Integer> callback){
		super(activity, true, callback);
		this.session = session;
		this.userId = userId;
	}
	
	@Override
	protected Integer doInBackground(Void... params) {
		Map<String,String> data= new HashMap<String,String>();
		data.put("t", session.getLang());
		data.put("ui", String.valueOf(userId));

		Integer responseId = null;
		try {
			// Only the language and the user id are sent, and no city URL is passed, so
			// session.getCity() is not read.
			responseId = WebServices.callService(WebServices.Method.GET_USER_CITY, null, data, new GetUserCitySAXParser());
		} catch (WebServicesException e) {
			this.e = e;
		}
		return responseId;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		// On failure the listener is not called, so any result it receives comes from a completed
		// call.
		if(e == null){
			callback.onResponse(result, e);
		}
	}
}
