package com.ti.eps.navnet;

/**
 * Receives the messages of the message service
 */
public interface MessageCallbackListener {

	void messageCallback(NodeHandle nodeHandle, String message, int length);
}
