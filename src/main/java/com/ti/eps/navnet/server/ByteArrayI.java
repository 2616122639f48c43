package com.ti.eps.navnet.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote box of a byte[]: the server sets it during a call, the client reads it after
 */
public interface ByteArrayI extends Remote {

	/**
	 * Over RMI an array crosses by copy, so edits to a returned array stay local.
	 */
	byte[] getByteArray() throws RemoteException;

	void setByteArray(byte[] value) throws RemoteException;
}
