package com.cv.xaloc.muleBASE.af;

import com.cv.xaloc.muleAF.msg.MuleGeneraMensajeAF;

/**
 * Constants of the signature platform calls: the service ids, the reply rewrite and the answers
 * given when the platform is switched off.
 */
public class MuleConstantesBaseAF {

	// Service ids, compared by identity in LlamadaComun
	public static final String CTE_AF_VALIDAR_CERTIFICADO = "ValidarCertificado";
	public static final String CTE_AF_OBTENER_INFO_CERTIFICADO = "ObtenerInfoCertificado";
	public static final String CTE_AF_VALIDAR_FIRMA = "ValidarFirma";
	public static final String CTE_AF_ADD_TIMESTAMP = "AddTimestamp";
	public static final String CTE_AF_ALMACENAR_DOCUMENTO = "AlmacenarDocumento";
	public static final String CTE_AF_FIRMAR_SERVIDOR = "FirmarServidor";

	public static final String CTE_AF_TIMER_DEFECTO = "30000";
	public static final String CTE_AF_OPERATION_NAME = "http://afirmaws/services";

	// The platform's XML declaration, as a regular expression, and the one the bus hands on
	public static final String CTE_AF_CABECERA_XML_ORIGINAL = "<\\?xml version=\"1\\.0\" encoding=\"UTF-8\"\\?>";
	public static final String CTE_AF_CABECERA_XML_TEMPORAL = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
	public static final String CTE_AF_CABECERA_XML_FIRMA = "http://afirmaws/ws/firma";
	public static final String CTE_AF_CABECERA_XML_VALIDACION = "http://afirmaws/ws/validacion";

	// Answers when the platform is switched off
	public static final String CTE_AF_RESPUESTA_VALIDAR_CERTIFICADO = MuleGeneraMensajeAF.crear(0, "Certificado valido");
	public static final String CTE_AF_RESPUESTA_OBTENER_INFO_CERTIFICADO = MuleGeneraMensajeAF.crear(0, "Informacion del certificado obtenida");
	public static final String CTE_AF_RESPUESTA_VALIDAR_FIRMA = MuleGeneraMensajeAF.crear(0, "Firma valida");
	public static final String CTE_AF_RESPUESTA_ADD_TIMESTAMP = MuleGeneraMensajeAF.crear(0, "Sello de tiempo anadido");
	public static final String CTE_AF_RESPUESTA_ALMACENAR_DOCUMENTO = MuleGeneraMensajeAF.crear(0, "Documento almacenado");
	public static final String CTE_AF_RESPUESTA_FIRMA_SERVIDOR = MuleGeneraMensajeAF.crear(0, "Documento firmado en servidor");
}
