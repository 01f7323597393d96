/*
 * Parses a zones XML response into a List of Zone. The zonas tag creates the list and each zona
 * tag a new Zone. id_zona and nombre fill that Zone, and the closing zona tag adds it to the list.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.model.Zone;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetZonesSAXParser extends AbstractSAXParser<List<Zone>> {

    /**
     * Stays null, so parse returns null, when no zonas element appears.
     */
    List<Zone> items;
    Zone item;

    @Override
    public List<Zone> parse(InputStream xml) throws WebServicesException {
        super.parse(xml);
        return items;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("zonas".equals(localName)) {
            items = new ArrayList<Zone>();
        } else if ("zona".equals(localName)) {
            item = new Zone();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        try {
            if ("id_zona".equals(localName)) {
                // " 3 " is trimmed and parsed to 3; a non-number skips the assignment through the
                // catch below.
                item.setId_zona(Integer.parseInt(elementText.toString().trim()));
            } else if ("nombre".equals(localName)) {
                item.setNombre(elementText.toString().trim());
            } else if ("zona".equals(localName)) {
                items.add(item);
            }
        } catch (NumberFormatException e) {
        }
        // Cleared after each end tag so nombre text is not mixed into the next element.
        elementText.setLength(0);
    }

}
