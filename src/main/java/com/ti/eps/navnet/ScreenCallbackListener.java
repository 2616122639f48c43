package com.ti.eps.navnet;

/**
 * Called with a captured screen
 */
public interface ScreenCallbackListener {

	/**
	 * length is a box rather than an int, so caller and callee hold the same object.
	 */
	int screenCallback(Rectangle frame, String type, IntegerBox length);
}
