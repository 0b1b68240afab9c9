/*
 * Calls one of the remote signature-service operations, chosen by a service key, and puts the
 * response string in the message payload. The constructor loads the configuration, the base
 * endpoint and the timeout. If the configuration fails to load, it records an error and every
 * later call then fails at once. invocarMetodo maps the key to an operation name taken from the
 * configuration. When the usage flag is "NO" it answers with a fixed canned response. Otherwise it
 * sends one input string through a dynamic Axis Call, with or without proxy settings, or through
 * generated Axis stubs, as the proxy setting selects. Exceptions become an exception payload plus
 * a generated error message.
 */
package com.cv.xaloc.muleAF.src;

import com.cv.xaloc.muleAF.msg.MuleGeneraMensajeAF;
import com.cv.xaloc.muleAF.stub.Axis.AlmacenarDocumento.IAlmacenarDocumentoWSDL;
import com.cv.xaloc.muleAF.stub.Axis.AlmacenarDocumento.IAlmacenarDocumentoWSDLServiceLocator;
import com.cv.xaloc.muleAF.stub.Axis.FirmarServidor.IFirmarServidorWSDL;
import com.cv.xaloc.muleAF.stub.Axis.FirmarServidor.IFirmarServidorWSDLServiceLocator;
import com.cv.xaloc.muleAF.stub.Axis.ObtenerInfoCertificado.IObtenerInfoCertificadoWSDL;
import com.cv.xaloc.muleAF.stub.Axis.ObtenerInfoCertificado.IObtenerInfoCertificadoWSDLServiceLocator;
import com.cv.xaloc.muleAF.stub.Axis.SellarFirma.IAddTimestampWSDL;
import com.cv.xaloc.muleAF.stub.Axis.SellarFirma.IAddTimestampWSDLServiceLocator;
import com.cv.xaloc.muleAF.stub.Axis.ValidarCertificado.IValidarCertificadoWSDL;
import com.cv.xaloc.muleAF.stub.Axis.ValidarCertificado.IValidarCertificadoWSDLServiceLocator;
import com.cv.xaloc.muleAF.stub.Axis.ValidarFirma.IValidarFirmaWSDL;
import com.cv.xaloc.muleAF.stub.Axis.ValidarFirma.IValidarFirmaWSDLServiceLocator;
import com.cv.xaloc.muleBASE.MuleConfiguracionBase;
import com.cv.xaloc.muleBASE.MuleConstantesBase;
import com.cv.xaloc.muleBASE.af.MuleConfiguracionBaseAF;
import com.cv.xaloc.muleBASE.af.MuleConstantesBaseAF;

import java.net.URL;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisProperties;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.constants.Use;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.api.MessagingException;
import org.mule.api.MuleMessage;
import org.mule.message.DefaultExceptionPayload;

public class LlamadaComun {
	private Properties config = null;
	/**
	 * Prefix that the operation name is appended to, used as is, to form the endpoint of the
	 * dynamic calls.
	 */
	private String baseEndPoint;
	/**
	 * Timeout passed to Axis Call.setTimeout, which takes milliseconds.
	 */
	private int timer;
	
	protected static transient Log logger = null;
	/**
	 * Non-null only when loading the properties threw an exception.
	 */
	private String strError = null;
	
	public LlamadaComun() {
		logger = LogFactory.getLog(getClass());
		
		config = new java.util.Properties(); 
		try (java.io.InputStream entrada = LlamadaComun.class.getClassLoader().getResourceAsStream(MuleConstantesBase.CTE_BASE_FICHERO_MULE_PROPERTIES)) { config.load(entrada); } 
		catch (Exception e) { 
			logger.error(MuleConstantesBase.CTE_BASE_TRAZA_CARGA_CONFIGURACION_ERROR, e);
			strError=MuleConstantesBase.CTE_BASE_TRAZA_CARGA_CONFIGURACION_ERROR+e.toString();
		} 

		baseEndPoint = config.getProperty(MuleConfiguracionBaseAF.CFG_AF_URL_END_POINT);
		// If the timer property is absent, the default constant is parsed instead; a non-numeric
		// value makes the constructor throw NumberFormatException.
		timer = Integer.parseInt(config.getProperty(MuleConfiguracionBaseAF.CFG_AF_TIMER,MuleConstantesBaseAF.CTE_AF_TIMER_DEFECTO));

    	logger.debug(MuleConstantesBase.CTE_BASE_TRAZA_CARGA_CONFIGURACION_OK);
	}	
	
