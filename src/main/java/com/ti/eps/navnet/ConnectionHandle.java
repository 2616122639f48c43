package com.ti.eps.navnet;

import java.io.Serializable;

/**
 * Handle of a NavNet connection, told apart by its native pointer (cPtr)
 */
public class ConnectionHandle implements Serializable {

	private long cPtr;

	public long getCPtr() {
		return cPtr;
	}

	public void setCPtr(long cPtr) {
		this.cPtr = cPtr;
	}
}
