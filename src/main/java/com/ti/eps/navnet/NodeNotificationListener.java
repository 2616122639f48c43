package com.ti.eps.navnet;

/**
 * Told of nodes added (event 1) and removed (event 0)
 */
public interface NodeNotificationListener {

	void nodeNotificationCallback(NodeHandle nodeHandle, int eventType);
}
