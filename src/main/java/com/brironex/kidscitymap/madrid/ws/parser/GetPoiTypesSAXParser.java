/*
 * Builds a PoiType list from a "tipos" reply. Each "tipo" element yields one PoiType with id_tipo
 * and nombre, appended when the tag closes. If no "tipos" element arrives, parse returns null.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.model.PoiType;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetPoiTypesSAXParser extends AbstractSAXParser<List<PoiType>> {
	
	/**
	 * Recreated at each "tipos" start tag, so earlier results are not kept.
	 */
	List<PoiType> items;
	PoiType item;
	
	@Override
	public List<PoiType> parse(InputStream xmlInputStream) throws WebServicesException {
		super.parse(xmlInputStream);
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		super.startElement(uri, localName, qName, attrs);
		
		if ("tipos".equals(localName)){
			items = new ArrayList<PoiType>();
		} else if ("tipo".equals(localName)){
			item = new PoiType();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		try{
			if ("id_tipo".equals(localName)){
				item.setId_tipo(Integer.parseInt(elementText.toString().trim()));
			}else if ("nombre".equals(localName)){
				item.setNombre(elementText.toString().trim());
			}else if ("tipo".equals(localName)){
				items.add(item);
			}
		}catch (NumberFormatException nfe){}
		
        // Cleared after every end tag so each leaf reads only its own text, with surrounding
        // whitespace removed by trim().
        elementText.setLength(0);
	}
	

}
