/*
 * Fetches the files of one point of interest, limited to one file type, from GET_POIS_FILES for
 * the selected city, and parses them with GetPoiFilesSAXParser. The ids given to the constructor
 * become request parameters in doInBackground. onPostExecute hands the list to the listener only
 * when no WebServicesException was stored in e.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.PoiFile;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetPoiFilesSAXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPoiFilesTask extends WebServicesTask<List<PoiFile>> {

    Session session;
    int poiId;
    int fileTypeId;

    public GetPoiFilesTask(Activity activity, Session session, int poiId, int fileTypeId,
            WebServicesTask.WebServiceTaskListener<List<PoiFile>> callback) {
        super(activity, true, callback);
        this.session = session;
        this.poiId = poiId;
        this.fileTypeId = fileTypeId;
    }

    @Override
    protected List<PoiFile> doInBackground(Void... params) {
        List<PoiFile> response = null;
        Map<String, String> properties = new HashMap<String, String>();
        // "t" is the session language.
        properties.put("t", session.getLang());
        // pd and td send the Poi id and file type id as decimal strings, so 42 becomes "42".
        properties.put("pd", String.valueOf(poiId));
        properties.put("td", String.valueOf(fileTypeId));
        // "s" carries the session's size setting as a string.
        properties.put("s", session.getSize().getString());
        try {
            response =
                    WebServices.callService(WebServices.Method.GET_POIS_FILES, session.getCity().getUrl_ws(),
                            properties, new GetPoiFilesSAXParser());
        } catch (WebServicesException e) {
            this.e = e;
        }
        return response;
    }

    @Override
    protected void onPostExecute(List<PoiFile> result) {
        super.onPostExecute(result);
        if (this.e == null) {
            callback.onResponse(result, e);
        }
    }

}
