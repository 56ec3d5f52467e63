/*
 * SAX handler that parses a county list response, read as UTF-8, entirely inside its constructor,
 * so a finished object already holds the result code and county names. Each element's text
 * collects in value. The countynode flag decides whether a name element belongs to a county.
 */
package com.vallalor.android.mts.client.biz.protocal;

import android.util.Xml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetCountyByCityRequest extends DefaultHandler {
	int code;
	StringBuilder value = new StringBuilder();
	List<String> counties;

	/**
	 * Field initializers run before this body, so value and countynode are ready when Xml.parse
	 * starts calling back, even though countynode is declared further down.
	 */
	public GetCountyByCityRequest(InputStream stream) throws Exception {
		InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
		Xml.parse(reader, this);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		counties = new ArrayList<String>();
	}

	boolean countynode = false;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Clearing here keeps value to the text of the latest started element. Text may arrive in
		// several chunks, which is why characters appends.
		value.setLength(0);

		if (localName.toLowerCase(Locale.getDefault()).equals("county")) {
			countynode = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		value.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String text = value.toString();

		if (localName.toLowerCase(Locale.getDefault()).equals("code")) {
			// Non-numeric text makes Integer.valueOf throw out of the constructor. With no code
			// element, code stays 0, which GetCountyByCityTask treats as success.
			code = Integer.valueOf(text);
		} else if (localName.toLowerCase(Locale.US).equals("name") && countynode) {
			counties.add(text);
		} else if (localName.toLowerCase(Locale.US).equals("county") && countynode) {
			countynode = false;
		}

	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public int getCode() {
		return code;
	}

	public List<String> getCounties() {
		return counties;
	}
}
