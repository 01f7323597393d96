/*
 * Parses a "subtipos" reply into PoiSubtype objects. Besides ids and names, the type name is
 * matched against the wire strings of PoiBase.PoiTypeEnum, so each subtype also carries an enum
 * type. The list is created at "subtipos", an item at each "subtipo" start, and the item is
 * appended at its end. With no "subtipos" element, parse returns null.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.model.PoiBase;
import com.brironex.kidscitymap.madrid.model.PoiSubtype;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetPoiSubtypesSAXParser extends AbstractSAXParser<List<PoiSubtype>> {
	
	List<PoiSubtype> items;
	/**
	 * The subtype currently being filled; a new object per "subtipo" tag.
	 */
	PoiSubtype item;
	
	@Override
	public List<PoiSubtype> parse(InputStream xmlInputStream) throws WebServicesException {
		super.parse(xmlInputStream);
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		super.startElement(uri, localName, qName, attrs);
		
		if ("subtipos".equals(localName)){
			items = new ArrayList<PoiSubtype>();
		} else if ("subtipo".equals(localName)){
			item = new PoiSubtype();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		try{
			if ("id_subtipo".equals(localName)){
				item.setId_subtipo(Integer.parseInt(elementText.toString().trim()));
			}else if ("id_tipo".equals(localName)){
				item.setId_tipo(Integer.parseInt(elementText.toString().trim()));
			}else if ("nombre_subtipo".equals(localName)){
				item.setNombre_subtipo(elementText.toString().trim());
			}else if ("nombre_tipo".equals(localName)){
				item.setNombre_tipo(elementText.toString().trim());
				// Reads back the name stored on the previous line, so the enum follows the most
				// recent nombre_tipo and is null when no constant matches.
				item.setPoiTypeEnum(getPoiTypeEnum(item.getNombre_tipo()));
			}else if ("subtipo".equals(localName)){
				items.add(item);
			}
		}catch (NumberFormatException nfe){}
		
        // Reset after each end tag, container tags included.
        elementText.setLength(0);
	}
	

	/**
	 * The first constant whose getWsString() equals the text exactly is returned. Otherwise the
	 * result is null, with no error.
	 */
	private PoiBase.PoiTypeEnum getPoiTypeEnum(String poiTypeWsString){
		PoiBase.PoiTypeEnum poiType=null;
		for (PoiBase.PoiTypeEnum poiTypeAux : PoiBase.PoiTypeEnum.values()){
			if (poiTypeWsString.equals(poiTypeAux.getWsString())){
				poiType = poiTypeAux;
				break;
			}
		}
		return poiType;
	}

}
