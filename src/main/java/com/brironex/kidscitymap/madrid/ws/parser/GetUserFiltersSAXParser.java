/*
 * Reads a user's saved filters from XML into one UserFilters object created in the constructor.
 * Zones and ages are kept as strings, the advertising flag becomes a boolean, and the two schedule
 * ids are mapped to UserFilters.Schedule values.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.base.UserFilters;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;

import org.xml.sax.SAXException;

public class GetUserFiltersSAXParser extends AbstractSAXParser<UserFilters> {

    /**
     * Created once per parser instance, so any field missing from the XML keeps whatever the new
     * UserFilters holds.
     */
    UserFilters item;

    public GetUserFiltersSAXParser() {
        item = new UserFilters();
    }

    @Override
    public UserFilters parse(InputStream xml) throws WebServicesException {
        super.parse(xml);
        return item;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        try {
            if ("id_filtro".equals(localName)) {
                // filter id is not used
            } else if ("id_user".equals(localName)) {
                // user id is not used
            } else if ("zonas".equals(localName)) {
                item.setZonesString(elementText.toString().trim());
            } else if ("edades".equals(localName)) {
                item.setAgesString(elementText.toString().trim());
            } else if ("publicidad".equals(localName)) {
                // True only when the trimmed text is exactly "1"; "0", "true" or empty text give
                // false.
                item.setBanners(elementText.toString().trim().equals("1"));
            } else if ("horario_LMXJV".equals(localName)) {
                UserFilters.Schedule s = getScheduleById(Integer.parseInt(elementText.toString().trim()));
                // An id with no matching Schedule leaves the current weekday schedule unchanged.
                if (s != null) {
                    item.setWeek(s);
                }
            } else if ("horario_SD".equals(localName)) {
                UserFilters.Schedule s = getScheduleById(Integer.parseInt(elementText.toString().trim()));
                if (s != null) {
                    item.setWeekends(s);
                }
            }
        } catch (NumberFormatException e) {
        }
        elementText.setLength(0);
    }

    /**
     * Linear search over all Schedule values; returns null when no value's id equals the given
     * one.
     */
    private UserFilters.Schedule getScheduleById(int id) {
        for (UserFilters.Schedule s : UserFilters.Schedule.values()) {
            if (s.getId() == id) {
                return s;
            }
        }
        return null;
    }

}
