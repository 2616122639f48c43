package com.ti.eps.navnet.server;

import com.ti.eps.navnet.ConnectionHandle;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote box of a ConnectionHandle, made by the client and filled by the server
 */
public class ConnectionHandleRmo extends UnicastRemoteObject implements ConnectionHandleI {

	private ConnectionHandle value;

	public ConnectionHandleRmo() throws RemoteException {
	}

	public ConnectionHandle getConnectionHandle() throws RemoteException {
		return value;
	}

	public void setConnectionHandle(ConnectionHandle value) throws RemoteException {
		this.value = value;
	}
}
