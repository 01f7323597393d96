/*
 * Runs the base parse only for its error-code check and always returns null.
 */
package com.brironex.kidscitymap.madrid.ws.parser;

import com.brironex.kidscitymap.madrid.ws.WebServicesException;

import java.io.InputStream;

public class DummySAXParser extends AbstractSAXParser<Void> {

	@Override
	public Void parse(InputStream xmlInputStream) throws WebServicesException {
		super.parse(xmlInputStream);
		return null;
	}

}
