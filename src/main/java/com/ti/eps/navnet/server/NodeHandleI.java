package com.ti.eps.navnet.server;

import com.ti.eps.navnet.NodeHandle;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote box of a NodeHandle: the server sets it during a call, the client reads it after
 */
public interface NodeHandleI extends Remote {

	/**
	 * getNodeHandle, getLocalNode and nodeEnumNext write the node they find into this box.
	 */
	NodeHandle getNodeHandle() throws RemoteException;

	void setNodeHandle(NodeHandle value) throws RemoteException;
}
