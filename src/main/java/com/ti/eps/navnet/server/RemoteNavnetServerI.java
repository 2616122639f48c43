/*
 * Declares the calls a client can make on the NavNet server over Java RMI, each throwing
 * RemoteException as a Remote interface requires. All but three return an int status code;
 * createOperationHandle returns the handle itself, and isNodeResponsive and isServerDying return a
 * boolean. Handles and plain values go in by value as serializable copies. Results beyond the
 * return value come back through the remote boxes, the ...I parameters, which the client makes and
 * reads after the call returns. Calls that register with the server carry the caller's
 * ClientListener.
 */
package com.ti.eps.navnet.server;

import com.ti.eps.navnet.ClientListener;
import com.ti.eps.navnet.ConnectionHandle;
import com.ti.eps.navnet.Context;
import com.ti.eps.navnet.NodeHandle;
import com.ti.eps.navnet.OpHandle;
import com.ti.eps.navnet.Rectangle;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The NavNet server's remote calls, as the client makes them
 */
public interface RemoteNavnetServerI extends Remote {

	/**
	 * The arguments arrive as one string, not an array.
	 */
	int init(String args, ClientListener c) throws RemoteException;

	int shutdown(ClientListener c) throws RemoteException;

	int startService(int svcId, Context ctx, ClientListener c) throws RemoteException;

	int stopService(int svcId) throws RemoteException;

	/**
	 * The new connection comes back in connHandleI; the int only reports success or failure.
	 */
	int connect(NodeHandle nh, int transport, ConnectionHandleI connHandleI) throws RemoteException;

	int disconnect(ConnectionHandle connHandle) throws RemoteException;

	int getMaxDataLength() throws RemoteException;

	int getMaxPktSize() throws RemoteException;

	int getNodeMaxDataLength(NodeHandle nh) throws RemoteException;

	int getNodeMaxPktSize(NodeHandle nh) throws RemoteException;

	int getConnMaxDataLength(ConnectionHandle connHandle) throws RemoteException;

	int getConnMaxPktSize(ConnectionHandle connHandle) throws RemoteException;

	/**
	 * addr holds the bytes themselves, despite its name; len says how many of them to send.
	 */
	int write(ConnectionHandle connHandle, byte[] addr, int len) throws RemoteException;

	/**
	 * Here addr is a long and not a buffer: the bytes come back through byte_array and their count
	 * through len.
	 */
	int read(ConnectionHandle connHandle, long addr, ByteArrayI byte_array, IntegerBoxI len) throws RemoteException;

	/**
	 * The connection goes in as a box too, unlike the other connection calls, which take a
	 * ConnectionHandle by value.
	 */
	int getNodeHandle(ConnectionHandleI connHandleI, NodeHandleI nodeHandleI) throws RemoteException;

	int getRemoteServiceId(ConnectionHandle connHandleDLL, IntegerBoxI svcId) throws RemoteException;

	int getLocalNode(NodeHandleI nh) throws RemoteException;

	int getLocalAddress() throws RemoteException;

	int loadConnectors() throws RemoteException;

	/**
	 * The only call that returns a handle rather than a status, so a failure has no code here.
	 */
	OpHandle createOperationHandle() throws RemoteException;

	int destroyOperationHandle(OpHandle opHandle) throws RemoteException;

	int cancelOperation(OpHandle opHandle) throws RemoteException;

	int continueOperation(OpHandle opHandle) throws RemoteException;

	int getOperationProgress(OpHandle opHandle, IntegerBoxI ratio) throws RemoteException;

	int setOperationProgress(OpHandle opHandle, int ratio) throws RemoteException;

	int getOperationResult(OpHandle opHandle, IntegerBoxI result) throws RemoteException;

	int setOperationResult(OpHandle opHandle, int result) throws RemoteException;

	int setOperationContext(OpHandle opHandle, Context ctx) throws RemoteException;

	int getOperationContext(OpHandle opHandle, ContextI pCtx) throws RemoteException;

	/**
	 * Node enumeration runs on one OpHandle: init, then next, each filling nodeHandle, then done,
	 * as the dirEnum calls do.
	 */
	int nodeEnumInit(OpHandle opHandle) throws RemoteException;

	int nodeEnumNext(OpHandle opHandle, NodeHandleI nodeHandle) throws RemoteException;

