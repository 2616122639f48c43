/*
 * A console harness that drives the NavNet native API. The entry point reads one menu number from
 * standard input, initialises the native layer and runs one scenario. The scenarios share static
 * state: the node handle nh, the connection handle ch, the current operation handle, and result,
 * which holds the last status code and is logged after each step. A scenario usually gets a node
 * (getLocalNode for local tests, node enumeration for device tests), connects with a service id,
 * issues file, service or operation calls, then disconnects. Most calls are wrapped in an
 * operation handle created just before the call and destroyed right after it. No return code ever
 * stops a scenario early.
 */
package com.ti.eps.navnet;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All state is static, so the handles and the last result persist across every method called in
 * one run; the constructor is what dispatches to a scenario.
 */
public class main {

	/**
	 * Status code of the most recent NavNet call; each step overwrites it and the next log line
	 * reads it, so a log placed before any call in a method (right after createOperationHandle in
	 * test_install, test_device and test_device_getNodeInfo) prints whatever the previous call
	 * left, such as init's return.
	 */
	static int result = 0;
	/**
	 * Current operation handle, reassigned by createOperationHandle before most steps and handed
	 * to destroyOperationHandle after them; dirEnum and nodeEnum sequences keep one handle across
	 * their init, next and done calls.
	 */
	static OpHandle opHandle = null;
	/**
	 * Single connection handle reused by every scenario; connect is given it before any call that
	 * takes ch, and each scenario that connects ends with disconnect on it.
	 */
	static ConnectionHandle ch = new ConnectionHandle();
	/**
	 * Single node handle, given to getLocalNode in local scenarios or to the first nodeEnumNext in
	 * device scenarios before connect, getNodeInfo, installOS, login and the session and sync
	 * calls receive it.
	 */
	static NodeHandle nh = new NodeHandle();
	/**
	 * Wraps System.in so the constructor can read the menu choice as a whole line.
	 */
	private static BufferedReader stdin = new BufferedReader(
			new InputStreamReader(System.in));
	/**
	 * Shared logger named after this class; nearly all progress output goes through it at INFO,
	 * while the menu and one getLocalNode result go to System.out.
	 */
	public static final Logger m_logger = Logger
			.getLogger(main.class.getName());

	// User defined listeners for callbacks from device
	// SyncCallbackListener for synchronization stuff
	static SyncCallbackListener sListener = new SyncCallbackListener() {
		// Registered through syncServiceStart in test(); it ignores every argument, only logs, and
		// returns 1 in all cases.
		public int syncCallback(int type, String[] options, int flag,
				OpHandle op, NodeHandle handle) {
			m_logger.log(Level.INFO, "Called syncCallback");
			return 1;
		}
	};

	// LoginCallbackListener for login stuff
	static LoginCallbackListener lListener = new LoginCallbackListener() {
		// Registered through loginServiceStart in test_login; it leaves the state, flags and
		// failCount boxes untouched and always returns 1.
		public int loginCallback(NodeHandle handle, String username,
				String password, IntegerBox state, IntegerBox flags,
				IntegerBox failCount) {
			m_logger.log(Level.INFO, "Called Login Callback");
			return 1;
		}
	};

	// ScreenCallbackListener for screen capture stuff
	static ScreenCallbackListener screenListener = new ScreenCallbackListener() {
		// Logs and returns 1 without touching frame or length.
		public int screenCallback(Rectangle frame, String type,
				IntegerBox length) {
			m_logger.log(Level.INFO, "---Called screen Callback");
			return 1;
		}

	};

	// NodeCallbackListener for nodeInfo callbacks
	static NodeCallbackListener nlistener = new NodeCallbackListener() {
		// Only logs; the NodeInfo argument is not read.
		public void nodeInfoCallback(NodeInfo info) {
			m_logger.log(Level.INFO, "******Called NodeInfo Callback");

		}
	};

	static ServiceCallbackListener startServiceListener = new ServiceCallbackListener() {

		// Shared by all four startService calls in test_startService, so its single log line does
		// not say which service triggered it.
		public void serviceCallback(ConnectionHandle ch, Context context) {
			m_logger.log(Level.INFO, "---Called startService Callback");
		}

	};

