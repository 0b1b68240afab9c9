/*
 * Property keys read from mule.properties for the signature platform: whether it is used, the
 * endpoint base, a timer, the proxy mode, and one method name for each service.
 */
package com.cv.xaloc.muleBASE.af;

/**
 * Keys of the signature platform settings in mule.properties.
 */
public class MuleConfiguracionBaseAF {

	/**
	 * The tests set this to NO and expect the fixed CTE_AF_RESPUESTA_* answer even with an
	 * unreachable endpoint.
	 */
	public static final String CFG_AF_USO_AFIRMA = "af.uso.afirma";
	public static final String CFG_AF_URL_END_POINT = "af.url.endpoint";
	public static final String CFG_AF_TIMER = "af.timer";
	/**
	 * The tests set SI (through the mule.proxy settings), NO (through the generated stubs) or
	 * DIRECTO (a direct call).
	 */
	public static final String CFG_AF_USO_PROXY = "af.uso.proxy";

	// Method name of each service, appended to the endpoint base
	public static final String CFG_AF_METODO_VALIDAR_CERTIFICADO = "af.metodo.validarCertificado";
	public static final String CFG_AF_METODO_OBTENER_INFO_CERTIFICADO = "af.metodo.obtenerInfoCertificado";
	public static final String CFG_AF_METODO_VALIDAR_FIRMA = "af.metodo.validarFirma";
	public static final String CFG_AF_METODO_ADD_TIMESTAMP = "af.metodo.addTimestamp";
	public static final String CFG_AF_METODO_ALMACENAR_DOCUMENTO = "af.metodo.almacenarDocumento";
	public static final String CFG_AF_METODO_FIRMAR_SERVIDOR = "af.metodo.firmarServidor";
}
