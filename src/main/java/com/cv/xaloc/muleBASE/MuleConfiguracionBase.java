package com.cv.xaloc.muleBASE;

/**
 * Keys of the bus settings in mule.properties.
 */
public class MuleConfiguracionBase {

	public static final String CGF_MULE_PROXY_IP = "mule.proxy.ip";
	public static final String CGF_MULE_PROXY_PUERTO = "mule.proxy.puerto";
}
