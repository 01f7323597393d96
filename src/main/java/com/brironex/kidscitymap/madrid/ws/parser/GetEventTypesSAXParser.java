/*
 * Parses an event type list. "tiposevento" starts the list and "tipoevento" starts an EventType.
 * id_tipo_evento and nombre fill it, and the closing "tipoevento" appends it. The result is null
 * when no "tiposevento" element arrives.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.model.EventType;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetEventTypesSAXParser  extends AbstractSAXParser<List<EventType>> {
	
	/**
	 * Recreated at each "tiposevento" start tag, so reusing the parser does not carry over earlier
	 * entries.
	 */
	List<EventType> items;
	EventType item;
	
	@Override
	public List<EventType> parse(InputStream xmlInputStream) throws WebServicesException {
		super.parse(xmlInputStream);
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		super.startElement(uri, localName, qName, attrs);
		if ("tiposevento".equals(localName)){
			items = new ArrayList<EventType>();
		} else if ("tipoevento".equals(localName)){
			item = new EventType();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		try{
			if ("id_tipo_evento".equals(localName)){
				item.setId(Integer.parseInt(elementText.toString().trim()));
			}else if ("nombre".equals(localName)){
				item.setName(elementText.toString().trim());
			} else if ("tipoevento".equals(localName)){
				items.add(item);
			}
		}catch (NumberFormatException nfe){}

        // Reset after each end tag, including container tags, so each element starts from empty
        // text except for whitespace, which trim() drops.
        elementText.setLength(0);
	}
	
}
