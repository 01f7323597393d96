/*
 * Builds the POI search request from the session and calls the service on the calling thread,
 * returning the parsed list. The request carries the language, text query, zone and age filters,
 * timetable choices, paging window, type and location. There is no AsyncTask, dialog or listener
 * here, so a WebServicesException reaches the caller instead of being stored.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.Poi;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetPoisSAXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GetPoisSyncTask{
	public static List<Poi> getPois(Session session, int paginatorInit, int typeId, int orderId, int paginatorTotal) throws WebServicesException {
		Map<String,String> data= new HashMap<String,String>();
		data.put("t", session.getLang());
		// tg is sent only when a query is set; a null query leaves the key out rather than sending
		// an empty value.
		if(session.getQuery() != null){
			data.put("tg", session.getQuery());
		}
		data.put("zd", session.getUserFilters().getZonesString());
		data.put("ed", session.getUserFilters().getAgesString());
		data.put("ni", String.valueOf(paginatorInit));
		data.put("nt", String.valueOf(paginatorTotal));
		data.put("h1", String.valueOf(session.getUserFilters().getWeek().getId()));
		data.put("h2", String.valueOf(session.getUserFilters().getWeekends().getId()));
		
		// With a type already chosen in the session, typeId acts as its subtype
		if(session.getPoiType() > 0){
			data.put("td", String.valueOf(session.getPoiType()));
			// Example: session type 3 with typeId 7 sends td=3 and sd=7; with typeId 0, only td=3
			// is sent.
			if(typeId > 0){
				data.put("sd", String.valueOf(typeId));
			}
		} else if(typeId > 0){
			// With no session type, typeId 7 sends td=7 alone; a typeId of 0 or below sends no
			// type key at all.
			data.put("td", String.valueOf(typeId));
		}
		
		// Coordinates are sent only when a best location exists. Locale.US keeps a dot as the
		// decimal separator where another locale could use a comma. %.7f rounds to seven places,
		// e.g. 1.23456789 becomes 1.2345679.
		if(session.getMyLocationManager().getBestLocation() != null){
			data.put("la", String.format(Locale.US, "%.7f", session.getMyLocationManager().getBestLocation().getLatitude()));
			data.put("lo", String.format(Locale.US, "%.7f", session.getMyLocationManager().getBestLocation().getLongitude()));
		}
		
		// orderId is always sent, even when it is 0.
		data.put("od", String.valueOf(orderId));
		
		return WebServices.callService(WebServices.Method.GET_POIS, session.getCity().getUrl_ws(), data, new GetPoisSAXParser());
	}
}
