package com.ti.eps.navnet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SdkStartTest {

	@BeforeAll
	static void session() throws Exception {
		SdkSession.start();
	}

	// NavNet.init launched the server from the -r folder and connected; the
	// client logs to the -l folder at the -d 5 level
	@Test
	void initLaunchesServerAndLogs() throws Exception {
		assertEquals(NavNet.TI_NN_SUCCESS, SdkSession.initResult);
		assertTrue(SdkSession.read(new File(SdkSession.logDir, "appmuxClient0.log"))
				.contains("FINE [com.ti.eps.navnet.NavNet init]: ClientID"));
		assertTrue(serverLog().contains("NavNet.init complete: clientCount = 1"));
	}

	// The console program runs the chosen test against the running server;
	// at its exit the shutdown hook tells the server it has gone
	@Test
	void consoleRunsChosenTest() throws Exception {
		// Split gives n + 1 pieces for n occurrences, so a larger count later means more shutdown
		// messages since this point.
		int shutdowns = serverLog().split("Not calling NavNet.shutdown").length;
		String out = console("1");
		assertTrue(out.contains("getNodeInfo = 1"), out);
		assertTrue(SdkSession.await(() -> {
			try {
				return serverLog().split("Not calling NavNet.shutdown").length > shutdowns;
			} catch (IOException e) {
				return false;
			}
		}));
	}

	@Test
	void consoleRejectsNumberOutOfRange() throws Exception {
		// 8 is one past the highest choice, 7.
		assertTrue(console("8").contains("Please enter number between 0 to 7"));
	}

	// An application that stops the SDK and starts it again (the first time with a
	// -r without its folder) starts its service afresh, is told of an init made
	// twice, and the shutdown hook stops it at exit
	@Test
	void initAgainAfterShutdownStartsAfresh() throws Exception {
		int shutdowns = serverLog().split("Not calling NavNet.shutdown").length;
		String out = run(SdkRestart.class, "");
		assertTrue(out.contains("init again " + NavNet.TI_NN_ERR_MULTIPLE_CALL), out);
		assertTrue(out.contains("heard true"), out);
		assertTrue(SdkSession.await(() -> {
			try {
				// The restart program ends two sessions, its own shutdown and the hook's, so the
				// count must rise by at least two.
				return serverLog().split("Not calling NavNet.shutdown").length > shutdowns + 1;
			} catch (IOException e) {
				return false;
			}
		}));
	}

	private static String serverLog() throws IOException {
		return SdkSession.read(new File(SdkSession.logDir, "appmuxServer0.log"));
	}

	private static String console(String choice) throws Exception {
		return run(main.class, choice + "\n");
	}

	// Runs the program in its own JVM, with the input given
	private static String run(Class<?> program, String input) throws Exception {
		// The test classes' location is added so that SdkRestart can be loaded; main and NavNet
		// come from classes().
		String classPath = SdkSession.classes() + File.pathSeparator
				+ SdkRestart.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		Process p = new ProcessBuilder(SdkSession.javaCommand(), "-Djava.rmi.server.hostname=localhost",
				"-cp", classPath, program.getName()).redirectErrorStream(true).start();
		// Closing stdin after the input gives the program end of input instead of a wait for more.
		try (OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes());
		}
		// All output is read before waitFor, so a full pipe cannot stall the child while the test
		// waits on it.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		return out;
	}
}
