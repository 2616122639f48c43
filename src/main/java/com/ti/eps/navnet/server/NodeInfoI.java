package com.ti.eps.navnet.server;

import com.ti.eps.navnet.NodeInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote box of a NodeInfo: the server sets it during a call, the client reads it after
 */
public interface NodeInfoI extends Remote {

	/**
	 * getNodeInfo writes the node's details into this box.
	 */
	NodeInfo getNodeInfo() throws RemoteException;

	void setNodeInfo(NodeInfo value) throws RemoteException;
}
