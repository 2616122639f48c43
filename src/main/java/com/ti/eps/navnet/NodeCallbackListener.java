package com.ti.eps.navnet;

/**
 * Called with a node's information
 */
public interface NodeCallbackListener {

	void nodeInfoCallback(NodeInfo info);
}
