package com.ti.eps.navnet;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Metrics of a node for data analytics
 */
public class AnalyticsMetrics implements Serializable {

	private final Map<String, Long> metrics = new LinkedHashMap<String, Long>();

	public void setMetric(String name, long value) {
		metrics.put(name, value);
	}

	// Publish each metric with the node's wireless type
	public void publish(NodeInfo.WirelessType wirelessType) {
		for (Map.Entry<String, Long> metric : metrics.entrySet()) {
			NavNet.m_logger.log(Level.INFO, "Metric " + metric.getKey() + " = " + metric.getValue()
					+ " [" + wirelessType + "]");
		}
	}
}
