/*
 * Checks isHashValida: true for a matching SHA-1 hash, and false for a changed hash, a missing
 * hash element and text that is not XML.
 */
package com.cv.xaloc.muleBASE;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MuleOperacionesBaseTest {

	static String documento(String hash) {
		// The elements sit inside firma and are still found, because the lookup matches the local
		// name at any depth.
		return "<mensajeEntrada><firma><datos>aG9sYQ==</datos><algoritmoHash>SHA1</algoritmoHash>" + hash + "</firma></mensajeEntrada>";
	}

	@Test
	public void hashDelDocumento() {
		MuleOperacionesBase operaciones = new MuleOperacionesBase();
		assertTrue(operaciones.isHashValida(documento("<hash>mYALhdM4PjovtF630AZqSHmp2tA=</hash>")));
		assertFalse(operaciones.isHashValida(documento("<hash>AAALhdM4PjovtF630AZqSHmp2tA=</hash>")));
		// With no hash element, item(0) is null; the resulting exception is caught and gives
		// false.
		assertFalse(operaciones.isHashValida(documento("")));
		assertFalse(operaciones.isHashValida("no es XML"));
	}
}
