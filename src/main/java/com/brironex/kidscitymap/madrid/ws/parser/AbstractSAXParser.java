/*
 * Base SAX handler. parse feeds the stream to Android's UTF-8 parser with this object as the
 * handler. Subclasses override the element callbacks to build their result, call super.parse and
 * then return their own field. elementText collects character data across callbacks.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import android.util.Xml;

import com.brironex.kidscitymap.madrid.R;
import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractSAXParser<T>  extends DefaultHandler {
	
	/**
	 * A non-zero value after parsing makes parse throw with errorMessage. The field is
	 * package-visible so handlers in this package can set it.
	 */
	int errorCode = 0;
	String errorMessage = "";
	protected StringBuilder elementText;
	
	
	public T parse(InputStream xmlInputStream) throws WebServicesException{
		try{
			Xml.parse(xmlInputStream, Xml.Encoding.UTF_8, this);
			
			if (errorCode != 0) throw new WebServicesException(errorCode, errorMessage);
			
			// Subclasses return the real result after this call.
			return null;
		}catch(WebServicesException e){
			// just rethrow
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			throw new WebServicesException(R.string.TXT00003);
		}
	}
	
	@Override
	public void startDocument() throws SAXException {
		elementText = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		elementText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
	}
	

}
