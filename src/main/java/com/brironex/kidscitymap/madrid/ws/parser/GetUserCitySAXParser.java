package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * Reads the id of the city a user is registered in, from
 * {@code <usuario><id_city>N</id_city></usuario>}.
 */
public class GetUserCitySAXParser extends AbstractSAXParser<Integer> {

    Integer item;

    @Override
    public Integer parse(InputStream xml) throws WebServicesException {
        super.parse(xml);
        // Null when there is no "id_city" element or when its text is not a number.
        return item;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        try {
            if ("id_city".equals(localName)) {
                item = Integer.parseInt(elementText.toString().trim());
            }
        } catch (NumberFormatException e) {
        }
        elementText.setLength(0);
    }

}
