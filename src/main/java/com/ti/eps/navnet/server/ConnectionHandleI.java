package com.ti.eps.navnet.server;

import com.ti.eps.navnet.ConnectionHandle;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote box of a ConnectionHandle: the server sets it during a call, the client reads it after
 */
public interface ConnectionHandleI extends Remote {

	/**
	 * connect and getNodeHandle take this box so the server can hand a connection back.
	 */
	ConnectionHandle getConnectionHandle() throws RemoteException;

	void setConnectionHandle(ConnectionHandle value) throws RemoteException;
}