	/**
	 * Returns the same message object with its payload replaced by the response string, or by an
	 * error message when the call fails.
	 */
	public MuleMessage invocarMetodo(MuleMessage message, String servicio) throws MessagingException {
    	String resultado = null;
    	String metodo = "";
    	String paramIn = null;
    	
    	// A configuration load failure short-circuits every call: the payload becomes null and the
    	// stored error text becomes the exception payload.
    	if(strError != null) {
    		message.setPayload(null);
    		message.getAdapter().setExceptionPayload(new DefaultExceptionPayload(new Exception(strError)));
    		return message;
    	}
    	
        try {
        	
        	// Keys are compared with ==, so the caller must pass the constant itself, as
        	// ValidarFirmasAnexas does. A key that matches no block leaves metodo empty and
        	// resultado null.
        	if (servicio==MuleConstantesBaseAF.CTE_AF_VALIDAR_CERTIFICADO){
        		metodo = config.getProperty(MuleConfiguracionBaseAF.CFG_AF_METODO_VALIDAR_CERTIFICADO);
        		if (config.getProperty(MuleConfiguracionBaseAF.CFG_AF_USO_AFIRMA).equals("NO")){
    				resultado = MuleConstantesBaseAF.CTE_AF_RESPUESTA_VALIDAR_CERTIFICADO;
    			}        		
        	}
        	
        	if (servicio==MuleConstantesBaseAF.CTE_AF_OBTENER_INFO_CERTIFICADO){
        		metodo = config.getProperty(MuleConfiguracionBaseAF.CFG_AF_METODO_OBTENER_INFO_CERTIFICADO);
        		if (config.getProperty(MuleConfiguracionBaseAF.CFG_AF_USO_AFIRMA).equals("NO")){
    				resultado = MuleConstantesBaseAF.CTE_AF_RESPUESTA_OBTENER_INFO_CERTIFICADO;
    			}        		
        	}
        	
        	if (servicio==MuleConstantesBaseAF.CTE_AF_VALIDAR_FIRMA){
        		metodo = config.getProperty(MuleConfiguracionBaseAF.CFG_AF_METODO_VALIDAR_FIRMA);
        		if (config.getProperty(MuleConfiguracionBaseAF.CFG_AF_USO_AFIRMA).equals("NO")){
    				resultado = MuleConstantesBaseAF.CTE_AF_RESPUESTA_VALIDAR_FIRMA;
    			}        		
        	}
        	
        	if (servicio==MuleConstantesBaseAF.CTE_AF_ADD_TIMESTAMP){
        		metodo = config.getProperty(MuleConfiguracionBaseAF.CFG_AF_METODO_ADD_TIMESTAMP);
        		if (config.getProperty(MuleConfiguracionBaseAF.CFG_AF_USO_AFIRMA).equals("NO")){
    				resultado = MuleConstantesBaseAF.CTE_AF_RESPUESTA_ADD_TIMESTAMP;
    			}        		
        	}

        	if (servicio==MuleConstantesBaseAF.CTE_AF_ALMACENAR_DOCUMENTO){
        		metodo = config.getProperty(MuleConfiguracionBaseAF.CFG_AF_METODO_ALMACENAR_DOCUMENTO);
        		if (config.getProperty(MuleConfiguracionBaseAF.CFG_AF_USO_AFIRMA).equals("NO")){
    				resultado = MuleConstantesBaseAF.CTE_AF_RESPUESTA_ALMACENAR_DOCUMENTO;
    			}        		
        	}        	
        	
        	if (servicio==MuleConstantesBaseAF.CTE_AF_FIRMAR_SERVIDOR){
        		metodo = config.getProperty(MuleConfiguracionBaseAF.CFG_AF_METODO_FIRMAR_SERVIDOR);
        		if (config.getProperty(MuleConfiguracionBaseAF.CFG_AF_USO_AFIRMA).equals("NO")){
    				resultado = MuleConstantesBaseAF.CTE_AF_RESPUESTA_FIRMA_SERVIDOR;
    			}        		
        	}
        	
        	// In "NO" mode no network call is made and the canned response chosen above becomes
        	// the payload; for an unmatched key that payload is null.
        	if (config.getProperty(MuleConfiguracionBaseAF.CFG_AF_USO_AFIRMA).equals("NO")){
        		message.setPayload(resultado);
        		return message;
			}
        	
        	String endpoint = baseEndPoint + metodo;
        	
        	// Only a payload of exactly String is read directly. Any other payload is cast to
        	// Object[] and only its first element is sent, so the remaining elements are ignored.
        	if (message.getPayload().getClass().equals(java.lang.String.class)){
        		paramIn = message.getPayloadAsString();
        	} else {
        		Object[] payload = (Object[]) message.getPayload();
        		paramIn = (String)payload[0];
        	}

			String strProxy=config.getProperty(MuleConfiguracionBaseAF.CFG_AF_USO_PROXY);
			
			logger.debug("AF - Mensaje de entrada: " + paramIn + ".\n");
			
			// The elapsed time covers the remote call and the header rewriting that follows it.
			long tic=System.currentTimeMillis();
			
			//	Si tiene que pasar por el Proxy, no se puede usar el generador de stubs, hay que hacerlo por metodos convencionales
			if (strProxy.equals(MuleConstantesBase.CTE_BASE_SI_PROXY_NO_STUBS)){
				// Configuracion del Proxy
				AxisProperties.setProperty(MuleConstantesBase.CTE_BASE_HTTP_SET_PROXY, MuleConstantesBase.CTE_BASE_VERDADERO);
				// Proxy host and port are set as global Axis properties for both http and https,
				// so they stay in effect for later calls in the same JVM, including calls that
				// take the non-proxy branch.
				AxisProperties.setProperty(MuleConstantesBase.CTE_BASE_HTTP_PROXY_HOST, config.getProperty(MuleConfiguracionBase.CGF_MULE_PROXY_IP));
				AxisProperties.setProperty(MuleConstantesBase.CTE_BASE_HTTP_PROXY_PORT, config.getProperty(MuleConfiguracionBase.CGF_MULE_PROXY_PUERTO));
				AxisProperties.setProperty(MuleConstantesBase.CTE_BASE_HTTPS_PROXY_HOST, config.getProperty(MuleConfiguracionBase.CGF_MULE_PROXY_IP));
				AxisProperties.setProperty(MuleConstantesBase.CTE_BASE_HTTPS_PROXY_PORT, config.getProperty(MuleConfiguracionBase.CGF_MULE_PROXY_PUERTO));
				
				Service service = new Service();
				// Dynamic invocation: the endpoint, operation and timeout are set on the Call by
				// hand instead of using a generated stub.
				Call call = (Call)service.createCall();
	
				call.setTargetEndpointAddress(new URL(endpoint));
				
				call.setOperationName(new QName(MuleConstantesBaseAF.CTE_AF_OPERATION_NAME, metodo));
				call.setOperationUse(Use.LITERAL);
				call.setTimeout(new Integer(timer));
	
				// The single input parameter is named after the operation plus "Request"; an
				// operation "X" gives "XRequest". Both the input and the return value are
				// xsd:string.
				String param = metodo + "Request";
				call.addParameter(param, Constants.XSD_STRING, ParameterMode.IN);
				
				call.setReturnType(Constants.XSD_STRING);
	
		        // Blocks until the service answers or the timeout expires; the cast requires the
		        // service to return a String.
		        resultado = (String)call.invoke(new Object[] { paramIn });
		        
		        // replaceAll treats the first constant as a regular expression. A second header
		        // replacement is applied only for signature validation and timestamping.
		        resultado=resultado.replaceAll(MuleConstantesBaseAF.CTE_AF_CABECERA_XML_ORIGINAL, MuleConstantesBaseAF.CTE_AF_CABECERA_XML_TEMPORAL);
	    		if (servicio==MuleConstantesBaseAF.CTE_AF_VALIDAR_FIRMA || servicio==MuleConstantesBaseAF.CTE_AF_ADD_TIMESTAMP){
	    			resultado=resultado.replaceAll(MuleConstantesBaseAF.CTE_AF_CABECERA_XML_FIRMA, MuleConstantesBaseAF.CTE_AF_CABECERA_XML_VALIDACION);
	    		}		        
	        	
	        	
			} else if (strProxy.equals(MuleConstantesBase.CTE_BASE_NO_PROXY_SI_STUBS)){
				// Llamada a traves de los stubs de Axis generados
        		if (metodo.contains(config.getProperty(MuleConfiguracionBaseAF.CFG_AF_METODO_VALIDAR_CERTIFICADO))){
        		    // Picks the stub by checking whether metodo contains each configured operation
        		    // name. If the names overlap, more than one block can run and the last one
        		    // wins. The stubs do not receive endpoint or timer, and no header rewriting is
        		    // done in this branch.
        		    IValidarCertificadoWSDLServiceLocator afValidarCertService = new IValidarCertificadoWSDLServiceLocator();
		 			IValidarCertificadoWSDL port =  afValidarCertService.getIValidarCertificadoWSDLPort();
		 			resultado = port.validaCertificado(paramIn);
        		}
        		if (metodo.contains(config.getProperty(MuleConfiguracionBaseAF.CFG_AF_METODO_VALIDAR_FIRMA))){
        			IValidarFirmaWSDLServiceLocator afValidarFirmaService = new IValidarFirmaWSDLServiceLocator();
		 			IValidarFirmaWSDL port =  afValidarFirmaService.getIValidarFirmaWSDLPort();
		 			resultado = port.validaFirma(paramIn);
        		}
        		if (metodo.contains(config.getProperty(MuleConfiguracionBaseAF.CFG_AF_METODO_OBTENER_INFO_CERTIFICADO))){
        			IObtenerInfoCertificadoWSDLServiceLocator afObtenerCertService = new IObtenerInfoCertificadoWSDLServiceLocator();
		 			IObtenerInfoCertificadoWSDL port =  afObtenerCertService.getIObtenerInfoCertificadoWSDLPort();
		 			resultado = port.obtineInfoCertificado(paramIn);
        		}
        		if (metodo.contains(config.getProperty(MuleConfiguracionBaseAF.CFG_AF_METODO_ALMACENAR_DOCUMENTO))){
        			IAlmacenarDocumentoWSDLServiceLocator afAlmacenaDocService = new IAlmacenarDocumentoWSDLServiceLocator();
		 			IAlmacenarDocumentoWSDL port =  afAlmacenaDocService.getIAlmacenarDocumentoWSDLPort();
		 			resultado = port.almacenaDocumento(paramIn);
        		}
        		if (metodo.contains(config.getProperty(MuleConfiguracionBaseAF.CFG_AF_METODO_FIRMAR_SERVIDOR))){
        			IFirmarServidorWSDLServiceLocator afFirmaServidorService = new IFirmarServidorWSDLServiceLocator();
		 			IFirmarServidorWSDL port =  afFirmaServidorService.getIFirmarServidorWSDLPort();
		 			resultado = port.firmaServidor(paramIn);
        		}
        		if (metodo.contains(config.getProperty(MuleConfiguracionBaseAF.CFG_AF_METODO_ADD_TIMESTAMP))){
        			IAddTimestampWSDLServiceLocator afsellarFirmaService = new IAddTimestampWSDLServiceLocator();
		 			IAddTimestampWSDL port =  afsellarFirmaService.getIAddTimestampWSDLPort();
		 			resultado = port.addTimestamp(paramIn);
        		}
			} else {
				// Any other proxy setting uses the same dynamic call without setting proxy
				// properties, though properties set by an earlier proxied call remain in Axis.
				Service service = new Service();
				Call call = (Call)service.createCall();
	
				call.setTargetEndpointAddress(new URL(endpoint));
				
				call.setOperationName(new QName(MuleConstantesBaseAF.CTE_AF_OPERATION_NAME, metodo));
				call.setOperationUse(Use.LITERAL);
				call.setTimeout(new Integer(timer));
	
				String param = metodo + "Request";
				call.addParameter(param, Constants.XSD_STRING, ParameterMode.IN);
				
				call.setReturnType(Constants.XSD_STRING);
	
		        resultado = (String)call.invoke(new Object[] { paramIn });
		        
		        resultado=resultado.replaceAll(MuleConstantesBaseAF.CTE_AF_CABECERA_XML_ORIGINAL, MuleConstantesBaseAF.CTE_AF_CABECERA_XML_TEMPORAL);
	    		if (servicio==MuleConstantesBaseAF.CTE_AF_VALIDAR_FIRMA || servicio==MuleConstantesBaseAF.CTE_AF_ADD_TIMESTAMP){
	    			resultado=resultado.replaceAll(MuleConstantesBaseAF.CTE_AF_CABECERA_XML_FIRMA, MuleConstantesBaseAF.CTE_AF_CABECERA_XML_VALIDACION);
	    		}		        
			}
			long tac=System.currentTimeMillis();
			// Response time in milliseconds, logged at info level together with the operation
			// name.
			long tiempoRespuesta=tac-tic;
			
            logger.debug("Resultado: " + resultado + ".\n");
            logger.info("AF " + metodo + "... OK. Tiempo de Respuesta: " + tiempoRespuesta + " ms.\n");            	
        } catch (java.lang.Exception e) {
        	e.printStackTrace();
        	// Error code 1 with the exception's localized text, matching the error format
        	// ValidarFirmasAnexas uses.
        	resultado = MuleGeneraMensajeAF.crear(1, e.getLocalizedMessage());
    		message.setPayload(resultado);
    		message.getAdapter().setExceptionPayload(new DefaultExceptionPayload(e));
    		
			return message;
        }
        
    	// Success path: the service response, after any header rewriting, becomes the payload.
    	message.setPayload(resultado);
		return message;
    }
}
