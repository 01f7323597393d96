package com.brironex.kidscitymap.madrid.base;

import com.brironex.kidscitymap.madrid.model.EventType;
import com.brironex.kidscitymap.madrid.model.PoiBase;
import com.brironex.kidscitymap.madrid.util.UtilsJava;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Filters that last only while the app runs: the POI types shown on the map and the event types
 * and date of the events list. Everything starts ticked, with all the dates.
 */
public class SessionFilters {

    /**
     * One slot per PoiBase.PoiTypeEnum, indexed by ordinal.
     */
    boolean[] mapPoiTypes;

    /**
     * One slot per event type, in the order of the session's event type list. Empty until
     * initEventTypes.
     */
    boolean[] eventTypes = new boolean[0];

    boolean eventAllTheDates = true;

    Date eventDate = new Date();

    public SessionFilters() {
        mapPoiTypes = new boolean[PoiBase.PoiTypeEnum.values().length];
        Arrays.fill(mapPoiTypes, true);
    }

    /**
     * The array itself, so callers write the ticks straight into it.
     */
    public boolean[] getMapPoiTypes() {
        return mapPoiTypes;
    }

    /**
     * Sizes the event type ticks to the number of event types, all ticked.
     */
    public void initEventTypes(int n) {
        eventTypes = new boolean[n];
        Arrays.fill(eventTypes, true);
    }

    public boolean[] getEventTypes() {
        return eventTypes;
    }

    public boolean isEventAllTheDates() {
        return eventAllTheDates;
    }

    public void setEventAllTheDates(boolean eventAllTheDates) {
        this.eventAllTheDates = eventAllTheDates;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    /**
     * @param eventTypes the session's event types; position i goes with getEventTypes()[i]
     * @return the ids of the ticked types joined by commas, in list order
     */
    public String getEventTypesString(List<EventType> eventTypes) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (int i = 0; i < this.eventTypes.length; i++) {
            if (this.eventTypes[i]) {
                ids.add(eventTypes.get(i).getId());
            }
        }
        return UtilsJava.intSet2string(ids, ",");
    }
}
