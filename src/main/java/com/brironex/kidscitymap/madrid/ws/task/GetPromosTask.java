/*
 * Loads the promotions for the session's city in the background behind a progress dialog and
 * delivers the parsed list to the listener. The only input is the city's service URL; the
 * parameter map stays empty.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.Promo;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetPromosSAXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPromosTask extends WebServicesTask<List<Promo>> {
	Session session;

	public GetPromosTask(Activity activity, Session session, WebServiceTaskListener<List<Promo>> callback){
		super(activity, true, callback);
		this.session = session;
	}
	
	@Override
	protected List<Promo> doInBackground(Void... params) {
		Map<String,String> data= new HashMap<String,String>();
		List<Promo> response = null;
		try {
			// session.getCity() is read here on the background thread, so the city must be set
			// before the task runs, not only before it is created.
			response = WebServices.callService(WebServices.Method.GET_PROMOS, session.getCity().getUrl_ws(), data, new GetPromosSAXParser());
		} catch (WebServicesException e1) {
			this.e = e1;
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(List<Promo> result) {
		super.onPostExecute(result);
		
		// Only a successful call reaches the listener; after a WebServicesException the dialog
		// closes and nothing else happens.
		if(e == null){
			callback.onResponse(result, e);
		}
	}
}
