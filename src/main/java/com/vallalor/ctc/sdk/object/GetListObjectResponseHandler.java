/*
 * Parses an XML object listing into a list of ObjectInfo entries through SAX callbacks. The
 * constructor runs the whole parse, so getObjects is ready as soon as construction returns. Each
 * element start clears the shared text buffer, characters appends to it, and each element end
 * reads it. A contents start opens a fresh entry, the key, etag, type, size and lastmodified ends
 * fill that entry, and the contents end appends it to the list.
 */
package com.vallalor.ctc.sdk.object;

import android.util.Xml;

import com.alibaba.sdk.android.oss.model.ListObjectResult;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetListObjectResponseHandler extends DefaultHandler {
	/**
	 * Holds the text gathered since the most recent start tag; it is reset on every start, so an
	 * end tag sees only its own text.
	 */
	private StringBuilder value = new StringBuilder();;
	/**
	 * Holds the entry being filled between a contents start tag and its end tag.
	 */
	private ListObjectResult.ObjectInfo object;
	private ArrayList<ListObjectResult.ObjectInfo> objects;

	public GetListObjectResponseHandler(InputStream is) throws Exception {
		InputStreamReader isReader = new InputStreamReader(is, "UTF-8");
		// Parse errors and stream errors escape from the constructor, so no half-built handler is
		// returned.
		Xml.parse(isReader, this);
	}
	 

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// The list is created per document, so a listing with no contents elements gives an empty
		// list rather than null.
		objects = new ArrayList<ListObjectResult.ObjectInfo>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		value.setLength(0);
		// Names are compared in lower case, so Contents and CONTENTS both match.
		if (localName.toLowerCase(Locale.getDefault()).equals("contents")) {
			object = new ListObjectResult.ObjectInfo();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		value.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String result = value.toString();
		if (localName.toLowerCase(Locale.getDefault()).equals("key")) {
			object.setObjectKey(result);
		} else if (localName.toLowerCase(Locale.getDefault()).equals("etag")) {
			object.setEtag(result);
		} else if (localName.toLowerCase(Locale.getDefault()).equals("type")) {
			object.setType(result);
		} else if (localName.toLowerCase(Locale.getDefault()).equals("size")) {
			// A non-numeric size throws NumberFormatException, which stops the parse.
			object.setSize(Long.valueOf(result));
		} else if (localName.toLowerCase(Locale.getDefault()).equals(
				"lastmodified")) {
			object.setLastModified(result);
		} else if (localName.toLowerCase(Locale.getDefault()).equals("contents")) {
			objects.add(object);
		}

	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public ArrayList<ListObjectResult.ObjectInfo> getObjects() {
		return objects;
	}

	 
}
