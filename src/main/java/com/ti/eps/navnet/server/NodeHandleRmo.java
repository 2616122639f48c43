package com.ti.eps.navnet.server;

import com.ti.eps.navnet.NodeHandle;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote box of a NodeHandle, made by the client and filled by the server
 */
public class NodeHandleRmo extends UnicastRemoteObject implements NodeHandleI {

	private NodeHandle value;

	public NodeHandleRmo() throws RemoteException {
	}

	public NodeHandle getNodeHandle() throws RemoteException {
		return value;
	}

	public void setNodeHandle(NodeHandle value) throws RemoteException {
		this.value = value;
	}
}
