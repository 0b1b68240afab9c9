package com.cv.xaloc.muleAF.src;

import static com.cv.xaloc.muleBASE.af.MuleConstantesBaseAF.CTE_AF_VALIDAR_CERTIFICADO;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.mule.api.MuleContext;
import org.mule.context.DefaultMuleContextFactory;

/** Runs in a JVM of its own: Axis keeps the proxy of its first call. */
public class LlamadaComunProxyTest {

	@Test
	public void llamadaPorElProxy() throws Exception {
		// Only the stand-in, named as the proxy, can answer: nothing listens at the endpoint itself
		Plataforma.configurar("af.uso.proxy=SI", "af.url.endpoint=" + LlamadaComunTest.SIN_SERVIDOR, "mule.proxy.puerto=8080");
		Process servidor = Plataforma.arrancar();
		MuleContext context = new DefaultMuleContextFactory().createMuleContext();
		try {
			String respuesta = (String) LlamadaComunTest.llamar(CTE_AF_VALIDAR_CERTIFICADO, "documento").getPayload();
			assertTrue(respuesta, respuesta.contains("<operacion>ValidarCertificado</operacion><entrada>documento</entrada>"));
		} finally {
			context.dispose();
			servidor.destroy();
			Plataforma.configurar();
		}
	}
}
