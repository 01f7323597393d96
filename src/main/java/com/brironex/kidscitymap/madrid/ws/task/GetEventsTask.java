/*
 * Loads events for the selected city with GET_EVENTS, choosing the request parameters from the
 * list type passed in. Favourite events need a registered user. Filtered events send the user's
 * saved zones, ages and schedules. Every other list type sends the session's event types and,
 * optionally, a date. Errors are kept in e during doInBackground, and onPostExecute passes the
 * result on only when none was stored.
 */
package com.brironex.kidscitymap.madrid.ws.task;

import android.app.Activity;

import com.brironex.kidscitymap.madrid.activity.interesting.InterestingEventsFragment;
import com.brironex.kidscitymap.madrid.base.Session;
import com.brironex.kidscitymap.madrid.model.Event;
import com.brironex.kidscitymap.madrid.util.UtilsJava;
import com.brironex.kidscitymap.madrid.ws.WebServices;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;
import com.brironex.kidscitymap.madrid.ws.parser.GetEventsSAXParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetEventsTask extends WebServicesTask<List<Event>> {

    Session session;
    /**
     * Selects which of the three request shapes doInBackground builds.
     */
    InterestingEventsFragment.EventsListType eventsListType;

    public GetEventsTask(Activity activity, Session session, InterestingEventsFragment.EventsListType eventsListType,
            WebServicesTask.WebServiceTaskListener<List<Event>> callback) {
        super(activity, true, callback);
        this.session = session;
        this.eventsListType = eventsListType;
    }

    @Override
    protected List<Event> doInBackground(Void... params) {
        List<Event> response = null;
        Map<String, String> properties = new HashMap<String, String>();
        try {
            switch (eventsListType) {
            case FAVOURITE_EVENTS:
                // For a session that is not registered no call is made, so the task returns null
                // with no error and the listener gets a null list.
                if (session.getSessionType() == Session.SessionType.REGISTERED) {
                    properties.put("ui", String.valueOf(session
                            .getUser().getUserId()));
                    response =
                            WebServices.callService(WebServices.Method.GET_EVENTS, session.getCity().getUrl_ws(),
                                    properties, new GetEventsSAXParser());
                }
                break;
            case FILTERED_EVENTS:
                // zd and ed are the saved zone and age strings; h1 and h2 are the ids of the
                // weekday and weekend schedules.
                properties.put("zd", session
                        .getUserFilters().getZonesString());
                properties.put("ed", session
                        .getUserFilters().getAgesString());
                properties.put("h1", String
                        .valueOf(session.getUserFilters().getWeek().getId()));
                properties.put("h2", String
                        .valueOf(session.getUserFilters().getWeekends().getId()));
                // The user id is added only for registered sessions; other requests omit "ui".
                if (session.getSessionType() == Session.SessionType.REGISTERED) {
                    properties.put("ui", String.valueOf(session
                            .getUser().getUserId()));
                }
                response =
                        WebServices.callService(WebServices.Method.GET_EVENTS, session.getCity().getUrl_ws(),
                                properties, new GetEventsSAXParser());
                break;
            default :
            	// td is built by the session filters, which take the session's event type list as
            	// input.
            	properties.put("td",
                        session.getSessionFilters().getEventTypesString(session.getEventTypes()));
                // The date parameter "f" is sent only when the filter is not set to all dates;
                // otherwise the request carries no date.
                if (!session.getSessionFilters().isEventAllTheDates()) {
                    properties.put("f",
                            UtilsJava.formatDateForWS(session.getSessionFilters().getEventDate()));
                }
                if (session.getSessionType() == Session.SessionType.REGISTERED) {
                    properties.put("ui", String.valueOf(session
                            .getUser().getUserId()));
                }
                response =
                        WebServices.callService(WebServices.Method.GET_EVENTS, session.getCity().getUrl_ws(),
                                properties, new GetEventsSAXParser());
                break;
            }
        } catch (WebServicesException e) {
            this.e = e;
        }
        // Null when the favourite branch skipped the call or the service threw.
        return response;
    }

    @Override
    protected void onPostExecute(List<Event> result) {
        super.onPostExecute(result);
        if (this.e == null) {
            callback.onResponse(result, e);
        }
    }

}
