package com.ti.eps.navnet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The one NavNet session of the test JVM, as an application opens it: NavNet.init
 * launches the server in its own JVM (through a java.exe link in the -r folder),
 * with two handhelds, calc1 and calc2, in the NAVNET_HANDHELDS folder.
 * The shutdown hook ends the session when the JVM exits.
 */
final class SdkSession {

	/**
	 * NAVNET_HANDHELDS must be set: new File(null) throws NullPointerException, and class
	 * initialisation fails.
	 */
	static final File HANDHELDS = new File(System.getenv("NAVNET_HANDHELDS"));
	static File logDir;
	static int initResult;
	private static boolean started = false;

	private SdkSession() {
	}

	static synchronized void start() throws IOException {
		// Test classes share one JVM, so only the first call starts the session and later calls
		// return at once.
		if (started) {
			return;
		}
		started = true;
		// The folder is wiped so that folders left from an earlier run don't shift the
		// enumeration: calc1 must be index 0 and calc2 index 1.
		deleteTree(HANDHELDS.toPath());
		Files.createDirectories(HANDHELDS.toPath().resolve("calc1/Examples"));
		Files.createDirectories(HANDHELDS.toPath().resolve("calc2"));
		Files.write(HANDHELDS.toPath().resolve("calc1/Examples/Getting Started.tns"), "tns".getBytes());
		File jre = Files.createTempDirectory("jre").toFile();
		// Init looks for java.exe in the -r folder. A link to this JVM's own binary lets init
		// launch the server on any platform.
		Files.createSymbolicLink(new File(jre, "java.exe").toPath(), Paths.get(javaCommand()));
		logDir = Files.createTempDirectory("navnet-logs").toFile();
		initResult = NavNet.init("-l " + logDir + "/ -d 5 -r " + jre);
	}

	static String javaCommand() {
		// Throws NoSuchElementException if the platform does not report the command.
		return ProcessHandle.current().info().command().orElseThrow();
	}

	static String classes() {
		return NavNet.class.getProtectionDomain().getCodeSource().getLocation().getPath();
	}

	static void deleteTree(Path path) throws IOException {
		if (Files.exists(path)) {
			try (Stream<Path> paths = Files.walk(path)) {
				// Reverse order deletes children before their folders. A failed delete is ignored.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	// The n-th handheld that NavNet enumerates (0: calc1)
	static NodeHandle handheld(int n) {
		OpHandle op = NavNet.createOperationHandle();
		NodeHandle nh = new NodeHandle();
		NavNet.nodeEnumInit(op);
		// This calls nodeEnumNext n + 1 times: handheld(1) is the second handheld, calc2.
		for (int i = 0; i <= n; i++) {
			NavNet.nodeEnumNext(op, nh);
		}
		NavNet.nodeEnumDone(op);
		NavNet.destroyOperationHandle(op);
		return nh;
	}

	static NodeHandle localNode() {
		NodeHandle nh = new NodeHandle();
		NavNet.getLocalNode(nh);
		return nh;
	}

	static ConnectionHandle connect(NodeHandle nh, int svcId) {
		ConnectionHandle ch = new ConnectionHandle();
		if (NavNet.connect(nh, svcId, ch) != NavNet.TI_NN_SUCCESS) {
			throw new AssertionError("connect failed");
		}
		return ch;
	}

	static boolean await(BooleanSupplier condition) throws InterruptedException {
		// This checks up to 100 times, 100 ms apart (about 10 s). The last check gives the result
		// even when the loop runs out.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}
}
