/*
 * Fetches banners off the UI thread: doInBackground sends the language as "t" to the city's
 * web-service URL and parses the reply, keeping any WebServicesException in e; onPostExecute then
 * calls the listener only when none was kept.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.Banner;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetBannersSAXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the current city's banners in the session language, without a progress dialog.
 */
public class GetBannersTask extends WebServicesTask<List<Banner>> {
	Session session;

	public GetBannersTask(Activity activity, Session session, WebServiceTaskListener<List<Banner>> callback){
		super(activity, false, callback);
		this.session = session;
	}
	
	@Override
	protected List<Banner> doInBackground(Void... params) {
		Map<String,String> data= new HashMap<String,String>();
		data.put("t", session.getLang());

		List<Banner> response = null;
		try {
			// The session's city must be set before execute; a null city throws here, and only
			// WebServicesException is caught.
			response = WebServices.callService(WebServices.Method.GET_BANNERS, session.getCity().getUrl_ws(), data, new GetBannersSAXParser());
		} catch (WebServicesException e) {
			this.e = e;
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(List<Banner> result) {
		super.onPostExecute(result);
		
		// With e null at this point, the listener's error argument is always null.
		if(e == null){
			callback.onResponse(result, e);
		}
	}
}
