/*
 * Runs the POI search for one page in the background behind a progress dialog and passes the
 * parsed list to the listener on the UI thread. The request is built in doInBackground from the
 * session as it is at that moment, not when the task was created, because the base class posts
 * execute() after the constructor. Errors are kept in e and stop the listener from being called.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.Poi;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetPoisSAXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GetPoisTask extends WebServicesTask<List<Poi>> {
	Session session;
	/**
	 * Paging window, copied unchanged into the ni and nt parameters.
	 */
	int paginatorInit;
	int paginatorTotal;

	public GetPoisTask(Activity activity, Session session, int paginatorInit, int paginatorTotal, WebServiceTaskListener<List<Poi>> callback){
		// true: the base class shows the dialog in onPreExecute and dismisses it in onPostExecute.
		super(activity, true, callback);
		this.session = session;
		this.paginatorInit = paginatorInit;
		this.paginatorTotal = paginatorTotal;
	}
	
	@Override
	protected List<Poi> doInBackground(Void... params) {
		Map<String,String> data= new HashMap<String,String>();
		data.put("t", session.getLang());
		if(session.getQuery() != null){
			data.put("tg", session.getQuery());
		}
		data.put("zd", session.getUserFilters().getZonesString());
		data.put("ed", session.getUserFilters().getAgesString());
		data.put("ni", String.valueOf(paginatorInit));
		data.put("nt", String.valueOf(paginatorTotal));
		data.put("h1", String.valueOf(session.getUserFilters().getWeek().getId()));
		data.put("h2", String.valueOf(session.getUserFilters().getWeekends().getId()));
		// Latitude and longitude go as dot-decimal strings with seven places, e.g. 1.23456789
		// becomes 1.2345679. Without a best location, both keys are left out.
		if(session.getMyLocationManager().getBestLocation() != null){
			data.put("la", String.format(Locale.US, "%.7f", session.getMyLocationManager().getBestLocation().getLatitude()));
			data.put("lo", String.format(Locale.US, "%.7f", session.getMyLocationManager().getBestLocation().getLongitude()));
		}
		
		List<Poi> response=null;
		try {
			response = WebServices.callService(WebServices.Method.GET_POIS, session.getCity().getUrl_ws(), data, new GetPoisSAXParser());
		} catch (WebServicesException e) {
			this.e = e;
		}
		
		return response;
	}
	
	@Override
	protected void onPostExecute(List<Poi> result) {
		// The base call dismisses the dialog first, so the listener runs after the dialog is gone.
		super.onPostExecute(result);
		
		// A failed call leaves the listener uncalled.
		if(e == null){
			callback.onResponse(result, e);
		}
	}
}
