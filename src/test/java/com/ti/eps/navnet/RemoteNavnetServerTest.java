/*
 * Starts a second RemoteNavnetServer in a child JVM while the session's server runs. The child is
 * checked for the port it registers on, its logging at -d 5, and that it exits once its only
 * client has shut down. processArgs is also called directly to check how -d and -da values become
 * java.util.logging levels on server_logger, which is shared by the whole JVM.
 */
package com.ti.eps.navnet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.navnet.server.RemoteNavnetServer;
import com.ti.eps.navnet.server.RemoteNavnetServerI;

import java.io.File;
import java.nio.file.Files;
import java.rmi.Naming;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RemoteNavnetServerTest {

	@BeforeAll
	static void session() throws Exception {
		SdkSession.start();
	}

	// While the first server holds port 1099, a second binds 25003, logs
	// at the -d 5 level, serves a client and exits once the client has gone
	@Test
	void secondServerBindsNextPortServesAndExits() throws Exception {
		File dir = Files.createTempDirectory("server2").toFile();
		// The hostname property makes the child's RMI stubs point at localhost. Its output goes to
		// out.txt, so a full pipe can never block the child, and the -l folder ends with a slash.
		Process server = new ProcessBuilder(SdkSession.javaCommand(), "-Djava.rmi.server.hostname=localhost",
				"-cp", SdkSession.classes(), RemoteNavnetServer.class.getName(), "-l", dir + "/", "-d", "5")
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		try {
			RemoteNavnetServerI remote = null;
			// The lookup fails until the child has bound its registry, so it is retried up to 100
			// times, 200 ms apart, which is about 20 seconds.
			for (int i = 0; i < 100 && remote == null; i++) {
				try {
					remote = (RemoteNavnetServerI) Naming.lookup("//localhost:25003/RemoteNavnetServer");
				} catch (Exception notYet) {
					Thread.sleep(200);
				}
			}
			// A NavNet instance is the ClientListener that the remote server is given for this
			// client.
			ClientListener client = new NavNet();
			assertEquals(NavNet.TI_NN_SUCCESS, remote.init("", client));
			// Shutting down the only client answers TI_NN_LAST_CLIENT_SHUTDOWN, after which the
			// child is expected to exit within 30 seconds.
			assertEquals(NavNet.TI_NN_LAST_CLIENT_SHUTDOWN, remote.shutdown(client));
			assertTrue(server.waitFor(30, TimeUnit.SECONDS));
		} finally {
			// The child is killed even when a check fails, so no server is left holding port
			// 25003.
			server.destroyForcibly();
		}
		String log = SdkSession.read(new File(dir, "appmuxServer0.log"));
		assertTrue(log.contains("Registry created for port 25003"), log);
		// A FINE record in the log shows that -d 5 lowered the level below INFO.
		assertTrue(log.contains(" FINE ["), log);
	}

	// -d 5 and -da 0..8 set the server's log level; other levels leave INFO
	@Test
	void debugArgumentsSetLogLevel() {
		// Both forms are accepted: the value joined to the flag ("-d5") and the value as the next
		// argument ("-da", "7").
		RemoteNavnetServer.processArgs(new String[] { "-d5" });
		assertEquals(Level.FINE, RemoteNavnetServer.server_logger.getLevel());
		RemoteNavnetServer.processArgs(new String[] { "-da", "7" });
		assertEquals(Level.FINEST, RemoteNavnetServer.server_logger.getLevel());
		RemoteNavnetServer.processArgs(new String[] { "-da0" });
		assertEquals(Level.OFF, RemoteNavnetServer.server_logger.getLevel());
		// -d 4 leaves INFO, so the level is back at INFO after this test for the rest of the JVM.
		RemoteNavnetServer.processArgs(new String[] { "-d", "4" });
		assertEquals(Level.INFO, RemoteNavnetServer.server_logger.getLevel());
	}
}
