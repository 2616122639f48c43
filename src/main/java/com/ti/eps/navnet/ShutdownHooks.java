package com.ti.eps.navnet;

import java.util.logging.Level;

/**
 * Shuts the NavNet SDK down when the JVM exits, unless the application did
 */
public class ShutdownHooks {

	private static boolean hookRegistered = false;

	public static synchronized void init_shutdownhook() {
		if (hookRegistered) {
			return;
		}
		hookRegistered = true;
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				if (!NavNet.isShutdown) {
					NavNet.m_logger.log(Level.INFO, "Shutdown hook: calling NavNet.shutdown");
					NavNet.shutdown();
				}
			}
		});
	}
}