	int nodeEnumDone(OpHandle opHandle) throws RemoteException;

	boolean isNodeResponsive(NodeHandle nh) throws RemoteException;

	int syncForce(NodeHandle nh, OpHandle opHandle) throws RemoteException;

	int syncServiceStart(int svcId, String applicationName, String applicationDescription, ClientListener c) throws RemoteException;

	int syncServiceStop(int svcId) throws RemoteException;

	int syncProcessQueue(ConnectionHandle connHandle, OpHandle opHandle) throws RemoteException;

	int syncQueueEmpty(ConnectionHandle connHandle, OpHandle opHandle) throws RemoteException;

	int putFile(ConnectionHandle connHandle, OpHandle opHandle, String localPath, String remotePath) throws RemoteException;

	int getFile(ConnectionHandle connHandle, OpHandle opHandle, String remotePath, String localPath) throws RemoteException;

	int mkDir(ConnectionHandle connHandle, OpHandle opHandle, String remotePath) throws RemoteException;

	int rmDir(ConnectionHandle connHandle, OpHandle opHandle, String remotePath) throws RemoteException;

	int deleteFile(ConnectionHandle connHandle, OpHandle opHandle, String remotePath) throws RemoteException;

	int rename(ConnectionHandle connHandle, OpHandle opHandle, String oldPath, String newPath) throws RemoteException;

	int copyFile(ConnectionHandle connHandle, OpHandle opHandle, String oldPath, String newPath) throws RemoteException;

	int dirEnumInit(ConnectionHandle connHandle, OpHandle opHandle, String remotePath) throws RemoteException;

	/**
	 * The entry's name is written into buffer, bufferSize bytes long, and its attributes into fa.
	 */
	int dirEnumNext(OpHandle opHandle, ByteArrayI buffer, int bufferSize, FileAttributesI fa) throws RemoteException;

	int dirEnumDone(OpHandle opHandle) throws RemoteException;

	int getFileAttributes(ConnectionHandle connHandle, OpHandle opHandle, String remotePath, FileAttributesI fa) throws RemoteException;

	int installOS(NodeHandle nh, OpHandle opHandle, String filename, IntegerBoxI progress) throws RemoteException;

	/**
	 * r is a Rectangle passed by value, so the server works on a copy and the client never sees
	 * changes to it; the image comes back in buffer and its size in bytes.
	 */
	int getNodeScreen(NodeHandle nh, OpHandle opHandle, ByteArrayI buffer, IntegerBoxI bytes, Rectangle r) throws RemoteException;

	/**
	 * The node's information comes back only through the nodeInfo box.
	 */
	int getNodeInfo(NodeHandle nh, OpHandle opHandle, NodeInfoI nodeInfo) throws RemoteException;

	int getCurrentTransport(NodeHandle nodeHandleDLL) throws RemoteException;

	int messageServiceStart() throws RemoteException;

	int messageServiceStop() throws RemoteException;

	int messageServiceRegister(int appMessageId, ClientListener c) throws RemoteException;

	int getSessionHandle(NodeHandle nodeHandle, IntegerBoxI sessionHandle) throws RemoteException;

	int setSessionHandle(NodeHandle nodeHandle, int sessionHandle) throws RemoteException;

	int login(NodeHandle nodeHandle, OpHandle opHandle, String username, String password, IntegerBoxI sessionHandle, IntegerBoxI userType) throws RemoteException;

	int loginServiceStart(ClientListener c) throws RemoteException;

	int loginServiceStop() throws RemoteException;

	int registerNotifyCallback(ClientListener c) throws RemoteException;

	int unregisterNotifyCallback(ClientListener c) throws RemoteException;

	int sendRobotCommand(NodeHandle nodeHandle, OpHandle opHandle, int cmd, long len) throws RemoteException;

	/**
	 * inputData is copied to the server, while the reply comes back in outputData, at most
	 * outputDataSize bytes, with its real size in actualOutputDataSize.
	 */
	int sendManageHandheldCommand(NodeHandle nodeHandle, OpHandle opHandle, byte [] inputData , int inputDataSize, ByteArrayI outputData , int outputDataSize, IntegerBoxI actualOutputDataSize) throws RemoteException;

	/**
	 * Returns a boolean and not a status code.
	 */
	boolean isServerDying() throws RemoteException;
}
