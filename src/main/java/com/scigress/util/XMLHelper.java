/*
 * Writes XML text through a buffered UTF-8 writer and reads typed values from DOM nodes. An
 * instance wraps an output stream for writing, and the static getters read attributes and element
 * text, giving the default when the node is absent. The typed getters all go through the element
 * form of getTextValue, then trim and parse.
 */
package com.scigress.util;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes XML text in UTF-8, and reads values from parsed XML, each reader giving its default
 * when the attribute or element is missing.
 */
public class XMLHelper implements Closeable {

	private Writer m_Writer;

	public XMLHelper(OutputStream out) {
		// Output is buffered, so text reaches the stream only when close is called, for example
		// through try-with-resources.
		m_Writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
	}

	public void write(String text) throws IOException {
		m_Writer.write(text);
	}

	public void writeLine(String line) throws IOException {
		m_Writer.write(line);
		// The line end is always "\n", whatever the platform's separator.
		m_Writer.write("\n");
	}

	public void close() throws IOException {
		m_Writer.close();
	}

	/**
	 * The text with the characters that have a meaning in XML markup written as entities, for an
	 * attribute value or element text. A null gives "null".
	 */
	public static String escape(Object text) {
		// The ampersand is replaced first, so the entities added afterwards are not escaped again:
		// "a<b&c" becomes "a&lt;b&amp;c", not "a&amp;lt;b&amp;amp;c".
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	public static String getTextValue(NamedNodeMap attributes, String name, String defaultValue) {
		// getNamedItem returns null for an absent attribute, and that is when the default is used.
		Node attribute = attributes.getNamedItem(name);
		return attribute != null ? attribute.getNodeValue() : defaultValue;
	}

	/**
	 * The text of the first element named tag under element.
	 */
	public static String getTextValue(Element element, String tag, String defaultValue) {
		// getElementsByTagName matches at any depth, so a same-named element nested deeper can
		// supply the text. getTextContent joins the text of all of its descendants.
		Node node = element.getElementsByTagName(tag).item(0);
		return node != null ? node.getTextContent() : defaultValue;
	}

	public static boolean getBooleanValue(Element element, String tag, boolean defaultValue) {
		String value = getTextValue(element, tag, null);
		// parseBoolean is true only for "true" in any letter case. Any other present text, "yes"
		// included, gives false rather than the default.
		return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
	}

	public static double getFloatValue(Element element, String tag, double defaultValue) {
		String value = getTextValue(element, tag, null);
		// Text that is present but not a number throws NumberFormatException instead of returning
		// the default.
		return value != null ? Double.parseDouble(value.trim()) : defaultValue;
	}

	public static int getIntegerValue(Element element, String tag, int defaultValue) {
		String value = getTextValue(element, tag, null);
		// As with getFloatValue, text that is present but not an integer throws
		// NumberFormatException rather than returning the default.
		return value != null ? Integer.parseInt(value.trim()) : defaultValue;
	}
}
