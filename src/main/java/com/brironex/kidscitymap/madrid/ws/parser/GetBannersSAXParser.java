/*
 * Builds the list as SAX events arrive: startElement opens the list or a new Banner with empty url
 * and link lists, endElement fills the current Banner from each child's trimmed text and appends
 * it on close, and parse returns the list.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.model.Banner;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds the banner list from a "banners" document. Each "banner" holds its type, its repetition
 * setting and its image URLs, each followed by the link it opens.
 */
public class GetBannersSAXParser extends AbstractSAXParser<List<Banner>> {
	
	List<Banner> items;
	Banner item;
	
	@Override
	public List<Banner> parse(InputStream xmlInputStream) throws WebServicesException {
		super.parse(xmlInputStream);
		// Null when no "banners" element was seen.
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		super.startElement(uri, localName, qName, attrs);
		if ("banners".equals(localName)){
			items = new ArrayList<Banner>();
		} else if ("banner".equals(localName)){
			item = new Banner();
			item.setUrls(new ArrayList<String>());
			item.setLinks(new ArrayList<String>());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// A non-numeric "rep" is dropped here, leaving rep unset while the banner is still added
		// on close.
		try{
			if ("tipo".equals(localName)){
				item.setTipo(elementText.toString().trim());
			}else if ("rep".equals(localName)){
				item.setRep(Integer.parseInt(elementText.toString().trim()));
			}else if ("url".equals(localName)){
				item.getUrls().add(elementText.toString().trim());
			}else if ("link".equals(localName)){
				item.getLinks().add(elementText.toString().trim());
			}else if ("banner".equals(localName)){
				// Counts this banner's "url" children, e.g. 3 after three url elements.
				item.setUrlsCantidad(item.getUrls().size());
				items.add(item);
			}
		}catch (NumberFormatException nfe){}

        // Clearing after every closing tag keeps one element's text out of the next.
        elementText.setLength(0);
	}

}
