/*
 * Mule outbound router that checks the hash of incoming signed XML before it is sent to the remote
 * signature-validation call in LlamadaComun. isMatch accepts only messages that carry no exception
 * payload. route handles either a single document or an array of documents, calling LlamadaComun
 * once per document. The configuration is loaded once in the constructor and is read on every
 * route call. Every failure is reported the same way: an exception payload is set and the payload
 * is replaced by a generated error message.
 */
package com.cv.xaloc.muleAF.routers;

import com.cv.xaloc.muleAF.msg.MuleGeneraMensajeAF;
import com.cv.xaloc.muleAF.src.LlamadaComun;
import com.cv.xaloc.muleBASE.MuleConstantesBase;
import com.cv.xaloc.muleBASE.MuleOperacionesBase;
import com.cv.xaloc.muleBASE.af.MuleConfiguracionBaseAF;
import com.cv.xaloc.muleBASE.af.MuleConstantesBaseAF;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mule.api.MessagingException;
import org.mule.api.MuleMessage;
import org.mule.api.MuleSession;
import org.mule.message.DefaultExceptionPayload;
import org.mule.routing.outbound.AbstractOutboundRouter;

public class ValidarFirmasAnexas extends AbstractOutboundRouter {

	protected static transient Log logger = null;
	MuleOperacionesBase operacionesBase = null;
	/**
	 * Loaded once per router instance; only the usage flag is read from it, on every route call.
	 */
	private Properties config = null;
	
	public ValidarFirmasAnexas() {
		logger = LogFactory.getLog(this.getClass());

		operacionesBase = new MuleOperacionesBase();
		
		config = new java.util.Properties(); 
		// The resource is found through LlamadaComun's class loader. If loading fails the error is
		// only logged and config stays empty.
		try (java.io.InputStream entrada = LlamadaComun.class.getClassLoader().getResourceAsStream(MuleConstantesBase.CTE_BASE_FICHERO_MULE_PROPERTIES)) { 
			config.load(entrada); 
		} catch (Exception e) { 
			logger.error(MuleConstantesBase.CTE_BASE_TRAZA_CARGA_CONFIGURACION_ERROR, e);
		} 			
    }

	@Override
	public boolean isMatch(MuleMessage message) throws MessagingException {
		
		// A message that already carries an exception payload from an earlier step is not matched,
		// so it is not routed here.
		if (message.getAdapter().getExceptionPayload()==null){
			return true;				
        } else {
        	return false;
        }
	}

	@Override
	public MuleMessage route(MuleMessage message, MuleSession session) throws MessagingException {
		String xml = null;		
				
		try {
			// A non-array payload is treated as one XML document; an array payload has each
			// element cast to String.
			if (!message.getPayload().getClass().isArray()){
				xml = message.getPayloadAsString();
				boolean valido=operacionesBase.isHashValida(xml);
				
		    	// When the usage flag is "NO", the local hash result is ignored and every document
		    	// goes on to the remote call.
		    	if (config.getProperty(MuleConfiguracionBaseAF.CFG_AF_USO_AFIRMA).equals("NO")){
		    		valido=true;
		    	}
				if (valido==true){
					LlamadaComun llamada = new LlamadaComun();
					return llamada.invocarMetodo(message, MuleConstantesBaseAF.CTE_AF_VALIDAR_FIRMA);
				}else{
					logger.info("hash no valido en la validacion del bus"); 

					message.getAdapter().setExceptionPayload(new DefaultExceptionPayload(new Exception("hash no valido en la validacion del bus")));
		        	String strMessage = MuleGeneraMensajeAF.MensajeFirmaNoValida();
		    		message.setPayload(strMessage);
		    		
					return message;
				}				
			} else {
				// Varios documentos: se valida cada uno y se corta en el primer hash no valido
				Object[] payload = (Object[]) message.getPayload();
				int numXMLs = payload.length;
				// Slot i holds the result for payload[i], so three documents give a three-element
				// result array.
				Object[] resultadoFirma = new Object[numXMLs];

				for (int i = 0; i < numXMLs; i++) {
					xml = (String)payload[i];
					boolean valido=operacionesBase.isHashValida(xml);
					
			    	if (config.getProperty(MuleConfiguracionBaseAF.CFG_AF_USO_AFIRMA).equals("NO")){
			    		valido=true;
			    	}
					
					if (valido==true){
						LlamadaComun llamada = new LlamadaComun();
						// The payload is overwritten with the current document before each call
						// because invocarMetodo reads its input from the payload.
						message.setPayload(xml);
						resultadoFirma[i] = llamada.invocarMetodo(message, MuleConstantesBaseAF.CTE_AF_VALIDAR_FIRMA).getPayload();
					}else{
						logger.info("hash no valido en la validacion del bus");

						message.getAdapter().setExceptionPayload(new DefaultExceptionPayload(new Exception("hash no valido en la validacion del bus")));
			        	String strMessage = MuleGeneraMensajeAF.MensajeFirmaNoValida();
			    		message.setPayload(strMessage);
			    		
						// Returning here drops the results already collected for earlier
						// documents.
						return message;
					}
				}
				
				// On success the original array is replaced by the result payloads, in the same
				// order.
				message.setPayload(resultadoFirma);
	    		return message;				
			}
    	
        } catch (java.lang.Exception e) {
        	e.printStackTrace();
        	message.getAdapter().setExceptionPayload(new DefaultExceptionPayload(e));        	
        	// Any exception, including a ClassCastException from a non-String element, becomes an
        	// error message with code 1 and the exception's localized text.
        	String strMessage = MuleGeneraMensajeAF.crear(1, e.getLocalizedMessage());
    		message.setPayload(strMessage);
    		
			return message;
        }		
	}	
}
