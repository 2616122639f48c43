package com.ti.eps.navnet;

/**
 * Decides a node's login: above 0 accepts it
 */
public interface LoginCallbackListener {

	int loginCallback(NodeHandle nodeHandle, String username, String password,
			IntegerBox sessionHandle, IntegerBox userType, IntegerBox actions);
}
