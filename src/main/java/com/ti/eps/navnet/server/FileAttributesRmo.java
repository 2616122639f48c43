package com.ti.eps.navnet.server;

import com.ti.eps.navnet.FileAttributes;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote box of a FileAttributes, made by the client and filled by the server
 */
public class FileAttributesRmo extends UnicastRemoteObject implements FileAttributesI {

	private FileAttributes value;

	public FileAttributesRmo() throws RemoteException {
	}

	public FileAttributes getFileAttributes() throws RemoteException {
		return value;
	}

	public void setFileAttributes(FileAttributes value) throws RemoteException {
		this.value = value;
	}
}
