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

/**
 * SAX handler that parses the whole cities reply inside its constructor. Afterwards code and
 * cities hold the result.
 */
public class GetCitiesByProvinceRequest extends DefaultHandler {
	int code;
	StringBuilder value = new StringBuilder();
	List<String> cities;
	boolean citynode = false;

	public GetCitiesByProvinceRequest(InputStream stream) throws Exception {
		InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
		Xml.parse(reader, this);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		cities = new ArrayList<String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		value.setLength(0);
		if (localName.toLowerCase(Locale.US).equals("city")) {
			citynode = true;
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
		if (localName.toLowerCase(Locale.US).equals("code")) {
			code = Integer.valueOf(text);
		} else if (localName.toLowerCase(Locale.US).equals("name") && citynode) {
			cities.add(text);
		} else if (localName.toLowerCase(Locale.US).equals("city") && citynode) {
			citynode = false;
		}
	}

	public int getCode() {
		return code;
	}

	public List<String> getCities() {
		return cities;
	}
}
