package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.model.User;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * Reads the id the server gives a newly registered user, from
 * {@code <usuario><id_user>N</id_user></usuario>}.
 */
public class InsertUserSAXParser extends AbstractSAXParser<User> {

    User item;

    @Override
    public User parse(InputStream xml) throws WebServicesException {
        super.parse(xml);
        // Null when there is no "id_user" element or when its text is not a number.
        return item;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        try {
            if ("id_user".equals(localName)) {
                int userId = Integer.parseInt(elementText.toString().trim());
                item = new User();
                item.setUserId(userId);
            }
        } catch (NumberFormatException e) {
        }
        elementText.setLength(0);
    }

}
