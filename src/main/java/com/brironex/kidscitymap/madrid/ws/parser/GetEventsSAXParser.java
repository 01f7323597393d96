/*
 * Turns an "eventos" reply into a list of Event. Each "evento" start tag makes a new Event that
 * the child end tags fill. Ids and counts become int, coordinates double and the average rating
 * float. The "evento" end tag appends the Event to the list. Unlisted tags are ignored, and a
 * missing "eventos" element leaves the result null.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.model.Event;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetEventsSAXParser extends AbstractSAXParser<List<Event>> {
	
	/**
	 * Holds only events whose closing tag has been reached.
	 */
	List<Event> items;
	/**
	 * The event being filled. A child tag that closes after an event was appended still writes to
	 * that same object.
	 */
	Event item;
	
	@Override
	public List<Event> parse(InputStream xmlInputStream) throws WebServicesException {
		super.parse(xmlInputStream);
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		super.startElement(uri, localName, qName, attrs);
		
		if ("eventos".equals(localName)){
			items = new ArrayList<Event>();
		} else if ("evento".equals(localName)){
			item = new Event();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		try{
			if ("id_evento".equals(localName)){
				item.setId_evento(Integer.parseInt(elementText.toString().trim()));
			}else if ("id_tipo".equals(localName)){
				item.setId_tipo(Integer.parseInt(elementText.toString().trim()));
			}else if ("id_zona".equals(localName)){
				item.setId_zona(Integer.parseInt(elementText.toString().trim()));
			}else if ("id_edad".equals(localName)){
				item.setId_edad(Integer.parseInt(elementText.toString().trim()));
			}else if ("id_horario_LMXJV".equals(localName)){
				item.setId_horario_LMXJV(Integer.parseInt(elementText.toString().trim()));
			}else if ("id_horario_SD".equals(localName)){
				item.setId_horario_SD(Integer.parseInt(elementText.toString().trim()));
			}else if ("direccion".equals(localName)){
				item.setDireccion(elementText.toString().trim());
			}else if ("CP".equals(localName)){
				item.setCP(elementText.toString().trim());
			}else if ("imagen".equals(localName)){
				item.setImagen(elementText.toString().trim());
			}else if ("latitud".equals(localName)){
				// Double.parseDouble accepts "40.5" but not "40,5". The latter throws, and the
				// latitude stays unset.
				item.setLatitud(Double.parseDouble(elementText.toString().trim()));
			}else if ("longitud".equals(localName)){
				item.setLongitud(Double.parseDouble(elementText.toString().trim()));
			}else if ("fecha".equals(localName)){
				item.setFecha(elementText.toString().trim());
			}else if ("num_valoraciones".equals(localName)){
				item.setNum_valoraciones(Integer.parseInt(elementText.toString().trim()));
			}else if ("valoracion_media".equals(localName)){
				// For example, "3.5" becomes 3.5f, while an empty element throws and leaves the
				// rating unset.
				item.setValoracion_media(Float.parseFloat(elementText.toString().trim()));
			}else if ("nombre".equals(localName)){
				item.setNombre(elementText.toString().trim());
			}else if ("descripcion".equals(localName)){
				item.setDescripcion(elementText.toString().trim());
			}else if ("tipo_nombre".equals(localName)){
				item.setTipo_nombre(elementText.toString().trim());
			}else if ("favorito".equals(localName)){
				// True only for the exact text "1" after trimming; "true" or "01" give false.
				item.setFavorito(elementText.toString().trim().equals("1"));
			}else if ("evento".equals(localName)){
				items.add(item);
			}
		}catch (NumberFormatException nfe){}

        // Cleared whether or not the field was parsed, so a failed value cannot leak into the next
        // element.
        elementText.setLength(0);
	}
	

}
