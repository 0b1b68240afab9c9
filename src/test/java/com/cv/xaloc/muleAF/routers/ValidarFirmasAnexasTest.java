package com.cv.xaloc.muleAF.routers;

import static org.junit.Assert.*;

import com.cv.xaloc.muleAF.msg.MuleGeneraMensajeAF;
import com.cv.xaloc.muleAF.src.Plataforma;

import org.junit.Test;
import org.mule.DefaultMuleMessage;
import org.mule.api.MuleContext;
import org.mule.api.MuleMessage;
import org.mule.context.DefaultMuleContextFactory;
import org.mule.module.client.MuleClient;

public class ValidarFirmasAnexasTest {

	/**
	 * SHA1 is fixed as the algorithm, so the hash must be the base64 of a 20-byte digest of the
	 * decoded datos.
	 */
	static String documento(String datos, String hash) {
		return "<mensajeEntrada><datos>" + datos + "</datos><hash>" + hash + "</hash><algoritmoHash>SHA1</algoritmoHash></mensajeEntrada>";
	}

	@Test
	public void hashNoValidoDaFirmaNoValida() throws Exception {
		MuleContext context = new DefaultMuleContextFactory().createMuleContext();
		try {
			ValidarFirmasAnexas router = new ValidarFirmasAnexas();
			// A 4-character base64 hash decodes to at most 3 bytes, so it can never equal a
			// 20-byte SHA-1 digest and the check fails.
			MuleMessage message = router.route(new DefaultMuleMessage(documento("aG9sYQ==", "AAAA")), null);
			assertEquals(MuleGeneraMensajeAF.MensajeFirmaNoValida(), message.getPayload());
			assertNotNull(message.getExceptionPayload());
			// A message that failed the check must not match the router again.
			assertFalse(router.isMatch(message));
		} finally {
			context.dispose();
		}
	}

	@Test
	public void muleValidaUnoYVariosDocumentos() throws Exception {
		Process servidor = Plataforma.arrancar();
		MuleContext context = new DefaultMuleContextFactory().createMuleContext("mule-config.xml");
		try {
			context.start();
			MuleClient client = new MuleClient(context);
			String uno = documento("aG9sYQ==", "mYALhdM4PjovtF630AZqSHmp2tA=");
			String otro = documento("YWRpb3M=", "zcTp+QESqQon2KbSZ8/FORuuPGs=");
			String respuesta = client.send("vm://validarFirmas", uno, null).getPayloadAsString();
			assertTrue(respuesta, respuesta.contains("<operacion>validaFirma</operacion><entrada>&lt;mensajeEntrada&gt;&lt;datos&gt;aG9sYQ=="));
			// An array payload is expected to give an array of replies in the same order as the
			// documents.
			Object[] respuestas = (Object[]) client.send("vm://validarFirmas", new String[] { uno, otro }, null).getPayload();
			assertEquals(2, respuestas.length);
			assertTrue((String) respuestas[0], ((String) respuestas[0]).contains("&lt;datos&gt;aG9sYQ=="));
			assertTrue((String) respuestas[1], ((String) respuestas[1]).contains("&lt;datos&gt;YWRpb3M="));
			client.dispose();
		} finally {
			context.dispose();
			servidor.destroy();
		}
	}
}
