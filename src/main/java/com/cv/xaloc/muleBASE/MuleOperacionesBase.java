package com.cv.xaloc.muleBASE;

import java.io.StringReader;
import java.security.MessageDigest;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Checks done by the bus on the documents it receives.
 */
public class MuleOperacionesBase {

	/**
	 * True when the digest, named in algoritmoHash, of the base64 datos equals the base64 hash.
	 */
	public boolean isHashValida(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			byte[] datos = Base64.getMimeDecoder().decode(texto(doc, "datos"));
			byte[] hash = Base64.getMimeDecoder().decode(texto(doc, "hash"));
			return MessageDigest.isEqual(MessageDigest.getInstance(texto(doc, "algoritmoHash").trim()).digest(datos), hash);
		} catch (Exception e) {
			return false;
		}
	}

	private static String texto(Document doc, String elemento) {
		return doc.getElementsByTagNameNS("*", elemento).item(0).getTextContent();
	}
}
