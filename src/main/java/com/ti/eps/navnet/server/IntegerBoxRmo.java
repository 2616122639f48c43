package com.ti.eps.navnet.server;

import com.ti.eps.navnet.IntegerBox;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote box of an IntegerBox, made by the client and filled by the server
 */
public class IntegerBoxRmo extends UnicastRemoteObject implements IntegerBoxI {

	private IntegerBox value;

	public IntegerBoxRmo() throws RemoteException {
	}

	public IntegerBox getIntegerBox() throws RemoteException {
		return value;
	}

	public void setIntegerBox(IntegerBox value) throws RemoteException {
		this.value = value;
	}
}
