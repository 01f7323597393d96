/*
 * Marks an event as favourite or not for the session's user on the city's service, behind a
 * progress dialog. The listener is called whether or not the call succeeded. On failure it
 * receives the stored exception in e.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.DummySAXParser;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserEventsTask extends WebServicesTask<Void> {
	Session session;
	int eventId;
	boolean favourite;

	public UpdateUserEventsTask(Activity activity, Session session, int eventId, boolean favourite, WebServiceTaskListener<Void> callback){
		super(activity, true, callback);
		this.session = session;
		this.eventId = eventId;
		this.favourite = favourite;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		Map<String,String> data= new HashMap<String,String>();
		// Requires the session's user and city to be set when the task runs.
		data.put("ui", String.valueOf(session.getUser().getUserId()));
		data.put("ei", String.valueOf(eventId));
		// Example: favourite true sends v=1; false sends v=0.
		data.put("v", favourite ? "1" : "0");
		
		Void response = null;
		try {
			response = WebServices.callService(WebServices.Method.UPDATE_USER_EVENTS, session.getCity().getUrl_ws(), data, new DummySAXParser());
		} catch (WebServicesException e) {
			// Kept so that onPostExecute can hand it to the listener instead of dropping it.
			this.e = e;
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// Called on failure too: the callers put the toggle back.
		callback.onResponse(result, e);
	}
}
