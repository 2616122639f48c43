package com.ti.eps.navnet;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An application that starts the SDK, stops it and starts it again, run in its
 * own JVM by SdkStartTest: it prints what a second init answers and whether the
 * service that it starts the second time hears of a connection, and leaves the
 * last stop to the shutdown hook
 */
final class SdkRestart {

	public static void main(String[] args) {
		// This -r has no folder after it.
		NavNet.init("-r");
		NavNet.startService(NavNet.TI_NN_SERVICE_TUNE, new Context(), (ch, ctx) -> { });
		NavNet.shutdown();
		NavNet.init("");
		System.out.println("init again " + NavNet.init(""));
		AtomicBoolean heard = new AtomicBoolean();
		NavNet.startService(NavNet.TI_NN_SERVICE_TUNE, new Context(), (ch, ctx) -> heard.set(true));
		NavNet.connect(SdkSession.localNode(), NavNet.TI_NN_SERVICE_TUNE, new ConnectionHandle());
		System.out.println("heard " + heard.get());
		// The process exits without a second shutdown, so the shutdown hook makes the last stop,
		// which the test counts in the server log.
		System.exit(0);
	}
}
