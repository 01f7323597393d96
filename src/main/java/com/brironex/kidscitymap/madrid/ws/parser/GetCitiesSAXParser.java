/*
 * Builds a list of City from a "cities" reply. The "cities" start tag creates the list and each
 * "city" start tag a new City. Leaf end tags fill the City's fields from the collected text, and
 * the "city" end tag adds it to the list. parse returns null if no "cities" element appears.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.model.City;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetCitiesSAXParser  extends AbstractSAXParser<List<City>> {
	
	/**
	 * Stays null until a "cities" tag starts.
	 */
	List<City> items;
	City item;
	
	@Override
	public List<City> parse(InputStream xmlInputStream) throws WebServicesException {
		super.parse(xmlInputStream);
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		super.startElement(uri, localName, qName, attrs);
		if ("cities".equals(localName)){
			items = new ArrayList<City>();
		} else if ("city".equals(localName)){
			item = new City();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		try{
			if ("id_city".equals(localName)){
				item.setId_city(Integer.parseInt(elementText.toString().trim()));
			}else if ("url_ws".equals(localName)){
				item.setUrl_ws(elementText.toString().trim());
			}else if ("nombre".equals(localName)){
				item.setNombre(elementText.toString().trim());
			}else if ("city".equals(localName)){
				items.add(item);
			}
		}catch (NumberFormatException nfe){}

        // Cleared after every end tag, so whitespace before the next tag is collected too and then
        // removed by trim().
        elementText.setLength(0);
	}
	

}
