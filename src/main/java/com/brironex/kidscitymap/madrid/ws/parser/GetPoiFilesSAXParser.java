/*
 * Parses a "ficheros" reply into PoiFile objects, one per "fichero" element. Each gets numeric
 * ids, a name, a description and a size looked up among the PoiFile.Size constants. The list is
 * created when "ficheros" starts, and each file is appended when its tag closes. A reply without
 * "ficheros" leaves the result null.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.model.PoiFile;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetPoiFilesSAXParser  extends AbstractSAXParser<List<PoiFile>> {
	
	List<PoiFile> items;
	/**
	 * The file being filled, created fresh at each "fichero" start tag.
	 */
	PoiFile item;

	@Override
	public List<PoiFile> parse(InputStream xmlInputStream) throws WebServicesException {
		super.parse(xmlInputStream);
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		super.startElement(uri, localName, qName, attrs);
		
		if ("ficheros".equals(localName)){
			items = new ArrayList<PoiFile>();
		} else if ("fichero".equals(localName)){
			item = new PoiFile();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		try{
			if ("id_fichero".equals(localName)){
				item.setId_fichero(Integer.parseInt(elementText.toString().trim()));
			}else if ("id_ptoInteres".equals(localName)){
				item.setId_ptoInteres(Integer.parseInt(elementText.toString().trim()));
			}else if ("id_tipo".equals(localName)){
				item.setId_tipo(Integer.parseInt(elementText.toString().trim()));
			}else if ("size".equals(localName)){
				// Size text that matches no constant sets null rather than failing, so the file is
				// still added.
				item.setSize(parseSize(elementText.toString().trim()));
			}else if ("nombre".equals(localName)){
				item.setNombre(elementText.toString().trim());
			}else if ("descripcion".equals(localName)){
				item.setDescripcion(elementText.toString().trim());
			}else if ("fichero".equals(localName)){
				items.add(item);
			}
		}catch (NumberFormatException nfe){}
		
        // Cleared after every end tag so text from one element never prefixes the next.
        elementText.setLength(0);
	}
	
	/**
	 * Linear search over the PoiFile.Size values, comparing getString() exactly, case included.
	 * The first match wins, and no match returns null. The caller has already trimmed the text.
	 */
	private PoiFile.Size parseSize(String sizeString){
		PoiFile.Size size=null;
		for (PoiFile.Size sizeValue : PoiFile.Size.values()){
			if (sizeString.equals(sizeValue.getString())){
				size = sizeValue;
				break;
			}
		}
		return size;
	}
	
}
