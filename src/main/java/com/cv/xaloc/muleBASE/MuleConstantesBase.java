package com.cv.xaloc.muleBASE;

/**
 * Constants shared by the bus modules: the settings file, its log lines, and the proxy values.
 */
public class MuleConstantesBase {

	public static final String CTE_BASE_FICHERO_MULE_PROPERTIES = "mule.properties";
	public static final String CTE_BASE_TRAZA_CARGA_CONFIGURACION_ERROR = "Error al cargar la configuracion de " + CTE_BASE_FICHERO_MULE_PROPERTIES + ": ";
	public static final String CTE_BASE_TRAZA_CARGA_CONFIGURACION_OK = "Configuracion de " + CTE_BASE_FICHERO_MULE_PROPERTIES + " cargada";

	// Values of the proxy setting: through the proxy, or through the generated stubs
	public static final String CTE_BASE_SI_PROXY_NO_STUBS = "SI";
	public static final String CTE_BASE_NO_PROXY_SI_STUBS = "NO";

	// Proxy properties as Axis reads them
	public static final String CTE_BASE_HTTP_SET_PROXY = "http.proxySet";
	public static final String CTE_BASE_VERDADERO = "true";
	public static final String CTE_BASE_HTTP_PROXY_HOST = "http.proxyHost";
	public static final String CTE_BASE_HTTP_PROXY_PORT = "http.proxyPort";
	public static final String CTE_BASE_HTTPS_PROXY_HOST = "https.proxyHost";
	public static final String CTE_BASE_HTTPS_PROXY_PORT = "https.proxyPort";
}
