package com.nortetia.util2;

import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads settings from XML: the attributes of every element and the text of every leaf element,
 * by name, and the attribute set of a named tag in a compiled XML resource.
 */
public final class XmlAttrUtil {
	private XmlAttrUtil() {
	}

	/**
	 * Whole numbers come back as Integer, every other value as its text.
	 */
	public static Map<String, Object> parse(InputStream in) throws XmlPullParserException, IOException {
		Map<String, Object> values = new HashMap<>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		String name = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				name = parser.getName();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					values.put(parser.getAttributeName(i), toValue(parser.getAttributeValue(i)));
				}
			} else if (event == XmlPullParser.TEXT && name != null && !parser.isWhitespace()) {
				values.put(name, toValue(parser.getText()));
			} else if (event == XmlPullParser.END_TAG) {
				name = null;
			}
		}
		return values;
	}

	private static Object toValue(String text) {
		String value = text.trim();
		if (value.matches("-?\\d+")) {
			try {
				return Integer.valueOf(value);
			} catch (NumberFormatException e) {
				return value;
			}
		}
		return value;
	}

	/**
	 * Moves the parser to the first start tag of that name and returns its attributes; null when
	 * there is none.
	 */
	public static AttributeSet findAttributeSet(XmlResourceParser parser, String tagName) {
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && tagName.equals(parser.getName())) {
					return Xml.asAttributeSet(parser);
				}
			}
		} catch (XmlPullParserException | IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
