/*
 * Background task that fetches the list of cities from the GET_CITIES service and parses it with
 * GetCitiesSAXParser. doInBackground makes the call and keeps any WebServicesException in the
 * inherited e field. onPostExecute then hands the list to the listener only when no error was
 * stored.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.City;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetCitiesSAXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCitiesTask extends WebServicesTask<List<City>> {

    Session session;

    public GetCitiesTask(Activity activity, Session session,
            WebServicesTask.WebServiceTaskListener<List<City>> callback) {
        super(activity, false, callback);
        this.session = session;
    }

    @Override
    protected List<City> doInBackground(Void... params) {
        List<City> response = null;
        // Empty parameter map; null is passed where city-bound tasks pass the city's service URL,
        // so no selected city is needed.
        Map<String, String> properties = new HashMap<String, String>();
        try {
            response =
                    WebServices
                            .callService(WebServices.Method.GET_CITIES, null, properties, new GetCitiesSAXParser());
        } catch (WebServicesException e) {
            this.e = e;
        }
        return response;
    }

    @Override
    protected void onPostExecute(List<City> result) {
        super.onPostExecute(result);
        if (this.e == null) {
            callback.onResponse(result, e);
        }
    }

}
