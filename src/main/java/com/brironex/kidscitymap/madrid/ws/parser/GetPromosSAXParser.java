/*
 * Builds a List of Promo from a promotions XML response. A promociones tag starts the list and
 * each promocion tag starts a new Promo. End tags copy their trimmed text into that Promo until
 * the closing promocion tag appends it. The list and the current Promo are shared between the
 * callbacks, and parse returns the list after the inherited parse has run them.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.model.Promo;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetPromosSAXParser extends AbstractSAXParser<List<Promo>> {

    /**
     * Null until a promociones element starts, so parse returns null for a response without one.
     */
    List<Promo> items;
    Promo item;

    @Override
    public List<Promo> parse(InputStream xml) throws WebServicesException {
        super.parse(xml);
        return items;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if ("promociones".equals(localName)) {
            items = new ArrayList<Promo>();
        } else if ("promocion".equals(localName)) {
            item = new Promo();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        try {
            // Id, zone, age and schedule tags parse as int, latitud and longitud as double; text
            // tags store the trimmed string, so "  Parque " becomes "Parque".
            if ("id_promocion".equals(localName)) {
                item.setId_promocion(Integer.parseInt(elementText.toString().trim()));
            } else if ("id_ptoInteres".equals(localName)) {
                item.setId_ptoInteres(Integer.parseInt(elementText.toString().trim()));
            } else if ("imagen".equals(localName)) {
                item.setImagen(elementText.toString().trim());
            } else if ("titulo".equals(localName)) {
                item.setTitulo(elementText.toString().trim());
            } else if ("descripcion".equals(localName)) {
                item.setDescripcion(elementText.toString().trim());
            } else if ("id_zona".equals(localName)) {
                item.setId_zona(Integer.parseInt(elementText.toString().trim()));
            } else if ("id_edad".equals(localName)) {
                item.setId_edad(Integer.parseInt(elementText.toString().trim()));
            } else if ("id_horario_LMXJV".equals(localName)) {
                item.setId_horario_LMXJV(Integer.parseInt(elementText.toString().trim()));
            } else if ("id_horario_SD".equals(localName)) {
                item.setId_horario_SD(Integer.parseInt(elementText.toString().trim()));
            } else if ("direccion".equals(localName)) {
                item.setDireccion(elementText.toString().trim());
            } else if ("CP".equals(localName)) {
                item.setCP(elementText.toString().trim());
            } else if ("latitud".equals(localName)) {
                item.setLatitud(Double.parseDouble(elementText.toString().trim()));
            } else if ("longitud".equals(localName)) {
                item.setLongitud(Double.parseDouble(elementText.toString().trim()));
            } else if ("nombre".equals(localName)) {
                item.setNombre(elementText.toString().trim());
            } else if ("promocion".equals(localName)) {
                // Appends the Promo built since the matching start tag.
                items.add(item);
            }
        } catch (NumberFormatException e) {
        }
        // Reset on every end tag so text from one element never carries into the next.
        elementText.setLength(0);
    }

}