	static InstallOSCallbackListener InsOSListener = new InstallOSCallbackListener() {

		// Returns 1 as a short after logging, ignoring the file, name, version and progress
		// arguments.
		public short InstallOSCallback(boolean deleteFile, String osName,
				long version, InstallOSProgress motif) {
			m_logger.log(Level.INFO, "---Called InstallOS Callback");
			return 1;
		}

	};

	// It calls NavNet.init method initialize native layer
	private static void init() {

		// Must precede every other NavNet call; the constructor runs it once after reading the
		// menu choice. Its return code is only logged, so the chosen scenario runs whatever code
		// comes back.
		result = NavNet.init("-c 4 -d 4 -p connectors");
		m_logger.log(Level.INFO, "Call init result1 = " + result);
	}

	// This is test method for localHost network services
	private static void test() {
		// The same value goes to both syncServiceStart and connect, tying the connection to the
		// service started here; keep the two uses in step if it changes.
		short SYNC_SVC_ID = 0x4060;

		File localFile = null;
		File remoteFile = null;
		String localPath = null;
		String remotePath = null;
		FileAttributes fa1 = new FileAttributes();

		// If createTempFile throws, only a warning is logged and the variable stays null, so the
		// exists() check below then throws NullPointerException and the scenario ends there.
		try {
			localFile = File.createTempFile("localFile", ".txt");
		} catch (IOException e) {
			m_logger.log(Level.WARNING, e.getMessage());
		}
		try {
			remoteFile = File.createTempFile("remoteFile", ".txt");
		} catch (IOException e) {
			m_logger.log(Level.WARNING, e.getMessage());
		}
		// localPath is set only when the file exists; otherwise it stays null and is still handed
		// to putFile as the upload source.
		if (localFile.exists()) {
			localPath = localFile.getAbsolutePath();
			m_logger.log(Level.INFO, "localPath = " + localPath);
		}
		if (remoteFile.exists()) {
			remotePath = remoteFile.getAbsolutePath();
		}

		// Both temp files come from createTempFile with no directory argument, so they share the
		// default temp directory; that directory is used both as the remote and as the local side
		// of the sync service.
		String remoteDirPath = remoteFile.getParent();
		m_logger.log(Level.INFO, "remoteDir = " + remoteDirPath);

		// Start the sync service before connecting.
		result = NavNet.syncServiceStart(SYNC_SVC_ID, remoteDirPath,
				localFile.getParent(), sListener);
		m_logger.log(Level.INFO, "SyncServiceStart the result2 = " + result);
		// getLocalNode must run before connect because connect takes nh as the node to reach.
		result = NavNet.getLocalNode(nh);
		m_logger.log(Level.INFO, "getLocalNode the result3 = " + result);

		result = NavNet.connect(nh, SYNC_SVC_ID, ch);
		m_logger.log(Level.INFO, "connect,the result4 = " + result);
		// These first operation calls run on fresh handles with no transfer attached; each handle
		// is destroyed before the next is created.
		opHandle = NavNet.createOperationHandle();
		result = NavNet.cancelOperation(opHandle);
		m_logger.log(Level.INFO, "CancelOperationHandle, the result10 = "
				+ result);
		// The destroy call's code overwrites result without being logged, so only the preceding
		// call's code reaches the log.
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.continueOperation(opHandle);
		m_logger.log(Level.INFO, "ContinueOperation the result11 = " + result);

		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		// Only a positive maximum is logged; zero or negative returns pass silently.
		result = NavNet.getMaxDataLength();
		if (result > 0) {
			m_logger.log(Level.INFO, "getMaxDataLength, the result12 = "
					+ result);

		}
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		// The log line is written only when getNodeHandle returns exactly 1.
		result = NavNet.getNodeHandle(ch, nh);
		if (result == 1) {
			m_logger.log(Level.INFO, "getNodeHandle, the result13 = " + result);

		}

		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		// Uploads the local temp file under the name file.tns; getFile and copyFile below both
		// refer to that name.
		result = NavNet.putFile(ch, opHandle, localPath, "file.tns");
		m_logger.log(Level.INFO, "putFile, the result15 = " + result);

		result = NavNet.destroyOperationHandle(opHandle);
		// Get the service id
		opHandle = NavNet.createOperationHandle();
		IntegerBox svcCode = new IntegerBox(0);

		result = NavNet.getRemoteServiceId(ch, svcCode);
		m_logger.log(Level.INFO, "GetServiceId,the result16 = " + result);

		result = NavNet.destroyOperationHandle(opHandle);

		// init data buffer to transfer between connection
		int dataLen = 90;
		// The 90-byte buffer is shared by dirEnumNext (with dataLen as its size), write and read
		// below; changing dataLen changes the length given to all three and the IntegerBox seeds
		// built from it.
		byte[] data = new byte[dataLen];

		opHandle = NavNet.createOperationHandle();
		result = NavNet.getOperationProgress(opHandle, new IntegerBox(dataLen));
		m_logger.log(Level.INFO, "getOpProgress,the result19 = " + result);

		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.setOperationProgress(opHandle, 12);
		m_logger.log(Level.INFO, "setOpProgress, the result20 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		// folder1 is made only to be renamed to folder12 further down; folder10 and folder11
		// follow, and all of them are removed by the rmDir calls near the end.
		result = NavNet.mkDir(ch, opHandle, "folder1");
		m_logger.log(Level.INFO, "make dir -- folder1 -the result21 = " + result);

		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.mkDir(ch, opHandle, "folder10");

		m_logger.log(Level.INFO, "make dir--folder10, result = " + result);

		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.mkDir(ch, opHandle, "folder11");

		m_logger.log(Level.INFO, "make dir-folder11 -the result = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		// The doubled backslash in Java source is one character, so the path sent is
		// folder11\file.tns; this query runs before copyFile places file.tns in folder11.
		result = NavNet.getFileAttributes(ch, opHandle, "folder11\\file.tns",
				fa1);

		m_logger.log(Level.INFO, "getFileAttributes--file.tns -the result = "
				+ result);

		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		// Renames the folder1 created above, so the later rmDir of folder12 is what removes it.
		result = NavNet.rename(ch, opHandle, "folder1", "folder12");

		m_logger.log(Level.INFO, "rename,the result25 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.mkDir(ch, opHandle, "folder3");

		m_logger.log(Level.INFO, "make folder3 -the result = " + result);

		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		// Fetches file.tns, the name putFile used, with the second temp file's path as the
		// destination.
		result = NavNet.getFile(ch, opHandle, "file.tns", remotePath);
		m_logger.log(Level.INFO, "getFile,the result26 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		// Copies within the remote side into folder11, which the listing below enumerates and
		// deleteFile later removes before the rmDir of folder11.
		result = NavNet.copyFile(ch, opHandle, "file.tns",
				"folder11\\file.tns");
		m_logger.log(Level.INFO, "copyFile,the result27 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		// dirEnumInit, dirEnumNext and dirEnumDone share one operation handle, so it is created
		// once here and destroyed only after dirEnumDone.
		result = NavNet.dirEnumInit(ch, opHandle, "folder11");

		m_logger.log(Level.INFO, "dirEnumInit,the result22 = " + result);
		// if true,can get filename
		while (result == 1) {
			// The loop ends at the first return other than 1; if dirEnumInit itself does not
			// return 1 the body never runs, yet dirEnumDone below still does.
			result = NavNet.dirEnumNext(opHandle, data, dataLen, fa1);
			m_logger.log(Level.INFO, "dirEnumNext,the result23 = " + result);
		}
		result = NavNet.dirEnumDone(opHandle);

		m_logger.log(Level.INFO, "dirEnumDone,the result24 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		// Sends the same data array that dirEnumNext was handed, with dataLen as its length.
		result = NavNet.write(ch, data, dataLen);
		m_logger.log(Level.INFO, "write, the result17 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		IntegerBox pSize = new IntegerBox(dataLen);
		// pSize starts at dataLen (90), matching the length of data.
		result = NavNet.read(ch, 123L, data, pSize);
		m_logger.log(Level.INFO, "read,the result18 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		// Removes the copy made by copyFile, emptying folder11 before its rmDir below.
		result = NavNet.deleteFile(ch, opHandle, "folder11\\file.tns");

		m_logger.log(Level.INFO, "deleteFile -the result28 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		// folder3 was created after the rename above, solely to be removed here.
		result = NavNet.rmDir(ch, opHandle, "folder3");

		m_logger.log(Level.INFO, "rmDir -the result29 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.rmDir(ch, opHandle, "folder2");

		m_logger.log(Level.INFO, "rmDir forlder2 " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.rmDir(ch, opHandle, "folder10");

		m_logger.log(Level.INFO, "rmDir folder10 = " + result);

		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.rmDir(ch, opHandle, "folder11");

		m_logger.log(Level.INFO, "rmDir folder11 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.rmDir(ch, opHandle, "folder12");

		m_logger.log(Level.INFO, "rmDir folder12 = " + result);

		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		IntegerBox pResult = new IntegerBox(0);
		// pResult starts at 0 and is queried on a brand-new handle that has run no operation.
		result = NavNet.getOperationResult(opHandle, pResult);

		m_logger.log(Level.INFO, "getOperationResult -the result30 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.setOperationResult(opHandle, 0);
		m_logger.log(Level.INFO, "setOperationResult -the result31 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		// The same Context is set on one handle and later read from a different, newly created
		// one, since the first handle is destroyed in between.
		Context context = new Context();
		opHandle = NavNet.createOperationHandle();
		result = NavNet.setOperationContext(opHandle, context);

		m_logger.log(Level.INFO, "setOperationContext -the result32 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();

		result = NavNet.getOperationContext(opHandle, context);

		m_logger.log(Level.INFO, "getOperationContext -the result33 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		IntegerBox session = new IntegerBox(0);
		result = NavNet.getSessionHandle(nh, session);

		m_logger.log(Level.INFO, "getSessionHandle -the result34 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.setSessionHandle(nh, 0);

		m_logger.log(Level.INFO, "setSessionHandle -the result35 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		// The two queue calls take ch, while syncForce in between takes nh.
		result = NavNet.syncProcessQueue(ch, opHandle);

		m_logger.log(Level.INFO, "syncProcessQueue -the result36 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.syncForce(nh, opHandle);

		m_logger.log(Level.INFO, "syncForce -the result37 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.syncQueueEmpty(ch, opHandle);

		m_logger.log(Level.INFO, "syncProcessEmpty -the result38 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		// disconnect
		opHandle = NavNet.createOperationHandle();
		// ch is closed before the temp files are scheduled for deletion and before shutdown.
		result = NavNet.disconnect(ch);

		m_logger.log(Level.INFO, "disconnect -the result47 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		// deleteOnExit only schedules removal; the files go when the JVM ends, which the
		// System.exit(0) in main brings about.
		localFile.deleteOnExit();
		remoteFile.deleteOnExit();

		opHandle = NavNet.createOperationHandle();
		// Of all the scenarios, only this one calls NavNet.shutdown; the others end after
		// disconnect.
		result = NavNet.shutdown();

		m_logger.log(Level.INFO, "shutdown, the result46 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
	}
	
	/*
	 * This method is for testing local services
	 */
	public static void test_startService() {
		// One Context object goes to getOperationContext and then to all four startService calls.
		Context context = new Context();
		opHandle = NavNet.createOperationHandle();
		result = NavNet.getOperationContext(opHandle, context);

		m_logger.log(Level.INFO, "startService cotext- the result = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		// get the local node before open the connection in startService
		result = NavNet.getLocalNode(nh);
		m_logger.log(Level.INFO, "getLocalNode in startService the result = "
				+ result);
		// This is the only step result in the class that is also printed to System.out.
		System.out.println("getLocalNode in startService the result = "
				+ result);
		opHandle = NavNet.createOperationHandle();
		// Services start in the order TUNE, SCREEN_CAPTURE, ACTIVITY, HUB_CONNECTION and are
		// stopped in reverse order further down, all with startServiceListener.
		result = NavNet.startService(NavNet.TI_NN_SERVICE_TUNE, context,
				startServiceListener);

		m_logger.log(Level.INFO, "startService,the resultIV = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.startService(NavNet.TI_NN_SCREEN_CAPTURE, context,
				startServiceListener);

		m_logger.log(Level.INFO, "startService,the resultV = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.startService(NavNet.TI_NN_SERVICE_ACTIVITY, context,
				startServiceListener);

		m_logger.log(Level.INFO, "startService,the result VI = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.startService(NavNet.TI_NN_SERVICE_HUB_CONNECTION,
				context, startServiceListener);

		m_logger.log(Level.INFO, "startService,the result XII= " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		// Connects to the TUNE service started above, after its startService and before its
		// stopService.
		result = NavNet.connect(nh, NavNet.TI_NN_SERVICE_TUNE, ch);
		m_logger.log(Level.INFO, "connect in startService the result = "
				+ result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		// mkDir runs on the connection just made, before any service is stopped.
		result = NavNet.mkDir(ch, opHandle, "SSFolder");

		m_logger.log(Level.INFO, "make dir-startServiceFOlder -the result = "
				+ result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.stopService(NavNet.TI_NN_SERVICE_HUB_CONNECTION);

		m_logger.log(Level.INFO, "stopService, TI_NN_SERVICE_HUB_CONNECTION = "
				+ result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.stopService(NavNet.TI_NN_SERVICE_ACTIVITY);

		m_logger.log(Level.INFO, "stopService,TI_NN_SERVICE_ACTIVITY = "
				+ result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.stopService(NavNet.TI_NN_SCREEN_CAPTURE);

		m_logger.log(Level.INFO, "stopService,TI_NN_SCREEN_CAPTURE = "
				+ result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.stopService(NavNet.TI_NN_SERVICE_TUNE);

		m_logger.log(Level.INFO, "stopService,TI_NN_SERVICE_TUNE = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		// disconnect comes only after all four services have been stopped.
		result = NavNet.disconnect(ch);
		m_logger.log(Level.INFO, "disconnect in startService the result = "
				+ result);
		result = NavNet.destroyOperationHandle(opHandle);

	}

	/*
	 * This method contains all the install os codes
	 */

	public static void test_install() {
		// getLocation().getPath() gives the URL path of the place NavNet's class was loaded from;
		// substring(1) drops its first character, so /C:/app/classes/ becomes
		// C:/app/classes/TI-Nspire.tnc once the file name is appended.
		String file = NavNet.class.getProtectionDomain().getCodeSource()
				.getLocation().getPath();

		String path = file.substring(1) + "TI-Nspire.tnc";

		opHandle = NavNet.createOperationHandle();
		m_logger.log(Level.INFO, "createOperationHandle, the result5 = "
				+ result);
		// Only one nodeEnumNext call is made, so nh holds the first node the enumeration reports;
		// init, next and done share the handle, which is destroyed after done.
		result = NavNet.nodeEnumInit(opHandle);

		m_logger.log(Level.INFO, " nodeEnumInit,the result6 = " + result);

		result = NavNet.nodeEnumNext(opHandle, nh);

		m_logger.log(Level.INFO, " nodeEnumNext, the result7 = " + result);

		result = NavNet.nodeEnumDone(opHandle);

		m_logger.log(Level.INFO, " nodeEnumDone,the result8 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		m_logger.log(Level.INFO, "destroyOperationHandle, the result9 = "
				+ result);

		// Passed to connect as the service id, like the NavNet constants used in the other
		// scenarios.
		int NN_MSG_DFU_ROM_DOWNLOAD_SERVICE_ID = 0x4080;

		opHandle = NavNet.createOperationHandle();
		result = NavNet.connect(nh, NN_MSG_DFU_ROM_DOWNLOAD_SERVICE_ID, ch);
		m_logger.log(Level.INFO, "connect = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		// install OS
		opHandle = NavNet.createOperationHandle();
		int imageSize = 13000000;
		// installOS takes nh rather than ch, along with the image path built above and an
		// IntegerBox seeded with imageSize.
		result = NavNet.installOS(nh, opHandle, path, new IntegerBox(imageSize));
		m_logger.log(Level.INFO, "installOS -43- the result = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		// Closes ch, opened with the service id above.
		result = NavNet.disconnect(ch);
		m_logger.log(Level.INFO, "disconnect = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

	}
	
	
/*
 * This method is for testing nodeInfoService
 */
	public static void test_getNodeInfo() {
		NodeInfo ni = new NodeInfo();

		// get the node handle before open the connection
		result = NavNet.getLocalNode(nh);
		m_logger.log(Level.INFO, "getLocalNode in startService the result = "
				+ result);
		opHandle = NavNet.createOperationHandle();
		// Connects to TI_NN_DEVICE_INFO on the local node; getNodeInfo then takes nh, not ch, and
		// is handed ni, which nothing here reads back.
		result = NavNet.connect(nh, NavNet.TI_NN_DEVICE_INFO, ch);
		m_logger.log(Level.INFO, "connect = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.getNodeInfo(nh, opHandle, ni);
		m_logger.log(Level.INFO, "getNodeInfo = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.disconnect(ch);
		m_logger.log(Level.INFO,
				"disconnect in nodeInfoService the result = " + result);

		result = NavNet.destroyOperationHandle(opHandle);

	}

	/*
	 * This method is for testing loginservice
	 */

	public static void test_login() {
		// get the local node before open the connection and login
		NavNet.getLocalNode(nh);

		// getLocalNode's return is not stored, so result keeps its prior value until
		// loginServiceStart assigns it.
		opHandle = NavNet.createOperationHandle();
		// The login service and its listener are started before connecting to TI_NN_SERVICE_LOGIN,
		// and stopped with loginServiceStop before disconnect.
		result = NavNet.loginServiceStart(lListener);
		m_logger.log(Level.INFO, "loginServiceStart,the result41 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		result = NavNet.connect(nh, NavNet.TI_NN_SERVICE_LOGIN, ch);
		m_logger.log(Level.INFO, "connect,the result4 = " + result);
		opHandle = NavNet.createOperationHandle();
		// Credentials are fixed literals, and the two IntegerBox values 4 and 6 are passed as
		// given.
		result = NavNet.login(nh, opHandle, "username", "password",
				new IntegerBox(4), new IntegerBox(6));

		m_logger.log(Level.INFO, "login,the result42 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();

		result = NavNet.loginServiceStop();
		m_logger.log(Level.INFO, "loginServiceStop,the result43 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.disconnect(ch);
		m_logger.log(Level.INFO, "disconnect -the result47 = " + result);

		result = NavNet.destroyOperationHandle(opHandle);
	}

	/*
	 * This test method is for testing MessageService
	 */


	public static void test_message() {
		opHandle = NavNet.createOperationHandle();
		// Starts and then stops the message service with no node or connection involved, leaving
		// nh and ch untouched.
		result = NavNet.messageServiceStart();
		m_logger.log(Level.INFO, "MessageService Start,the result39 = "
				+ result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.messageServiceStop();
		m_logger.log(Level.INFO, "MessageServiceStop,the result40 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

	}
	
    /*
     * This method is for testing file management on a device
     */
	public static void test_device() {
		// init data buffer to transfer between connection
		int dataLen = 90;
		byte[] data = new byte[dataLen];
		FileAttributes fa1 = new FileAttributes();
		
		
		opHandle = NavNet.createOperationHandle();
		m_logger.log(Level.INFO, "createOperationHandle, the result5 = "
				+ result);
		// As in test_install, only the first node the enumeration reports is taken into nh.
		result = NavNet.nodeEnumInit(opHandle);

		m_logger.log(Level.INFO, " nodeEnumInit,the result6 = " + result);

		result = NavNet.nodeEnumNext(opHandle, nh);

		m_logger.log(Level.INFO, " nodeEnumNext, the result7 = " + result);

		result = NavNet.nodeEnumDone(opHandle);

		m_logger.log(Level.INFO, " nodeEnumDone,the result8 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		m_logger.log(Level.INFO, "destroyOperationHandle, the result9 = "
				+ result);
		// test open file manager connection
		result = NavNet.connect(nh, NavNet.TI_NN_SERVICE_SYNC, ch);
		m_logger.log(Level.INFO, "connect,the result = " + result);

		// The file operations below use ch from the connect to TI_NN_SERVICE_SYNC just above.
		opHandle = NavNet.createOperationHandle();
		// list the entries of the Examples folder
		result = NavNet.dirEnumInit(ch, opHandle, "Examples/");
		m_logger.log(Level.INFO, "dirEnumInit,the result = " + result);
		// loop counts every dirEnumNext call, including the final one whose result ends the loop:
		// three calls returning 1 followed by one returning anything else give loop = 4.
		int loop = 0;
		while (result == 1) {
			result = NavNet.dirEnumNext(opHandle, data, dataLen, fa1);
			m_logger.log(Level.INFO, "dirEnumNext,the result23 = " + result);
			// fa1 is logged after every call, so the last values logged come from the call that
			// ended the loop.
			m_logger.log(Level.INFO, "fa.size = " + fa1.size);
			m_logger.log(Level.INFO, "fa.date = " + fa1.date);
			m_logger.log(Level.INFO, "fa.isDir = " + fa1.isDirectory);

			++loop;
			m_logger.log(Level.INFO, "loop = " + loop);
		}
		result = NavNet.dirEnumDone(opHandle);

		m_logger.log(Level.INFO, "dirEnumDone,the result24 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		// Unlike the listing's Examples/ path, the attribute queries use a leading slash and no
		// trailing one.
		result = NavNet.getFileAttributes(ch, opHandle, "/Examples", fa1);
		m_logger.log(Level.INFO,
				"getFileAttributes --Examples, result = " + result);

		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.getFileAttributes(ch, opHandle,
				"/Examples/Getting Started.tns", fa1);
		m_logger.log(Level.INFO,
				"getFileAttributes --Examples/Getting Started, result = "
						+ result);

		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		// The destination is a fixed Windows drive-root path, so this step writes outside the
		// working directory.
		result = NavNet.getFile(ch, opHandle,
				"/Examples/Getting Started.tns", "c:\\Getting Started.tns");		
		m_logger.log(Level.INFO,"getFile = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		// need file.tns in the working directory
		result = NavNet.putFile(ch, opHandle, "file.tns",
				"/Examples/file.tns");
		m_logger.log(Level.INFO,"putFile = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		// Deletes the file just uploaded, leaving Examples as it was before putFile.
		result = NavNet.deleteFile(ch, opHandle, "/Examples/file.tns");

		m_logger.log(Level.INFO,"DeleteFile = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		
		opHandle = NavNet.createOperationHandle();

		// /people is created and then removed right away, so the device tree is unchanged when
		// both calls succeed.
		result = NavNet.mkDir(ch, opHandle, "/people");

		m_logger.log(Level.INFO, "make dir -- people -the result = " + result);

		result = NavNet.destroyOperationHandle(opHandle);


		opHandle = NavNet.createOperationHandle();
		result = NavNet.rmDir(ch, opHandle, "/people");

		m_logger.log(Level.INFO, "remove dir -- people -the result = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		// From here on the steps mirror test(): operation, session and sync calls, each on a fresh
		// handle.
		opHandle = NavNet.createOperationHandle();
		result = NavNet.cancelOperation(opHandle);

		m_logger.log(Level.INFO, "CancelOperationHandle, the result10 = "
				+ result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.continueOperation(opHandle);
		m_logger.log(Level.INFO, "ContinueOperation the result11 = " + result);

		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.getMaxDataLength();
		if (result > 0) {
			m_logger.log(Level.INFO, "getMaxDataLength, the result12 = "
					+ result);
		}
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.getOperationProgress(opHandle, new IntegerBox(dataLen));

		m_logger.log(Level.INFO, "getOpProgress,the result19 = " + result);

		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.setOperationProgress(opHandle, 12);

		m_logger.log(Level.INFO, "setOpProgress, the result20 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		IntegerBox pResult = new IntegerBox(0);
		result = NavNet.getOperationResult(opHandle, pResult);

		m_logger.log(Level.INFO, "getOperationResult -the result30 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.setOperationResult(opHandle, 0);
		m_logger.log(Level.INFO, "setOperationResult -the result31 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		Context context = new Context();
		opHandle = NavNet.createOperationHandle();
		result = NavNet.setOperationContext(opHandle, context);

		m_logger.log(Level.INFO, "setOperationContext -the result32 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();

		result = NavNet.getOperationContext(opHandle, context);

		m_logger.log(Level.INFO, "getOperationContext -the result33 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		IntegerBox session = new IntegerBox(0);
		result = NavNet.getSessionHandle(nh, session);

		m_logger.log(Level.INFO, "getSessionHandle -the result34 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.setSessionHandle(nh, 0);

		m_logger.log(Level.INFO, "setSessionHandle -the result35 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.syncProcessQueue(ch, opHandle);

		m_logger.log(Level.INFO, "syncProcessQueue -the result36 = " + result);

		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.syncForce(nh, opHandle);

		m_logger.log(Level.INFO, "syncForce -the result37 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.syncQueueEmpty(ch, opHandle);

		m_logger.log(Level.INFO, "syncProcessEmpty -the result38 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		// This disconnect runs with no operation handle around it, and no shutdown follows.
		result = NavNet.disconnect(ch);
		m_logger.log(Level.INFO, "disconnect,the result = " + result);

	}
	
	/*
	 * This is test method for getNodeInfo on a device
	 */
	public static void test_device_getNodeInfo() {
		NodeInfo ni = new NodeInfo();

		opHandle = NavNet.createOperationHandle();
		m_logger.log(Level.INFO, "createOperationHandle, the result5 = "
				+ result);
		// Unlike test_getNodeInfo, the node comes from enumeration rather than getLocalNode, and
		// the connection uses TI_NN_SERVICE_LOGIN.
		result = NavNet.nodeEnumInit(opHandle);

		m_logger.log(Level.INFO, " nodeEnumInit,the result = " + result);

		result = NavNet.nodeEnumNext(opHandle, nh);

		m_logger.log(Level.INFO, " nodeEnumNext, the result = " + result);

		result = NavNet.nodeEnumDone(opHandle);

		m_logger.log(Level.INFO, " nodeEnumDone,the result = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		m_logger.log(Level.INFO, "destroyOperationHandle, the result9 = "
				+ result);
		

		opHandle = NavNet.createOperationHandle();
		result = NavNet.connect(nh, NavNet.TI_NN_SERVICE_LOGIN, ch);

		m_logger.log(Level.INFO, "connect,the result = " + result);
		result = NavNet.destroyOperationHandle(opHandle);
		opHandle = NavNet.createOperationHandle();
		result = NavNet.getNodeInfo(nh, opHandle, ni);

		m_logger.log(Level.INFO, "getNodeInfo from device = " + result);

		result = NavNet.destroyOperationHandle(opHandle);

		opHandle = NavNet.createOperationHandle();
		result = NavNet.disconnect(ch);
		m_logger.log(Level.INFO, "disconnect -the result47 = " + result);
		result = NavNet.destroyOperationHandle(opHandle);

	}
	
	/*
	 * Reads a menu choice from stdin and runs the selected test.
	 */
	public main(String[] args) throws IOException {
		// The constructor does all the work: it prints the menu, reads one line, initialises
		// NavNet, then runs the chosen scenario.
		System.out
				.println("Enter 0 for testing local startService \nEnter 1 for testing local getNodeInfo\nEnter 2 for testing local message service\nEnter 3 for testing local login\nEnter 4 for testing device OS installation\nEnter 5 for testing local file management\n"
						+ "\nEnter 6 for testing device file management\n"
						+ "Enter 7 for testing device getNodeInfo ");
		// Parsing happens before init, so non-numeric input, or end of input where readLine
		// returns null, throws NumberFormatException out of the constructor before the native
		// layer is touched.
		int value = Integer.parseInt(stdin.readLine());

		// An out-of-range number still reaches init, because the range is only checked by the
		// switch default.
		init();
		switch(value)
		{
		case 0:
			test_startService();
			break;
		case 1:
			test_getNodeInfo();
			break;
		case 2:
			test_message();
			break;
		case 3:
			test_login();
			break;
		case 4:
			test_install();
			break;
		case 5:
			test(); 
			break;
		case 6:
			test_device();
			break;
		case 7:
			test_device_getNodeInfo();
			break;
		default:
			// Out-of-range choices print a hint and exit with status 0 without running any
			// scenario.
			System.out.println("Please enter number between 0 to 7\n\n");
			System.exit(0);
			
		}

	}

	// Runs the chosen test, then exits: the exported RMI objects would keep the
	// JVM alive, and at exit the shutdown hook shuts the SDK down
	public static void main(String[] args) throws IOException {
		// Creating the instance is what runs the scenario; the instance itself is then discarded,
		// and an IOException from reading stdin propagates out of main.
		new main(args);
		System.exit(0);
	}

}
