/*
 * Registers a user for a city by email address, in the background behind a progress dialog, and
 * hands the parsed User to the listener. It uses no Session, so it can run before any user is
 * stored there.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.model.User;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.InsertUserSAXParser;

import java.util.HashMap;
import java.util.Map;

public class InsertUserTask extends WebServicesTask<User> {
	int cityId;
	String emailAddress;
	
	public InsertUserTask(Activity activity, int cityId, String emailAddress, WebServiceTaskListener<User> callback){
		super(activity, true, callback);
		
		this.cityId = cityId;
		this.emailAddress = emailAddress;
	}

	@Override
	protected User doInBackground(Void... params) {
		Map<String,String> data = new HashMap<String,String>();
		data.put("ci",String.valueOf(cityId));
		data.put("m", emailAddress);
		User responseUser = null;
		try {
			// No city URL is passed; the call depends only on the city id and the address given to
			// the constructor.
			responseUser = WebServices.callService(WebServices.Method.INSERT_USER, null, data, new InsertUserSAXParser());
		} catch (WebServicesException e) {
			this.e = e;
		}
		return responseUser;
	}
	
	@Override
	protected void onPostExecute(User result) {
		super.onPostExecute(result);
		
		// On failure the listener is not called, so the caller receives nothing.
		if(e == null){
			callback.onResponse(result, e);
		}
	}
}
