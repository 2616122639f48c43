package com.ti.eps.navnet.server;

import com.ti.eps.navnet.IntegerBox;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote box of an IntegerBox: the server sets it during a call, the client reads it after
 */
public interface IntegerBoxI extends Remote {

	/**
	 * Carries the out-values: read lengths, service ids, progress, results and session handles.
	 */
	IntegerBox getIntegerBox() throws RemoteException;

	void setIntegerBox(IntegerBox value) throws RemoteException;
}
