/*
 * STAND-IN for the native NavNet library and the TI handhelds that it reaches
 * over USB and wireless. Neither can be had here, so this class does their
 * work in plain Java, with the static members that RemoteNavnetServer calls:
 * - the local node is this desktop;
 * - each subfolder of the folder named by the environment variable
 *   NAVNET_HANDHELDS is one connected handheld: the subfolder is its file
 *   system and its name the handheld's name;
 * - the services of the local node echo what they are sent.
 * Status codes are the client's TI_NN_* constants.
 */
package com.ti.eps.navnet.server;

import static com.ti.eps.navnet.NavNet.*;

import com.ti.eps.navnet.AnalyticsMetrics;
import com.ti.eps.navnet.ConnectionHandle;
import com.ti.eps.navnet.Context;
import com.ti.eps.navnet.FileAttributes;
import com.ti.eps.navnet.IntegerBox;
import com.ti.eps.navnet.LoginCallbackListener;
import com.ti.eps.navnet.MessageCallbackListener;
import com.ti.eps.navnet.NodeHandle;
import com.ti.eps.navnet.NodeInfo;
import com.ti.eps.navnet.NodeNotificationListener;
import com.ti.eps.navnet.OpHandle;
import com.ti.eps.navnet.Rectangle;
import com.ti.eps.navnet.ServiceCallbackListener;
import com.ti.eps.navnet.SyncCallbackListener;
import com.ti.eps.navnet.Version;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public class NavNet {

	private static final long LOCAL_NODE = 1;
	private static final int LOCAL_ADDRESS = 1;
	private static final int MAX_PKT_SIZE = 1024;
	private static final int PKT_HEADER_SIZE = 16;
	private static final int NODE_REMOVED = 0;
	private static final int NODE_ADDED = 1;
	private static final long NOTIFY_INTERVAL = 1000;
	private static final int SCREEN_WIDTH = 320;
	private static final int SCREEN_HEIGHT = 240;
	private static final int SCREEN_BYTES_PER_PIXEL = 2;
	private static final Version OS_VERSION = new Version(4, 5, 0, 1180);
	private static final Version BOOT_VERSION = new Version(4, 0, 1, 52);

	// A node: the local node, or a handheld and its folder
	private static class Node {
		final NodeHandle handle = new NodeHandle();
		final File dir;
		volatile int sessionHandle = 0;
		boolean inPTT = false;

		Node(long cPtr, File dir) {
			handle.setCPtr(cPtr);
			this.dir = dir;
		}
	}

	// A connection to a service of a node, and the bytes written to it
	private static class Connection {
		final Node node;
		final int svcId;
		final ByteArrayOutputStream queued = new ByteArrayOutputStream();

		Connection(Node node, int svcId) {
			this.node = node;
			this.svcId = svcId;
		}
	}

	// An operation: its progress, result and context, and an enumeration in course
	private static class Operation {
		volatile int progress = 0;
		volatile int result = TI_NN_SUCCESS;
		volatile long context = 0;
		volatile boolean cancelled = false;
		List<Node> nodes = null;
		File[] entries = null;
		int next = 0;
	}

	// A started service of the local node
	private static class Service {
		final Context context;
		final ServiceCallbackListener listener;

		Service(Context context, ServiceCallbackListener listener) {
			this.context = context;
			this.listener = listener;
		}
	}

	private interface Call {
		int run(Operation op) throws IOException;
	}

	private interface FileCall {
		int run(File root, Operation op) throws IOException;
	}

	private static final AtomicLong lastCPtr = new AtomicLong(LOCAL_NODE);
	private static volatile Node localNode = null;
	private static final Map<String, Node> handhelds = new ConcurrentHashMap<String, Node>();
	private static final Map<Long, Connection> connections = new ConcurrentHashMap<Long, Connection>();
	private static final Map<Long, Operation> operations = new ConcurrentHashMap<Long, Operation>();
	private static final Map<Integer, Service> services = new ConcurrentHashMap<Integer, Service>();
	private static final Map<Integer, MessageCallbackListener> messageListeners =
			new ConcurrentHashMap<Integer, MessageCallbackListener>();
	private static volatile File syncDir = null;
	private static volatile SyncCallbackListener syncListener = null;
	private static volatile LoginCallbackListener loginListener = null;
	private static volatile Thread notifier = null;

	///////////////////////////////////////////////////////////////////////////
	// Start and stop
	///////////////////////////////////////////////////////////////////////////

	public static int init(String args) {
		if (localNode != null) {
			return TI_NN_ERR_MULTIPLE_CALL;
		}
		localNode = new Node(LOCAL_NODE, null);
		scanHandhelds();
		return TI_NN_SUCCESS;
	}

	public static int shutdown() {
		unregisterNotifyCallback();
		localNode = null;
		handhelds.clear();
		connections.clear();
		operations.clear();
		services.clear();
		messageListeners.clear();
		syncDir = null;
		syncListener = null;
		loginListener = null;
		return TI_NN_SUCCESS;
	}

	///////////////////////////////////////////////////////////////////////////
	// Nodes
	///////////////////////////////////////////////////////////////////////////

	// Takes up the handhelds folder: a new subfolder is a new node, a gone one is dropped
	private static synchronized void scanHandhelds() {
		String folder = System.getenv("NAVNET_HANDHELDS");
		File[] dirs = folder == null ? null : new File(folder).listFiles(File::isDirectory);
		if (dirs == null) {
			dirs = new File[0];
		}
		Arrays.sort(dirs);
		Set<String> present = new HashSet<String>();
		for (File dir : dirs) {
			present.add(dir.getName());
			if (!handhelds.containsKey(dir.getName())) {
				handhelds.put(dir.getName(), new Node(lastCPtr.incrementAndGet(), dir));
			}
		}
		handhelds.keySet().retainAll(present);
	}

	// The handhelds, in the order they came
	private static List<Node> handhelds() {
		List<Node> list = new ArrayList<Node>(handhelds.values());
		list.sort(Comparator.comparingLong(n -> n.handle.getCPtr()));
		return list;
	}

	private static Node node(NodeHandle nh) {
		Node local = localNode;
		if (nh == null) {
			return null;
		}
		if (local != null && local.handle.getCPtr() == nh.getCPtr()) {
			return local;
		}
		for (Node node : handhelds.values()) {
			if (node.handle.getCPtr() == nh.getCPtr()) {
				return node;
			}
		}
		return null;
	}

	public static int getLocalNode(NodeHandle nh) {
		if (localNode == null) {
			return TI_NN_ERR_INVALID_STATE;
		}
		nh.setCPtr(LOCAL_NODE);
		return TI_NN_SUCCESS;
	}

	public static int getLocalAddress() {
		return localNode == null ? TI_NN_ERR_INVALID_STATE : LOCAL_ADDRESS;
	}

	public static int loadConnectors() {
		scanHandhelds();
		return TI_NN_SUCCESS;
	}

	public static int nodeEnumInit(OpHandle opHandle) {
		return run(opHandle, op -> {
			op.nodes = handhelds();
			op.next = 0;
			return TI_NN_SUCCESS;
		});
	}

	public static int nodeEnumNext(OpHandle opHandle, NodeHandle nh) {
		return run(opHandle, op -> {
			if (op.nodes == null) {
				return TI_NN_ERR_INVALID_STATE;
			}
			if (op.next >= op.nodes.size()) {
				return TI_NN_ENUM_DONE;
			}
			nh.setCPtr(op.nodes.get(op.next++).handle.getCPtr());
			return TI_NN_SUCCESS;
		});
	}

	public static int nodeEnumDone(OpHandle opHandle) {
		return run(opHandle, op -> {
			op.nodes = null;
			return TI_NN_SUCCESS;
		});
	}

	// From a thread of its own: ADD for each handheld present, then ADD and REMOVE
	// as the handhelds folder gains and loses subfolders
	public static int registerNotifyCallback(final NodeNotificationListener listener) {
		unregisterNotifyCallback();
		Thread thread = new Thread("NavNet node notifications") {
			@Override
			public void run() {
				List<Node> announced = new ArrayList<Node>();
				while (notifier == this) {
					try {
						Thread.sleep(NOTIFY_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
					scanHandhelds();
					List<Node> present = handhelds();
					for (Node node : present) {
						if (!announced.contains(node)) {
							listener.nodeNotificationCallback(node.handle, NODE_ADDED);
						}
					}
					for (Node node : announced) {
						if (!present.contains(node)) {
							listener.nodeNotificationCallback(node.handle, NODE_REMOVED);
						}
					}
					announced = present;
				}
			}
		};
		thread.setDaemon(true);
		notifier = thread;
		thread.start();
		return TI_NN_SUCCESS;
	}

	public static int unregisterNotifyCallback() {
		Thread thread = notifier;
		notifier = null;
		if (thread != null) {
			thread.interrupt();
		}
		return TI_NN_SUCCESS;
	}

	public static boolean isNodeResponsive(NodeHandle nh) {
		return node(nh) != null;
	}

	public static int getCurrentTransport(NodeHandle nh) {
		Node node = node(nh);
		if (node == null) {
			return TI_NN_ERR_INVALID_NODE_HANDLE;
		}
		return node.dir == null ? TI_NN_TRANSPORT_NONE : TI_NN_TRANSPORT_USB;
	}

	///////////////////////////////////////////////////////////////////////////
	// Operations
	///////////////////////////////////////////////////////////////////////////

	private static Operation operation(OpHandle opHandle) {
		return opHandle == null ? null : operations.get(opHandle.getCPtr());
	}

	// Runs a call made with an operation handle, recording its progress and result on it
	private static int run(OpHandle opHandle, Call call) {
		Operation op = operation(opHandle);
		if (op == null) {
			return TI_NN_ERR_ILLEGAL_ARGUMENT;
		}
		if (op.cancelled) {
			return op.result = TI_NN_ERR_OPERATION_CANCELLED;
		}
		op.progress = 0;
		int ret;
		try {
			ret = call.run(op);
		} catch (IOException e) {
			ret = TI_NN_ERR_DEST_FILE_NOT_ACCESSIBLE;
		}
		op.progress = TI_NN_MAX_OPERATION_PROGRESS;
		return op.result = ret;
	}

	public static OpHandle createOperationHandle() {
		OpHandle opHandle = new OpHandle();
		opHandle.setCPtr(lastCPtr.incrementAndGet());
		operations.put(opHandle.getCPtr(), new Operation());
		return opHandle;
	}

	public static int destroyOperationHandle(OpHandle opHandle) {
		return opHandle != null && operations.remove(opHandle.getCPtr()) != null
				? TI_NN_SUCCESS : TI_NN_ERR_ILLEGAL_ARGUMENT;
	}

	// Reads or writes an operation's own state; an unknown handle is refused
	private static int access(OpHandle opHandle, Consumer<Operation> access) {
		Operation op = operation(opHandle);
		if (op == null) {
			return TI_NN_ERR_ILLEGAL_ARGUMENT;
		}
		access.accept(op);
		return TI_NN_SUCCESS;
	}

	public static int cancelOperation(OpHandle opHandle) {
		return access(opHandle, op -> op.cancelled = true);
	}

	public static int continueOperation(OpHandle opHandle) {
		return access(opHandle, op -> op.cancelled = false);
	}

	public static int getOperationProgress(OpHandle opHandle, IntegerBox progress) {
		return access(opHandle, op -> progress.setValue(op.progress));
	}

	public static int setOperationProgress(OpHandle opHandle, int progress) {
		if (progress < 0 || progress > TI_NN_MAX_OPERATION_PROGRESS) {
			return TI_NN_ERR_ILLEGAL_ARGUMENT;
		}
		return access(opHandle, op -> op.progress = progress);
	}

	public static int getOperationResult(OpHandle opHandle, IntegerBox result) {
		return access(opHandle, op -> result.setValue(op.result));
	}

	public static int setOperationResult(OpHandle opHandle, int result) {
		return access(opHandle, op -> op.result = result);
	}

	public static int getOperationContext(OpHandle opHandle, Context ctx) {
		return access(opHandle, op -> ctx.setCPtr(op.context));
	}

	public static int setOperationContext(OpHandle opHandle, Context ctx) {
		return access(opHandle, op -> op.context = ctx.getCPtr());
	}

	///////////////////////////////////////////////////////////////////////////
	// Connections
	///////////////////////////////////////////////////////////////////////////

	private static Connection connection(ConnectionHandle ch) {
		return ch == null ? null : connections.get(ch.getCPtr());
	}

	// On the local node, a started service hears of the connection
	public static int connect(NodeHandle nh, int svcId, ConnectionHandle ch) {
		Node node = node(nh);
		if (node == null) {
			return TI_NN_ERR_INVALID_NODE_HANDLE;
		}
		ch.setCPtr(lastCPtr.incrementAndGet());
		connections.put(ch.getCPtr(), new Connection(node, svcId));
		Service service = node.dir == null ? services.get(svcId) : null;
		if (service != null) {
			service.listener.serviceCallback(ch, service.context);
		}
		return TI_NN_SUCCESS;
	}

	public static int disconnect(ConnectionHandle ch) {
		return ch != null && connections.remove(ch.getCPtr()) != null
				? TI_NN_SUCCESS : TI_NN_ERR_INVALID_CONNECTION;
	}

	public static int getNodeHandle(ConnectionHandle ch, NodeHandle nh) {
		Connection conn = connection(ch);
		if (conn == null) {
			return TI_NN_ERR_INVALID_CONNECTION;
		}
		nh.setCPtr(conn.node.handle.getCPtr());
		return TI_NN_SUCCESS;
	}

	public static int getRemoteServiceId(ConnectionHandle ch, IntegerBox svcId) {
		Connection conn = connection(ch);
		if (conn == null) {
			return TI_NN_ERR_INVALID_CONNECTION;
		}
		svcId.setValue(conn.svcId);
		return TI_NN_SUCCESS;
	}

	public static int getMaxPktSize() {
		return MAX_PKT_SIZE;
	}

	public static int getMaxDataLength() {
		return MAX_PKT_SIZE - PKT_HEADER_SIZE;
	}

	public static int getNodeMaxPktSize(NodeHandle nh) {
		return node(nh) == null ? TI_NN_ERR_INVALID_NODE_HANDLE : getMaxPktSize();
	}

	public static int getNodeMaxDataLength(NodeHandle nh) {
		return node(nh) == null ? TI_NN_ERR_INVALID_NODE_HANDLE : getMaxDataLength();
	}

	public static int getConnMaxPktSize(ConnectionHandle ch) {
		return connection(ch) == null ? TI_NN_ERR_INVALID_CONNECTION : getMaxPktSize();
	}

	public static int getConnMaxDataLength(ConnectionHandle ch) {
		return connection(ch) == null ? TI_NN_ERR_INVALID_CONNECTION : getMaxDataLength();
	}

	// Queues the bytes on the connection; a registered message service gets them as a message
	public static int write(ConnectionHandle ch, byte[] data, int len) {
		Connection conn = connection(ch);
		if (conn == null) {
			return TI_NN_ERR_INVALID_CONNECTION;
		}
		synchronized (conn) {
			conn.queued.write(data, 0, len);
			conn.notifyAll();
		}
		MessageCallbackListener listener = messageListeners.get(conn.svcId);
		if (listener != null) {
			listener.messageCallback(conn.node.handle, new String(data, 0, len, StandardCharsets.UTF_8), len);
		}
		return TI_NN_SUCCESS;
	}

	// Takes up to len queued bytes, waiting at most wait milliseconds for them
	public static int read(ConnectionHandle ch, long wait, byte[] buffer, IntegerBox len) {
		Connection conn = connection(ch);
		if (conn == null) {
			return TI_NN_ERR_INVALID_CONNECTION;
		}
		synchronized (conn) {
			long end = System.currentTimeMillis() + wait;
			while (conn.queued.size() == 0) {
				long left = end - System.currentTimeMillis();
				try {
					if (left <= 0) {
						return TI_NN_ERR_NODE_UNRESPONSIVE;
					}
					conn.wait(left);
				} catch (InterruptedException e) {
					return TI_NN_ERR_NODE_UNRESPONSIVE;
				}
			}
			byte[] queued = conn.queued.toByteArray();
			int count = Math.min(Math.min(len.getValue(), buffer.length), queued.length);
			System.arraycopy(queued, 0, buffer, 0, count);
			conn.queued.reset();
			conn.queued.write(queued, count, queued.length - count);
			len.setValue(count);
		}
		return TI_NN_SUCCESS;
	}

	///////////////////////////////////////////////////////////////////////////
	// Files: connections to TI_NN_SERVICE_SYNC
	///////////////////////////////////////////////////////////////////////////

	// A node-side path: '\' and '/' both separate, a leading separator is the root
	private static File nodeFile(File root, String path) {
		return new File(root, path.replace('\\', '/').replaceAll("^/+", ""));
	}

	// Runs a file call in the connection's node folder; on the local node, that is
	// the sync folder, and the sync listener is asked first (event 0: not asked)
	private static int fileCall(ConnectionHandle ch, OpHandle opHandle, int event, FileCall call,
			String... paths) {
		return run(opHandle, op -> {
			Connection conn = connection(ch);
			if (conn == null || conn.svcId != TI_NN_SERVICE_SYNC) {
				return TI_NN_ERR_INVALID_CONNECTION;
			}
			File root = conn.node.dir;
			if (root == null) {
				root = syncDir;
				if (root == null) {
					return TI_NN_ERR_NOT_SUBSCRIBED;
				}
				if (event != 0) {
					int asked = askSync(event, paths, opHandle, conn.node);
					if (asked != TI_NN_SUCCESS) {
						return asked;
					}
				}
			}
			return call.run(root, op);
		});
	}

	private static int askSync(int event, String[] params, OpHandle opHandle, Node node) {
		SyncCallbackListener listener = syncListener;
		if (listener == null) {
			return TI_NN_ERR_NOT_SUBSCRIBED;
		}
		return listener.syncCallback(event, params, params.length, opHandle, node.handle) > 0
				? TI_NN_SUCCESS : TI_NN_ERR_OPERATION_CANCELLED;
	}

	private static void setAttributes(FileAttributes fa, File file) {
		fa.setSize(file.isDirectory() ? 0 : file.length());
		fa.setDate(file.lastModified() / 1000);
		fa.setIsDirectory(file.isDirectory());
	}

	public static int putFile(ConnectionHandle ch, OpHandle opHandle, String localPath, String remotePath) {
		return fileCall(ch, opHandle, TI_NN_SYNCTYPE_PUT, (root, op) -> {
			File source = new File(localPath);
			if (!source.isFile()) {
				return TI_NN_ERR_FILE_NOT_FOUND;
			}
			Files.copy(source.toPath(), nodeFile(root, remotePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return TI_NN_SUCCESS;
		}, remotePath);
	}

	public static int getFile(ConnectionHandle ch, OpHandle opHandle, String remotePath, String localPath) {
		return fileCall(ch, opHandle, TI_NN_SYNCTYPE_GET, (root, op) -> {
			File source = nodeFile(root, remotePath);
			if (!source.isFile()) {
				return TI_NN_ERR_FILE_NOT_FOUND;
			}
			Files.copy(source.toPath(), new File(localPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return TI_NN_SUCCESS;
		}, remotePath);
	}

	public static int mkDir(ConnectionHandle ch, OpHandle opHandle, String remotePath) {
		return fileCall(ch, opHandle, TI_NN_SYNCTYPE_MKDIR, (root, op) -> {
			File dir = nodeFile(root, remotePath);
			if (dir.exists()) {
				return TI_NN_ERR_PATH_EXISTS;
			}
			return dir.mkdir() ? TI_NN_SUCCESS : TI_NN_ERR_FILE_NOT_FOUND;
		}, remotePath);
	}

	public static int rmDir(ConnectionHandle ch, OpHandle opHandle, String remotePath) {
		return fileCall(ch, opHandle, TI_NN_SYNCTYPE_RMDIR, (root, op) -> {
			File dir = nodeFile(root, remotePath);
			if (!dir.isDirectory()) {
				return TI_NN_ERR_FILE_NOT_FOUND;
			}
			if (dir.list().length > 0) {
				return TI_NN_ERR_DIR_NOT_EMPTY;
			}
			return dir.delete() ? TI_NN_SUCCESS : TI_NN_ERR_FILE_NOT_ACCESSIBLE;
		}, remotePath);
	}

	public static int deleteFile(ConnectionHandle ch, OpHandle opHandle, String remotePath) {
		return fileCall(ch, opHandle, TI_NN_SYNCTYPE_DELETE, (root, op) -> {
			File file = nodeFile(root, remotePath);
			if (!file.isFile()) {
				return TI_NN_ERR_FILE_NOT_FOUND;
			}
			return file.delete() ? TI_NN_SUCCESS : TI_NN_ERR_FILE_NOT_ACCESSIBLE;
		}, remotePath);
	}

	public static int rename(ConnectionHandle ch, OpHandle opHandle, String oldPath, String newPath) {
		return fileCall(ch, opHandle, TI_NN_SYNCTYPE_RENAME, (root, op) -> {
			File source = nodeFile(root, oldPath);
			File dest = nodeFile(root, newPath);
			if (!source.exists()) {
				return TI_NN_ERR_FILE_NOT_FOUND;
			}
			if (dest.exists()) {
				return TI_NN_ERR_PATH_EXISTS;
			}
			return source.renameTo(dest) ? TI_NN_SUCCESS : TI_NN_ERR_DEST_FILE_NOT_ACCESSIBLE;
		}, oldPath, newPath);
	}

	public static int copyFile(ConnectionHandle ch, OpHandle opHandle, String oldPath, String newPath) {
		return fileCall(ch, opHandle, TI_NN_SYNCTYPE_COPY, (root, op) -> {
			File source = nodeFile(root, oldPath);
			if (!source.isFile()) {
				return TI_NN_ERR_FILE_NOT_FOUND;
			}
			Files.copy(source.toPath(), nodeFile(root, newPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return TI_NN_SUCCESS;
		}, oldPath, newPath);
	}

	public static int getFileAttributes(ConnectionHandle ch, OpHandle opHandle, String remotePath,
			FileAttributes fa) {
		return fileCall(ch, opHandle, 0, (root, op) -> {
			File file = nodeFile(root, remotePath);
			if (!file.exists()) {
				return TI_NN_ERR_FILE_NOT_FOUND;
			}
			setAttributes(fa, file);
			return TI_NN_SUCCESS;
		});
	}

	public static int dirEnumInit(ConnectionHandle ch, OpHandle opHandle, String remotePath) {
		return fileCall(ch, opHandle, TI_NN_SYNCTYPE_DIR_ENUM, (root, op) -> {
			File[] entries = nodeFile(root, remotePath).listFiles();
			if (entries == null) {
				return TI_NN_ERR_FILE_NOT_FOUND;
			}
			Arrays.sort(entries);
			op.entries = entries;
			op.next = 0;
			return TI_NN_SUCCESS;
		}, remotePath);
	}

	// Hands out the next entry: its name, zero-ended, and its attributes
	public static int dirEnumNext(OpHandle opHandle, byte[] buffer, int bufferSize, FileAttributes fa) {
		return run(opHandle, op -> {
			if (op.entries == null || bufferSize < 1) {
				return TI_NN_ERR_INVALID_STATE;
			}
			if (op.next >= op.entries.length) {
				return TI_NN_ENUM_DONE;
			}
			File entry = op.entries[op.next++];
			byte[] name = entry.getName().getBytes(StandardCharsets.UTF_8);
			int count = Math.min(name.length, Math.min(bufferSize, buffer.length) - 1);
			Arrays.fill(buffer, (byte) 0);
			System.arraycopy(name, 0, buffer, 0, count);
			setAttributes(fa, entry);
			return TI_NN_SUCCESS;
		});
	}

	public static int dirEnumDone(OpHandle opHandle) {
		return run(opHandle, op -> {
			op.entries = null;
			return TI_NN_SUCCESS;
		});
	}

	///////////////////////////////////////////////////////////////////////////
	// Sync service
	///////////////////////////////////////////////////////////////////////////

	public static int syncServiceStart(int svcId, String localDirectory, String remoteDirectory,
			SyncCallbackListener listener) {
		File dir = new File(localDirectory);
		if (!dir.isDirectory()) {
			return TI_NN_ERR_FILE_NOT_FOUND;
		}
		syncListener = listener;
		syncDir = dir;
		return TI_NN_SUCCESS;
	}

	public static int syncServiceStop(int svcId) {
		syncDir = null;
		syncListener = null;
		return TI_NN_SUCCESS;
	}

	public static int syncProcessQueue(ConnectionHandle ch, OpHandle opHandle) {
		return syncQueueCall(ch, opHandle, TI_NN_SYNCTYPE_PROCESS_QUEUE);
	}

	public static int syncQueueEmpty(ConnectionHandle ch, OpHandle opHandle) {
		return syncQueueCall(ch, opHandle, TI_NN_SYNCTYPE_EMPTY_QUEUE);
	}

	private static int syncQueueCall(ConnectionHandle ch, OpHandle opHandle, int event) {
		return run(opHandle, op -> {
			Connection conn = connection(ch);
			if (conn == null) {
				return TI_NN_ERR_INVALID_CONNECTION;
			}
			return askSync(event, new String[0], opHandle, conn.node);
		});
	}

	public static int syncForce(NodeHandle nh, OpHandle opHandle) {
		return run(opHandle, op -> {
			Node node = node(nh);
			if (node == null) {
				return TI_NN_ERR_INVALID_NODE_HANDLE;
			}
			return askSync(TI_NN_SYNCTYPE_PROCESS_QUEUE, new String[0], opHandle, node);
		});
	}

	///////////////////////////////////////////////////////////////////////////
	// Services, login and messages
	///////////////////////////////////////////////////////////////////////////

	public static int startService(int svcId, Context ctx, ServiceCallbackListener listener) {
		services.put(svcId, new Service(ctx, listener));
		return TI_NN_SUCCESS;
	}

	public static int stopService(int svcId) {
		return services.remove(svcId) != null ? TI_NN_SUCCESS : TI_NN_ERR_INVALID_OPERATION;
	}

	public static int loginServiceStart(LoginCallbackListener listener) {
		loginListener = listener;
		return TI_NN_SUCCESS;
	}

	public static int loginServiceStop() {
		loginListener = null;
		return TI_NN_SUCCESS;
	}

	// The login listener decides; an accepted login sets the node's session handle
	public static int login(NodeHandle nh, OpHandle opHandle, String username, String password,
			IntegerBox sessionHandle, IntegerBox userType) {
		return run(opHandle, op -> {
			Node node = node(nh);
			LoginCallbackListener listener = loginListener;
			if (node == null) {
				return TI_NN_ERR_INVALID_NODE_HANDLE;
			}
			if (listener == null) {
				return TI_NN_ERR_NOT_SUBSCRIBED;
			}
			if (username == null || username.isEmpty()) {
				return TI_NN_ERR_LOGIN;
			}
			if (listener.loginCallback(node.handle, username, password, sessionHandle, userType,
					new IntegerBox()) <= 0) {
				return TI_NN_ERR_LOGIN;
			}
			node.sessionHandle = sessionHandle.getValue();
			return TI_NN_SUCCESS;
		});
	}

	public static int getSessionHandle(NodeHandle nh, IntegerBox sessionHandle) {
		Node node = node(nh);
		if (node == null) {
			return TI_NN_ERR_INVALID_NODE_HANDLE;
		}
		sessionHandle.setValue(node.sessionHandle);
		return TI_NN_SUCCESS;
	}

	public static int setSessionHandle(NodeHandle nh, int sessionHandle) {
		Node node = node(nh);
		if (node == null) {
			return TI_NN_ERR_INVALID_NODE_HANDLE;
		}
		node.sessionHandle = sessionHandle;
		return TI_NN_SUCCESS;
	}

	public static int messageServiceStart() {
		return TI_NN_SUCCESS;
	}

	public static int messageServiceStop() {
		messageListeners.clear();
		return TI_NN_SUCCESS;
	}

	public static int messageServiceRegister(int appMessageId, MessageCallbackListener listener) {
		messageListeners.put(appMessageId, listener);
		return TI_NN_SUCCESS;
	}

	///////////////////////////////////////////////////////////////////////////
	// Handheld calls: one TI-Nspire CX CAS a handheld
	///////////////////////////////////////////////////////////////////////////

	private static long folderSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File child : files) {
			size += folderSize(child);
		}
		return size;
	}

	// A handheld's name and storage come from its folder; the local node answers
	// with the host's name and the working folder
	public static int getNodeInfo(NodeHandle nh, OpHandle opHandle, NodeInfo info) {
		return run(opHandle, op -> {
			Node node = node(nh);
			if (node == null) {
				return TI_NN_ERR_INVALID_NODE_HANDLE;
			}
			File dir = node.dir != null ? node.dir : new File("").getAbsoluteFile();
			long usable = dir.getUsableSpace();
			info.setName(node.dir != null ? dir.getName() : InetAddress.getLocalHost().getHostName());
			info.setStorage((folderSize(dir) + usable) / 1024);
			info.setStorageAvailable(usable / 1024);
			info.setDeviceCode((short) TI_NN_PHOENIX_COLOR_CAS);
			info.setRunLevel(TI_NN_RUNLEVEL_NORMAL);
			info.setBattery(TI_NN_BATTERY_OK);
			info.setWireless_type(NodeInfo.WirelessType.TI_NN_USB);
			info.setScreen(new Rectangle(SCREEN_WIDTH, SCREEN_HEIGHT));
			info.setVersion(OS_VERSION);
			info.setBoot1Version(BOOT_VERSION);
			info.setBoot2Version(BOOT_VERSION);
			info.setExceptionTime("");
			info.setExceptionText("");
			info.setExceptionTask("");
			info.setExceptionAddress("");
			info.setExceptionInfo1("");
			info.setExceptionInfo2("");
			AnalyticsMetrics metrics = new AnalyticsMetrics();
			metrics.setMetric("battery", info.getBattery());
			metrics.setMetric("storageAvailable", info.getStorageAvailable());
			info.setMetrics(metrics);
			return TI_NN_SUCCESS;
		});
	}

	// A blank screen, two bytes a pixel
	public static int getNodeScreen(NodeHandle nh, OpHandle opHandle, byte[] buffer, IntegerBox size,
			Rectangle rect) {
		return run(opHandle, op -> {
			Node node = node(nh);
			int bytes = SCREEN_WIDTH * SCREEN_HEIGHT * SCREEN_BYTES_PER_PIXEL;
			if (node == null) {
				return TI_NN_ERR_INVALID_NODE_HANDLE;
			}
			if (node.dir == null) {
				return TI_NN_ERR_NOT_SUPPORTED;
			}
			if (size.getValue() < bytes || buffer.length < bytes) {
				return TI_NN_ERR_DATA_SIZE_EXCEEDED;
			}
			Arrays.fill(buffer, 0, bytes, (byte) 0);
			size.setValue(bytes);
			return TI_NN_SUCCESS;
		});
	}

	// Reads the OS image whole, the progress following it
	public static int installOS(NodeHandle nh, OpHandle opHandle, String filename, IntegerBox timeout) {
		return run(opHandle, op -> {
			Node node = node(nh);
			File file = new File(filename);
			if (node == null) {
				return TI_NN_ERR_INVALID_NODE_HANDLE;
			}
			if (node.dir == null) {
				return TI_NN_ERR_NOT_SUPPORTED;
			}
			if (!file.isFile()) {
				return TI_NN_ERR_FILE_NOT_FOUND;
			}
			long total = file.length();
			if (total == 0) {
				return TI_NN_ERR_INVALID_FILE;
			}
			try (InputStream in = new FileInputStream(file)) {
				byte[] chunk = new byte[MAX_PKT_SIZE * 64];
				long sent = 0;
				for (int n; (n = in.read(chunk)) > 0;) {
					sent += n;
					op.progress = (int) (sent * TI_NN_MAX_OPERATION_PROGRESS / total);
				}
			}
			return TI_NN_SUCCESS;
		});
	}

	public static int sendRobotCommand(NodeHandle nh, OpHandle opHandle, int cmd, long val) {
		return run(opHandle, op -> {
			Node node = node(nh);
			if (node == null) {
				return TI_NN_ERR_INVALID_NODE_HANDLE;
			}
			if (node.dir == null) {
				return TI_NN_ERR_NOT_SUPPORTED;
			}
			return cmd >= TI_NN_START_ROBOT && cmd <= TI_NN_RESET_ROBOT ? TI_NN_SUCCESS : TI_NN_ERR_ILLEGAL_ARGUMENT;
		});
	}

	// Reads the request that ManageHandheldMessageBuilder wrote and writes the handheld's
	// answer: the same header, then the reason code
	public static int sendManageHandheldCommand(NodeHandle nh, OpHandle opHandle, byte[] inputData,
			int inputDataSize, byte[] outputData, int outputDataSize, IntegerBox actualOutputDataSize) {
		return run(opHandle, op -> {
			Node node = node(nh);
			if (node == null) {
				return TI_NN_ERR_INVALID_NODE_HANDLE;
			}
			if (node.dir == null) {
				return TI_NN_NOT_SUPPORTED;
			}
			ByteBuffer request = ByteBuffer.wrap(inputData, 0, inputDataSize);
			int requestId = request.getInt();
			byte version = request.get();
			request.get();
			int dataLength = request.getInt();
			int reason = TI_NN_MHH_REASON_SVC_NONE;
			if (version != TI_NN_MHH_MANAGE_HH_BASE_VERSION) {
				reason = TI_NN_MHH_REASON_VERSION_MISMATCH;
			} else if (dataLength != inputDataSize - TI_NN_MANAGE_HH_HEADER_SIZE) {
				reason = TI_NN_MHH_REASON_LENGTH_MISMATCH;
			} else {
				switch (requestId) {
				case TI_NN_MHH_ENTER_PTT_MODE:
					reason = node.inPTT ? TI_NN_MHH_REASON_ALREADY_IN_PTT : TI_NN_MHH_REASON_SVC_NONE;
					node.inPTT = true;
					break;
				case TI_NN_MHH_LEAVE_PTT_MODE:
					reason = node.inPTT ? TI_NN_MHH_REASON_SVC_NONE : TI_NN_MHH_REASON_NOT_IN_PTT;
					node.inPTT = false;
					break;
				case TI_NN_MHH_RESET:
					node.inPTT = false;
					break;
				case TI_NN_MHH_PUT_SETTINGS:
					if (dataLength != TI_NN_MHH_NUM_SETTINGS) {
						reason = TI_NN_MHH_REASON_INVALID_SETTINGS;
					}
					break;
				case TI_NN_MHH_TST_ERR_CODES:
					request.getInt();
					reason = request.getInt();
					break;
				case TI_NN_MHH_TEST_REQUEST:
				case TI_NN_MHH_CLEAR_SCRATCHPAD:
					break;
				default:
					reason = TI_NN_MHH_REASON_UNKNOWN_SERVICE;
				}
			}
			ByteBuffer.wrap(outputData, 0, outputDataSize)
					.putInt(reason == TI_NN_MHH_REASON_SVC_NONE ? TI_NN_MHH_RESP_SUCCESS : TI_NN_MHH_RESP_FAILURE)
					.put(TI_NN_MHH_MANAGE_HH_BASE_VERSION).put((byte) 0).putInt(4).putInt(reason);
			actualOutputDataSize.setValue(TI_NN_MANAGE_HH_HEADER_SIZE + 4);
			return TI_NN_SUCCESS;
		});
	}
}
