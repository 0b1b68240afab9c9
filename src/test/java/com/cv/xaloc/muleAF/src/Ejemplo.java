package com.cv.xaloc.muleAF.src;

import com.cv.xaloc.muleBASE.af.MuleConstantesBaseAF;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.mule.DefaultMuleMessage;
import org.mule.api.MuleContext;
import org.mule.api.MuleMessage;
import org.mule.context.DefaultMuleContextFactory;

/**
 * Example of a call to the signature platform. Arguments: the name of a MuleConstantesBaseAF service
 * constant (e.g. CTE_AF_VALIDAR_CERTIFICADO) and the file whose text is sent.
 */
public class Ejemplo {

	public static void main(String[] args) throws Exception {
		MuleContext context = new DefaultMuleContextFactory().createMuleContext();
		try {
			MuleMessage message = new DefaultMuleMessage(new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8"));
			String servicio = (String) MuleConstantesBaseAF.class.getField(args[0]).get(null);
			new LlamadaComun().invocarMetodo(message, servicio);
			System.out.println(message.getPayloadAsString());
			if (message.getExceptionPayload() != null) {
				System.out.println(message.getExceptionPayload());
			}
		} finally {
			context.dispose();
		}
	}
}
