package com.ti.eps.navnet;

/**
 * Asked before each call of the sync service: an answer of 0 or less refuses it
 */
public interface SyncCallbackListener {

	/**
	 * count equals params' length: one path for mkdir, two for rename, none for queue events.
	 */
	int syncCallback(int event, String[] params, int count, OpHandle opHandle, NodeHandle nodeHandle);
}
