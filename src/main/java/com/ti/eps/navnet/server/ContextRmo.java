package com.ti.eps.navnet.server;

import com.ti.eps.navnet.Context;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote box of a Context, made by the client and filled by the server
 */
public class ContextRmo extends UnicastRemoteObject implements ContextI {

	private Context value;

	public ContextRmo() throws RemoteException {
	}

	public Context getContext() throws RemoteException {
		return value;
	}

	public void setContext(Context value) throws RemoteException {
		this.value = value;
	}
}
