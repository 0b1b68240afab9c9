/*
 * Builds the bus's XML replies: an ISO-8859-1 declaration, then a mensajeSalida in the validation
 * namespace holding a numeric code and an escaped description.
 */
package com.cv.xaloc.muleAF.msg;

import com.cv.xaloc.muleBASE.af.MuleConstantesBaseAF;

/**
 * Builds the replies the bus gives its callers.
 */
public class MuleGeneraMensajeAF {

	public static String crear(int codigo, String descripcion) {
		// & is replaced first so the &lt; and &gt; added after it are not escaped twice; a null
		// description becomes the text "null".
		String texto = String.valueOf(descripcion).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return MuleConstantesBaseAF.CTE_AF_CABECERA_XML_TEMPORAL + "<mensajeSalida xmlns=\"" + MuleConstantesBaseAF.CTE_AF_CABECERA_XML_VALIDACION
				+ "\"><respuesta><codigo>" + codigo + "</codigo><descripcion>" + texto + "</descripcion></respuesta></mensajeSalida>";
	}

	public static String MensajeFirmaNoValida() {
		return crear(2, "Firma no valida");
	}
}
