package com.ti.eps.navnet.server;

import com.ti.eps.navnet.Context;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote box of a Context: the server sets it during a call, the client reads it after
 */
public interface ContextI extends Remote {

	/**
	 * getOperationContext writes the operation's context into this box.
	 */
	Context getContext() throws RemoteException;

	void setContext(Context value) throws RemoteException;
}
