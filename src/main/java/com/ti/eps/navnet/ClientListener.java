/*
 * Remote callbacks the NavNet server invokes on a client over RMI, so each one declares
 * RemoteException; they cover connections, node events, services, messages, sync operations and
 * logins.
 */
package com.ti.eps.navnet;

import com.ti.eps.navnet.server.IntegerBoxI;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Callbacks of the NavNet server to its clients
 */
public interface ClientListener extends Remote {

	boolean getStatus() throws RemoteException;

	void setStatus(boolean status) throws RemoteException;

	int ConnectionCallback() throws RemoteException;

	void NodeNotifyCallback(NodeHandle nodeHandle, int eventType) throws RemoteException;

	void serviceCallback(ConnectionHandle connHandle, Context srcContext) throws RemoteException;

	void gmessageCallback(ConnectionHandle connHandle, Context srcContext) throws RemoteException;

	void messageCallback(NodeHandle nodeHandle, String channelName, int numNewMessages) throws RemoteException;

	int syncCallback(int event, String[] params, int count, OpHandle operationHandle,
			NodeHandle nodeHandle) throws RemoteException;

	/**
	 * Session handle, user type and actions come as IntegerBoxI boxes, the type IntegerBoxRmo
	 * implements, so the listener sets those values rather than returning them.
	 */
	int loginCallback(NodeHandle nodeHandle, String username, String password,
			IntegerBoxI sessionHandleI, IntegerBoxI userTypeI, IntegerBoxI actionsI) throws RemoteException;
}
