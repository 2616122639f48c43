package com.ti.eps.navnet.server;

import com.ti.eps.navnet.NodeInfo;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Remote box of a NodeInfo, made by the client and filled by the server
 */
public class NodeInfoRmo extends UnicastRemoteObject implements NodeInfoI {

	private NodeInfo value;

	public NodeInfoRmo() throws RemoteException {
	}

	public NodeInfo getNodeInfo() throws RemoteException {
		return value;
	}

	public void setNodeInfo(NodeInfo value) throws RemoteException {
		this.value = value;
	}
}
