package com.cv.xaloc.muleAF.src;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: starts the platform stand-in (stubs/ServidorAfirma.java) on port 8080, and writes the
 * settings the tests read.
 */
public class Plataforma {

	public static Process arrancar() throws Exception {
		Process servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ServidorAfirma.java", "8080").inheritIO().start();
		for (int i = 0; i < 150; i++) {
			try (Socket socket = new Socket("localhost", 8080)) {
				return servidor;
			} catch (Exception e) {
				Thread.sleep(200);
			}
		}
		servidor.destroy();
		throw new IllegalStateException("ServidorAfirma no arranca");
	}

	/** Writes the shipped mule.properties plus these "key=value" lines where the classpath finds it first; none: removes it. */
	public static void configurar(String... lineas) throws Exception {
		Path copia = Paths.get("target/test-classes/mule.properties");
		Files.deleteIfExists(copia);
		if (lineas.length > 0) {
			List<String> config = Files.readAllLines(Paths.get("target/classes/mule.properties"));
			config.addAll(Arrays.asList(lineas));
			Files.write(copia, config);
		}
	}
}
