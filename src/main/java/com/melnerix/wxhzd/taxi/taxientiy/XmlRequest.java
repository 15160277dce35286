/*
 * Builds an XML request body from named string fields: subclasses call put, and writeXml
 * serializes them as children of one element named after the subclass, in the order they were
 * first put. For a subclass Foo with put("a", 1), the output is the declaration followed by
 * <Foo><a>1</a></Foo>.
 */
package com.melnerix.wxhzd.taxi.taxientiy;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/** A request to the dispatch server's form endpoint: an element named after the class, one child per field set. */
public class XmlRequest {
	/**
	 * Insertion-ordered, so a repeated name replaces the value but keeps its first position.
	 */
	private final Map<String, String> mFields = new LinkedHashMap<String, String>();

	protected void put(String name, Object value) {
		mFields.put(name, String.valueOf(value));
	}

	/** The declaration of startDocument("UTF-8", true) (56 characters), then the element. */
	public String writeXml() {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter out = new StringWriter();
		String name = getClass().getSimpleName();
		try {
			xml.setOutput(out);
			xml.startDocument("UTF-8", true);
			xml.startTag(null, name);
			for (Map.Entry<String, String> e : mFields.entrySet()) {
				xml.startTag(null, e.getKey()).text(e.getValue()).endTag(null, e.getKey());
			}
			xml.endTag(null, name);
			xml.endDocument();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}
}
