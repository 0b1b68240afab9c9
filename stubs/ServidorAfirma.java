// Stand-in for the remote signature platform, which cannot be had here. A plain SOAP server on this
// machine: any operation on any path is answered with a platform-style reply that names the operation
// and carries back the text received. Start: java stubs/ServidorAfirma.java 8080
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServidorAfirma {

	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			int estado = 200;
			String cuerpo;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				Document sobre = factory.newDocumentBuilder().parse(exchange.getRequestBody());
				Element operacion = primerHijo(sobre.getElementsByTagNameNS(SOAP, "Body").item(0));
				String op = operacion.getLocalName();
				String respuesta = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mensajeSalida xmlns=\"http://afirmaws/ws/firma\"><operacion>" + op
						+ "</operacion><entrada>" + escapar(primerHijo(operacion).getTextContent()) + "</entrada></mensajeSalida>";
				cuerpo = "<ns:" + op + "Response xmlns:ns=\"" + operacion.getNamespaceURI() + "\"><" + op + "Return>" + escapar(respuesta)
						+ "</" + op + "Return></ns:" + op + "Response>";
			} catch (Exception e) {
				estado = 500;
				cuerpo = "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + escapar(e.toString()) + "</faultstring></soapenv:Fault>";
			}
			byte[] bytes = ("<soapenv:Envelope xmlns:soapenv=\"" + SOAP + "\"><soapenv:Body>" + cuerpo + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(estado, bytes.length);
			try (OutputStream salida = exchange.getResponseBody()) {
				salida.write(bytes);
			}
		});
		server.start();
		System.out.println("ServidorAfirma escuchando en el puerto " + args[0]);
	}

	static Element primerHijo(Node padre) {
		Node hijo = padre.getFirstChild();
		while (!(hijo instanceof Element)) {
			hijo = hijo.getNextSibling();
		}
		return (Element) hijo;
	}

	static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
