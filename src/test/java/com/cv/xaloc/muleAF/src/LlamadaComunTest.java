package com.cv.xaloc.muleAF.src;

import static com.cv.xaloc.muleBASE.af.MuleConstantesBaseAF.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mule.DefaultMuleMessage;
import org.mule.api.MuleContext;
import org.mule.api.MuleMessage;
import org.mule.context.DefaultMuleContextFactory;

public class LlamadaComunTest {

	// Service, method name of the direct call, operation of its generated stub
	static final String[][] SERVICIOS = {
		{ CTE_AF_VALIDAR_CERTIFICADO, "ValidarCertificado", "validaCertificado" },
		{ CTE_AF_OBTENER_INFO_CERTIFICADO, "ObtenerInfoCertificado", "obtineInfoCertificado" },
		{ CTE_AF_VALIDAR_FIRMA, "ValidarFirma", "validaFirma" },
		{ CTE_AF_ADD_TIMESTAMP, "AddTimestamp", "addTimestamp" },
		{ CTE_AF_ALMACENAR_DOCUMENTO, "AlmacenarDocumento", "almacenaDocumento" },
		{ CTE_AF_FIRMAR_SERVIDOR, "FirmarServidor", "firmaServidor" } };
	/**
	 * Port 1 on this machine has nothing listening, so a test that still gets a reply proves the
	 * call never went to this endpoint.
	 */
	static final String SIN_SERVIDOR = "http://localhost:1/afirmaws/services/";

	private static Process servidor;
	private MuleContext context;

	@BeforeClass
	public static void arrancar() throws Exception {
		servidor = Plataforma.arrancar();
	}

	@AfterClass
	public static void parar() {
		servidor.destroy();
	}

	@Before
	public void crearContexto() throws Exception {
		context = new DefaultMuleContextFactory().createMuleContext();
	}

	@After
	public void limpiar() throws Exception {
		context.dispose();
		// With no lines, the overlay is deleted and the shipped mule.properties applies again.
		Plataforma.configurar();
	}

	static MuleMessage llamar(String servicio, String texto) throws Exception {
		return new LlamadaComun().invocarMetodo(new DefaultMuleMessage(texto), servicio);
	}

	@Test
	public void sinPlataformaDaLaRespuestaFijaSinRed() throws Exception {
		// The endpoint is unreachable here, so getting the fixed answer back proves that no call
		// was made.
		Plataforma.configurar("af.uso.afirma=NO", "af.uso.proxy=DIRECTO", "af.url.endpoint=" + SIN_SERVIDOR);
		assertEquals(CTE_AF_RESPUESTA_ALMACENAR_DOCUMENTO, llamar(CTE_AF_ALMACENAR_DOCUMENTO, "documento").getPayload());
	}

	@Test
	public void llamadaDirectaACadaServicio() throws Exception {
		Plataforma.configurar("af.uso.proxy=DIRECTO");
		for (String[] servicio : SERVICIOS) {
			String respuesta = (String) llamar(servicio[0], "documento " + servicio[1]).getPayload();
			assertTrue(respuesta, respuesta.startsWith(CTE_AF_CABECERA_XML_TEMPORAL));
			assertTrue(respuesta, respuesta.contains("<operacion>" + servicio[1] + "</operacion><entrada>documento " + servicio[1] + "</entrada>"));
			boolean validacion = servicio[0] == CTE_AF_VALIDAR_FIRMA || servicio[0] == CTE_AF_ADD_TIMESTAMP;
			assertEquals(respuesta, validacion, respuesta.contains(CTE_AF_CABECERA_XML_VALIDACION));
		}
	}

	@Test
	public void stubsGeneradosDeCadaServicio() throws Exception {
		Plataforma.configurar("af.uso.proxy=NO", "af.url.endpoint=" + SIN_SERVIDOR);
		for (String[] servicio : SERVICIOS) {
			String respuesta = (String) llamar(servicio[0], "documento " + servicio[2]).getPayload();
			// Stub operation names differ from the direct ones; for example, obtineInfoCertificado
			// comes back instead of ObtenerInfoCertificado.
			assertTrue(respuesta, respuesta.contains("<operacion>" + servicio[2] + "</operacion><entrada>documento " + servicio[2] + "</entrada>"));
		}
	}

	@Test
	public void plataformaInalcanzableDaError() throws Exception {
		Plataforma.configurar("af.uso.proxy=DIRECTO", "af.url.endpoint=" + SIN_SERVIDOR);
		MuleMessage respuesta = llamar(CTE_AF_VALIDAR_FIRMA, "documento");
		// An unreachable platform gives code 1 with an exception payload, while a failed signature
		// check gives code 2.
		assertTrue((String) respuesta.getPayload(), ((String) respuesta.getPayload()).contains("<codigo>1</codigo>"));
		assertNotNull(respuesta.getExceptionPayload());
	}
}
