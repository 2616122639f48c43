package com.ti.eps.navnet;

/**
 * Called when a connection comes to a started service
 */
public interface ServiceCallbackListener {

	void serviceCallback(ConnectionHandle connHandle, Context context);
}
