package com.ti.eps.navnet.server;

import java.util.logging.Level;

/**
 * Pings the server's clients every few seconds; the server exits once the
 * last one has gone
 */
public class checkConnThread implements Runnable {

	private static final long PING_INTERVAL = 3000;

	public void run() {
		while (true) {
			try {
				Thread.sleep(PING_INTERVAL);
			} catch (InterruptedException e) {
				RemoteNavnetServer.server_logger.log(Level.WARNING, "checkConnThread interrupted.");
				return;
			}
			RemoteNavnetServer.pingClients();
		}
	}
}
