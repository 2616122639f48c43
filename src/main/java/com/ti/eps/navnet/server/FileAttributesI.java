package com.ti.eps.navnet.server;

import com.ti.eps.navnet.FileAttributes;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote box of a FileAttributes: the server sets it during a call, the client reads it after
 */
public interface FileAttributesI extends Remote {

	/**
	 * dirEnumNext and getFileAttributes write the attributes of the entry they reach into this
	 * box.
	 */
	FileAttributes getFileAttributes() throws RemoteException;

	void setFileAttributes(FileAttributes value) throws RemoteException;
}
