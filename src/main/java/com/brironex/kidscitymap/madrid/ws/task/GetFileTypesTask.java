/*
 * Fetches the file types list with GET_FILE_TYPES and GetFileTypesSAXParser on a background
 * thread. A WebServicesException is caught and stored in e. onPostExecute forwards the result to
 * the listener only when no error was recorded.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.FileType;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetFileTypesSAXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetFileTypesTask extends WebServicesTask<List<FileType>> {

    Session session;

    public GetFileTypesTask(Activity activity, Session session,
            WebServicesTask.WebServiceTaskListener<List<FileType>> callback) {
        super(activity, false, callback);
        this.session = session;
    }

    @Override
    protected List<FileType> doInBackground(Void... params) {
        List<FileType> response = null;
        Map<String, String> properties = new HashMap<String, String>();
        try {
            // No parameters and a null URL argument, unlike city-bound calls, so the session's
            // city is not read.
            response =
                    WebServices.callService(WebServices.Method.GET_FILE_TYPES, null, properties,
                            new GetFileTypesSAXParser());
        } catch (WebServicesException e) {
            this.e = e;
        }
        return response;
    }

    @Override
    protected void onPostExecute(List<FileType> result) {
        super.onPostExecute(result);
        // When e is set, the listener is not called from this method.
        if (this.e == null) {
            callback.onResponse(result, e);
        }
    }

}
