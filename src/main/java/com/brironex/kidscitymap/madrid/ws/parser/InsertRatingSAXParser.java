/*
 * Reads the valoracion_media value from a rating response as a Float, returning null when the tag
 * is absent or its text is not a number.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;

import org.xml.sax.SAXException;

public class InsertRatingSAXParser extends AbstractSAXParser<Float> {

    Float item;

    @Override
    public Float parse(InputStream xml) throws WebServicesException {
        super.parse(xml);
        return item;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        try {
            if ("valoracion_media".equals(localName)) {
                item = Float.parseFloat(elementText.toString().trim());
            }
        } catch (NumberFormatException e) {
        }
        // Cleared on every end tag so only the text of valoracion_media itself is parsed.
        elementText.setLength(0);
    }

}
