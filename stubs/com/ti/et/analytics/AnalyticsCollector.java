/*
 * STAND-IN for TI's analytics service, which cannot be had here: it logs what
 * it is given.
 */
package com.ti.et.analytics;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AnalyticsCollector {

	private static final Logger LOG = Logger.getLogger(AnalyticsCollector.class.getName());

	public static void postException(String description, boolean fatal) {
		LOG.log(Level.INFO, "postException (fatal = " + fatal + "): " + description);
	}
}
