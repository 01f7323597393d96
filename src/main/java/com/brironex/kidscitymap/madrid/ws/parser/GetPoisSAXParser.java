/*
 * Turns an XML list of points of interest into a List of Poi objects through SAX callbacks.
 * startElement creates the list on the puntos_interes tag and a fresh Poi on each punto_interes
 * tag. endElement copies the text of each closed child tag into the current Poi, and appends that
 * Poi to the list when punto_interes closes. Both fields are state shared between these callbacks,
 * so an instance holds the result of its last parse.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.model.Poi;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetPoisSAXParser extends AbstractSAXParser<List<Poi>> {

    /**
     * Result list; it stays null, and parse returns null, if no puntos_interes element is seen.
     */
    List<Poi> items;
    /**
     * Poi being filled; field tags are applied only to it, so they are expected inside a
     * punto_interes element that created it.
     */
    Poi item;

    @Override
    public List<Poi> parse(InputStream xml) throws WebServicesException {
        // The inherited parse drives the SAX callbacks in this class; the list they built is
        // returned afterwards.
        super.parse(xml);
        return items;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A second puntos_interes element would replace the list with a new empty one.
        if ("puntos_interes".equals(localName)) {
            items = new ArrayList<Poi>();
        } else if ("punto_interes".equals(localName)) {
            item = new Poi();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        try {
            // Each branch reads the element's text trimmed of surrounding whitespace, so for
            // id_ptoInteres the text " 12 " becomes 12. Id, count and schedule tags parse as int,
            // coordinates as double, and rating and distance as float; other tags are stored as
            // strings.
            if ("id_ptoInteres".equals(localName)) {
                item.setId_ptoInteres(Integer.parseInt(elementText.toString().trim()));
            } else if ("id_tipo".equals(localName)) {
                item.setId_tipo(Integer.parseInt(elementText.toString().trim()));
            } else if ("id_subtipo".equals(localName)) {
                item.setId_subtipo(Integer.parseInt(elementText.toString().trim()));
            } else if ("id_zona".equals(localName)) {
                item.setId_zona(Integer.parseInt(elementText.toString().trim()));
            } else if ("id_edad".equals(localName)) {
                item.setId_edad(Integer.parseInt(elementText.toString().trim()));
            } else if ("id_horario_LMXJV".equals(localName)) {
                item.setId_horario_LMXJV(Integer.parseInt(elementText.toString().trim()));
            } else if ("id_horario_SD".equals(localName)) {
                item.setId_horario_SD(Integer.parseInt(elementText.toString().trim()));
            } else if ("nombre".equals(localName)) {
                item.setNombre(elementText.toString().trim());
            } else if ("descripcion".equals(localName)) {
                item.setDescripcion(elementText.toString().trim());
            } else if ("contacto".equals(localName)) {
                item.setContacto(elementText.toString().trim());
            } else if ("info_adicional".equals(localName)) {
                item.setInfo_adicional(elementText.toString().trim());
            } else if ("tags".equals(localName)) {
                item.setTags(elementText.toString().trim());
            } else if ("direccion".equals(localName)) {
                item.setDireccion(elementText.toString().trim());
            } else if ("CP".equals(localName)) {
                item.setCP(elementText.toString().trim());
            } else if ("logo".equals(localName)) {
                item.setLogo(elementText.toString().trim());
            } else if ("mapmark".equals(localName)) {
                item.setMapmark(elementText.toString().trim());
            } else if ("latitud".equals(localName)) {
                item.setLatitud(Double.parseDouble(elementText.toString().trim()));
            } else if ("longitud".equals(localName)) {
                item.setLongitud(Double.parseDouble(elementText.toString().trim()));
            } else if ("num_valoraciones".equals(localName)) {
                item.setNum_valoraciones(Integer.parseInt(elementText.toString().trim()));
            } else if ("valoracion_media".equals(localName)) {
                item.setValoracion_media(Float.parseFloat(elementText.toString().trim()));
            } else if ("qr_code".equals(localName)) {
                item.setQr_code(elementText.toString().trim());
            } else if ("distancia".equals(localName)) {
                item.setDistancia(Float.parseFloat(elementText.toString().trim()));
            } else if ("punto_interes".equals(localName)) {
                // The next punto_interes start makes a new object, so each list entry is a
                // distinct Poi.
                items.add(item);
            }
        } catch (NumberFormatException e) {
        }
        // Cleared after every end tag, including unmatched ones, so the next element's text starts
        // from empty.
        elementText.setLength(0);
    }

}
