/*
 * Background task that downloads the point of interest subtypes through GET_POI_SUBTYPES and
 * parses them with GetPoiSubtypesSAXParser. Any WebServicesException is kept in e and null is
 * returned. onPostExecute forwards the list to the listener only if no error was kept.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.PoiSubtype;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetPoiSubtypesSAXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPoiSubtypesTask extends WebServicesTask<List<PoiSubtype>> {

    Session session;

    public GetPoiSubtypesTask(Activity activity, Session session,
            WebServicesTask.WebServiceTaskListener<List<PoiSubtype>> callback) {
        super(activity, false, callback);
        this.session = session;
    }

    @Override
    protected List<PoiSubtype> doInBackground(Void... params) {
        List<PoiSubtype> response = null;
        // Sent empty with a null URL argument, so the request does not depend on the session's
        // selected city.
        Map<String, String> properties = new HashMap<String, String>();
        try {
            response =
                    WebServices.callService(WebServices.Method.GET_POI_SUBTYPES, null, properties,
                            new GetPoiSubtypesSAXParser());
        } catch (WebServicesException e) {
            this.e = e;
        }
        return response;
    }

    @Override
    protected void onPostExecute(List<PoiSubtype> result) {
        super.onPostExecute(result);
        if (this.e == null) {
            // e is null here, so the listener receives a null error.
            callback.onResponse(result, e);
        }
    }

}
