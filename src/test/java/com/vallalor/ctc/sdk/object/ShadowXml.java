package com.vallalor.ctc.sdk.object;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;

/** Android's SAX Xml.parse runs on native Expat, which Robolectric lacks: feed the handler from the pull parser. */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(Reader in, ContentHandler handler) throws IOException, SAXException {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            p.setInput(in);
            handler.startDocument();
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG) {
                    AttributesImpl attrs = new AttributesImpl();
                    for (int i = 0; i < p.getAttributeCount(); i++) {
                        String n = p.getAttributeName(i);
                        attrs.addAttribute(p.getAttributeNamespace(i), n, n, "CDATA", p.getAttributeValue(i));
                    }
                    handler.startElement(p.getNamespace(), p.getName(), p.getName(), attrs);
                } else if (e == XmlPullParser.TEXT) {
                    char[] text = p.getText().toCharArray();
                    handler.characters(text, 0, text.length);
                } else if (e == XmlPullParser.END_TAG) {
                    handler.endElement(p.getNamespace(), p.getName(), p.getName());
                }
            }
            handler.endDocument();
        } catch (XmlPullParserException ex) {
            throw new SAXException(ex);
        }
    }
}
