/*
 * Parses a "tiposfichero" reply into FileType objects, each with a numeric id and a path. The list
 * is made at the "tiposfichero" start, an item at each "tipofichero" start, and the item is
 * appended when its tag closes. Without the container element, parse returns null.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.model.FileType;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetFileTypesSAXParser extends AbstractSAXParser<List<FileType>> {

	List<FileType> items;
	/**
	 * Replaced at every "tipofichero" start, so the fields of one file type never mix with the
	 * next.
	 */
	FileType item;
	
	@Override
	public List<FileType> parse(InputStream xmlInputStream) throws WebServicesException {
		super.parse(xmlInputStream);
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		super.startElement(uri, localName, qName, attrs);
		
		if ("tiposfichero".equals(localName)){
			items = new ArrayList<FileType>();
		} else if ("tipofichero".equals(localName)){
			item = new FileType();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		try{
			if ("id_tipo_fichero".equals(localName)){
				item.setId_tipo_fichero(Integer.parseInt(elementText.toString().trim()));
			}else if ("path".equals(localName)){
				item.setPath(elementText.toString().trim());
			}else if ("tipofichero".equals(localName)){
				items.add(item);
			}
		}catch (NumberFormatException nfe){}
		
        // Reset after each end tag so the next leaf reads only its own text plus whitespace that
        // trim() removes.
        elementText.setLength(0);
	}
}
