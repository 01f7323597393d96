/*
 * Fetches the saved filters of the session's user for the current city in the background behind a
 * progress dialog. Unlike most tasks here, it reports to the listener whether or not the call
 * succeeded. On failure it passes the stored exception with a null result.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.base.UserFilters;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetUserFiltersSAXParser;

import java.util.HashMap;
import java.util.Map;

public class GetUserFiltersTask extends WebServicesTask<UserFilters> {
	Session session;

	public GetUserFiltersTask(Activity activity, Session session, WebServiceTaskListener<UserFilters> callback){
		super(activity, true, callback);
		this.session = session;
	}
	
	@Override
	protected UserFilters doInBackground(Void... params) {
		Map<String,String> data = new HashMap<String,String>();
		// Requires session.getUser() to be set when the task runs; its id is sent as ud.
		data.put("ud",String.valueOf(session.getUser().getUserId()));
		
		UserFilters response = null;
		try {
			response = WebServices.callService(WebServices.Method.GET_USER_FILTERS, session.getCity().getUrl_ws(), data, new GetUserFiltersSAXParser());
		} catch (WebServicesException e) {
			// Stored instead of thrown, so that onPostExecute can pass it to the listener on the
			// UI thread.
			this.e = e;
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(UserFilters result) {
		super.onPostExecute(result);
		
		// Called on failure too: the caller keeps the filters it has and goes on.
		callback.onResponse(result, e);
	}
}
