/*
 * Client side of a NavNet SDK whose device work runs in a separate RMI server process. Static
 * methods forward each call to the stub held in remoteNavnetServer, and one exported NavNet
 * instance receives the server's callbacks and hands them to listeners the application registered.
 * init must run first: it configures logging from -l, -d and -r, then ConnectRMIServer looks up a
 * server on localhost or launches one and polls registry URLs until lookup succeeds.
 * Out-parameters travel through Rmo wrappers and are copied back only when the server returns
 * TI_NN_SUCCESS. Static flags record the started services so shutdown can stop them before
 * releasing the server.
 */
package com.ti.eps.navnet;

import com.ti.eps.navnet.server.ByteArrayRmo;
import com.ti.eps.navnet.server.ConnectionHandleRmo;
import com.ti.eps.navnet.server.ContextRmo;
import com.ti.eps.navnet.server.FileAttributesRmo;
import com.ti.eps.navnet.server.IntegerBoxI;
import com.ti.eps.navnet.server.IntegerBoxRmo;
import com.ti.eps.navnet.server.NodeHandleI;
import com.ti.eps.navnet.server.NodeHandleRmo;
import com.ti.eps.navnet.server.NodeInfoI;
import com.ti.eps.navnet.server.NodeInfoRmo;
import com.ti.eps.navnet.server.RemoteNavnetServer;
import com.ti.eps.navnet.server.RemoteNavnetServerI;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class NavNet implements ClientListener {
	
	/// Constants for applications
	public static final int TI_NN_SERVICE_NULL              = 0x4001;
    public static final int TI_NN_SERVICE_ECHO              = 0x4002;
    public static final int TI_NN_SERVICE_ADDR              = 0x4003;
    public static final int TI_NN_SERVICE_TUNE              = 0x4004;
    public static final int TI_NN_DEVICE_INFO               = 0x4020;
    public static final int TI_NN_SCREEN_CAPTURE            = 0x4021;
    public static final int TI_NN_EVENT                     = 0x4022;
    public static final int TI_NN_SHUTDOWN                  = 0x4023;
    public static final int TI_NN_SCREEN_CAPTURE_RLE        = 0x4024;
    public static final int TI_NN_SERVICE_ACTIVITY          = 0x4041;
    public static final int TI_NN_SERVICE_TE_MLPDEV         = 0x4042;
    public static final int TI_NN_SERVICE_TE_RPC            = 0x4043;
    /**
     * startService refuses this ID with TI_NN_ERR_UNKNOWN; the login service is started and
     * stopped only through loginServiceStart and loginServiceStop.
     */
    public static final int TI_NN_SERVICE_LOGIN             = 0x4050;
    /**
     * startService and stopService route this ID to gmsgServiceStarted and appGMessageCallback,
     * and shutdown stops it when it is marked as started.
     */
    public static final int TI_NN_SERVICE_MESSAGE           = 0x4051;
    public static final int TI_NN_SERVICE_HUB_CONNECTION    = 0x4054;
    /**
     * startService also refuses this ID; syncServiceStart starts it, and shutdown passes this
     * value as the flags argument of syncServiceStop.
     */
    public static final int TI_NN_SERVICE_SYNC              = 0x4060;
    public static final int TI_NN_SERVICE_INSTALLOS         = 0x4080;
    public static final int TI_NN_SERVICE_MHH               = 0x4090;
    public static final int TI_NN_SERVICE_EXTECHO           = 0X5000;
    
    /* Constants for echo sample sending method */
	 public static final int TI_NN_SAMPLE_MODEL_PACKED       = 0;
	
	/// Constants for battery condition
	 public static final int TI_NN_BATTERY_UNKNOWN           = -1;
	 public static final int TI_NN_POWERED                   = 0;
	 public static final int TI_NN_BATTERY_LOW               = 1;
	 public static final int TI_NN_BATTERY_OK                = 0x7F;
	
	/// Constants for device info
	 public static final int TI_NN_MAX_SERIALNUMBER_SIZE     = 33;
	 public static final int TI_NN_MAX_EID_SIZE              = 53;
	 public static final int TI_NN_MAX_USERNAME_SIZE         = 90;
	 public static final int TI_NN_MAX_PASSWORD_SIZE         = 90;
	 public static final int TI_NN_MAX_NAME_SIZE		        = 64;
	 public static final int TI_NN_MAX_EXTENSIONS_SIZE       = 64;
	
	 public static final int TI_NN_RUNLEVEL_BOOT             = 0x01;
	 public static final int TI_NN_RUNLEVEL_NORMAL           = 0x02;
	 public static final int TI_NN_APPROXIMATED              = 0x03;
	
	 public static final int TI_NN_TI_83_PLUS                = 0x73;
	 public static final int TI_NN_TI_73                     = 0x74;
	
	 public static final int TI_NN_PHOENIX_CAS               = 0x0E;
	 public static final int TI_NN_PHOENIX_NON_CAS           = 0x1E;
	 public static final int TI_NN_PHOENIX_COLOR_CAS         = 0x0F;
	 public static final int TI_NN_PHOENIX_COLOR_NON_CAS     = 0x1F;
	 public static final int TI_NN_PHOENIX_CM_CAS            = 0x10;
	 public static final int TI_NN_PHOENIX_CM_NON_CAS        = 0x20;
	
	 public static final int TI_NN_DATA_COLLECTION_CRADLE_CBL3 = 0x0D;
	
	/// Common status codes
	 public static final int TI_NN_SUCCESS                   = 1;
	 /**
	  * An enumeration can end with this positive code or with TI_NN_ERR_ENUM_DONE. nodeEnumInit,
	  * nodeEnumNext and dirEnumNext accept both as a normal end rather than a failure.
	  */
	 public static final int TI_NN_ENUM_DONE                 = 2;
	 /**
	  * When the server returns this status, sendManageHandheldCommand treats the request as
	  * unsupported, and convertDeviceError2Desktop maps it to TI_NN_ERR_MHH_NOT_SUPPORTED_ERROR.
	  */
	 public static final int TI_NN_NOT_SUPPORTED             = 6;
	
	/// General error codes
	 public static final int TI_NN_ERR_STORAGE_FULL          = -1;
	 /**
	  * Nearly every wrapper starts its status at this value, so it is also what they return when
	  * the remote call throws before a result is assigned.
	  */
	 public static final int TI_NN_ERR_UNKNOWN               = -2;
	 public static final int TI_NN_ERR_VERSION               = -3;
	 public static final int TI_NN_ERR_NOT_SUBSCRIBED        = -4;
	 public static final int TI_NN_ERR_INVALID_SESSION       = -5;
	
	 public static final int TI_NN_ERR_DATA_CORRUPTED        = -208;
	 public static final int TI_NN_ERR_OUT_MEMORY            = -256;
	 public static final int TI_NN_ERR_INVALID_CONNECTION    = -257;
	 public static final int TI_NN_ERR_INCOMPLETE_TRANSACTION = -258;
	 public static final int TI_NN_ERR_NODE_UNRESPONSIVE     = -259;
	 public static final int TI_NN_ERR_DATA_SIZE_EXCEEDED    = -261;
	 public static final int TI_NN_ERR_NOT_SUPPORTED         = -262;
	 public static final int TI_NN_ERR_INVALID_OPERATION     = -263;
	 public static final int TI_NN_ERR_FILE_NOT_FOUND        = -264;
	 public static final int TI_NN_ERR_ILLEGAL_ARGUMENT      = -265;
	 public static final int TI_NN_ERR_OPERATION_CANCELLED   = -266;
	 public static final int TI_NN_ERR_INVALID_STATE         = -267;
	 public static final int TI_NN_ERR_INVALID_NODE_HANDLE   = -268;
	 public static final int TI_NN_ERR_BUSY                  = -269;
	 public static final int TI_NN_ERR_INVALID_FILE          = -270;
	 public static final int TI_NN_ERR_BATTERY               = -271;
	 public static final int TI_NN_ERR_LOGIN                 = -272;
	 public static final int TI_NN_ERR_PROTOCOL              = -273;
	 public static final int TI_NN_ERR_ENUM_DONE             = -274;
	
	 public static final int TI_NN_ERR_DEST_FILE_NOT_FOUND   = -275;
	 public static final int TI_NN_ERR_DEST_INVALID_FILE     = -276;
	 public static final int TI_NN_ERR_FILE_NOT_ACCESSIBLE   = -277;
	 public static final int TI_NN_ERR_DEST_FILE_NOT_ACCESSIBLE = -278;
	
	 public static final int TI_NN_ERR_PATH_EXISTS           = -279;
	 public static final int TI_NN_ERR_DIR_NOT_EMPTY         = -280;
	 public static final int TI_NN_INVALID_PORT              = -281;
	 public static final int TI_NN_ERR_PATH_NAME_TOO_LONG    = -282;
	 public static final int TI_NN_ERR_FOLDER_DEPTH          = -283;
	 public static final int TI_NN_ERR_FILE_TYPE             = -284;
	 public static final int TI_NN_ERR_ILLEGAL_CHAR_IN_NAME  = -285;
	
	 /**
	  * init returns both multiple-call codes to its caller without calling shutdown. Every other
	  * failed server init is torn down instead.
	  */
	 public static final int TI_NN_ERR_MULTIPLE_CALL         = -287;
	 public static final int TI_NN_ERR_MULTIPLE_CALL_DIFFERENT_PROCESS = -288;
	
	 /**
	  * Only convertDeviceError2Desktop and sendManageHandheldCommand produce these three codes,
	  * translating device reason codes and transport failures into them.
	  */
	 public static final int TI_NN_ERR_MHH_DEVICE_ERROR      = -289;
	 public static final int TI_NN_ERR_MHH_NETWORK_ERROR     = -290;
	 public static final int TI_NN_ERR_MHH_NOT_SUPPORTED_ERROR = -291;
	
	/// Constants for synchronization
	 public static final int TI_NN_SYNCTYPE_GET              = 1;
	 public static final int TI_NN_SYNCTYPE_PUT              = 2;
	 public static final int TI_NN_SYNCTYPE_RENAME           = 3;
	 public static final int TI_NN_SYNCTYPE_DELETE           = 4;
	 public static final int TI_NN_SYNCTYPE_COPY             = 5;
	 public static final int TI_NN_SYNCTYPE_MKDIR            = 6;
	 public static final int TI_NN_SYNCTYPE_RMDIR            = 7;
	 public static final int TI_NN_SYNCTYPE_DIR_ENUM         = 8;
	 public static final int TI_NN_SYNCTYPE_PROCESS_QUEUE    = 9;
	 public static final int TI_NN_SYNCTYPE_EMPTY_QUEUE      = 10;
	
	 public static final int TI_NN_MIN_DATA_SIZE             = 200;
	
	 public static final int TI_NN_MAX_OPERATION_PROGRESS    = 10000;
	
	/// Constants for keypad types
	 public static final int TI_NN_KEYPAD_TYPE_NATIVE        = 1;
	 public static final int TI_NN_KEYPAD_TYPE_TOUCHPAD      = 4;
	 public static final int TI_NN_KEYPAD_TYPE_UNKNOWN       = 0xff;
	
	/// Constants for cradle info
	 public static final int TI_NN_CRADLE_ATTACHED_FALSE     = 0;
	 public static final int TI_NN_CRADLE_ATTACHED_TRUE      = 1;
	 public static final int TI_NN_CRADLE_ATTACHED_UNKNOWN   = 0xff;
	
	 public static final int TI_NN_CRADLE_TYPE_WIRELESS_ONEUSB = 0;
	 public static final int TI_NN_CRADLE_TYPE_DATACOLLECTION_CBL3 = 1;
	 public static final int TI_NN_CRADLE_TYPE_UNKNOWN       = 0xff;
	
	/// Common transport types
	 public static final int TI_NN_TRANSPORT_NONE            = 0;
	 public static final int TI_NN_TRANSPORT_USB             = 1;
	 public static final int TI_NN_TRANSPORT_WIRELESS        = 2;
	
    /**
     * init returns this when ConnectRMIServer could neither reach nor launch a server.
     */
    public static final int TI_RMI_ERR_CONNECT_FAIL = -301;
    /**
     * The server returns this from shutdown when the caller was its last client. shutdown passes
     * it on to its own caller as TI_NN_SUCCESS.
     */
    public static final int TI_NN_LAST_CLIENT_SHUTDOWN		= -303;
    /**
     * init returns this for log-file setup failures, for exceptions while connecting, and for
     * server init results other than success or the multiple-call codes.
     */
    public static final int TI_NN_ERR_INIT_FAIL             = -304;

	/// Constants for robot state transitions
	public static final int TI_NN_START_ROBOT               = 0;
	public static final int TI_NN_STOP_ROBOT                = 1;
	public static final int TI_NN_CHANGE_ROBOT              = 2;
	public static final int TI_NN_RESET_ROBOT               = 3;
    
    /// Constants for Manage Handheld specific services
	public static final int TI_NN_MANAGE_HH_HEADER_SIZE		 	    = 10;
    /**
     * init and most of the send*Command methods reset this system property to TI_NN_MHH_FALSE
     * before they build a request.
     */
    public static final String TI_NN_MHH_TESTRANDOM_PROPERTY       = "managehandheld.dbgtk.testRandomData";    
    public static final String TI_NN_MHH_FALSE                     ="false";
    public static final String TI_NN_MHH_TRUE                      = "true";
	    
	/**
	 * Request IDs 1 to 7 index the name table in requestIDToString. Zero, and any value from
	 * TI_NN_MHH_END_OF_REQUESTS upward, print as Unknown Request.
	 */
	public static final int TI_NN_MHH_UNKNOWN_REQUEST 				= 0x00000000;
	public static final int TI_NN_MHH_TEST_REQUEST 					= 0x00000001;
	public static final int TI_NN_MHH_CLEAR_SCRATCHPAD 			    = 0x00000002;
	public static final int TI_NN_MHH_ENTER_PTT_MODE 				= 0x00000003;
	public static final int TI_NN_MHH_LEAVE_PTT_MODE 				= 0x00000004;
	public static final int TI_NN_MHH_PUT_SETTINGS 					= 0x00000005;
	public static final int TI_NN_MHH_RESET 						= 0x00000006;
	public static final int TI_NN_MHH_TST_ERR_CODES 		         = 0x00000007;
	public static final int TI_NN_MHH_END_OF_REQUESTS 			    = 0x00000008;
	
	/**
	 * As an int this constant equals -1.
	 */
	public static final int TI_NN_MHH_RESP_UNKNOWN  				= 0xFFFFFFFF;
	/**
	 * sendManageHandheldCommand compares this with the message ID read from the first four
	 * response bytes to decide whether the device succeeded.
	 */
	public static final int TI_NN_MHH_RESP_SUCCESS 					= 0x00000064;
	public static final int TI_NN_MHH_RESP_FAILURE 					= 0x00000065;
	public static final int TI_NN_MHH_RESP_END_OF_RESPONSES 		= 0x000000C8;
	
	// Manage Handheld Reason Codes
	public static final int TI_NN_MHH_REASON_SVC_NONE 				       = 0x00000000;
	/**
	 * Reason codes 0xDF to 0xEA are contiguous, and reasonIDToString indexes its table by reasonID
	 * minus 0xDF. Their order must match that table.
	 */
	public static final int TI_NN_MHH_REASON_SVC_CLRSCRATCH_FAILURE 	      = 0x000000DF;
	public static final int TI_NN_MHH_REASON_TIMEOUT_FAILURE 		          = 0x000000E0;
	public static final int TI_NN_MHH_REASON_UNKNOWN_SERVICE 		          = 0x000000E1;
	public static final int TI_NN_MHH_REASON_VERSION_MISMATCH 		          = 0x000000E2;
	public static final int TI_NN_MHH_REASON_LENGTH_MISMATCH		          = 0x000000E3;
	public static final int TI_NN_MHH_REASON_ALREADY_IN_PTT 		          = 0x000000E4;
	public static final int TI_NN_MHH_REASON_ENTER_PTT_RECVD 		         = 0x000000E5;
	public static final int TI_NN_MHH_REASON_INVALID_PTT_ARGS 		         = 0x000000E6;
	public static final int TI_NN_MHH_REASON_LEAVE_PTT_RECVD 			     = 0x000000E7;
	public static final int TI_NN_MHH_REASON_NOT_IN_PTT 				     = 0x000000E8;
	public static final int TI_NN_MHH_REASON_PTT_CTX_CREATION_ERR 		      = 0x000000E9;
	public static final int TI_NN_MHH_REASON_INVALID_SETTINGS 		          = 0x000000EA;
	public static final int TI_NN_MHH_REASON_UNKNOWN 					     = 0X000000FA;
	
	
	/**
	 * Every Manage Handheld request built in this class carries this version byte.
	 */
	public static final byte TI_NN_MHH_MANAGE_HH_BASE_VERSION 			= 0x01;

	/// Constants for Manage Handheld local settings
    public static final int TI_NN_MHH_NUM_SETTINGS                        = 8;
    // ----------------------------------------------------------------
    // Data members

	public boolean isNewClient = true;

    /**
     * Cleared after the server init succeeds, and set once shutdown has called the server's
     * shutdown.
     */
    public static boolean isShutdown = false;

    // local logger for Java SDK
    public static final Logger m_logger =
    		Logger.getLogger(NavNet.class.getName());

    // Client singleton
    private static NavNet navnet_client = null;

    /**
     * Remote navnet server object reference
     * Init with null to ensure no occurrence of unknown references
     */
    private static RemoteNavnetServerI remoteNavnetServer = null;

    /**
     * Application listener for node add and remove events; NodeNotifyCallback forwards to it.
     */
    private static NodeNotificationListener appNodeNotifyCallback = null;

    /**
     * Listener for the one running service that is not the message service; serviceCallback
     * forwards server traffic to it.
     */
    private static ServiceCallbackListener appServiceCallback                 = null;
    /**
     * Listener for TI_NN_SERVICE_MESSAGE traffic; gmessageCallback forwards to it.
     */
    private static ServiceCallbackListener appGMessageCallback                 = null;

    /**
     * Only one such other service may run at a time. While this is true, startService returns
     * TI_NN_ERR_BUSY for any different ID.
     */
    private static boolean otherServiceStarted = false;
    /**
     * ID of the running other service, set only after the server accepted it; stopService resets
     * it to 0.
     */
    private static int otherServiceID;

    /**
     * Set by messageServiceRegister and cleared by messageServiceStop; messageCallback forwards to
     * it.
     */
    private static MessageCallbackListener appMessageCallback                 = null;
    /**
     * Set before the remote start so that a repeat call sees the service as started, and reset
     * when the server refuses.
     */
    private static boolean gmsgServiceStarted = false;

    /**
     * Listener given to syncServiceStart; syncCallback returns its result to the server.
     */
    private static SyncCallbackListener appSyncCallback =               null;
    /**
     * Tells shutdown and syncServiceStop whether the server still has to be told to stop syncing.
     */
    private static boolean syncServiceStarted = false;

    /**
     * Listener given to loginServiceStart; loginCallback passes the server's login requests to it.
     */
    private static LoginCallbackListener appLoginCallback   = null;
    /**
     * Tells shutdown and loginServiceStop whether a server-side stop is still needed.
     */
    private static boolean loginServiceStarted = false;


    /**
     * Prefix of every client log line. The first init in the process appends a random number and a
     * colon, giving for example ClientID1234: .
     */
    private static String clientID = "ClientID";

    /**
     * Directory taken from the -l argument, kept with its trailing separator. The log handler
     * pattern and the server crash-file name are both built from it.
     */
    private static String logPath = null;
    // path for jre
    private static String jrePath ="";
    private static final String JAVA_EXE = "java.exe";
    private static final String JAVA = "java";
    
    /**
     * Monitor for the one-time extension of clientID when init runs on several threads at once.
     */
    private static Object lockclientID = new Object();
    /**
     * Becomes true after the first extension of clientID and is never reset, so the prefix stays
     * the same for the life of the process.
     */
    private static boolean isclientIDlocked = false;

    /**
     * Current log file handler. init replaces it when it is called again, and shutdown closes it.
     */
    private static FileHandler handler ;
    /**
     * True once a FileHandler was opened. It decides whether init must detach the old handler and
     * whether shutdown closes one.
     */
    private static boolean logfileCreated = false;
    
    /** Temporary file name, deleted when the server lookup gives up */
    private static String tempFileName;
    /**
     * init installs this as the default ProxySelector so local RMI traffic bypasses any system
     * proxy.
     */
    private static MyProxySelector ps;
    ///////////////////////////////////////////////////////////////////////////
    // Constructor: exports this client for remote callbacks
    ///////////////////////////////////////////////////////////////////////////

    public NavNet() {
        // Exporting on port 0 lets RMI choose a free port. The exported instance is the object the
        // server calls back through ClientListener. A failure here is only logged.
        try {
            // Export the object to make it ready to receive remote calls
            UnicastRemoteObject.exportObject(this, 0);
        } catch (RemoteException ex) {
             m_logger.log(Level.SEVERE, "Error exporting object", ex);
        }
    }

   
    /**
     * Builds the server command line: eight fixed entries (java path, crash-file and on-error
     * options, RMI hostname properties, classpath and the RemoteNavnetServer main class), followed
     * by the parsed init arguments. With two arguments the array has ten entries, and the
     * arguments land at indices 8 and 9. The crash file is named with a yyyyMMdd-HHmmss timestamp
     * under logPath, and the whole array is logged before it is returned.
     */
    private static String[] getExecArray(String javaPath, String jarPath, String[] args) {
    	// Number of fixed entries ahead of the copied arguments; it must equal the highest fixed
    	// index below plus one.
    	int offset = 8;
    	int plen = args.length;
    	String execString = " Client init: exec[";
    	String timestamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(Calendar.getInstance().getTime());
    	String errorFileName = logPath + "NN-crash-" + timestamp + ".log";
		String exec[] = new String[plen+offset];

		exec[0] = javaPath;
		exec[1] = "-XX:ErrorFile=" + errorFileName;
		exec[2] = "-XX:OnError=ProcessCrash.bat";
		// Set the rmi server hostname to be hardcoded to "localhost" instead of an ip address
		exec[3] = "-Djava.rmi.server.hostname=localhost";
		exec[4] = "-Djava.rmi.server.useLocalHostname=true";
		exec[5] = "-cp";
		exec[6] = jarPath;
		exec[7] = "com.ti.eps.navnet.server.RemoteNavnetServer";
		// The init arguments follow the fixed entries, so the server's main method receives them
		// as its own args.
		System.arraycopy(args, 0, exec, offset, plen);
		
		// The logged line lists each entry with its index, which makes a failed launch easy to
		// match to its arguments.
		execString += exec.length + "]:";
		for (int i = 0; i < exec.length; i++)
		{
			execString += (" [" + i + "]=" + exec[i]);
		}
		m_logger.log(Level.INFO, clientID + execString);
		
		return exec;
    }
    
	/**
	 * Launches RemoteNavnetServer as a child JVM, then polls for its registry binding. It returns
	 * true as soon as Naming.lookup stores a stub in remoteNavnetServer. A launch failure returns
	 * false at once. Each lookup is preceded by a one-second sleep. The first six tries use
	 * urlRmiServerPC; then ports 25003, 25004 and 25005 and urlRmiServerPC are cycled thirty times
	 * each. After 126 failed lookups the temporary file is deleted and false is returned.
	 */
	private static boolean startRmiServerToConnect(String urlRmiServerPC, String initArgs)
	{
		Process p = null;
		try
		{
			m_logger.log(Level.INFO, clientID + "Try to execute the server launcher...");
			
			// Retrieve NavNet.jar path
			String encodedPath = RemoteNavnetServer.class.getProtectionDomain().getCodeSource().getLocation().getPath();

			boolean mac = false;
			
			// This os.name check picks both the launch method and the temporary file path deleted
			// if the lookup loop gives up.
			if (System.getProperty("os.name").startsWith("Mac OS")) 
			{
				mac = true;
				m_logger.log(Level.INFO, clientID + "THIS IS Mac OS!!!");
				tempFileName = "/tmp/appmux246.txt";
			}
			
			
			// The init arguments are split again into separate strings so each becomes its own
			// command-line entry.
			NavnetInitArgsParser parser = new NavnetInitArgsParser(initArgs);
			String[] args = parser.getArgsAsStringArray();
			String pathToServer = URLDecoder.decode(encodedPath, "UTF-8");

			// getJrePath appends java or java.exe to the -r directory. An empty directory makes it
			// throw, and the catch below turns that into a false return.
			String jre = getJrePath(mac);
			
			// A null or empty path stops the launch: the IllegalArgumentException reaches the
			// catch below, and the method returns false.
			if ( jre == null || jre.isEmpty()){
				throw new IllegalArgumentException("JRE must be specified");
			}
			m_logger.log(Level.INFO, clientID + "-> Java.exe Path = " + jre);
			// print out navnet jar path 
			m_logger.log(Level.INFO, clientID + "-> Navnet Jar Path = "+ pathToServer);

			if (mac == true)
			{
				// Should force 32-bits architecture
				ProcessBuilder pb = new ProcessBuilder(getExecArray(jre, pathToServer, args));
				// The builder starts with a copy of this process's environment, so the added
				// variable affects only the child.
				pb.environment().put("JAVA_ARCH", "i386");
				// Launching server
				p = pb.start();		
				m_logger.log(Level.INFO, clientID + " AppMux Server has been launched on Mac");
			}
			else
			{
				// Temporary file path on non-Mac systems; it is only deleted, when the lookup loop
				// gives up.
				tempFileName = "c:\\a2p4p6mux.txt";
				// Strip the leading slash from paths like "/C:/..."
				if (pathToServer.startsWith("/") && pathToServer.length() >= 3 && pathToServer.charAt(2) == ':')
				{
					// Example: /C:/tools/NavNet.jar becomes C:/tools/NavNet.jar. A path without a
					// drive letter at index 2 is left as it is.
					pathToServer = pathToServer.substring(1);
				}
				// Launching server
				p = Runtime.getRuntime().exec(getExecArray(jre, pathToServer, args));	
				m_logger.log(Level.INFO, clientID + " AppMux Server has been launched on PC");
			}
		}
		catch (Exception e1)
		{
			// Any launch failure, including a decoding error or a missing JRE, ends the attempt
			// before any polling.
			m_logger.log(Level.SEVERE, clientID + "Fail to execute the launcher!", e1);
			return false;
		}
		
		// print server output
		m_logger.log(Level.INFO, clientID + "Start threads to read Stdout and Stderr");
		(new Thread(new OutputLogger("navnet-server-stdout", p.getInputStream(), Level.INFO))).start();
		(new Thread(new OutputLogger("navnet-server-stderr", p.getErrorStream(), Level.INFO))).start();
		
		// Registry URLs cycled after the grace period. The last entry is the caller's URL, so it
		// keeps being retried along with the fixed ports.
		String[] rmi_url = { 
				"//localhost:25003/RemoteNavnetServer",
				"//localhost:25004/RemoteNavnetServer",
				"//localhost:25005/RemoteNavnetServer",
				urlRmiServerPC  /* default to be localhost:1099 */};
		// Counts failed lookups. It decides both which URL is tried next and when the loop gives
		// up.
		int counter = 0;
        String _url = urlRmiServerPC;
        final int rmi_url_len = rmi_url.length;
        // number of one-second waits on the default url before cycling through the others
        final int grace_trial_times = 6;
        // trial_times_per_server * #servers + grace_trial_times
        final int trial_times_per_server = 30; 
        
		do
        {
			try
            {
                // Counter values 0 to 5 are the grace period, which keeps retrying the caller's
                // URL.
                if (counter < grace_trial_times)
                    Thread.sleep(1000);
                else if (counter < (grace_trial_times + (trial_times_per_server * rmi_url_len)))
                {
                    // a one-second wait between the trials, as in the grace period
                    Thread.sleep(1000);
                    // Counter 6 maps to index 0 (port 25003), 7 to 25004, 8 to 25005 and 9 to
                    // urlRmiServerPC, then 10 returns to 25003, continuing up to counter 125.
                    _url = rmi_url[(counter - grace_trial_times) % rmi_url_len];
                }
                else
                {
                	// Delete temporary file
					File port_file = new File(tempFileName);
					// Reached at counter 126, after 6 grace tries plus 30 rounds over the four
					// URLs.
					port_file.delete();
					
                	m_logger.log(Level.SEVERE, clientID + "Failed to connect to RMI server.");
                    return false;
                }
                m_logger.log(Level.INFO, clientID + "Attempting to connect to server: " + _url);
                // A successful lookup replaces the shared stub and ends the loop with true.
                remoteNavnetServer = (RemoteNavnetServerI) Naming.lookup(_url);
                m_logger.log(Level.INFO, clientID + "Client Lookup Success.  Client connected to Server: " + _url);
                return true;
            }
            catch (ConnectException e)
            {
                // Every failure kind only advances the counter and logs, so the loop runs until a
                // lookup succeeds or the limit is reached.
                counter++;
                m_logger.log(Level.INFO, clientID + "Failed on server lookup with connection error for " + _url + " (counter = " + counter + ")");
            }
            catch (NotBoundException e)
            {
                counter++;
                m_logger.log(Level.INFO, clientID + "Failed on server lookup with bounding error for " + _url + " (counter = " + counter + ")");
            }
            catch (Exception e)
            {
                counter++;
                // The log line includes the child Process object, to tie the error to the server
                // that was launched.
                m_logger.log(Level.SEVERE, clientID + "ERROR on RMI server lookup for " + _url + " (" + p + ") (counter = " + counter + ")", e);
            }
        } while(true);
	}

    /**
     * Looks up a running server at the default registry URL and returns true with
     * remoteNavnetServer set. ConnectException or NotBoundException means no server is up, and
     * startRmiServerToConnect launches one. Any other exception waits half a second and launches
     * anyway. If the server found is still shutting down, it is waited on for up to 60 seconds,
     * and false is returned if it never finishes.
     */
    public static boolean ConnectRMIServer(String initArgs) {
        String rmi_url = "//localhost:1099/RemoteNavnetServer";
        
        m_logger.log(Level.INFO, clientID + "AppMux Client Trying to connect to Remote Navnet Server: " + rmi_url);
        
        // navnet_client is created, and so exported, only once per process; later calls reuse the
        // same callback object.
        try {
            // one client for the process, so that the server tells a second init apart
            if (navnet_client == null)
                navnet_client = new NavNet();
    		// Get the default registry (port 1099)
            LocateRegistry.getRegistry();
            // getRegistry makes no connection by itself, so a missing registry first shows up in
            // the lookup below.
            m_logger.log(Level.INFO, clientID + "Client: We got registry!");
            // Avoid failing to connect server because of lookup command being executed too quickly
            Thread.sleep(2000);
            
            // Look up the remote server stub in the registry
            remoteNavnetServer = (RemoteNavnetServerI) Naming.lookup(rmi_url);

            m_logger.log(Level.INFO, clientID + "Client Lookup Success.  Client connected to Server: "  + rmi_url);

            try
            {   // wait while an old server is still shutting down
				// Polls isServerDying once a second. counter1 reaches 60 only if the server
				// reported dying at every check.
				int counter1 = 0;
				while ( counter1 < 60 && remoteNavnetServer.isServerDying() )
				{
					counter1++;
					Thread.sleep(1000);
				}

				// After 60 checks the caller sees a failed connection, and remoteNavnetServer
				// still holds the stub found above.
				if ( counter1 == 60)
				{
					return false;
				}
            }
            catch (Exception ex) {
                // must connect the new server
                m_logger.log(Level.INFO, clientID + "Old server died, try to reconnect the new one.");
                // Look up the remote server stub in the registry
                remoteNavnetServer = (RemoteNavnetServerI) Naming.lookup(rmi_url);
    
                // Reached only if the new lookup succeeded. Had it thrown ConnectException or
                // NotBoundException, the outer handlers below would launch a server.
                m_logger.log(Level.INFO, clientID + "Client Lookup Success.  Client connected to Server: "  + rmi_url);
            }
        } catch (ConnectException e1) {
            // No registry answered on the default port, so a server process is launched and
            // polled.
            m_logger.log(Level.INFO, clientID + "ConnectionException, server is not started");
        	if ( !startRmiServerToConnect(rmi_url, initArgs) )
            {
            	return false;
            }
            m_logger.log(Level.INFO, clientID + "RMI Client successfully connected to RMI Navnet server");
            return true;
        } catch (NotBoundException e2) {
            // The registry answered but nothing was bound under the name; this is handled like a
            // refused connection.
            m_logger.log(Level.INFO, clientID + "NotBoundException, server is not started");
        	if ( !startRmiServerToConnect(rmi_url, initArgs) )
        	{
        		return false;
        	}
            m_logger.log(Level.INFO, clientID + "RMI Client successfully connected to RMI Navnet server");
            return true;
        } catch (Exception e) {
        	// On any other failure, one launch attempt is made after a short pause. An exception
        	// from that attempt gives false.
        	m_logger.log(Level.SEVERE, clientID + "ConnectRMIServer: Something wrong with the client process", e);
        	try
        	{
	        	Thread.sleep(500);
	        	
	        	m_logger.log(Level.SEVERE, clientID + "ConnectRMIServer: Try one more time to startRmiServer...");
	        	if ( !startRmiServerToConnect(rmi_url, initArgs) )
	        	{
	        		return false;
	        	}
	        	return true;
        	}
        	catch (Exception e1)
        	{
        		m_logger.log(Level.SEVERE, clientID + "ConnectRMIServer: Client process exception again!", e1);
        		
        		return false;
        	}
        }

        // Reached when the first lookup succeeded and the server was not dying, or when a fresh
        // lookup replaced a dead stub.
        return true;
    }
    
    /**
     * Exposes isNewClient to the server through ClientListener. The flag starts true, and only
     * setStatus changes it.
     */
    @Override
    public boolean getStatus() throws RemoteException {
    	return isNewClient;
    }

    /**
     * Called remotely by the server to update isNewClient.
     */
    @Override
    public void setStatus(boolean status) throws RemoteException {
    	isNewClient = status;
    }

    ///////////////////////////////////////////////////////////////////////////
    // public static int init(String initArgs)
    //
    // Desc:
    //      This initializes the NavNet SDK, starting or connecting to the
    //      NavNet RMI server
    //
    // Parameters:
    //      initArgs - argument to init() defined in a specific transport header file
    //
    // Returns: 1 if success
    //			TI_NN_ERR_MULTIPLE_CALL / TI_NN_ERR_MULTIPLE_CALL_DIFFERENT_PROCESS
    //			TI_RMI_ERR_CONNECT_FAIL if the server can't be reached
    //			TI_NN_ERR_INIT_FAIL otherwise
    //
    ///////////////////////////////////////////////////////////////////////////
    public static int init(String initArgs)	{
        // Status return code
        int status = 1;
        
        // Parsed once and reused for -l, -d and -r below, and for the argument log line after
        // setup.
        NavnetInitArgsParser parser = new NavnetInitArgsParser(initArgs);
        try{
        	 
        	  // Generate a clientID for distinguish the different client
        		synchronized(lockclientID){
        			// Only the first init in the process extends clientID, so repeated inits keep
        			// the same prefix. nextInt(9999) yields 0 to 9998.
        			if(!isclientIDlocked){
          	  	    	Random generator = new Random();
          	  	    	int number = generator.nextInt(9999);
          	  	    	clientID = clientID +Integer.toString(number) + ": ";
          	  	    	isclientIDlocked = true;
          	    	}
        		}
        		
				if (initArgs.length() != 0)
				{
					initArgs.toLowerCase();
				}
				
				// -l may name a directory or a file. Everything after the last backslash, or else
				// after the last slash, is dropped, so C:\logs\app.log becomes C:\logs\ . A value
				// with neither separator is used unchanged as the prefix.
				logPath = parser.getValueForArgument("-l");
				
				if (null != logPath) {
					// Get path only if given path with file name
					if (logPath.contains("\\")) {
						logPath = logPath.substring(0, logPath.lastIndexOf("\\") + 1);
					}
					else if (logPath.contains("/")) {
						logPath = logPath.substring(0, logPath.lastIndexOf("/") + 1);
					}
					// On a repeated init the previous handler is detached and closed before the
					// new one is opened, so records are not written to two files.
					if (logfileCreated) {
						// a new init logs to a new handler only
						m_logger.removeHandler(handler);
						handler.close();
					}
					// Limit 0 means no size limit, and count 6 lets %g number up to six
					// generations, from appmuxClient0.log to appmuxClient5.log.
					handler = new FileHandler(logPath+"appmuxClient%g.log",0, 6);
					handler.setFormatter(new MessageFormatFormatter());
					logfileCreated = true;
				}
				
				// default to info if not provided
				Level testLvl = Level.INFO;
				// Only the value 5 lowers the level to FINE; any other value, or no -d at all,
				// keeps INFO.
				String debug_level = parser.getValueForArgument("-d");
				if (null != debug_level)
				{
					if (debug_level.equalsIgnoreCase("5"))
						testLvl = Level.FINE;
				}
				
				// The logger level is what filters records here, because the handler attached
				// below accepts everything down to FINEST.
				m_logger.setLevel(testLvl);
				
				// For Manage Handheld - Set the random data property
				System.setProperty(TI_NN_MHH_TESTRANDOM_PROPERTY, TI_NN_MHH_FALSE);

				// path for jre
				jrePath = parser.getValueForArgument("-r");
				// A -r value is expected here. A path that does not exist is only logged; the
				// launch later still builds the java path from it.
				File f = new File(jrePath);

				if(!f.exists())
					m_logger.log(Level.SEVERE, "jre path does not exist in: " +jrePath);

				// The handler is attached only after the level is set, and only when a file was
				// configured through -l.
				if (logfileCreated) {
					handler.setLevel(Level.FINEST);
					m_logger.addHandler(handler);
				}
			} catch (IOException e) {
					// Only an IOException, such as a FileHandler that cannot open its file, ends
					// init here with TI_NN_ERR_INIT_FAIL.
					m_logger.log(Level.SEVERE, clientID + "init exception.", e);
					return TI_NN_ERR_INIT_FAIL;
			}
        
	        m_logger.log(Level.INFO, clientID + "Navnet Client Init: Args = " + parser.toString());
	        m_logger.log(Level.INFO, clientID + "Navnet Client init: logpath = " + logPath);

         // Added for proxy issue
         ps = new MyProxySelector(ProxySelector.getDefault());
         // Wraps the current default selector, so non-local lookups still use it while localhost
         // connections bypass proxies.
         ProxySelector.setDefault(ps);

        // Initialize shutdown hook
        ShutdownHooks.init_shutdownhook();
        m_logger.log(Level.INFO, clientID + "Client init: shutdown hook initiated.");

        // From here on, status is either the server's answer or one of TI_RMI_ERR_CONNECT_FAIL and
        // TI_NN_ERR_INIT_FAIL.
        try {
            // Connect to NavNet RMI server using command line arguments
            if (ConnectRMIServer(initArgs)) {
                // The exported callback object is handed to the server together with the original
                // init arguments.
                m_logger.log(Level.INFO, clientID + "Client init: calling remoteNavnetServer.init");
                // Initialize NavNet server
                status = remoteNavnetServer.init(initArgs,navnet_client);
                // On success isShutdown is cleared, marking the SDK as live again.
                if (status == TI_NN_SUCCESS) {
                    isShutdown = false;
                    m_logger.log(Level.FINE, clientID + "Client init: remoteNavnetServer.init success.");
                } else if (status == TI_NN_ERR_MULTIPLE_CALL) {
                	m_logger.log(Level.SEVERE, clientID + "Client init: multiple calls to remoteNavnetServer.init in the same process.");
                    return TI_NN_ERR_MULTIPLE_CALL;
                } else if (status == TI_NN_ERR_MULTIPLE_CALL_DIFFERENT_PROCESS) {
                	m_logger.log(Level.SEVERE, clientID + "Client init: multiple calls to remoteNavnetServer.init in different processes.");
                    return TI_NN_ERR_MULTIPLE_CALL_DIFFERENT_PROCESS;
                } else {
                	// Any other server result tears the session down through shutdown and is
                	// reported as TI_NN_ERR_INIT_FAIL. The server's own code appears only in the
                	// log.
                	m_logger.log(Level.SEVERE, clientID + "Client init: remoteNavnetServer.init failed: ret = " + status);
                    shutdown();
                    // Return client init() error code TI_NN_ERR_INIT_FAIL
                    status = TI_NN_ERR_INIT_FAIL;
                }
            } else {
                m_logger.log(Level.SEVERE, clientID + "Client init: Failed to connect to AppMux server");
                status = TI_RMI_ERR_CONNECT_FAIL;
            }
        } catch (Exception e) {
        	// Any exception while connecting or calling the server, including a RemoteException,
        	// becomes TI_NN_ERR_INIT_FAIL.
        	m_logger.log(Level.SEVERE, clientID + "Client init exception:", e);
            status = TI_NN_ERR_INIT_FAIL;
        }

        return status;
    }

    ///////////////////////////////////////////////////////////////////////////
    // public static int shutdown()
    //
    // Desc:
    //      Shutdown the NavNet SDK
    //
    // Returns: 1 if success or if an exception occurred
    //			the server's shutdown result otherwise
    //
    ///////////////////////////////////////////////////////////////////////////

    public static int shutdown() {
        // Status return code
        int status = TI_NN_ERR_UNKNOWN;

        // Each step overwrites status, so only the server's shutdown result decides the return
        // value. Every flag is cleared before its remote stop, so a failing stop is not repeated
        // by a later shutdown.
        try {
        	m_logger.log(Level.INFO, clientID +"Client shutdown...");
        	
			m_logger.log(Level.FINE, clientID +"Client shutdown: Unregister notify callback...");
			// Unregister notify callback if any
			status = remoteNavnetServer.unregisterNotifyCallback(navnet_client);

			// Stops the other service using the ID that startService recorded.
			if (otherServiceStarted)
			{
				otherServiceStarted = false;
				status = remoteNavnetServer.stopService(otherServiceID);
			}
			if (gmsgServiceStarted)
            {
                gmsgServiceStarted = false;
                status = remoteNavnetServer.stopService(TI_NN_SERVICE_MESSAGE);
            }
			// TI_NN_SERVICE_SYNC is passed as the flags argument of syncServiceStop.
			if (syncServiceStarted) {
                syncServiceStarted = false;
                status = remoteNavnetServer.syncServiceStop(TI_NN_SERVICE_SYNC);
            }
			if (loginServiceStarted) {
                loginServiceStarted = false;
                status = remoteNavnetServer.loginServiceStop();
            }

			// Shutdown NavNet server
			m_logger.log(Level.INFO, clientID +"Client shutdown: remoteNavnetServer.shutdown...");
            // Called even when an earlier stop returned an error, because those results have
            // already been overwritten.
            status = remoteNavnetServer.shutdown(navnet_client);
            isShutdown = true;
            
            if (status == TI_NN_SUCCESS) {
                m_logger.log(Level.INFO, clientID + "Client shutdown: remoteNavnetServer.shutdown success -- server still running");
            } else if (status == TI_NN_LAST_CLIENT_SHUTDOWN) {
                m_logger.log(Level.INFO, clientID + "Client shutdown: remoteNavnetServer.shutdown success -- Last Client Shutdown -- Server will exit");
                status = TI_NN_SUCCESS;
            } else {
                m_logger.log(Level.WARNING, clientID + "Client shutdown: remoteNavnetServer.shutdown failed: ret = " + status);
            }
            if(logfileCreated)
            	handler.close();
        } catch (Exception e) {
        	// An exception still reports success and closes the log file, for example when init
        	// never set remoteNavnetServer.
        	m_logger.log(Level.SEVERE, clientID + "Client shutdown exception.", e);
        	// do not stop the shutdown process if an exception occurs
        	status = TI_NN_SUCCESS;
        	if(logfileCreated)
            	handler.close();
        }
        return status;
    }



    ///////////////////////////////////////////////////////////////////////////
    // public static int startService(int svcId, Context ctx, ServiceCallbackListener serviceCallback)
    //
    // Desc:
    //      Start NavNet service.
    //
    // Parameters:
    //      svcId - the service ID
    //      ctx - context for server to handle service incoming messages
    //		serviceCallback - callback function to handle service incoming messages
    //
    // Returns: 1 if success
    //			TI_NN_ERR_UNKNOWN if exception
    //			Exception
    //
    ///////////////////////////////////////////////////////////////////////////
    public static int startService(final int svcId, Context ctx, ServiceCallbackListener serviceCallback)  {
        // Status return code
        int status = TI_NN_ERR_UNKNOWN;

        // Returns TI_NN_SUCCESS, or the server's failure code. It returns TI_NN_ERR_BUSY while a
        // different other service runs, and TI_NN_ERR_UNKNOWN for the sync and login IDs or on an
        // exception.
        try {
            switch (svcId) {
            case TI_NN_SERVICE_MESSAGE:
                // A repeat start of the message service only replaces the listener. The server is
                // not called again, and ctx is not passed on.
                if (gmsgServiceStarted) {
                    m_logger.log(Level.WARNING, clientID + "Client startService: Message service already started.");
                    status = TI_NN_SUCCESS;
                    appGMessageCallback = serviceCallback;
                    break;
                }
                gmsgServiceStarted = true;
                m_logger.log(Level.INFO, clientID + "Client startService: Starting message service.");
                status =  remoteNavnetServer.startService(svcId, ctx, navnet_client);
                if (status == TI_NN_SUCCESS) {
                    // The listener is stored only after the server has accepted the service.
                    appGMessageCallback = serviceCallback;
                    m_logger.log(Level.FINE, clientID + "Client startService success.");
                } else {
                    gmsgServiceStarted = false;
                    m_logger.log(Level.WARNING, clientID + "Client startService fail: ret = " + status);
                }
                break;
            // Sync and login have their own start methods, so starting them here always yields
            // TI_NN_ERR_UNKNOWN.
            case TI_NN_SERVICE_SYNC:
            case TI_NN_SERVICE_LOGIN:
                status = TI_NN_ERR_UNKNOWN;
                break;
            default:
                // Example: while service 0x4042 runs, starting 0x4043 returns TI_NN_ERR_BUSY and
                // leaves 0x4042 and its listener in place.
                if (otherServiceStarted && svcId != otherServiceID) {
                    // one other service at a time: the started one stays
                    m_logger.log(Level.SEVERE, clientID + "Client startService: Other service " + otherServiceID + " already started.");
                    status = TI_NN_ERR_BUSY;
                    break;
                }
                // For the same ID as the running service, only the listener is replaced, without
                // another server call.
                if (otherServiceStarted) {
                    m_logger.log(Level.SEVERE, clientID + "Client startService: Other service already started.");
                    status = TI_NN_SUCCESS;
                    appServiceCallback = serviceCallback;
                    otherServiceID = svcId;
                    break;
                }
                // Marked before the server call so the checks above see it, and cleared again when
                // the server refuses.
                otherServiceStarted = true;
                m_logger.log(Level.INFO, clientID + "Client startService: Starting other service = " + svcId);
                status =  remoteNavnetServer.startService(svcId, ctx, navnet_client);
                if (status == TI_NN_SUCCESS) {
                    appServiceCallback = serviceCallback;
                    otherServiceID = svcId;
                    m_logger.log(Level.FINE, clientID + "Client startService success.");
                } else {
                    otherServiceStarted = false;
                    m_logger.log(Level.WARNING, clientID + "Client startService fail: ret = " + status);
                }
                break;
            }
        } catch (Exception e)	{
        	m_logger.log(Level.SEVERE, clientID + "Client startService exception.", e);
        	status = TI_NN_ERR_UNKNOWN;
        }

        return status;
    }

    ///////////////////////////////////////////////////////////////////////////
    // public static int stopService(int svcId)
    //
    // Desc:
    //      Stop NavNet service.
    //
    // Parameters:
    //      svcId - the service ID
    //
    // Returns: 1 if success
    //			TI_NN_ERR_UNKNOWN if exception
    //			Exception
    //
    ///////////////////////////////////////////////////////////////////////////
    public static int stopService(int svcId) {
        // Status return code
        int status = TI_NN_SUCCESS;
        // Returns TI_NN_SUCCESS when nothing was started, the server's result otherwise, and
        // TI_NN_ERR_UNKNOWN on an exception.
        try {
            if (svcId == TI_NN_SERVICE_MESSAGE) {
            	m_logger.log(Level.INFO, clientID + "Client stopService: Stopping message service.");
                // The listener is dropped even when the service was not marked as started.
                if (gmsgServiceStarted) {
                    gmsgServiceStarted = false;
                    status = remoteNavnetServer.stopService(svcId);
                }
                appGMessageCallback = null;
            } else {
            	m_logger.log(Level.INFO, clientID + "Client stopService: Stopping service svcId = " + svcId);
                // The svcId passed in is the one sent to the server, not the stored
                // otherServiceID. Afterwards both the listener and the stored ID are cleared.
                if (otherServiceStarted) {
                    otherServiceStarted = false;
                    status = remoteNavnetServer.stopService(svcId);
                }
                appServiceCallback = null;
                otherServiceID = 0;
            }
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client stopService exception.", e);
        	status = TI_NN_ERR_UNKNOWN;
        }
            
        return status;
    }

    ///////////////////////////////////////////////////////////////////////////
    // public static int connect(NodeHandle nodeHandle, int svcId, ConnectionHandle connHandle)
    //
    // Desc:
    //      Connects to a service on a remote node
    //
    // Parameters:
    //      nodeHandle - node handle of the remote device
	//		svcId - remote service ID
	//		connHandle - returned connection handle
    //
    // Returns: 1 if success
    //			TI_NN_ERR_UNKNOWN if exception
    //			Exception
    //
    ///////////////////////////////////////////////////////////////////////////
	public static int connect(NodeHandle nodeHandle, int svcId, ConnectionHandle connHandle) {
        // Status return code
        int status = TI_NN_ERR_UNKNOWN;

        // The caller's handle is wrapped so the server can fill in the new connection. Its pointer
        // value is copied back only on success, and connHandle is left unchanged otherwise.
        try {
            // Connection handle to be defined in server process
            // and returned to desktop client
			ConnectionHandleRmo connectionHandleRmo = new ConnectionHandleRmo();
			connectionHandleRmo.setConnectionHandle(connHandle);
			// Connects to the mentioned node
			status = remoteNavnetServer.connect(nodeHandle, svcId, connectionHandleRmo);
			if (status == TI_NN_SUCCESS) {
                // copy over the connection handle returned
				m_logger.log(Level.FINEST, clientID + "Client connect: connect success.");
				// Only the pointer value is transferred, so the caller keeps using its own
				// ConnectionHandle object.
				connHandle.setCPtr(connectionHandleRmo.getConnectionHandle().getCPtr());
            } else {
            	m_logger.log(Level.WARNING, clientID + "Client connect: connect fail. ret = " + status);
            }
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client connect exception.", e);
        	status = TI_NN_ERR_UNKNOWN;
        }
        return status;
    }

    // disconnect function
	public static int disconnect(ConnectionHandle connHandle) {
        // Status return code
        int status = TI_NN_ERR_UNKNOWN;

        // An exception is only logged, and the result stays TI_NN_ERR_UNKNOWN.
        try {
        	m_logger.log(Level.FINEST, clientID + "Client disconnect:");
            status = remoteNavnetServer.disconnect(connHandle);
            if (status == TI_NN_SUCCESS)
				m_logger.log(Level.FINEST, clientID +"navnet disconnect: success");
			else
				m_logger.log(Level.WARNING, clientID +"navnet disconnect: fail, ret = " + status);
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client disconnect Exception.", e);
        }
        return status;
    }

    // getMaxDataLength
	public static int getMaxDataLength() {
        // Status return code
        int maxDataLength = TI_NN_ERR_UNKNOWN;
		// The server's value is returned unchanged. TI_NN_ERR_UNKNOWN (-2) means the remote call
		// threw, so a negative result is not a length.
		try {
            maxDataLength = remoteNavnetServer.getMaxDataLength();
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client getMaxDataLength Exception.", e);
        }
        return maxDataLength;
    }

    // getMaxPktSize
	public static int getMaxPktSize() {
        // Status return code
        int maxPktSize = TI_NN_ERR_UNKNOWN;

		// Same contract as getMaxDataLength: a negative value means the remote call failed.
		try {
            maxPktSize = remoteNavnetServer.getMaxPktSize();
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client getMaxPktSize:", e);
        }
        return maxPktSize;
    }

    // getNodeMaxDataLength
	public static int getNodeMaxDataLength(NodeHandle nodeHandle) {
        // Status return code
        int maxDataLength = TI_NN_ERR_UNKNOWN;
		// Per-node limit, or TI_NN_ERR_UNKNOWN if the remote call throws.
		try {
            maxDataLength = remoteNavnetServer.getNodeMaxDataLength(nodeHandle);
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client getNodeMaxDataLength Exception.", e);
        }
        return maxDataLength;
    }

    // getNodeMaxPktSize
	public static int getNodeMaxPktSize(NodeHandle nodeHandle) {
        // Status return code
        int maxPktSize = TI_NN_ERR_UNKNOWN;
		// The send*Command methods and sendManageHandheldCommand size their buffers and builders
		// from this value.
		try {
            maxPktSize = remoteNavnetServer.getNodeMaxPktSize(nodeHandle);
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client getNodeMaxPktSize", e);
        }
        return maxPktSize;
    }

    // getConnMaxDataLength
	public static int getConnMaxDataLength(ConnectionHandle connHandle)	{
        // Status return code
        int maxDataLength = TI_NN_ERR_UNKNOWN;
		// Per-connection data limit, or TI_NN_ERR_UNKNOWN on a remote failure.
		try {
            maxDataLength = remoteNavnetServer.getConnMaxDataLength(connHandle);
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client getConnMaxDataLength", e);
        }
        return maxDataLength;
    }

    // getConnMaxPktSize
	public static int getConnMaxPktSize(ConnectionHandle connHandle)	{
        // Status return code
        int maxPktSize = TI_NN_ERR_UNKNOWN;

		// Per-connection packet limit; negative when the call failed.
		try {
            maxPktSize = remoteNavnetServer.getConnMaxPktSize(connHandle);
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client getConnMaxPktSize", e);
        }
        return maxPktSize;
    }

    // write
	public static int write(ConnectionHandle connHandle, byte[] tmpBuff, int length)	{

		int status = TI_NN_ERR_UNKNOWN;
		// The buffer and length pass to the server unchanged, and its status is returned. An
		// exception leaves TI_NN_ERR_UNKNOWN.
		try {
	            m_logger.log(Level.FINEST, clientID + "Client write: length = " + length);
	            status = remoteNavnetServer.write(connHandle, tmpBuff, length);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client write", e);
		}

        return status;
    }

	/**
	 * Reads from a connection into buffer, with length as an in-out parameter: the capacity on
	 * entry and the bytes received on success. Example: length 512 sizes the transfer array to
	 * 512; if the server reports 300, length becomes 300 and bytes 0 to 299 are copied into
	 * buffer. buffer must hold at least the reported length, otherwise the copy throws and
	 * TI_NN_ERR_UNKNOWN is returned.
	 */
	public static int read(ConnectionHandle connHandle, long offset, byte[] buffer, IntegerBox length)	{

		int status = TI_NN_ERR_UNKNOWN;
		try {
			ByteArrayRmo bufferRmo = new ByteArrayRmo();
			IntegerBoxRmo lengthRmo = new IntegerBoxRmo();
        
			// A zero length leaves the ByteArrayRmo's own default array size in place.
			if (length.getValue() != 0)
			{
				bufferRmo.setArraySize(length.getValue());
			}
			bufferRmo.createArray();
			
			bufferRmo.setByteArray(buffer);
			lengthRmo.setIntegerBox(length);

			status = remoteNavnetServer.read(connHandle, offset, bufferRmo, lengthRmo);
            
			if (status == TI_NN_SUCCESS)
			{
				length.setValue(lengthRmo.getIntegerBox().getValue());
				m_logger.log(Level.FINEST, clientID + "Client read: read success. length = " + length.getValue());
				
				// The received bytes are taken from the wrapper's array after the call and copied
				// into the caller's buffer.
				for (int i = 0; i < length.getValue(); i++)
					buffer[i] = bufferRmo.getByteArray()[i];
			}
    		else
    			m_logger.log(Level.WARNING, clientID + "Client read: read fail. ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client read", e);
			status = TI_NN_ERR_UNKNOWN;
		}

        return status;
    }

    // getNodeHandle
	public static int getNodeHandle(ConnectionHandle connHandle, NodeHandle nodeHandle) {

		int status = TI_NN_ERR_UNKNOWN;
		// Both handles are wrapped and sent. On success both the connection and node pointer
		// values are copied back into the caller's objects.
		try {
			ConnectionHandleRmo connHandleRmo = new ConnectionHandleRmo();
			NodeHandleRmo nodeHandleRmo   = new NodeHandleRmo();
			
			connHandleRmo.setConnectionHandle(connHandle);
			nodeHandleRmo.setNodeHandle(nodeHandle);

			status = remoteNavnetServer.getNodeHandle(connHandleRmo, nodeHandleRmo);
		
			if (status == TI_NN_SUCCESS)
			{
				m_logger.log(Level.FINE, clientID +"Client getNodeHandle: success");
				connHandle.setCPtr(connHandleRmo.getConnectionHandle().getCPtr());
				nodeHandle.setCPtr(nodeHandleRmo.getNodeHandle().getCPtr());
			}
    		else
    			m_logger.log(Level.WARNING, clientID + "Client getNodeHandle: fail. ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client getNodeHandle", e);
			status = TI_NN_ERR_UNKNOWN;
		}

        return status;
    }

    // getRemoteServiceId
	public static int getRemoteServiceId(ConnectionHandle connHandle, IntegerBox svcId)	{

		int status = TI_NN_ERR_UNKNOWN;
		// svcId is an out-parameter, written only when the server reports success.
		try {
			IntegerBoxRmo svcIdRmo = new IntegerBoxRmo();
			
			svcIdRmo.setIntegerBox(svcId);

			status = remoteNavnetServer.getRemoteServiceId(connHandle, svcIdRmo);
			if (status == TI_NN_SUCCESS)
			{
				svcId.setValue(svcIdRmo.getIntegerBox().getValue());
				m_logger.log(Level.FINE, clientID + "Client getRemoteServiceId: success svcId = " + svcId.getValue());
			}
    		else
    			m_logger.log(Level.WARNING, clientID + "Client getRemoteServiceId: failed ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client getRemoteServiceId", e);
			status = TI_NN_ERR_UNKNOWN;
		}

        return status;
    }

    // getLocalNode
	public static int getLocalNode(NodeHandle nodeHandle) {

		int status = TI_NN_ERR_UNKNOWN;
		// The caller's node handle receives the local node's pointer value only on success.
		try {
			NodeHandleI nodeHandleRmo = new NodeHandleRmo();
			
			nodeHandleRmo.setNodeHandle(nodeHandle);

			status = remoteNavnetServer.getLocalNode(nodeHandleRmo);
			if (status == TI_NN_SUCCESS)
			{
				m_logger.log(Level.FINE, clientID + "Client getLocalNode: success.");
				nodeHandle.setCPtr(nodeHandleRmo.getNodeHandle().getCPtr());
			}
    		else
    			m_logger.log(Level.WARNING, clientID + "Client getLocalNode: failed ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client getLocalNode", e);
			status = TI_NN_ERR_UNKNOWN;
		}

        return status;
    }

    // getLocalAddress
	public static int getLocalAddress()	{

		int status = TI_NN_ERR_UNKNOWN;
		try {
			// Positive results count as success and are returned as they are. Zero or negative
			// results are logged as failures, and an exception leaves TI_NN_ERR_UNKNOWN.
			status = remoteNavnetServer.getLocalAddress();

			if (status > 0)
			{
				m_logger.log(Level.FINE, clientID + "Client getLocalAddress: success.");
			}
    		else
    			m_logger.log(Level.WARNING, clientID + "Client getLocalAddress: fail. ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client getLocalAddress", e);
		}

        return status;
    }

    // loadConnectors
    public static int loadConnectors()	{

		int status = TI_NN_ERR_UNKNOWN;
		// The server's status is returned unchanged, and an exception leaves TI_NN_ERR_UNKNOWN.
		try {
			status = remoteNavnetServer.loadConnectors();

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.INFO, clientID + "Client loadConnectors: success.");
			}
    		else
    			m_logger.log(Level.WARNING, clientID + "Client loadConnectors: fail. ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client loadConnectors", e);
		}
        return status;
    }

    // operation handle creation
    public static OpHandle createOperationHandle() {

    	// Stays null when the remote call throws, so callers must check the result before passing
    	// it to the other operation methods.
    	OpHandle opHandle = null;
		try {
            m_logger.log(Level.FINE, clientID +"Client createOperationHandle.");
            opHandle = remoteNavnetServer.createOperationHandle();
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client createOperationHandle", e);
        }

        return opHandle;
    }

    // destroyOperationHandle
	public static int destroyOperationHandle (OpHandle opHandle) {
		int status = TI_NN_ERR_UNKNOWN;
		// The server's status is returned; exceptions are only logged.
		try {
			status = remoteNavnetServer.destroyOperationHandle(opHandle);

			if (status == TI_NN_SUCCESS)
			{
				m_logger.log(Level.FINE, clientID + "Client destroyOperationHandle: success.");
			}
			else
    			m_logger.log(Level.WARNING, clientID + "Client destroyOperationHandle fail ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client destroyOperationHandle", e);
		}

        return status;
    }

    // cancelOperation
	public static int cancelOperation(OpHandle opHandle)	{

		int status = TI_NN_ERR_UNKNOWN;
		// Forwards the cancel to the server, which owns the operation's state, and returns its
		// status.
		try {
			status = remoteNavnetServer.cancelOperation(opHandle);

			if (status == TI_NN_SUCCESS)
			{
				m_logger.log(Level.FINE, clientID + "Client cancelOperation: success.");
			}
			else
    			m_logger.log(Level.WARNING, clientID + "Client cancelOperation: fail. ret = " + status);
		} catch (Exception e)	{
			m_logger.log(Level.SEVERE, clientID + "Client cancelOperation", e);
		}

        return status;
    }

    // continueOperation
    public static int continueOperation(OpHandle opHandle)	{

		int status = TI_NN_ERR_UNKNOWN;
		try {
			// Same pattern as cancelOperation: the server's status is returned, or
			// TI_NN_ERR_UNKNOWN on an exception.
			status = remoteNavnetServer.continueOperation(opHandle);
			if (status == TI_NN_SUCCESS)
			{
				m_logger.log(Level.FINE, clientID + "Client continueOperation: success.");
			}
			else
    			m_logger.log(Level.WARNING, clientID + "Client continueOperation: fail. ret = " + status);
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client continueOperation", e);
        }

        return status;
    }

    // getOperationProgress
	public static int getOperationProgress(OpHandle opHandle, IntegerBox progress)	{

		int status = TI_NN_ERR_UNKNOWN;
		// progress is written back only on success and keeps its value otherwise.
		try {
			IntegerBoxRmo progressRmo = new IntegerBoxRmo();
			progressRmo.setIntegerBox(progress);

			status = remoteNavnetServer.getOperationProgress(opHandle, progressRmo);
			if (status == TI_NN_SUCCESS)
			{
				progress.setValue(progressRmo.getIntegerBox().getValue());
				m_logger.log(Level.FINE, clientID + "Client getOperationProgress: success.");
			}
			else
    			m_logger.log(Level.WARNING, clientID + "Client getOperationProgress: fail. ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client getOperationProgress", e);
			status = TI_NN_ERR_UNKNOWN;
		}
		
        return status;
    }

    // setOperationProgress
	public static int setOperationProgress(OpHandle opHandle, int progress) {
		int status = TI_NN_ERR_UNKNOWN;
		// The progress value is passed to the server as given, and its status is returned.
		try {
			status = remoteNavnetServer.setOperationProgress(opHandle, progress);

			if (status == TI_NN_SUCCESS)
			{
				m_logger.log(Level.FINE, clientID + "Client setOperationProgress: success.");
			}
			else
    			m_logger.log(Level.WARNING, clientID + "Client setOperationProgress: fail. ret =" + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client setOperationProgress", e);
		}
		
        return status;
    }

    // getOperationResult
	public static int getOperationResult(OpHandle opHandle, IntegerBox operationResult) {

		int status = TI_NN_ERR_UNKNOWN;
		// operationResult is an out-parameter, written only on success.
		try {
			IntegerBoxRmo operationResultRmo = new IntegerBoxRmo();
			operationResultRmo.setIntegerBox(operationResult);

			status = remoteNavnetServer.getOperationResult(opHandle, operationResultRmo);
			if (status == TI_NN_SUCCESS)
			{
				operationResult.setValue(operationResultRmo.getIntegerBox().getValue());
				m_logger.log(Level.FINE, clientID + "Client getOperationResult: success.");
			}
			else
    			m_logger.log(Level.WARNING, clientID + "Client getOperationResult: fail. ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client getOperationResult", e);
			status = TI_NN_ERR_UNKNOWN;
		}

        return status;
    }

    // setOperationResult
	public static int setOperationResult(OpHandle opHandle, int operationResult) {

		int status = TI_NN_ERR_UNKNOWN;
		// The result value is passed to the server unchanged.
		try {
			status = remoteNavnetServer.setOperationResult(opHandle, operationResult);

			if (status == TI_NN_SUCCESS)
			{
				m_logger.log(Level.FINE, clientID + "Client setOperationResult: success.");
			}
			else
    			m_logger.log(Level.WARNING, clientID + "Client setOperationResult: fail. ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client setOperationResult", e);
		}

        return status;
    }

    // setOperationContext
	public static int setOperationContext(OpHandle opHandle, Context context) {

		int status = TI_NN_ERR_UNKNOWN;
		// The context is passed directly rather than through a ContextRmo, because nothing comes
		// back in it.
		try {
			status = remoteNavnetServer.setOperationContext(opHandle, context);

			if (status == TI_NN_SUCCESS)
			{
				m_logger.log(Level.FINE, clientID + "Client setOperationContext: success.");
			}
			else
    			m_logger.log(Level.WARNING, clientID + "Client setOperationContext: fail. ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID +"Client setOperationContext", e);
		}

        return status;
    }

    // getOperationContext
	public static int getOperationContext(OpHandle opHandle, Context context) {

		int status = TI_NN_ERR_UNKNOWN;
		try {
			// Only the context's pointer value is copied back into the caller's Context, and only
			// on success.
			ContextRmo contextRmo = new ContextRmo();
			contextRmo.setContext(context);

			status = remoteNavnetServer.getOperationContext(opHandle, contextRmo);


			if (status == TI_NN_SUCCESS)
			{
				context.setCPtr(contextRmo.getContext().getCPtr());
				m_logger.log(Level.FINE, clientID + "Client getOperationContext: success.");
			}
			else
				m_logger.log(Level.WARNING, clientID + "Client getOperationContext: fail. ret = " + status);
		} catch (Exception e)	{
			m_logger.log(Level.SEVERE, clientID + "Client getOperationContext", e);
			status = TI_NN_ERR_UNKNOWN;
		}

        return status;
    }

    // nodeEnumInit
	public static int nodeEnumInit(OpHandle opHandle) {

		int status = TI_NN_ERR_UNKNOWN;
		// Both the positive and the negative enum-done codes count as a normal end here and are
		// logged at FINE rather than as a failure.
		try {
            status = remoteNavnetServer.nodeEnumInit(opHandle);

			if (status == TI_NN_SUCCESS)
			{
				m_logger.log(Level.FINE, clientID + "Client nodeEnumInit: success.");
			}
			else if ( (status == TI_NN_ENUM_DONE) || (status == TI_NN_ERR_ENUM_DONE))
			{
                m_logger.log(Level.FINE, clientID + "Client nodeEnumInit: Done");
            }
			else
    			m_logger.log(Level.WARNING, clientID + "Client nodeEnumInit: fail. ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client nodeEnumInit", e);
		}

        return status;
    }

    // nodeEnumNext
	public static int nodeEnumNext(OpHandle opHandle, NodeHandle nodeHandle) {

		int status = TI_NN_ERR_UNKNOWN;
		try {
			NodeHandleRmo nodeHandleRmo = new NodeHandleRmo();
			nodeHandleRmo.setNodeHandle(nodeHandle);

			// The node handle is copied back on success and also on either enum-done code, so
			// after the last call it holds whatever the server left in the wrapper.
			status = remoteNavnetServer.nodeEnumNext(opHandle, nodeHandleRmo);
			
			if (status == TI_NN_SUCCESS || status == TI_NN_ENUM_DONE ||
				status == TI_NN_ERR_ENUM_DONE)
			{
				m_logger.log(Level.FINE, clientID + "Client nodeEnumNext: success.");

				nodeHandle.setCPtr(nodeHandleRmo.getNodeHandle().getCPtr());
			}
			else
    			m_logger.log(Level.WARNING, clientID + "Client nodeEnumNext: fail. ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client nodeEnumNext", e);
			status = TI_NN_ERR_UNKNOWN;
		}

        return status;
    }

    // nodeEnumDone
	public static int nodeEnumDone(OpHandle opHandle) {

		int status = TI_NN_ERR_UNKNOWN;
		try {
            // The server's status is returned; exceptions leave TI_NN_ERR_UNKNOWN.
            status = remoteNavnetServer.nodeEnumDone(opHandle);
			
            if (status == TI_NN_SUCCESS)	{
				m_logger.log(Level.FINE, clientID + "Client nodeEnumDone: success.");
			}
			else
    			m_logger.log(Level.WARNING, clientID + "Client nodeEnumDone: fail. ret = " + status);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client nodeEnumDone", e);
		}

        return status;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Node Responsive operation
    ///////////////////////////////////////////////////////////////////////////

    // isNodeResponsive
	public static boolean isNodeResponsive(NodeHandle nodeHandle) {

        // Starts false, so a remote failure reads as an unresponsive node.
        boolean responsive = false;
        try {
            m_logger.log(Level.FINE, clientID +"Client isNodeResponsive:");

            responsive =  remoteNavnetServer.isNodeResponsive(nodeHandle);
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client isNodeResponsive", e);
        }

        return responsive;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Sync operation
    ///////////////////////////////////////////////////////////////////////////
    //force sync between client and server
	public static int syncForce(NodeHandle nodeHandle, OpHandle opHandle) {

    int status = TI_NN_ERR_UNKNOWN;
		// Both handles go to the server unchanged, and its status is returned.
		try {
			status = remoteNavnetServer.syncForce(nodeHandle, opHandle);

			if (status == TI_NN_SUCCESS)
			{
				m_logger.log(Level.FINE, clientID + "Client syncForce: success.");
			}
			else
    			m_logger.log(Level.WARNING, clientID + "Client syncForce: fail. ret = " + status);
		} catch (Exception e){
			m_logger.log(Level.SEVERE, clientID + "Client syncForce", e);
		}

        return status;
    }

    //start SyncService
	public static int syncServiceStart(int flags, String localDirectory, String remoteDirectory, SyncCallbackListener serviceCallback) {

		int status = TI_NN_ERR_UNKNOWN;
		// A null listener is refused before any state changes. A repeat start only swaps the
		// listener. A first start marks the service before the server call and clears the mark
		// when the server refuses or the call throws.
		try {
            if (serviceCallback == null) {
                m_logger.log(Level.SEVERE, clientID + "Client syncServiceStart error. Null listener pointer.");
                return TI_NN_ERR_UNKNOWN;
            }
            if (syncServiceStarted) {
                appSyncCallback = serviceCallback;
                m_logger.log(Level.FINE, clientID + "Client syncServiceStart: service already started.");
                status = TI_NN_SUCCESS;
            } else {
                syncServiceStarted = true;
                status = remoteNavnetServer.syncServiceStart(flags, localDirectory, remoteDirectory, navnet_client);

                if (status == TI_NN_SUCCESS) {
                	m_logger.log(Level.FINE, clientID + "Client syncServiceStart success.");
                    appSyncCallback = serviceCallback;
                } else {
                    syncServiceStarted = false;
                    m_logger.log(Level.WARNING, clientID + "Client syncServiceStart fail: ret = " + status);
                }
            }
        } catch (Exception e) {
            syncServiceStarted = false;
            appSyncCallback = null;
            m_logger.log(Level.SEVERE, clientID + "Client syncServiceStart", e);
            status = TI_NN_ERR_UNKNOWN;
        }

        return status;
    }
    
    //stop sync Service
	public static int syncServiceStop(int flags) {

		int status = TI_NN_ERR_UNKNOWN;
		try {
            // The flag and listener are cleared before the server call, so the local state reads
            // stopped even if the server fails. When nothing was started, the call succeeds
            // without contacting the server.
            if (syncServiceStarted) {
            	syncServiceStarted = false;
            	appSyncCallback = null;
            	status = remoteNavnetServer.syncServiceStop(flags);
			     if (status == TI_NN_SUCCESS) {
			    	 m_logger.log(Level.FINE, clientID + "Client syncServiceStop: success.");
			     } else {
			        	m_logger.log(Level.WARNING, clientID + "Client syncServiceStop: fail. ret = " + status);
			     }
            } else {
            	appSyncCallback = null;
            	status = TI_NN_SUCCESS;
            }
            
            return status;
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client syncServiceStop: Exception = ", e);
            return TI_NN_ERR_UNKNOWN;
        }
    }

    //sync process queue
	public static int syncProcessQueue(ConnectionHandle connHandle, OpHandle opHandle) {

		int status = TI_NN_ERR_UNKNOWN;
		// The server's status is returned unchanged; exceptions leave TI_NN_ERR_UNKNOWN.
		try {
            status = remoteNavnetServer.syncProcessQueue(connHandle, opHandle);

			if (status == TI_NN_SUCCESS)	{
				m_logger.log(Level.FINE, clientID + "Client syncProcessQueue: success.");
			} else {
    			m_logger.log(Level.WARNING, clientID + "Client syncProcessQueue: fail. ret = " + status);
			}
		} catch (Exception e) {
			m_logger.log(Level.SEVERE,clientID + "Client syncProcessQueue", e);
		}

        return status;
    }

    //sync empty queue
	public static int syncQueueEmpty(ConnectionHandle connHandle, OpHandle opHandle) {
		int status = TI_NN_ERR_UNKNOWN;
		// Same contract as syncProcessQueue.
		try {
            status = remoteNavnetServer.syncQueueEmpty(connHandle, opHandle);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client syncQueueEmpty: success.");
			} else {
    			m_logger.log(Level.WARNING, clientID + "Client syncQueueEmpty: fail. ret = " + status);
			}
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client syncQueueEmpty", e);
		}

        return status;
    }

    ///////////////////////////////////////////////////////////////////////////
    // File mgmt operation
    ///////////////////////////////////////////////////////////////////////////

    // putFile
    public static int putFile(ConnectionHandle connHandle, OpHandle opHandle, String srcPath, String destPath) {

		int status = TI_NN_ERR_UNKNOWN;
		// The paths and handles pass to the server unchanged, and its status is returned.
		// Exceptions leave TI_NN_ERR_UNKNOWN.
		try	{
            status = remoteNavnetServer.putFile (connHandle, opHandle, srcPath, destPath);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client putFile: success.");
			} else {
    			m_logger.log(Level.WARNING, clientID + "Client putFile: fail. ret = " + status);
			}
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client putFile", e);
		}

        return status;
    }

    // getFile
	public static int getFile(ConnectionHandle connHandle, OpHandle opHandle, String srcPath, String destPath) {
		int status = TI_NN_ERR_UNKNOWN;
		try {
            status = remoteNavnetServer.getFile (connHandle, opHandle, srcPath, destPath);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client getFile: success.");
			} else {
    			// The failure log includes the connection pointer and the remote path, to identify
    			// which transfer failed.
    			m_logger.log(Level.WARNING, clientID + "Client getFile: failed: ret=" + status
    					+ " connHnd=" + connHandle.getCPtr() + " remotePath=" + srcPath);
			}
		} catch(Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client getFile", e);
			status = TI_NN_ERR_UNKNOWN;
		}

        return status;
    }

    // mkDir
	public static int mkDir(ConnectionHandle connHandle, OpHandle opHandle, String path) {
		int status = TI_NN_ERR_UNKNOWN;
		// The path goes to the server unchanged; exceptions leave TI_NN_ERR_UNKNOWN.
		try {
			status = remoteNavnetServer.mkDir(connHandle, opHandle, path);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client mkDir: success.");
			} else {
    			m_logger.log(Level.WARNING, clientID + "Client mkDir: fail. ret = " + status);
			}
		} catch(Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client mkDir", e);
		}

        return status;
    }

    // rmDir
	public static int rmDir(ConnectionHandle connHandle, OpHandle opHandle, String path) {
		int status = TI_NN_ERR_UNKNOWN;
		try {
			 // Same contract as mkDir.
			 status = remoteNavnetServer.rmDir(connHandle, opHandle, path);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client rmDir: success.");
			} else {
    			m_logger.log(Level.WARNING, clientID + "Client rmDir: fail. ret =" + status);
			}
		} catch(Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client rmDir", e);
		}

        return status;
    }

    // delete file
	public static int deleteFile(ConnectionHandle connHandle, OpHandle opHandle, String filePath) {
		int status = TI_NN_ERR_UNKNOWN;
		try {
            // The server's status is returned as it is.
            status = remoteNavnetServer.deleteFile(connHandle, opHandle, filePath);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client deleteFile: success.");
			} else {
    			m_logger.log(Level.WARNING, clientID + "Client deleteFile: fail. ret = " + status);
			}
		} catch(Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client deleteFile", e);
		}

        return status;
    }

    // rename
	public static int rename(ConnectionHandle connHandle, OpHandle opHandle, String oldFilePath, String newFileName) {
		int status = TI_NN_ERR_UNKNOWN;
		try {
            // Both names go to the server unchanged, and its status is returned.
            status = remoteNavnetServer.rename (connHandle, opHandle, oldFilePath, newFileName);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client rename: success.");
			} else {
    			m_logger.log(Level.WARNING, clientID + "Client rename: fail. ret = " + status);
			}
		} catch(Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client rename", e);
		}

        return status;
    }

    // copy file
	public static int copyFile(ConnectionHandle connHandle, OpHandle opHandle, String path, String filePath) {
		int status = TI_NN_ERR_UNKNOWN;
		try {
            // The server's status is returned; exceptions leave TI_NN_ERR_UNKNOWN.
            status = remoteNavnetServer.copyFile (connHandle, opHandle, path, filePath);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client copyFile: success.");
			} else {
    			m_logger.log(Level.WARNING, clientID + "Client copyFile: fail. ret = " + status);
			}
		} catch(Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client copyFile", e);
		}

        return status;
    }

    // dir enum
	public static int dirEnumInit(ConnectionHandle connHandle, OpHandle opHandle, String folderName) {
		int status = TI_NN_ERR_UNKNOWN;
		try {
            // The folder name is logged after the call, so it appears even when the server reports
            // a failure.
            status = remoteNavnetServer.dirEnumInit(connHandle, opHandle, folderName);
            m_logger.log(Level.FINE, clientID + "client dirEnumInit: remoteFolder = " + folderName);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client dirEnumInit: success.");
			} else {
    			m_logger.log(Level.WARNING, clientID + "Client dirEnumInit: fail. ret = " + status);
			}
		} catch(Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client dirEnumInit", e);
		}

        return status;
    }

    // dir enum Next
    public static int dirEnumNext(OpHandle opHandle, byte[] fileName, int maxNameLength,
    		FileAttributes fileAttributes)	{
		// fileName and fileAttributes are out-parameters, filled only on success. maxNameLength
		// sets both the wrapper array size and the number of bytes copied back, so fileName must
		// be at least that long.
		int status = TI_NN_ERR_UNKNOWN;
		try {
	    	ByteArrayRmo fileNameRmo = new ByteArrayRmo();
	    	FileAttributesRmo fileAttributesRmo = new FileAttributesRmo();
	    	 
	    	fileNameRmo.setArraySize(maxNameLength);
	    	fileNameRmo.createArray();
	    	 
	    	 fileNameRmo.setByteArray(fileName);
	    	 fileAttributesRmo.setFileAttributes(fileAttributes);
	    	 
	    	 m_logger.log(Level.FINE, clientID + "client dirEnumNextis called.");
	    	 
            status = remoteNavnetServer.dirEnumNext(opHandle, fileNameRmo, maxNameLength,
            		fileAttributesRmo);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINEST, clientID + "Client dirEnumNext: success.");
				// Attributes are copied field by field into the caller's object, which keeps its
				// identity.
				fileAttributes.setDate(fileAttributesRmo.getFileAttributes().getDate());
				fileAttributes.setFlags(fileAttributesRmo.getFileAttributes().getFlags());
				fileAttributes.setIsDirectory(fileAttributesRmo.getFileAttributes().isDirectory());
				fileAttributes.setSize(fileAttributesRmo.getFileAttributes().getSize());
				
				for(int i = 0; i < maxNameLength ;i++)
				{
					fileName[i] = fileNameRmo.getByteArray()[i];
				}
			} else if ((status == TI_NN_ENUM_DONE) || (status == TI_NN_ERR_ENUM_DONE)) {
    			// The end of the listing is reported only through the status; the out-parameters
    			// keep their previous contents.
    			m_logger.log(Level.FINE, clientID + "Client dirEnumNext: Enum is Done.");
			}else {
     			m_logger.log(Level.WARNING, clientID +"Client dirEnumNext: failed ret = " + status);
			}
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client dirEnumNext", e);
			status = TI_NN_ERR_UNKNOWN;
		}

        return status;
    }

    // dir enum Done
	public static int dirEnumDone(OpHandle opHandle) {

		int status = TI_NN_ERR_UNKNOWN;
		try {
            // The server's status is returned; exceptions leave TI_NN_ERR_UNKNOWN.
            status = remoteNavnetServer.dirEnumDone(opHandle);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client dirEnumDone: success.");
			} else {
				m_logger.log(Level.WARNING, clientID + "Client dirEnumDone: fail. ret = " + status);
			}
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client dirEnumDone", e);
		}

        return status;
    }

    // get file attributes
	public static int getFileAttributes(ConnectionHandle connHandle, OpHandle opHandle, String fileName,
			FileAttributes fileAttributes) {
		int status = TI_NN_ERR_UNKNOWN;
		try {
        	// Uses the same field-by-field copy as dirEnumNext, applied only on success.
        	FileAttributesRmo fileAttributesRmo = new FileAttributesRmo();
        	fileAttributesRmo.setFileAttributes(fileAttributes);
        	
            status = remoteNavnetServer.getFileAttributes(connHandle, opHandle, fileName, fileAttributesRmo);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client getFileAttributes: success.");
				fileAttributes.setDate(fileAttributesRmo.getFileAttributes().getDate());
				fileAttributes.setFlags(fileAttributesRmo.getFileAttributes().getFlags());
				fileAttributes.setIsDirectory(fileAttributesRmo.getFileAttributes().isDirectory());
				fileAttributes.setSize(fileAttributesRmo.getFileAttributes().getSize());
			} else {
    			m_logger.log(Level.WARNING, clientID + "Client getFileAttributes: fail. ret = " + status);
			}
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client getFileAttributes", e);
			status = TI_NN_ERR_UNKNOWN;
		}

        return status;
    }
    
    // Install OS
	public static int installOS(NodeHandle nodeHandle, OpHandle opHandle, String filePath, IntegerBox timeout) {

		int status = TI_NN_ERR_UNKNOWN;
		try {
			IntegerBoxRmo timeoutRmo = new IntegerBoxRmo();
			timeoutRmo.setIntegerBox(timeout);
			m_logger.log(Level.FINE, clientID + "Client installOS is called.");
            status = remoteNavnetServer.installOS(nodeHandle, opHandle, filePath, timeoutRmo);
            // timeout is copied back before the status is checked, so the caller sees the server's
            // value even when the install failed or returned TI_NN_ERR_BUSY.
            timeout.setValue(timeoutRmo.getIntegerBox().getValue());

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client installOS: success.");
			} else if (status == TI_NN_ERR_BUSY) {
    			m_logger.log(Level.WARNING, clientID + "Client installOS: Install OS conflict. ret = " + status);
			} else {
    			m_logger.log(Level.WARNING, clientID + "Client installOS: fail. ret = " + status);
			}
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client installOS", e);
			status = TI_NN_ERR_UNKNOWN;
		}

        return status;
    }


    ///////////////////////////////////////////////////////////////////////////
    // get device operation
    ///////////////////////////////////////////////////////////////////////////


    //ScreenCapture
	public static int getNodeScreen(NodeHandle nodeHandle, OpHandle opHandle, byte[] imageData, IntegerBox maxImageData, Rectangle imageRect)	{
		
		// maxImageData is in-out. On entry it sizes the transfer array; on success it holds the
		// image byte count, and that many bytes are copied into imageData, which must be large
		// enough. imageRect is passed to the server unwrapped.
		int status = TI_NN_ERR_UNKNOWN;
		try {
			
            ByteArrayRmo imageDataRmo = new ByteArrayRmo();
            IntegerBoxRmo maxImageDataRmo = new IntegerBoxRmo();
			imageDataRmo.setArraySize(maxImageData.getValue());
			imageDataRmo.createArray();
			maxImageDataRmo.setIntegerBox(maxImageData);
			
			status = remoteNavnetServer.getNodeScreen(nodeHandle, opHandle, imageDataRmo, maxImageDataRmo, imageRect);
            
			if (status == TI_NN_SUCCESS)
			{
				maxImageData.setValue(maxImageDataRmo.getIntegerBox().getValue());
				System.arraycopy(imageDataRmo.getByteArray(), 0, imageData, 0, maxImageData.getValue());
				
				//Set ByteArrayRmo imageDataRmo to null to let Java GC
				imageDataRmo.setByteArray(null);
			}
			else
				m_logger.log(Level.WARNING, clientID + "Client getNodeScreen: fail. ret = " + status);
		} catch(Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client getNodeScreen", e);
			status = TI_NN_ERR_UNKNOWN;
		}
		return status;
    }

	/**
	 * Fills nodeInfo only on success, by handing the filled wrapper to nodeInfo.setNodeInfo. On
	 * failure nodeInfo keeps its old values.
	 */
	public static int getNodeInfo(NodeHandle nodeHandle, OpHandle opHandle, NodeInfo nodeInfo)	{
	
		int status = TI_NN_ERR_UNKNOWN;
		try {
			NodeInfoI nodeInfoRmo = new NodeInfoRmo();
			nodeInfoRmo.setNodeInfo(nodeInfo);

			status = remoteNavnetServer.getNodeInfo(nodeHandle, opHandle, nodeInfoRmo);

			if (status == TI_NN_SUCCESS)
			{
				m_logger.log(Level.FINE, clientID + "Client getNodeInfo: success.");

				nodeInfo.setNodeInfo(nodeInfoRmo);
			}
	   		else
	   			m_logger.log(Level.WARNING, clientID + "Client getNodeInfo: fail. ret = " + status);
		} catch(Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client getNodeInfo", e);
			status = TI_NN_ERR_UNKNOWN;
		}
	
				return status;
	}

	/**
	 * Returns the server's value. Only results above zero are logged as success, so
	 * TI_NN_TRANSPORT_NONE (0) is logged as a failure. Only RemoteException is caught here.
	 */
	public static int getCurrentTransport(NodeHandle nodeHandle) {
		
		int status = TI_NN_ERR_UNKNOWN;
		try {
            status = remoteNavnetServer.getCurrentTransport(nodeHandle);

			if (status > 0)
			{
				m_logger.log(Level.FINE, clientID + "Client getCurrentTransport: success.");
			}
			else
				m_logger.log(Level.WARNING, clientID + "Client getCurrentTransport: fail. ret = " + status);
		} catch (RemoteException e) {
			m_logger.log(Level.SEVERE, clientID + "Client getCurrentTransport", e);
		}

        return status;
    }



    ///////////////////////////////////////////////////////////////////////////
    // Message Service
    ///////////////////////////////////////////////////////////////////////////

    // startMessageService
	public static int messageServiceStart () {

		// The server's result is passed straight back; no local flag tracks this service.
		int status = TI_NN_ERR_UNKNOWN;
		try {
            status = remoteNavnetServer.messageServiceStart();
		} catch (Exception e)	{
			m_logger.log(Level.SEVERE, clientID + "Client messageServiceStart", e);
		}

        return status;
    }


    // stopMessageService
	public static int messageServiceStop() {

		int status = TI_NN_ERR_UNKNOWN;
		try {

			// The listener is dropped before the server call, so no message callbacks reach the
			// application even if the stop fails.
			appMessageCallback = null;

			status = remoteNavnetServer.messageServiceStop();

		} catch(Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client messageServiceStop", e);
		} 

        return status;
    }

    // messageServiceRegister
    
	public static int messageServiceRegister(int svcId, MessageCallbackListener messageCallback) {
		int status = TI_NN_ERR_UNKNOWN;

		try {

			m_logger.log(Level.FINE, clientID + "Client messageServiceRegister: calling navnet register notify callback.");
			if ( messageCallback == null ) {
				m_logger.log(Level.SEVERE, clientID + "Client messageServiceRegister error. Null listener pointer.");
				return TI_NN_ERR_UNKNOWN;
			}
			// Registers the exported client under svcId. The listener is stored only after the
			// server accepts, so a refused registration keeps any previous listener.
			status = remoteNavnetServer.messageServiceRegister(svcId, navnet_client);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client messageServiceRegister: register success.");
				appMessageCallback = messageCallback;
            }
            else {
				m_logger.log(Level.WARNING, clientID + "Client messageServiceRegister: register fail. error = " + status);
            }

		} catch (RemoteException e) {
			m_logger.log(Level.SEVERE, clientID + "Client messageServiceRegister", e);
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client messageServiceRegister: ", e);
		}
        return status;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Login Service
    ///////////////////////////////////////////////////////////////////////////
    public static int getSessionHandle(NodeHandle nodeHandle, IntegerBox sessionHandle)	{

		int status = TI_NN_ERR_UNKNOWN;
		try {
			// sessionHandle is updated only on success.
			IntegerBoxRmo sessionHandleRmo = new IntegerBoxRmo();
			sessionHandleRmo.setIntegerBox(sessionHandle);

			status = remoteNavnetServer.getSessionHandle(nodeHandle, sessionHandleRmo);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client getSessionHandle: success.");
				sessionHandle.setValue(sessionHandleRmo.getIntegerBox().getValue());
			} else {
    	        m_logger.log(Level.WARNING, clientID + "Client getSessionHandle: fail. ret = "  +status);
			}
		} catch(Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client getSessionHandle:", e);
			status = TI_NN_ERR_UNKNOWN;
		}
        return status;
    }

	/**
	 * Sends a session handle value for a node. Only RemoteException is caught, and in that case
	 * the result stays TI_NN_ERR_UNKNOWN.
	 */
	public static int setSessionHandle(NodeHandle nodeHandle, int sessionHandle) {

		int status = TI_NN_ERR_UNKNOWN;
		try {
			status = remoteNavnetServer.setSessionHandle(nodeHandle, sessionHandle);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client setSessionHandle: success.");
			}
			else
				m_logger.log(Level.WARNING, clientID + "Client setSessionHandle: fail. ret = " + status);
		} catch (RemoteException e) {
			m_logger.log(Level.SEVERE, clientID + "Client setSessionHandle", e);
		}

        return status;
    }

    // login in to a node
	public static int login(NodeHandle nodeHandle, OpHandle opHandle, String username, String password,
			IntegerBox sessionHandle, IntegerBox actionPermissions) {
		int status = TI_NN_ERR_UNKNOWN;
		// Both boxes are out-parameters, written only on success. The username and password are
		// passed to the server as given and are not logged here.
		try {
			IntegerBoxRmo sessionHandleRmo = new IntegerBoxRmo();
			sessionHandleRmo.setIntegerBox(sessionHandle);
			IntegerBoxRmo actionPermissionsRmo = new IntegerBoxRmo();
			actionPermissionsRmo.setIntegerBox(actionPermissions);
            status = remoteNavnetServer.login(nodeHandle, opHandle, username, password, sessionHandleRmo, actionPermissionsRmo);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client login: success.");
				sessionHandle.setValue(sessionHandleRmo.getIntegerBox().getValue());
				actionPermissions.setValue(actionPermissionsRmo.getIntegerBox().getValue());
			} else {
    			m_logger.log(Level.WARNING, clientID + "Client login: fail. ret = "+status);
			}
		} catch (RemoteException e) {
			m_logger.log(Level.SEVERE, clientID + "Client login:", e);
		}

        return status;
    }



    // loginServiceStart
	public static int loginServiceStart(LoginCallbackListener loginCallback) {

		int status = TI_NN_ERR_UNKNOWN;
		try {
            // A null listener is refused before any state changes. A repeat start only swaps the
            // listener. A first start marks the service before the server call and clears the mark
            // on refusal or exception.
            if (loginCallback == null) {
                m_logger.log(Level.SEVERE, clientID + "Client loginServiceStart error. Null listener pointer.");
                return TI_NN_ERR_UNKNOWN;
            }
            if (loginServiceStarted) {
                appLoginCallback = loginCallback;
                m_logger.log(Level.FINE, clientID + "Client loginServiceStart: service already started.");
                status = TI_NN_SUCCESS;
            }
            else {
                loginServiceStarted = true;
                
                m_logger.log(Level.FINE, clientID + "Client loginServiceStart entered.");
                status = remoteNavnetServer.loginServiceStart(navnet_client);

                if (status == TI_NN_SUCCESS) {
                    appLoginCallback = loginCallback;
                    m_logger.log(Level.FINE, clientID + "Client loginServiceStart: success.");
                } else {
                    loginServiceStarted = false;
                    m_logger.log(Level.WARNING, clientID + "Client loginServiceStart: fail. ret = " +status);
                }
            }
        }
        catch (RemoteException ex) {
            loginServiceStarted = false;
            appLoginCallback = null;
            m_logger.log(Level.SEVERE, clientID + "Client loginServiceStart", ex);
            status = TI_NN_ERR_UNKNOWN;
        } catch (Exception e) {
            loginServiceStarted = false;
        	appLoginCallback = null;
            m_logger.log(Level.SEVERE, clientID + "Client loginServiceStart", e);
            status = TI_NN_ERR_UNKNOWN;
        }

        return status;
    }


    // loginServiceStop
    public static int loginServiceStop() {

		int status = TI_NN_ERR_UNKNOWN;
		try {
            // The flag and listener are cleared before the server call. When the service was not
            // started, the call succeeds without contacting the server.
            if (loginServiceStarted) {
            	appLoginCallback = null;
            	loginServiceStarted = false;
            	
                status = remoteNavnetServer.loginServiceStop();
                if (status == TI_NN_SUCCESS) {
                    m_logger.log(Level.FINE, clientID + "Client loginServiceStop: success.");
                }
                else {
                    m_logger.log(Level.WARNING, clientID + "Client loginServiceStop: fail. ret = "+ status);
                }
            }
            else {
            	appLoginCallback = null;
            	m_logger.log(Level.FINE, clientID + "Client loginServiceStop: service already stoped.");
            	status = TI_NN_SUCCESS;
            }
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client loginServiceStop:", e);
        	status = TI_NN_ERR_UNKNOWN;
        }

        return status;
    }
  
    ///////////////////////////////////////////////////////////////////////////
    // NotifyCallbackListener
    ///////////////////////////////////////////////////////////////////////////
    // registerNodeNotificationCallback

	public static int registerNotifyCallback(NodeNotificationListener nodeNotificationCallback) {
		int status = TI_NN_ERR_UNKNOWN;
		try {

			m_logger.log(Level.INFO, clientID + "Client registerNotifyCallback: calling navnet register notify callback.");
			// A null listener is refused before any state changes.
			if ( nodeNotificationCallback == null ) {
				m_logger.log(Level.SEVERE, clientID + "Client registerNotifyCallback: register fail. Null listener pointer.");
				return TI_NN_ERR_UNKNOWN;
			}
			// save for callback from local context
			appNodeNotifyCallback = nodeNotificationCallback;

			status = remoteNavnetServer.registerNotifyCallback(navnet_client);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.INFO, clientID + "Client registerNotifyCallback: register success.");
            }
            else {
				m_logger.log(Level.WARNING, clientID + "Client registerNotifyCallback: register fail. error = " + status);
		        // A refused registration removes the listener stored above, so no events are
		        // forwarded to it.
		        appNodeNotifyCallback = null;
            }
		} catch (RemoteException e) {
			m_logger.log(Level.SEVERE, clientID + "Client registerNotifyCallback Exception", e);
			status = TI_NN_ERR_UNKNOWN;
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client registerNotifyCallback: ", e);
			status = TI_NN_ERR_UNKNOWN;
		}

        return status;
    }

    // unregisterNotifyCallback
	public static int unregisterNotifyCallback() {

		int status = TI_NN_ERR_UNKNOWN;
		try {
			m_logger.log(Level.INFO, clientID + "Client unregisterNotifyCallback: calling navnet unregister notify callback.");
 
			// Cleared before the server call, so the application stops receiving events even if
			// unregistering fails.
			appNodeNotifyCallback = null;
			
            status = remoteNavnetServer.unregisterNotifyCallback(navnet_client);
 
            if (status == TI_NN_SUCCESS) {
            	m_logger.log(Level.INFO, clientID + "Client unregisterNotifyCallback: success.");
            } else {
            	m_logger.log(Level.WARNING, clientID + "Client unregisterNotifyCallback: fail. ret = " + status);
           }
	    } catch (RemoteException e) {
			m_logger.log(Level.SEVERE, clientID + "Client unregisterNotifyCallback: ", e);
		}

        return status;
    }

	/**
	 * Forwards command and val to the server unchanged and returns its status; exceptions leave
	 * TI_NN_ERR_UNKNOWN.
	 */
	public static int sendRobotCommand(NodeHandle nodeHandle, OpHandle opHandle, int command, long val) {
		int status = TI_NN_ERR_UNKNOWN;
		try {
			status = remoteNavnetServer.sendRobotCommand(nodeHandle, opHandle, command, val);

			if (status == TI_NN_SUCCESS) {
				m_logger.log(Level.FINE, clientID + "Client sendRobotCommand: success.");
			} else {
    			m_logger.log(Level.WARNING, clientID + "Client sendRobotCommand: fail. ret = " + status);
			}
		} catch (Exception e) {
			m_logger.log(Level.SEVERE, clientID + "Client sendRobotCommand", e);
		}

        return status;
    }


    /**
     * Maps a Manage Handheld reason code, or TI_NN_NOT_SUPPORTED, to a desktop error code and logs
     * it under the request name. Clear-scratchpad, timeout, context-creation and generic unknown
     * reasons become TI_NN_ERR_MHH_DEVICE_ERROR. Version, length, argument, settings and
     * unknown-service reasons, plus TI_NN_NOT_SUPPORTED, become TI_NN_ERR_MHH_NOT_SUPPORTED_ERROR.
     * Every other value, including the PTT state reasons, gives TI_NN_ERR_UNKNOWN.
     */
    private static int convertDeviceError2Desktop(String method, int deviceError ) {
		int desktopError = TI_NN_ERR_UNKNOWN;
    	switch( deviceError ) {
		/* Map the following Device specific error codes to the following Desktop specific error codes */
        case TI_NN_MHH_REASON_SVC_CLRSCRATCH_FAILURE:
        case TI_NN_MHH_REASON_TIMEOUT_FAILURE:
        case TI_NN_MHH_REASON_PTT_CTX_CREATION_ERR:
        case TI_NN_MHH_REASON_UNKNOWN:      	
        	desktopError = TI_NN_ERR_MHH_DEVICE_ERROR;
        	m_logger.log(Level.SEVERE, method + " response: FAIL. ReasonCode = "+ reasonIDToString(deviceError));
           	break;            
        case TI_NN_MHH_REASON_VERSION_MISMATCH:
        case TI_NN_MHH_REASON_LENGTH_MISMATCH:
        case TI_NN_MHH_REASON_INVALID_PTT_ARGS:   
        case TI_NN_MHH_REASON_INVALID_SETTINGS:
        case NavNet.TI_NN_MHH_REASON_UNKNOWN_SERVICE:
   	     // A transport status, not a reason code, shares this switch because
   	     // sendManageHandheldCommand passes TI_NN_NOT_SUPPORTED here.
   	     case NavNet.TI_NN_NOT_SUPPORTED:
        	m_logger.log(Level.FINE, method + ": ReasonCode = "+ reasonIDToString(deviceError));
    	   			desktopError = TI_NN_ERR_MHH_NOT_SUPPORTED_ERROR;
    	        	break;
        // Example: 0xE4, ALREADY IN PTT, lands here and yields TI_NN_ERR_UNKNOWN.
        default:
        	m_logger.log(Level.INFO, method + ": Unexpected Error: " + deviceError);
       		desktopError = TI_NN_ERR_UNKNOWN;
        	break;
    	}
    	
    	return desktopError;
    }
    
    /**
     * Reads bytes 0 to 3 as a big-endian int, and gives 0 for arrays shorter than four bytes. Each
     * masked shift undoes sign extension: bytes 00 00 00 64 give 100, TI_NN_MHH_RESP_SUCCESS, and
     * a 0x80 in byte 1 contributes 0x00800000 rather than 0xFF800000.
     */
    public static int getMessageId(byte[] data) {
        int messageId = 0;
        if (data.length >= 4) {
            // Get the messageId value.             
            messageId = (data[0] << 24) & 0xFF000000 |
                    (data[1] << 16) & 0x00FF0000 |
                    (data[2] << 8) & 0x0000FF00 |
                    (data[3] & 0x000000FF);
        }
        return messageId;
    }   
    
    /**
     * Reads bytes 10 to 13 as a big-endian int, just past TI_NN_MANAGE_HH_HEADER_SIZE, with the
     * same masking as getMessageId. Arrays shorter than 14 bytes give 0, which reasonIDToString
     * prints as NONE.
     */
    public static int getReasonCode(byte[] data) {
        int reasonCode = 0;    
    	if (data.length >= 14) {
	        // Get the reasonCode value.             
	        reasonCode = (data[10] << 24) & 0xFF000000 |
	                (data[11] << 16) & 0x00FF0000 |
	                (data[12] << 8) & 0x0000FF00 |
	                (data[13] & 0x000000FF);
    	}
        return reasonCode;
    }   
    
    /**
     * Names a request ID for log lines. IDs 1 to 7 index the table, so TI_NN_MHH_TST_ERR_CODES (7)
     * gives Test Code Cmd; zero, negatives and 8 or more give Unknown Request.
     */
    public static String requestIDToString(int requestID) {
        String[] sa = {"Unknown Request",
                "Test Request",
                "Clear Scratchpad",
                "Enter PTT mode",
                "Leave PTT mode",
                "Settings",
                "Reset",
                "Test Code Cmd"};
        
        String s = sa[0];
        if (requestID > 0 && requestID < sa.length) {
        	s = sa[requestID];        
        }
        
        return s;
        
    }

    /**
     * Names a reason code for log lines. 0 gives NONE, and 0xDF to 0xEA index the table by their
     * offset from 0xDF: 0xE3 minus 0xDF is 4, LENGTH MISMATCH. Anything else, such as 0xFA, gives
     * **UNKNOWN FAILURE**.
     */
    public static String reasonIDToString(int reasonID) {
        String[] sa = {"CLEAR SCRATCHPAD FAILURE",
                "TIMEOUT FAILURE",
                "UNKNOWN SERVICE",
                "VERSION MISMATCH",
                "LENGTH MISMATCH",
                "ALREADY IN PTT",
                "ENTER PTT RECVD",
                "INVALID PTT ARGS",
                "LEAVE PTT RECVD",
                "NOT IN PTT",
                "ERROR CREATING PTT CONTEXT",
                "ERROR INVALID SETTINGS"};
        
        String s = "**UNKNOWN FAILURE**";
        if (reasonID == TI_NN_MHH_REASON_SVC_NONE) {
        	s = "NONE";
        }
        else if (reasonID >= TI_NN_MHH_REASON_SVC_CLRSCRATCH_FAILURE && reasonID <= TI_NN_MHH_REASON_INVALID_SETTINGS) {
        	s = sa[reasonID - TI_NN_MHH_REASON_SVC_CLRSCRATCH_FAILURE];
        }
        
        return s;
    }
    
    /**
     * Sends a built Manage Handheld request and turns the response into a desktop status, with the
     * reply buffer sized to the node's maximum packet size. When the server succeeds and at least
     * TI_NN_MANAGE_HH_HEADER_SIZE reply bytes arrive, the response message ID decides the outcome;
     * a shorter reply counts as a length mismatch. A server TI_NN_NOT_SUPPORTED becomes
     * TI_NN_ERR_MHH_NOT_SUPPORTED_ERROR, other server failures become TI_NN_ERR_MHH_NETWORK_ERROR,
     * and exceptions become TI_NN_ERR_UNKNOWN.
     */
    private static int sendManageHandheldCommand(ManageHandheldMessageBuilder mhMessage, NodeHandle nodeHandle, OpHandle opHandle) {
    	int status = NavNet.TI_NN_ERR_UNKNOWN;
    	int convertReasonCode = NavNet.TI_NN_ERR_UNKNOWN;
    	int maxPacketSize = getNodeMaxPktSize(nodeHandle);
		// Used only to label log lines and as the method name passed to
		// convertDeviceError2Desktop.
		String methodName = requestIDToString(mhMessage.getServiceId());
    	
    	try {
    	    byte[] mhOutBuffer = null;
    	    int    mhInBufferMaxSize = maxPacketSize;

    	    ByteArrayRmo mhInBufferRmo = new ByteArrayRmo();
    		mhInBufferRmo.setArraySize(mhInBufferMaxSize);
    		mhInBufferRmo.createArray();   		

    	    IntegerBoxRmo mhInBufferSize = new IntegerBoxRmo();

    	    // A builder without an array skips the send, and the method then returns
    	    // TI_NN_ERR_UNKNOWN.
    	    if( mhMessage.hasArray() ) {
        	    mhMessage.debugPrintMessage();
        	    mhOutBuffer = mhMessage.array();
	    		
        	    m_logger.log(Level.INFO, nodeHandle + ": "+methodName+": Sending request: " + mhOutBuffer.length + " bytes");
	    		
    		    status = remoteNavnetServer.sendManageHandheldCommand(nodeHandle, opHandle, mhOutBuffer, mhOutBuffer.length, mhInBufferRmo, mhInBufferMaxSize, mhInBufferSize);
    		    
    		    if(status == TI_NN_SUCCESS) {    		    	
    		    	m_logger.log(Level.FINE, nodeHandle + ": "+methodName+": Response received.");
    		 	    m_logger.log(Level.FINE, nodeHandle + ": Response Length " + mhInBufferSize.getIntegerBox().getValue());
    		 	    // The reply length reported by the server, not the wrapper's array size,
    		 	    // decides whether a full header arrived.
    		 	    if( mhInBufferSize.getIntegerBox().getValue() >= TI_NN_MANAGE_HH_HEADER_SIZE ) {
	    	 	    	if( getMessageId(mhInBufferRmo.getByteArray()) == NavNet.TI_NN_MHH_RESP_SUCCESS ) {
	        		 	    m_logger.log(Level.INFO, nodeHandle + ": "+methodName+": successful operation-> reason code: "
	        		 	 		+ reasonIDToString(getReasonCode(mhInBufferRmo.getByteArray())));
	        		 	status = TI_NN_SUCCESS;
	    	 	    	} else {
	        		 		// Example: message ID 0x65 with reason 0xE0 is converted to
	        		 		// TI_NN_ERR_MHH_DEVICE_ERROR (-289).
	        		 		int reasonCode = getReasonCode(mhInBufferRmo.getByteArray());
		    				convertReasonCode = convertDeviceError2Desktop(methodName,reasonCode);           			    	 		
	        		 	    m_logger.log(Level.INFO, nodeHandle + ": "+methodName+":Failed operation-> reason code: "
		        		 	 		+ reasonIDToString(reasonCode));
		            		status = convertReasonCode;
	    	 	    	}    		 	    
    		 	    } else {
		 	    		// A reply shorter than the header is handled as
		 	    		// TI_NN_MHH_REASON_LENGTH_MISMATCH, which maps to
		 	    		// TI_NN_ERR_MHH_NOT_SUPPORTED_ERROR.
		 	    		int reasonCode = TI_NN_MHH_REASON_LENGTH_MISMATCH;
	    				convertReasonCode = convertDeviceError2Desktop(methodName,reasonCode);           			    	 		
		        			m_logger.log(Level.INFO, nodeHandle + ": "+methodName+":Failed operation-> Message Length Mismatch");
	            			status = convertReasonCode;
    		 	    }
    			    // Drops the wrapper's reference to the reply bytes once they have been
    			    // decoded.
    			    mhInBufferRmo.setByteArray(null);
    		    }
    		    else { 
    		    	// Here status is the transport result from the server, not a device reason
    		    	// code.
    		    	if ( status == TI_NN_NOT_SUPPORTED) {
       		    	    convertReasonCode = convertDeviceError2Desktop(methodName,status); 	
    		    	} else {
    		    		/* Sending/Receiving Manage Handheld Request/Response failed */
        		    	convertReasonCode = TI_NN_ERR_MHH_NETWORK_ERROR; 	
    		    	}
    		    	m_logger.log(Level.FINE, nodeHandle + ": "+methodName+": Connectivity Error. Status = " + status);
    		    	status = convertReasonCode;
    		    }
    	    }
    	    // Runs after a normal pass, whether or not anything was sent; the builder is not
    	    // cleared when an exception occurs.
    	    mhMessage.clear();
    	}
    	catch(Exception e) {
    		// Silience and bury mhh failures
    			m_logger.log(Level.INFO, nodeHandle + ": "+methodName, e);
        		// Exceptions are logged at INFO and reported as TI_NN_ERR_UNKNOWN instead of
        		// propagating to the send*Command caller.
        		status = TI_NN_ERR_UNKNOWN;
    	}
    	    	
    	return status;
    }
    

    /**
     * Sends a clear-scratchpad request with no payload, after limiting the builder to the node's
     * maximum packet size.
     */
    public static int sendClearHandheldCommand(NodeHandle nodeHandle, OpHandle opHandle) {
    	int status = TI_NN_ERR_UNKNOWN;
    	ManageHandheldMessageBuilder mhMessage;
    	
    	mhMessage = new ManageHandheldMessageBuilder();

		int maxPacketSize = getNodeMaxPktSize(nodeHandle);
		mhMessage.setMaxPacketSize(maxPacketSize);
		
		mhMessage.createMessage(TI_NN_MHH_CLEAR_SCRATCHPAD, TI_NN_MHH_MANAGE_HH_BASE_VERSION, (byte) 0, 0);	    	 
    	status = sendManageHandheldCommand(mhMessage,nodeHandle,opHandle);
    	
    	return status;
    }
    
    /**
     * Sends a reset request with no payload, after resetting the random-data property.
     */
    public static int sendResetCommand(NodeHandle nodeHandle, OpHandle opHandle) {
    	int status = TI_NN_ERR_UNKNOWN;
    	ManageHandheldMessageBuilder mhMessage;
    	
    	mhMessage = new ManageHandheldMessageBuilder();

    	// Reset the random data property
		System.setProperty(TI_NN_MHH_TESTRANDOM_PROPERTY, TI_NN_MHH_FALSE);	
		
		mhMessage.createMessage(TI_NN_MHH_RESET, TI_NN_MHH_MANAGE_HH_BASE_VERSION, (byte) 0, 0);	    	 
    	status = sendManageHandheldCommand(mhMessage,nodeHandle,opHandle);
    	
    	return status;
    }
    
    /**
     * Sends an enter-PTT request whose payload is stationId, hopCount and timeToLive, appended in
     * that order.
     */
    public static int sendEnterPTTCommand(NodeHandle nodeHandle, OpHandle opHandle, int stationId, int hopCount, int timeToLive) {
    	int status = TI_NN_ERR_UNKNOWN;
    	ManageHandheldMessageBuilder mhMessage = new ManageHandheldMessageBuilder();
    	
		int maxPacketSize = getNodeMaxPktSize(nodeHandle);
		mhMessage.setMaxPacketSize(maxPacketSize);
		int dataLength = 3 * 4; // 3 integers packed

		// Reset the random data property
		System.setProperty(TI_NN_MHH_TESTRANDOM_PROPERTY, TI_NN_MHH_FALSE);	
		
		// The declared payload length must equal the bytes appended next: three ints of four bytes
		// each, 12.
		mhMessage.createMessage(TI_NN_MHH_ENTER_PTT_MODE, TI_NN_MHH_MANAGE_HH_BASE_VERSION, (byte) 0, dataLength);	    	 
		mhMessage.addToMessageData(stationId);
    	mhMessage.addToMessageData(hopCount);
    	mhMessage.addToMessageData(timeToLive);
    	status = sendManageHandheldCommand(mhMessage,nodeHandle,opHandle);
    	
    	return status;
    }
    
    /**
     * Sends a leave-PTT request with no payload, after limiting the builder to the node's maximum
     * packet size.
     */
    public static int sendLeavePTTCommand(NodeHandle nodeHandle, OpHandle opHandle) {
    	int status = TI_NN_ERR_UNKNOWN;
    	ManageHandheldMessageBuilder mhMessage = new ManageHandheldMessageBuilder();
    	
		int maxPacketSize = getNodeMaxPktSize(nodeHandle);
		mhMessage.setMaxPacketSize(maxPacketSize);
	    
		// Reset the random data property
		System.setProperty(TI_NN_MHH_TESTRANDOM_PROPERTY, TI_NN_MHH_FALSE);	
		
		mhMessage.createMessage(TI_NN_MHH_LEAVE_PTT_MODE, TI_NN_MHH_MANAGE_HH_BASE_VERSION, (byte) 0, 0);
		
    	status = sendManageHandheldCommand(mhMessage,nodeHandle,opHandle);
    	
    	return status;
    }
    
    /**
     * Sends the settings bytes as the request payload.
     */
    public static int sendSettingsCommand(NodeHandle nodeHandle, OpHandle opHandle, byte[] settings) {
    	int status = TI_NN_ERR_UNKNOWN;
    	ManageHandheldMessageBuilder mhMessage = new ManageHandheldMessageBuilder();
    	
		int maxPacketSize = getNodeMaxPktSize(nodeHandle);
		mhMessage.setMaxPacketSize(maxPacketSize);  
    	  	
    	// Reset the random data property
		System.setProperty(TI_NN_MHH_TESTRANDOM_PROPERTY,TI_NN_MHH_FALSE);	
		
		// The declared payload length is settings.length, matching the bytes appended next.
		mhMessage.createMessage(TI_NN_MHH_PUT_SETTINGS, TI_NN_MHH_MANAGE_HH_BASE_VERSION, (byte) 0, settings.length);
		
    	mhMessage.addToMessageData(settings);
    	status = sendManageHandheldCommand(mhMessage,nodeHandle,opHandle);
    	
    	return status;
    }
    
    /**
     * Sends a test request carrying requestedService and errorCode as two packed ints, declared as
     * an 8-byte payload.
     */
    public static int sendTestErrCodesCommand(NodeHandle nodeHandle, OpHandle opHandle, int requestedService, int errorCode) {
    	int status = TI_NN_ERR_UNKNOWN;
    	ManageHandheldMessageBuilder mhMessage = new ManageHandheldMessageBuilder();
    	
		int maxPacketSize = getNodeMaxPktSize(nodeHandle);
    	mhMessage.setMaxPacketSize(maxPacketSize);
    	int dataLength = 2 * 4; // 2 ints packed
    	
		// Reset the random data property
		System.setProperty(TI_NN_MHH_TESTRANDOM_PROPERTY, TI_NN_MHH_FALSE);	
		
		mhMessage.createMessage(TI_NN_MHH_TST_ERR_CODES, TI_NN_MHH_MANAGE_HH_BASE_VERSION, (byte) 0, dataLength);	
    	  	
    	mhMessage.addToMessageData(requestedService);
    	mhMessage.addToMessageData(errorCode);
    	
    	status = sendManageHandheldCommand(mhMessage,nodeHandle,opHandle);
    	
    	return status;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // ClientListener
    ///////////////////////////////////////////////////////////////////////////

    // Desc: callback from server side indicating state change of the connection
	public int ConnectionCallback()  throws RemoteException {
    	// Invoked remotely on the exported client; it only logs and always acknowledges with
    	// TI_NN_SUCCESS.
    	m_logger.log(Level.FINEST, clientID + "Client ConnectionCallback is called ");
        return TI_NN_SUCCESS;
    }


    // nodeNotifyCallback
    // Desc: Notification callbacks for Add and Remove device connect to desktop
	public void NodeNotifyCallback(NodeHandle nodeHandle, int eventType) throws RemoteException {
        // eventType 1 is logged as ADD and every other value as REMOVE; the raw eventType is
        // forwarded unchanged.
        if (eventType == 1)
        {
        	m_logger.log(Level.INFO, clientID + "Client NodeNotifyCallback: received notify event. ADD node handle = " + nodeHandle.getCPtr());
        }
        else
        {
        	m_logger.log(Level.INFO, clientID + "Client NodeNotifyCallback: received notify event. REMOVE node handle = " + nodeHandle.getCPtr());
        }
                    
        // Runs on an RMI dispatch thread, so an exception from the listener propagates back to the
        // server's remote call.
        if (appNodeNotifyCallback != null)
        {
        	m_logger.log(Level.INFO, clientID + "Client NodeNotifyCallback: Calling application notify callback.");
        	appNodeNotifyCallback.nodeNotificationCallback(nodeHandle, eventType);
        }
        else {
        	m_logger.log(Level.WARNING, clientID + "Client NodeNotifyCallback: NULL listener pointer.");
        }
    }

    // serviceCallback
	public void serviceCallback(ConnectionHandle connHandle, Context srcContext) throws RemoteException {
        // Routes traffic for the other service started through startService; message-service
        // traffic arrives through gmessageCallback instead.
        m_logger.log(Level.INFO, clientID + "Client serviceCallback: context = " + srcContext.getCPtr());
        if (appServiceCallback != null)
        {
            m_logger.log(Level.FINE, clientID + "Client serviceCallback: Calling application service callback.");
            appServiceCallback.serviceCallback(connHandle, srcContext);
        }
        else {
            m_logger.log(Level.WARNING, clientID + "Client serviceCallback: NULL listener pointer.");
		}
    }

	public void gmessageCallback(ConnectionHandle connHandle, Context srcContext) throws RemoteException
    {
		// isLoggable guards avoid building log strings for every message when FINE is off.
		if(m_logger.isLoggable(Level.FINE))
			m_logger.log(Level.FINE, clientID + "Client GmessageCallback: context = " + srcContext.getCPtr());
        if (appGMessageCallback != null)
        {
        	if(m_logger.isLoggable(Level.FINE))
        		m_logger.log(Level.FINE, clientID + "Client GmessageCallback: Calling application service callback.");
            appGMessageCallback.serviceCallback(connHandle, srcContext);
        }
        else
        {
        	m_logger.log(Level.WARNING, clientID + "Client GmessageCallback: NULL listener pointer.");
        }
    }

    // messageCallback
	public void messageCallback(NodeHandle nodeHandle, String channelName, int numNewMessages) throws RemoteException{
    	
    	// Listener exceptions are caught and logged here, so they never return to the server,
    	// unlike in NodeNotifyCallback and serviceCallback.
    	try {

    		if( appMessageCallback != null) {
    			m_logger.log(Level.FINE, clientID + "Client messageCallback: Calling application message callback.");
    			appMessageCallback.messageCallback(nodeHandle, channelName, numNewMessages);
    			m_logger.log(Level.FINE, clientID + "Client messageCallback: Complete aplication message callback.");
    		}
    		else {
    			m_logger.log(Level.WARNING, clientID + "Client messageCallback: NULL listener pointer.");
    		}
    	}
    	catch (Exception e) {
    		m_logger.log(Level.SEVERE, clientID + "Client messageCallback exception: ", e);
    	}
    }



    // syncCallback
    // Called by the server; forwards to the application's sync listener
	public int syncCallback(int event, String[] params, int count, OpHandle operationHandle,
            NodeHandle nodeHandle) throws RemoteException {
        // The listener's return value becomes the result of the server's remote call. Without a
        // listener the server gets TI_NN_ERR_UNKNOWN.
        if (appSyncCallback != null) {
            m_logger.log(Level.FINE, clientID + "Client syncCallback: Calling application service callback.");
            return appSyncCallback.syncCallback(event, params, count, operationHandle, nodeHandle);
        } else {
        	m_logger.log(Level.WARNING, clientID +"Client syncCallback: NULL listener pointer.");
            return TI_NN_ERR_UNKNOWN;
        }
    }

    // loginCallback
    // Called by the server on a login request; forwards to the application's login listener
	public int loginCallback(NodeHandle nodeHandle, String username, String password,
            IntegerBoxI sessionHandleI, IntegerBoxI userTypeI, IntegerBoxI actionsI) throws RemoteException {

		// The boxed values are unwrapped so the listener can change them, then written back into
		// the remote wrappers after it returns.
		try
        {
            IntegerBox sessionHandle = sessionHandleI.getIntegerBox();
            IntegerBox userType = userTypeI.getIntegerBox();
            IntegerBox actions = actionsI.getIntegerBox();
            
                m_logger.log(Level.INFO, clientID + "Client loginCallback: nodeHandle=" + nodeHandle.getCPtr() + "  username=" + username + "  sessionHandle=" + sessionHandle.getValue());
                m_logger.log(Level.FINEST, clientID + "Client loginCallback: nodeHandle=" + nodeHandle.getCPtr() + "  userType=" + userType.getValue() + "  actions=" + actions.getValue());

            if (appLoginCallback != null) {
            	m_logger.log(Level.INFO, clientID + "Client loginCallback: Calling application login callback: nodeHandle=" + nodeHandle.getCPtr() + "  username=" + username + "  sessionHandle=" + sessionHandle.getValue());

                int ret = appLoginCallback.loginCallback(nodeHandle, username, password, sessionHandle, userType, actions);
 
                // Written back even when the listener reports a failure.
                sessionHandleI.setIntegerBox(sessionHandle);
                userTypeI.setIntegerBox(userType);
                actionsI.setIntegerBox(actions);
 
                // Any positive listener result counts as a successful login.
                if( ret > 0 )
                {
                    m_logger.log(Level.INFO, clientID + "Client loginCallback succeeded: nodeHandle=" + nodeHandle.getCPtr() + "  username=" + username + "  sessionHandle=" + sessionHandle.getValue());
                    m_logger.log(Level.FINEST, clientID + "Client loginCallback succeeded: nodeHandle=" + nodeHandle.getCPtr() + "  userType=" + userType.getValue() + "  actions=" + actions.getValue());

                }
                else
                {
                    m_logger.log(Level.WARNING, clientID + "Client loginCallback: Application login callback failed (" + ret + "): nodeHandle=" + nodeHandle.getCPtr() + "  username=" + username + "  sessionHandle=" + sessionHandle.getValue());
                }
 
                return ret;
            }

            m_logger.log(Level.WARNING, clientID + "Client loginCallback: NULL listener pointer.");
            // Without a listener the login is refused with TI_NN_ERR_UNKNOWN.
            return TI_NN_ERR_UNKNOWN;
        } catch (Exception e) {
        	m_logger.log(Level.SEVERE, clientID + "Client loginCallback Exception", e);
            return TI_NN_ERR_UNKNOWN;
        }
    }

    // Drains the output of the server process
    private static class OutputLogger implements Runnable {
        /**
         * Logger named after the stream, used only to report read errors.
         */
        private final Logger logger_out;
        private final InputStream instream;
        private final Level level;
        public OutputLogger(String classname, InputStream in, Level level) {
            this.instream = in;
            this.logger_out = Logger.getLogger(classname);
            this.level = level;
        }
    
		@Override
		public void run() {
			// Reading until end of stream keeps the child process from blocking on a full output
			// pipe. readLine returns null once the server closes the stream, ending the thread.
			try
			{
				BufferedReader input = new BufferedReader (new InputStreamReader(instream));
				String line = null; 
				
				// Lines are read and discarded
				while((line = input.readLine()) != null) 
				{
				} 
				
			}
			catch (Exception e)
			{
				logger_out.log(Level.SEVERE, "Error reading output", e);
			}
		}
    }

    // Java SDK log formatter provides better format
    static class MessageFormatFormatter extends Formatter {

		/**
		 * Each record becomes one CRLF-ended line of timestamp, level, source class and method,
		 * and message. A thrown exception adds a Caused by line for each cause and one line for
		 * each stack frame, all with the same prefix.
		 */
		private static final MessageFormat MESSAGE_FORMAT = new MessageFormat(
            "{0,date,yyyy/MM/dd HH:mm:ss.SSS} {1} [{2} {3}]: {4}\r\n");
        private static final MessageFormat CAUSE_FORMAT = new MessageFormat(
            "{0,date,yyyy/MM/dd HH:mm:ss.SSS} {1} [{2} {3}]: Caused by: {4} {5}\r\n");
        private static final MessageFormat TRACE_FORMAT = new MessageFormat(
            "{0,date,yyyy/MM/dd HH:mm:ss.SSS} {1} [{2} {3}]:     {4}:{5}\r\n");
        /**
         * Reused across calls and emptied at the start of each format call. fp is a required
         * argument of MessageFormat.format.
         */
        private StringBuffer buff = new StringBuffer();
        private FieldPosition fp = new FieldPosition(0);

        public MessageFormatFormatter() {}

        @Override
        public String format(LogRecord record) {
            buff.setLength(0);

        
            // Slot 5 is filled only for cause and trace lines; MESSAGE_FORMAT reads slots 0 to 4.
            Object[] args = new Object[6];
            args[0] = new Date(record.getMillis());
            args[1] = record.getLevel();
            args[2] = record.getSourceClassName();
            args[3] = record.getSourceMethodName();
            args[4] = record.getMessage();
            MESSAGE_FORMAT.format(args, buff, fp);
        
            // Walks the cause chain from the thrown exception downward, so each nested cause gets
            // its own block of lines.
            for (Throwable t = record.getThrown(); t != null; t = t.getCause())  {
                args[4] = t.getClass().getName();
                String m = t.getMessage();
                // A null message is written as an empty string rather than the text null.
                if (m != null) args[5] = m;
                else args[5] = "";
                CAUSE_FORMAT.format(args, buff, fp);
                StackTraceElement[] SEs = t.getStackTrace();
                for (int i = 0; i < SEs.length; i++) {
                    args[4] = SEs[i].getClassName();
                    // Trace lines show the class name and line number. The method column still
                    // carries the record's source method, not the frame's.
                    args[5] = SEs[i].getLineNumber();
                    TRACE_FORMAT.format(args, buff, fp);
                }
            }

            return buff.toString();
        }
    }
    
 // Java SDK proxy selector: never use a proxy for localhost
    static class MyProxySelector extends ProxySelector {
    	/**
    	 * Fallback selector for non-local hosts; it is null when no default selector existed.
    	 */
    	ProxySelector defsel = null;
    	
    	MyProxySelector(ProxySelector def) {
    		this.defsel = def;
    	}
    	
    	public List<Proxy> select(URI uri){
    	    if (uri == null) {
    	        throw new IllegalArgumentException("URI can't be null.");
    	    }

    	    String host = uri.getHost();

    	    // Local RMI traffic to the server goes direct even when a system proxy is configured.
    	    if ("localhost".equalsIgnoreCase(host) || "127.0.0.1".equalsIgnoreCase(host)) {
    	        List<Proxy> proxyList = new ArrayList<Proxy>();
    	        proxyList.add(Proxy.NO_PROXY);
    	        return proxyList;
    	    }

    	    if (defsel!=null) {
    	    	return defsel.select(uri);
    	    }
    	    else {
    	    	// With no default selector, every other URI also goes direct.
    	    	List<Proxy> proxyList = new ArrayList<Proxy>();
        	    proxyList.add(Proxy.NO_PROXY);
        	    return proxyList;
    	    }
    	}
    	public void connectFailed(URI uri, SocketAddress sa, IOException ioe){
    		// Null arguments are rejected, as the ProxySelector contract requires, before the
    		// failure is passed to the wrapped selector.
    		if (uri == null || sa == null || ioe == null) {
    	        throw new IllegalArgumentException("Arguments can't be null.");
    	    }
    		if(defsel!=null)
    			defsel.connectFailed(uri, sa, ioe);
    	}
    }
    
    /**
     * Appends the java executable name (java on Mac, java.exe elsewhere) to jrePath, adding a
     * separator if it lacks one, and stores the result back into jrePath. On Windows C:\jre\bin
     * becomes C:\jre\bin\java.exe; on Mac /usr/bin/ becomes /usr/bin/java. An empty jrePath makes
     * charAt throw StringIndexOutOfBoundsException.
     */
    public static String  getJrePath(boolean mac){
    	if (jrePath.charAt(jrePath.length()-1)== (java.io.File.separatorChar) )
    		jrePath += (mac? JAVA:JAVA_EXE);
		else
			jrePath += File.separator+ (mac? JAVA:JAVA_EXE);

    	return jrePath;
    }

}
