package com.ti.eps.navnet.server;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote box of a byte[], made by the client and filled by the server
 */
public class ByteArrayRmo extends UnicastRemoteObject implements ByteArrayI {

	private byte[] value;
	private int arraySize = 0;

	public ByteArrayRmo() throws RemoteException {
	}

	public void setArraySize(int arraySize) {
		this.arraySize = arraySize;
	}

	public void createArray() {
		value = new byte[arraySize];
	}

	public byte[] getByteArray() throws RemoteException {
		return value;
	}

	public void setByteArray(byte[] value) throws RemoteException {
		this.value = value;
	}
}
