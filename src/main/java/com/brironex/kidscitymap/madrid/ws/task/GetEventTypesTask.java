/*
 * Fetches event types for the session's city, in the session language, with GET_EVENT_TYPES, and
 * parses them with GetEventTypesSAXParser. A WebServicesException thrown in doInBackground is
 * stored in e and null is returned. onPostExecute calls the listener only when e is still null.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.EventType;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetEventTypesSAXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetEventTypesTask extends WebServicesTask<List<EventType>> {

    Session session;

    public GetEventTypesTask(Activity activity, Session session,
            WebServicesTask.WebServiceTaskListener<List<EventType>> callback) {
        super(activity, true, callback);
        this.session = session;
    }

    @Override
    protected List<EventType> doInBackground(Void... params) {
        List<EventType> response = null;
        Map<String, String> properties = new HashMap<String, String>();
        // "t" carries the session language; the service URL comes from the selected city, so
        // session.getCity() must be set.
        properties.put("t", session.getLang());
        try {
            response =
                    WebServices.callService(WebServices.Method.GET_EVENT_TYPES, session.getCity().getUrl_ws(),
                            properties, new GetEventTypesSAXParser());
        } catch (WebServicesException e) {
            this.e = e;
        }
        return response;
    }

    @Override
    protected void onPostExecute(List<EventType> result) {
        super.onPostExecute(result);
        if (this.e == null) {
            // e is null at this point, so the listener always sees a null error from this call.
            callback.onResponse(result, e);
        }
    }

}
