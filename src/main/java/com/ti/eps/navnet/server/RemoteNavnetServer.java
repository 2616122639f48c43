/*
 * Serves the NavNet API to other processes through Java RMI, listening on the loopback address,
 * and forwards each remote call to the static NavNet methods. Most methods share one pattern: they
 * take native values out of the remote holder objects, call NavNet, write results back into the
 * holders when the call succeeds, and turn any exception into TI_NN_ERR_UNKNOWN. Static state is
 * shared by every caller: the client lists, one receiving client per callback kind with its
 * registered flag, and the known nodes in NodeList and NodeBeanList. The static listeners given to
 * NavNet pass native callbacks on to those clients, and node notifications keep the node lists
 * current for loginCallback and installOS. main creates a marker file, reads the options and binds
 * the server, falling back through several ports. init starts NavNet for the first client and
 * shutdown stops it when the last one leaves; pingClients drops clients that fail and ends the
 * process once none remain.
 */
package com.ti.eps.navnet.server;

import com.ti.eps.navnet.ClientListener;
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

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * One exported instance, created in main, serves all clients, so every piece of per-client
 * bookkeeping lives in static fields that all calls share.
 */
public class RemoteNavnetServer  extends UnicastRemoteObject implements RemoteNavnetServerI
{
	/**
	 * startService sends this service id to the general-message listener; any other id uses the
	 * shared service-callback slot.
	 */
	public static final int TI_NN_SERVICE_MESSAGE	= 0x4051;
	/**
	 * Also the event value that means "node added" in node notifications; serverNodeNotifyListener
	 * treats any other event value as a removal.
	 */
	public static final int TI_NN_SUCCESS			= 1;
	public static final int TI_NN_ERR_UNKNOWN		= -2;
	/**
	 * installOS returns this when another caller already holds the install flag for the same node.
	 */
	public static final int TI_NN_ERR_BUSY			= -269;	// 0xFFFFFEF3
	/**
	 * dirEnumNext counts this like success and still copies the buffer and attributes back to the
	 * caller.
	 */
	public static final int TI_NN_ERR_ENUM_DONE		= -274; 
	/**
	 * init returns this when the calling client is already in Connection_ClientList; the client is
	 * not counted a second time.
	 */
	public static final int TI_NN_ERR_MULTIPLE_CALL = -287;
	/**
	 * shutdown returns this to the last client after NavNet.shutdown has been called, whatever
	 * NavNet itself returned.
	 */
	public static final int TI_NN_LAST_CLIENT_SHUTDOWN	 = -303;
	public static final int TI_NN_SERVER_EXCEPTION	 = -305; 
    /**
     * Tracks the size of Connection_ClientList: init adds one per new client, and shutdown and
     * pingClients subtract one per removal. A value of zero makes the next init call NavNet.init.
     */
    public static int clientCount = 0; 
	/**
	 * The exported instance that main binds in the registry; each fallback port attempt assigns a
	 * new one.
	 */
	private static RemoteNavnetServer server;
	private static Registry registry;
	/**
	 * Clients that have called init and not shut down; pingClients checks each of them, and the
	 * process exits when this list is empty.
	 */
	public static Vector<ClientListener> Connection_ClientList = new Vector<ClientListener>();
	/**
	 * Clients that receive node add and remove events from serverNodeNotifyListener and replays
	 * from notifyNewClient.
	 */
	public static Vector<ClientListener> NodeNotify_ClientList = new Vector<ClientListener>();
	/**
	 * Set by the first registerNotifyCallback and cleared when the last client unregisters, so
	 * NavNet gets one listener registration no matter how many clients subscribe.
	 */
	private static boolean notifyCallbackRegistered = false;	
	/**
	 * Each callback kind below has one receiving client and one registered flag; a later
	 * registration replaces the client instead of adding another, so only the newest receives that
	 * kind of callback.
	 */
	private static ClientListener  serviceCallback_Client;
	private static boolean serviceCallbackRegistered = false;
	private static ClientListener  syncCallback_Client;
	private static boolean syncCallbackRegistered = false;
	private static ClientListener  loginCallback_Client;
	private static boolean loginCallbackRegistered = false;
	private static ClientListener gmessageCallback_Client;
	private static boolean gmessageCallbackRegistered = false;
	private static ClientListener  messageCallback_Client;
	private static boolean messageCallbackRegistered = false;
	/**
	 * Node handles currently reported as added. Code synchronizes on this list to guard both it
	 * and NodeBeanList.
	 */
	private static Vector<NodeHandle> NodeList  = new Vector<NodeHandle>();
	/**
	 * One bean per added node, holding that node's installOS busy flag; entries are found by
	 * comparing getCPtr() values.
	 */
	private static ArrayList<NodeHandleBean> NodeBeanList  = new ArrayList<NodeHandleBean>();
    private static String logPath = null;
    private static FileHandler handler;
    /**
     * True only after processArgs has installed the file handler; exit and pingClients close the
     * handler only in that case.
     */
    private static boolean logfileCreated = false;
    /**
     * The command-line arguments joined back together, with quotes around any argument that
     * contains a space; main writes it to the log.
     */
    private static String mainArgs = null;
    /**
     * Set by pingClients just before the process exits; remote callers read it through
     * isServerDying.
     */
    public static boolean serverDying = false;
    public static boolean OneServerInstanceFlag = false;
    /**
     * Set after shutdown calls NavNet.shutdown and cleared by a successful first-client init, so
     * pingClients does not call NavNet.shutdown a second time.
     */
    public static boolean NavnetShutdownCalled = false;
    public static theLock lockinit = new theLock();
    /**
     * Serializes init, shutdown and the exit check in pingClients, so the client count cannot
     * change while NavNet is being started or stopped.
     */
    public static theLock lockshutdown = new theLock();
    /**
     * Serializes registerNotifyCallback, so two first registrations cannot both register the
     * NavNet listener.
     */
    public static theLock lockRegister = new theLock();
	/**
	 * Path of the marker file that main creates; it is deleted after the first init, in exit, in
	 * pingClients before exit, and when all registry ports fail.
	 */
	public static String tempFileName = null;
	/**
	 * Directory that holds the running code, set in main; init builds the connectors path from it.
	 */
	public static String jarPath;
	/**
	 * main turns off parent handlers, so records reach only handlers added to this logger, which
	 * is the file handler from processArgs.
	 */
	public static Logger server_logger = Logger.getLogger( RemoteNavnetServer.class.getName() );
	// The registry and the server listen on the loopback address only: no other host reaches them
	private static final RMIServerSocketFactory loopbackSocketFactory = port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
	/**
	 * Exports the object on an anonymous port with the default client socket factory and the
	 * loopback server socket factory.
	 */
	public RemoteNavnetServer() throws RemoteException 
	{
		// Port 0 lets the system pick a free port for the remote object; null selects the default
		// client-side sockets.
		super(0, null, loopbackSocketFactory);
	}

	/**
	 * Formats each log record as a single CRLF-terminated line: a timestamp with milliseconds, the
	 * level, the source class and method in brackets, then the message.
	 */
	static class MessageFormatFormatter extends Formatter {
	    private final static MessageFormat messageFormat = new MessageFormat(
	            "{0,date,yyyy/MM/dd HH:mm:ss.SSS} {1} [{2} {3}]: {4}\r\n"); //$NON-NLS-1$

	    public MessageFormatFormatter() {
	        super();
	    }

	    @Override
		public String format(LogRecord record) {
	        // The array order matches placeholders {0} through {4}. getMessage returns the raw
	        // text, so record parameters are not filled in.
	        Object[] arguments = new Object[]{
	                new Date(record.getMillis()),
	                record.getLevel(),
	                record.getSourceClassName(),
	                record.getSourceMethodName(),
	                record.getMessage()
	        };
	       return messageFormat.format(arguments);
	    }
	}
	
	/**
	 * An empty class whose instances serve only as monitors for synchronized blocks.
	 */
	static class theLock
	{
		
	}

	/**
	 * NavNet calls this after registerNotifyCallback registers it. It first updates the node lists
	 * and then passes the same handle and event to every notify client.
	 */
	static NodeNotificationListener serverNodeNotifyListener = new NodeNotificationListener() { 
        @Override
		public void nodeNotificationCallback(NodeHandle nh, int event) {
        	// The bean is created before the lock and used only when the event adds a node; the
        	// removal branch reuses the variable for the match.
        	NodeHandleBean b = new NodeHandleBean();
        	server_logger.log(Level.INFO, "Server Node Notify Callback is called. node handle = "+nh.getCPtr()+" event = "+event);
        	// The NodeList monitor is held for the update and for the fan-out, so notifyNewClient
        	// replays and installOS flag checks do not interleave with a list change.
        	synchronized(NodeList)
            {
	            if(event != TI_NN_SUCCESS)
	            {
	            	server_logger.log(Level.FINEST, "serverNodeNotifyListener: remove node from list.");
	            	// removeElement matches by equals on NodeHandle, while the bean search below
	            	// compares native pointer values from getCPtr().
	            	NodeList.removeElement(nh);
	            	b = null;
	            	for(Iterator<NodeHandleBean> iter = NodeBeanList.iterator(); iter.hasNext();)
	            	{
	            		NodeHandleBean candidate = iter.next();
	            		// Matching on getCPtr() finds the bean even when NavNet passes a different
	            		// NodeHandle object for the same native node.
	            		if( candidate.getNH().getCPtr() == nh.getCPtr() )
	            		{
	            			b = candidate;
	            			break;
	            		}
	            	}
	            	// If no bean had this pointer, for example after unregisterNotifyCallback
	            	// cleared the lists, nothing more is removed.
	            	if(b != null)
	            		NodeBeanList.remove(b);
	            }
				else
				{
					server_logger.log(Level.FINEST, "serverNodeNotifyListener: add node to list.");
					NodeList.addElement(nh);
					b.setNH(nh);
					NodeBeanList.add(b);
				}
	        
	            // Lock order here is NodeList then NodeNotify_ClientList; other code that takes
	            // both must use the same order.
	            synchronized(NodeNotify_ClientList)
	            {
	            	Enumeration<ClientListener> e = NodeNotify_ClientList.elements();
	            	while(e.hasMoreElements()) 
	            	{
	            		// The try sits inside the loop, so one client that throws does not stop
	            		// the rest from being notified; the failing client stays in the list.
	            		try{
	            		
	            		ClientListener c = e.nextElement();
			        	if(c != null){
							// 1 is TI_NN_SUCCESS, the add event, so this only picks the log text.
							if(event == 1)
								server_logger.log(Level.INFO, "Server Send Node Notification to client. ADD node handle = "+nh.getCPtr());
							else
								server_logger.log(Level.INFO, "Server Send Node Notification to client. REMOVE node handle = "+nh.getCPtr());
			        		c.NodeNotifyCallback(nh, event);
			        	}
			        	}catch(Exception ex)
			        	{
			        		server_logger.log(Level.SEVERE, "Something wrong with the serverNodeNotifyListener.");
			        		server_logger.log(Level.SEVERE, ex.getMessage());
			        	}
			        		
	            		} 
	            }        	
	        }
        }
	};
	
	/**
	 * Replays every known node to one new client as add events. It runs on a separate thread, so
	 * registerNotifyCallback returns without waiting for these remote calls.
	 */
	public void notifyNewClient(final ClientListener c) throws RemoteException
	{
          Thread thread = new Thread() {
        	  public void run() 
              {  
        		  server_logger.log(Level.FINE, "Notify thread to notify the new client current existing nodes.");
	            	// Holding NodeList makes concurrent notifications wait until the replay ends,
	            	// so the new client gets the list as one snapshot in list order.
	            	synchronized(NodeList)
		            {
		            	Enumeration<NodeHandle> e = NodeList.elements();
		            	while(e.hasMoreElements())
		            	{
		            		try
		            		{	            		
			            		NodeHandle  n = e.nextElement();
					        	if( n != null)
					        	{					        		
					        		// Each node is sent as TI_NN_SUCCESS, which the client treats
					        		// the same as a fresh add notification.
					        		c.NodeNotifyCallback(n, TI_NN_SUCCESS);
					        	}
		            		}catch(Exception ex)
		            		{
		            			server_logger.log(Level.SEVERE, "Something wrong with notifyNewClient.");
		    		    		server_logger.log(Level.SEVERE, ex.getMessage());
		            		}
		            	} 
		            }        
              }
          };
          thread.start(); 
	}
		
	/**
	 * Given to NavNet by startService for any service id other than TI_NN_SERVICE_MESSAGE; it
	 * passes the connection and context to the current service client.
	 */
	static ServiceCallbackListener serverServiceListener = new ServiceCallbackListener() {
    public void serviceCallback(ConnectionHandle ConnHandle, Context ctx)
	{
		server_logger.log(Level.FINE, "Server service callback is called.");
		try {
		// After stopService the client is null; the resulting exception is caught and logged, so
		// the native callback still returns.
		serviceCallback_Client.serviceCallback(ConnHandle, ctx);
		} catch(Exception ex) 
		{
			server_logger.log(Level.SEVERE, "Something wrong with the serverServiceListener.");
			server_logger.log(Level.SEVERE, ex.getMessage());
		}
	}    	
	};
	
	/**
	 * Returns the sync client's result to NavNet; if the remote call throws, NavNet gets
	 * TI_NN_ERR_UNKNOWN.
	 */
	static SyncCallbackListener serverSyncListener = new SyncCallbackListener() {
		public int syncCallback(int serviceId, String[] rootpaths, int nroots, 
             OpHandle opHandle, NodeHandle nh)
		{
			server_logger.log(Level.FINE, "Server sync Callback is called.");
			int ret = TI_NN_ERR_UNKNOWN;
			try {
			ret = syncCallback_Client.syncCallback(serviceId, rootpaths, nroots, opHandle, nh);
			} catch(Exception ex) 
			{
				server_logger.log(Level.SEVERE, "Something wrong with the serverSyncListener.");
				server_logger.log(Level.SEVERE, ex.getMessage());
				ret = TI_NN_ERR_UNKNOWN;
			}
			return ret;
		}
	};

	/**
	 * Before asking the login client, waits briefly for the node to appear in NodeList, then
	 * copies the three values through remote holders and back into NavNet's boxes.
	 */
	static LoginCallbackListener serverLoginListener = new LoginCallbackListener() {
		public int loginCallback(NodeHandle nh, String username, String password, IntegerBox sessionHandle, IntegerBox userType, IntegerBox actions)
		{
			server_logger.log(Level.INFO, "Server loginCallback: nodeHandle="+nh.getCPtr()+"  username="+username+"  sessionHandle="+sessionHandle.getValue());
			server_logger.log(Level.FINEST, "Server loginCallback: nodeHandle="+nh.getCPtr()+"  userType="+userType.getValue()+"  actions="+actions.getValue());
			int ret = TI_NN_ERR_UNKNOWN;
			try {
				// Remote holder objects let the client change the session handle, user type and
				// actions; the values are read back from them after the call.
				IntegerBoxRmo shb  = new IntegerBoxRmo();
				IntegerBoxRmo utb  = new IntegerBoxRmo();
				IntegerBoxRmo acts = new IntegerBoxRmo();
				shb.setIntegerBox(sessionHandle);
				utb.setIntegerBox(userType);
				acts.setIntegerBox(actions);
				int nodeFound = 0;
				// With 500 ms sleeps, a node that appears during the third check has waited 1 s;
				// after eight misses the login goes ahead anyway without the node.
				for(int i=0; i<8 && nodeFound==0; i++)	// delay for 4 seconds (8x500ms) at most at searching if there is node notification callback at nodelist before Login callback.
				{
					synchronized(NodeList)  
	                {	  
		            	for (NodeHandle node : NodeList)  
		                {  
		            		// Nodes are matched on native pointer value, as in
		            		// serverNodeNotifyListener.
		            		if(node.getCPtr() == nh.getCPtr())
		            		{	
		            			nodeFound = 1;
		        				server_logger.log(Level.INFO, "Server loginCallback: Have Node Notification callback before Login Callback: nodeHandle="+nh.getCPtr()+"  username="+username+"  sessionHandle="+sessionHandle.getValue());
		            			 break;
		            		}
		                }
	                }
					if(nodeFound == 0)
					{
						server_logger.log(Level.INFO, "Server loginCallback: No node Notification callback before Login Callback, Wait 500ms, i="+i +"  nodeHandle="+nh.getCPtr()+"  username="+username+"  sessionHandle="+sessionHandle.getValue());
						// The sleep runs outside the NodeList lock, so a node notification can add
						// the node while this thread waits.
						Thread.sleep(500);
					}
				}
				ret = loginCallback_Client.loginCallback(nh, username, password, shb, utb, acts);
				// The values are copied back whatever ret is, so NavNet sees whatever the client
				// left in the holders even when the login fails.
				sessionHandle.setValue(shb.getIntegerBox().getValue());
				userType.setValue(utb.getIntegerBox().getValue());
				actions.setValue(acts.getIntegerBox().getValue());
				// Any positive result counts as a successful login; zero and negative values are
				// logged as failures.
				if(ret > 0)
				{
					server_logger.log(Level.INFO, "Server loginCallback succeeded: nodeHandle="+nh.getCPtr()+"  username="+username+"  sessionHandle="+sessionHandle.getValue());
					server_logger.log(Level.FINEST, "Server loginCallback succeeded: nodeHandle="+nh.getCPtr()+"  userType="+userType.getValue()+"  actions="+actions.getValue());
				}
				else
				{
					server_logger.log(Level.SEVERE, "Server loginCallback failed ("+ret+"): nodeHandle="+nh.getCPtr()+"  username="+username+"  sessionHandle="+sessionHandle.getValue());
				}
				
			} 
			catch(Exception ex) 
			{
				server_logger.log(Level.SEVERE, "serverLoginListener: loginCallback Exception: "+ex.getMessage());
				ret = TI_NN_ERR_UNKNOWN;
			}
			return ret;
		}
	};

	/**
	 * Registered for TI_NN_SERVICE_MESSAGE and uses the service callback signature, but it calls
	 * gmessageCallback on the general-message client.
	 */
	static ServiceCallbackListener serverGMessageListener = new ServiceCallbackListener() {
	    public void serviceCallback(ConnectionHandle ConnHandle, Context ctx)
		{
			server_logger.log(Level.FINE, "Server serverGMessageListener: message Callback, context = "+ ctx.getCPtr()  );
			try {
			gmessageCallback_Client.gmessageCallback(ConnHandle, ctx);
			} catch(Exception ex) 
			{
				server_logger.log(Level.SEVERE, "Something wrong with the serverGMessageListener");
				server_logger.log(Level.SEVERE, ex.getMessage());
			}
		}
	    };
	    
	    /**
	     * Registered by messageServiceRegister; passes the source node, the message and its length
	     * to the message client, and logs any exception, including the one raised when that client
	     * is null.
	     */
	    static MessageCallbackListener serverMessageListener = new MessageCallbackListener() {
		 	public void messageCallback(NodeHandle srcNodeHandle, String message, int len)
		 	{
				server_logger.log(Level.FINE, "Server serverMessageListener: message Callback, "+"message length = "+len  );
				try {
				messageCallback_Client.messageCallback(srcNodeHandle, message, len);
				} catch(Exception ex) 
				{
					server_logger.log(Level.SEVERE, "Something wrong with the serverMessageListener");
					server_logger.log(Level.SEVERE, ex.getMessage());
				}
			}
		 	};
	
	/**
	 * The first client, seen when clientCount is zero, starts NavNet and is counted only if
	 * NavNet.init returns a positive value. Later clients are only added to the list. The whole
	 * method holds lockshutdown, so it cannot overlap with shutdown or the exit check in
	 * pingClients.
	 */
	public int init(String args, ClientListener c) throws RemoteException 
	{
		int ret = TI_NN_SUCCESS;
		try 
		{ 
			synchronized(lockshutdown)
			{				
				if(clientCount == 0)
				{  				  
					    server_logger.log(Level.INFO, "Server init: args = "+ args);	
				    	server_logger.log(Level.INFO, "Server init: clientCount = " + clientCount);
				    	server_logger.log(Level.INFO, "Server init: calling NavNet.init...");
				    	// jarPath comes from a URL path, so escapes such as %20 must be decoded to
				    	// real characters before the path is given to NavNet.
				    	String decodedJarPath = URLDecoder.decode(jarPath, "UTF-8");
				    	// With args "-x" and a decoded path /opt/app, NavNet.init receives: -x -p
				    	// "/opt/app/connectors".
				    	ret = NavNet.init(args + " -p \"" + decodedJarPath + "/connectors\"");
				    	// On failure the client is not added and clientCount stays zero, so the
				    	// next init call tries NavNet.init again.
				    	if(ret > 0)
				    	{
				    		synchronized(Connection_ClientList)
				    		{
					        	clientCount++;
					        	Connection_ClientList.add(c);
				    		}
					    	server_logger.log(Level.INFO, "Server init: NavNet.init complete: clientCount = " + clientCount);
					    	NavnetShutdownCalled = false;
				    	}
				    	else
				    		server_logger.log(Level.WARNING, "Server init: NavNet.init failed: ret = "+ ret);
				    	// The marker file is deleted and a checkConnThread is started whether
				    	// NavNet.init succeeded or not.
				    	File f2Delete = new File(tempFileName);
					    f2Delete.delete();
					    server_logger.log(Level.INFO, "Server init: Starting ping thread to check connections...");
					    // Runs each time this first-client branch runs, since the branch depends
					    // only on clientCount being zero.
					    new Thread(new checkConnThread()).start();
					    server_logger.log(Level.INFO, "Server init: Started ping thread to check connections.");
				}
				else
				{  
					synchronized(Connection_ClientList)
					{				  
			        	// Vector.contains compares by equals, so the same remote client calling
			        	// init twice is caught here.
			        	if(Connection_ClientList.contains(c)) 
			        	{	
			        		server_logger.log(Level.INFO, "Server init: Client already present: clientCount = " + clientCount);
				        	ret =  TI_NN_ERR_MULTIPLE_CALL; //Called multiple times for the same client. Don't register this client
			        	}
			        	else
			        	{
			            	Connection_ClientList.add(c);
			            	++clientCount;
					    	server_logger.log(Level.INFO, "Server init: Client added: clientCount = " + clientCount);
			        	}
					}
				}  
			}		
		} 
		catch(Exception e)  
		{
			ret = TI_NN_ERR_UNKNOWN;
			server_logger.log(Level.SEVERE, "Server init exception = " +e.getMessage());
		}
		return ret;
	}

	/**
	 * Removes the caller from Connection_ClientList and calls NavNet.shutdown only when no clients
	 * remain. Holds lockshutdown so that init cannot start NavNet while it is being stopped.
	 */
	public int shutdown(ClientListener c) throws RemoteException 
	{
		int ret = TI_NN_SUCCESS;
		try 
		{
			synchronized(lockshutdown)
			{
				server_logger.log(Level.INFO, "Server shutdown...");
				synchronized(Connection_ClientList)
				{
	        		// A client that is not in the list, for example one already removed by
	        		// pingClients, gets success and the count is not touched.
	        		if(!Connection_ClientList.contains(c)) 
	        		{	
	        			server_logger.log(Level.INFO, "Server shutdown: The calling client has already called shutdown -- return success");
		        		//Previously client called shutdown
	        			ret = TI_NN_SUCCESS;
						return ret;
	        		}
					Connection_ClientList.remove(c);
					clientCount--;
				}
				// clientCount was decremented under the list lock above; the check still runs
				// under lockshutdown, so init cannot change it in between.
				if(clientCount>0)
				{
			    	server_logger.log(Level.INFO, "Server shutdown: Not calling NavNet.shutdown: clientCount = " + clientCount);
			    	ret = TI_NN_SUCCESS;
				}
				else
				{
			    	server_logger.log(Level.INFO, "Server shutdown: clientCount = 0: Calling NavNet.shutdown...");
					ret = NavNet.shutdown();
			    	if(ret > 0)
			    		server_logger.log(Level.INFO, "Server shutdown: NavNet.shutdown complete.");
			    	else
			    		server_logger.log(Level.WARNING, "Server shutdown: NavNet.shutdown failed: ret = "+ ret);
					NavnetShutdownCalled = true;
					// The last client gets this value even if NavNet.shutdown failed; the failure
					// appears only in the log.
					ret = TI_NN_LAST_CLIENT_SHUTDOWN; //Last client shut down
				}
			}
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "Server shutdown: exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN; 
		}
		return ret;
	}

	/**
	 * Deletes the marker file, closes the log file if one exists, and ends the JVM with status 0
	 * without calling NavNet.shutdown.
	 */
	public void exit() throws RemoteException
	{
		server_logger.log(Level.INFO, "Server exit.");
    	File f2Delete = new File(tempFileName);
	    if (!f2Delete.delete())
	    {
	    	server_logger.log(Level.INFO, "Deletion failed.");
	    }
		if (logfileCreated)
			handler.close();
		System.exit(0);	    
	}

	/**
	 * There are two slots: one for the TI_NN_SERVICE_MESSAGE id and one shared by every other id.
	 * The first start in a slot registers a server listener with NavNet; later starts only replace
	 * the receiving client.
	 */
	public int startService(int svcId, Context ctx, ClientListener c) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.INFO, "Server startService: svcId = "+ svcId);		
			if(c == null) 
			{	
				server_logger.log(Level.SEVERE, "Server startService: null client.");
				return TI_NN_ERR_UNKNOWN;
			}
			
			if(svcId == TI_NN_SERVICE_MESSAGE)
			{				
				// Already registered: the new client takes over the slot and NavNet is not called
				// again.
				if(gmessageCallbackRegistered)
				{
					server_logger.log(Level.INFO, "Server startService: general message callback has already registered!");
					gmessageCallback_Client = c;					
					ret = TI_NN_SUCCESS;
					return ret;
				}
				// The flag is set before the NavNet call and cleared again if NavNet does not
				// return exactly TI_NN_SUCCESS.
				gmessageCallbackRegistered = true;
				server_logger.log(Level.FINE, "Server startService: received none null client, save general message callback.");
				ret = NavNet.startService(svcId, ctx, serverGMessageListener);
				// Only exactly 1 counts as success here, unlike the ret > 0 test used by most
				// wrappers.
				if(ret == TI_NN_SUCCESS){
					gmessageCallback_Client = c;
					server_logger.log(Level.FINE, "Sever startService: navnet success.");
				}
				else
				{
					gmessageCallbackRegistered = false;
					gmessageCallback_Client = null;
					server_logger.log(Level.WARNING, "Client startService: navnet fail: ret = "+ ret);					
				}	
			}
			else
			{	
				// Because ids share this slot, a later start with a different svcId only swaps the
				// client; NavNet.startService is not called for that id.
				if(!serviceCallbackRegistered)
				{
					serviceCallbackRegistered = true;
					server_logger.log(Level.FINE, "Server startService: received none null client, save the callback.");
					ret = NavNet.startService(svcId, ctx, serverServiceListener);
					if(ret == TI_NN_SUCCESS){
						serviceCallback_Client = c;
						server_logger.log(Level.FINE, "Sever startService: navnet success.");
					}
					else
					{
						serviceCallbackRegistered = false;
						serviceCallback_Client = null;
						server_logger.log(Level.WARNING, "Client startService: navnet fail: ret = "+ ret);					
					}		
				}	
				else
				{
					server_logger.log(Level.INFO, "Server startService: Service Callback has already registered!");
					serviceCallback_Client = c;					
					ret = TI_NN_SUCCESS;
				}
			}
		
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server startService exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Clears the matching slot before calling NavNet.stopService, so the slot is empty even if
	 * NavNet fails or throws.
	 */
	public int stopService(int svcId) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server stopService: is called. svcId = "+ svcId);
			if(svcId == TI_NN_SERVICE_MESSAGE){
			gmessageCallbackRegistered = false;
			gmessageCallback_Client = null;
			}else 
			{
			serviceCallbackRegistered = false;
			serviceCallback_Client = null;
			}
			ret = NavNet.stopService(svcId);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server stopService exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}
	
	/**
	 * Takes the native handle out of the remote holder, lets NavNet.connect fill it, and writes it
	 * back to the holder only when ret is positive.
	 */
	public int connect(NodeHandle nh, int transport, ConnectionHandleI connHandleI) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINEST, "server connect: is called.");
			ConnectionHandle connHandle = connHandleI.getConnectionHandle();
			ret = NavNet.connect(nh, transport, connHandle);
			if(ret > 0)
				connHandleI.setConnectionHandle(connHandle);
			else
				server_logger.log(Level.WARNING, "server connect: navnet failed. ret = "+ ret);	
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server connect Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Passes the handle to NavNet and returns its result; an exception becomes TI_NN_ERR_UNKNOWN.
	 */
	public int disconnect(ConnectionHandle connHandle) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINEST, "server disconnect: is called.");
			ret = NavNet.disconnect(connHandle);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server disconnect Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Returns NavNet's value unchanged; only an exception is turned into TI_NN_ERR_UNKNOWN. The
	 * size wrappers that follow work the same way.
	 */
	public int getMaxDataLength() throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			
			ret = NavNet.getMaxDataLength();
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getMaxDataLength Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int getMaxPktSize() throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			ret = NavNet.getMaxPktSize();
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getMaxPktSize Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN; 
		}
		return ret;
	}

	public int getNodeMaxDataLength(NodeHandle nh) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			ret = NavNet.getNodeMaxDataLength(nh);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getNodeMaxDataLength Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int getNodeMaxPktSize(NodeHandle nh) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			ret = NavNet.getNodeMaxPktSize(nh);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getNodeMaxPktSize Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int getConnMaxDataLength(ConnectionHandle connHandle) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			ret = NavNet.getConnMaxDataLength(connHandle);
			  
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getConnMaxDataLength Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int getConnMaxPktSize(ConnectionHandle connHandle) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN; 
		try 
		{
			ret = NavNet.getConnMaxPktSize(connHandle);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getConnMaxPktSize Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Passes the byte array and len to NavNet.write unchanged and returns its result.
	 */
	public int write(ConnectionHandle connHandle, byte[] addr, int len) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			ret = NavNet.write(connHandle, addr, len);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server write Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Takes the array and length box out of the holders for NavNet.read to fill, and writes both
	 * back only when ret is positive; on failure the holders keep their old values.
	 */
	public int read(ConnectionHandle connHandle, long addr, ByteArrayI byte_array, IntegerBoxI len) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		
		try 
		{
			byte[] buffer2 = byte_array.getByteArray();
			IntegerBox len2 = len.getIntegerBox();
			ret = NavNet.read(connHandle, addr, buffer2, len2);
			if(ret > 0)
			{
				len.setIntegerBox(len2);
				byte_array.setByteArray(buffer2);
			}
			else
				server_logger.log(Level.WARNING, "server read: navnet failed. ret = "+ ret);	
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server read Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Both holders are written back after a positive result, so the caller sees the connection
	 * handle and the node handle that NavNet filled in.
	 */
	public int getNodeHandle(ConnectionHandleI connHandleI, NodeHandleI nodeHandleI) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server getNodeHandle: is called.");
			ConnectionHandle connHandle = connHandleI.getConnectionHandle();
			
			NodeHandle nh = nodeHandleI.getNodeHandle();
			ret = NavNet.getNodeHandle(connHandle, nh);
			if(ret > 0)
			{
				server_logger.log(Level.FINEST, "server getNodeHandle: navnet success.");
				connHandleI.setConnectionHandle(connHandle);
				nodeHandleI.setNodeHandle(nh);
			}
			else
				server_logger.log(Level.WARNING, "server getNodeHandle: navnet failed. ret = "+ ret);	
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getNodeHandle Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}
			
	/**
	 * The service id box is copied back to the holder only on a positive result.
	 */
	public int getRemoteServiceId(ConnectionHandle connHandleDLL, IntegerBoxI svcId) throws RemoteException 
	{	
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server getRemoteServiceId: is called.");
			IntegerBox svcId2 = svcId.getIntegerBox();
			ret = NavNet.getRemoteServiceId( connHandleDLL, svcId2);
			if(ret > 0)
			{
				// The box is logged through its toString form, not through getValue.
				server_logger.log(Level.FINE, "server getRemoteServiceId: remote Service Id = "+ svcId2);
				svcId.setIntegerBox(svcId2);
			}
			else
				server_logger.log(Level.WARNING, "server getRemoteServiceId: navnet failed. ret = "+ ret);	
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getRemoteServiceId Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		
		return ret;
	}

	/**
	 * The node handle is written back to the holder only when NavNet reports success.
	 */
	public int getLocalNode(NodeHandleI nh) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server getLocalNode: is called.");
			NodeHandle nodeHandle = nh.getNodeHandle();
			ret = NavNet.getLocalNode(nodeHandle);
			if(ret > 0)
			{
				server_logger.log(Level.FINEST, "server getLocalNode: navnet success.");
				nh.setNodeHandle(nodeHandle);
			}
			else
				server_logger.log(Level.WARNING, "server getLocalNode: navnet failed. ret = "+ ret);	
			
		} 
		
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getLocalNode Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		
		return ret;
	}

	/**
	 * The local address itself is the return value, so a positive number is both the success test
	 * and the address.
	 */
	public int getLocalAddress() throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server getLocalAddress: is called.");
			ret = NavNet.getLocalAddress();
			if(ret > 0)
				server_logger.log(Level.FINEST, "server getLocalAddress: navnet success, address = "+ ret);
			else
				server_logger.log(Level.WARNING, "server getLocalAddress: navnet failed. ret = "+ ret);	
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getLocalAddress Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public  int loadConnectors() throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server loadConnectors: is called.");
			ret = NavNet.loadConnectors();
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server loadConnectors Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Returns null when NavNet throws, so callers must treat null as failure.
	 */
	public OpHandle createOperationHandle() throws RemoteException 
	{
		OpHandle ret = null;
		try 
		{
			server_logger.log(Level.FINE, "server createOperationHandle: is called.");
			ret = NavNet.createOperationHandle();
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server createOperationHandle Exception = " +e.getMessage());
			ret = null;
		}
		return ret;
	}

	/**
	 * Passes the operation handle to NavNet and returns its result.
	 */
	public int destroyOperationHandle(OpHandle opHandle) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server destroyOperationHandle: is called.");
			ret = NavNet.destroyOperationHandle(opHandle);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server destroyOperationHandle Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public  int cancelOperation(OpHandle opHandle) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server cancelOperation: is called.");
			ret = NavNet.cancelOperation(opHandle);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server cancelOperation Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public  int continueOperation(OpHandle opHandle) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server continueOperation: is called.");
			ret = NavNet.continueOperation(opHandle);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server continueOperation Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * The progress ratio is copied back to the holder only on a positive result.
	 */
	public int getOperationProgress(OpHandle opHandle, IntegerBoxI ratio) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			IntegerBox ratio2 = ratio.getIntegerBox();
			ret = NavNet.getOperationProgress(opHandle, ratio2);
			if(ret > 0)
				ratio.setIntegerBox(ratio2);
			else
				server_logger.log(Level.WARNING, "server getOperationProgress: navnet failed. ret = "+ ret);	
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getOperationProgress Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public  int setOperationProgress(OpHandle opHandle, int ratio) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server setOperationProgress: is called.");
			ret = NavNet.setOperationProgress(opHandle, ratio);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server setOperationProgress Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * The operation result is copied back to the holder only on a positive result.
	 */
	public int getOperationResult(OpHandle opHandle, IntegerBoxI result) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server getOperationResult: is called.");
			IntegerBox result2 = result.getIntegerBox();
			ret = NavNet.getOperationResult(opHandle, result2);
			if(ret > 0)
			{
				server_logger.log(Level.FINEST, "server getOperationResult: navnet success.");
				result.setIntegerBox(result2);
			}
			else
				server_logger.log(Level.WARNING, "server getOperationResult: navnet failed. ret = "+ ret);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getOperationResult Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public  int setOperationResult(OpHandle opHandle, int result) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server setOperationResult: is called.");
			ret = NavNet.setOperationResult(opHandle, result);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server setOperationResult Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public  int setOperationContext(OpHandle opHandle, Context ctx) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server setOperationContext: is called.");
			ret = NavNet.setOperationContext(opHandle, ctx);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server setOperationContext Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * The context is copied back to the holder only on a positive result.
	 */
	public  int getOperationContext(OpHandle opHandle, ContextI pCtx) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server getOperationContext: is called.");
			Context ctx = pCtx.getContext();
			ret = NavNet.getOperationContext(opHandle, ctx);
			if(ret > 0)
			{
				server_logger.log(Level.FINEST, "server getOperationContext: navnet success.");
				pCtx.setContext(ctx);
			}
			else
				server_logger.log(Level.WARNING, "server getOperationContext: navnet failed. ret = "+ ret);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getOperationContext Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Starts a node enumeration on the operation handle; nodeEnumNext is then called repeatedly
	 * and nodeEnumDone ends it.
	 */
	public int nodeEnumInit(OpHandle opHandle) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server nodeEnumInit: is called.");
			ret = NavNet.nodeEnumInit(opHandle);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server nodeEnumInit Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Each positive result writes the next node into the holder; on any other result the holder
	 * keeps its earlier value.
	 */
	public int nodeEnumNext(OpHandle opHandle, NodeHandleI nodeHandle) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server nodeEnumNext: is called.");
			NodeHandle n = nodeHandle.getNodeHandle();
			ret = NavNet.nodeEnumNext(opHandle, n);
			if(ret > 0)
			{
				server_logger.log(Level.FINEST, "server nodeEnumNext: navnet success.");
				nodeHandle.setNodeHandle(n);
			}
			else
				server_logger.log(Level.WARNING, "server nodeEnumNext: navnet failed. ret = "+ ret);	
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server nodeEnumNext Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int nodeEnumDone(OpHandle opHandle) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server nodeEnumDone: is called.");
			ret = NavNet.nodeEnumDone(opHandle);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server nodeEnumDone Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Returns false when NavNet throws, the same answer as an unresponsive node.
	 */
	public boolean isNodeResponsive(NodeHandle nh) throws RemoteException 
	{
		boolean ret;
		try 
		{
			server_logger.log(Level.FINE, "server isNodeResponsive: is called.");
			ret = NavNet.isNodeResponsive(nh);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server isNodeResponsive Exception = " +e.getMessage());
			ret = false;
		}
		return ret;
	}
	

	/**
	 * Exactly TI_NN_SUCCESS is logged as success; any other value is logged as a warning and
	 * returned unchanged.
	 */
	public int syncForce(NodeHandle nh, OpHandle opHandle ) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server syncForce: is called.");
			ret = NavNet.syncForce( nh, opHandle);
			if(ret == TI_NN_SUCCESS)
			{
				server_logger.log(Level.FINE, "server syncForce: navnet success.");
			}	
			else
			{
				server_logger.log(Level.WARNING, "server syncForce: navnet failed, ret = "+ ret);
			}
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server syncForce Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Uses the single sync slot: a null client is refused without changing anything, a slot
	 * already registered just takes the new client, and the first start registers
	 * serverSyncListener with NavNet.
	 */
	public int syncServiceStart(int svcId, String applicationName, String applicationDescription, ClientListener c) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.INFO, "server syncServiceStart: is called.");
			if(c == null) 
			{
				server_logger.log(Level.SEVERE, "server syncServiceStart: the passed in client is null.");
				ret =  TI_NN_ERR_UNKNOWN;
			}
			else if(syncCallbackRegistered) 
			{	
				syncCallback_Client = c;
				ret = TI_NN_SUCCESS; 
				server_logger.log(Level.INFO, "server syncServiceStart: sync callback has been registered.");
			}
			else
			{
				syncCallbackRegistered = true;
				server_logger.log(Level.FINE, "server syncServiceStart: received none null client, save the callback.");
				// The flag was set before this call and is cleared below unless NavNet returns
				// exactly TI_NN_SUCCESS.
				ret = NavNet.syncServiceStart(svcId, applicationName, applicationDescription, serverSyncListener);
				if(ret == TI_NN_SUCCESS){
					syncCallback_Client = c;
					server_logger.log(Level.FINE, "Sever syncServiceStart: navnet success.");
				}
				else
				{
					syncCallbackRegistered = false;
					syncCallback_Client = null;
					server_logger.log(Level.WARNING, "Client syncServiceStart: navnet fail: ret = "+ ret);					
				}	
			}
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server syncServiceStart Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}
	
	/**
	 * The slot is cleared before NavNet.syncServiceStop, so later sync callbacks find no client
	 * and return TI_NN_ERR_UNKNOWN to NavNet.
	 */
	public int syncServiceStop(int svcId ) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server syncServiceStop: is called.");
			syncCallbackRegistered = false;
			syncCallback_Client = null;
			ret = NavNet.syncServiceStop(svcId);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server syncServiceStop Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int syncProcessQueue(ConnectionHandle connHandle, OpHandle opHandle) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server syncProcessQueue: is called.");  
			ret = NavNet.syncProcessQueue(connHandle, opHandle);
			if(ret == TI_NN_SUCCESS)
			{
				server_logger.log(Level.FINE, "server syncProcessQueue: navnet success.");
			}	
			else
			{
				server_logger.log(Level.WARNING, "server syncProcessQueue: navnet failed, ret = "+ ret);
			}
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server syncProcessQueue Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int syncQueueEmpty(ConnectionHandle connHandle, OpHandle opHandle) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server syncQueueEmpty: is called.");
			ret = NavNet.syncQueueEmpty(connHandle, opHandle);
			if(ret == TI_NN_SUCCESS)
			{
				server_logger.log(Level.FINE, "server syncQueueEmpty: navnet success.");
			}	
			else
			{
				server_logger.log(Level.WARNING, "server syncQueueEmpty: navnet failed, ret = "+ ret);
			}
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server syncQueueEmpty Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * The paths go to NavNet unchanged; exactly TI_NN_SUCCESS is logged as success.
	 */
	public int putFile(ConnectionHandle connHandle, OpHandle opHandle, String localPath, String remotePath) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server putFile: is called.");
			ret = NavNet.putFile(connHandle, opHandle, localPath, remotePath);
			if(ret == TI_NN_SUCCESS)
			{
				server_logger.log(Level.FINE, "server putFile: navnet success.");
			}	
			else
			{
				server_logger.log(Level.WARNING, "server putFile: navnet failed, ret = "+ ret);
			}
		} 
		
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server putFile Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int getFile(ConnectionHandle connHandle, OpHandle opHandle, String remotePath, String localPath) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server getFile: is called.");
			ret = NavNet.getFile(connHandle, opHandle, remotePath, localPath);
			if(ret == TI_NN_SUCCESS)
			{
				server_logger.log(Level.FINE, "server getFile: navnet success.");
			}	
			else
			{
				server_logger.log(Level.WARNING, "server getFile: navnet failed, ret = "+ ret);
			}
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getFile Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int mkDir(ConnectionHandle connHandle, OpHandle opHandle, String remotePath) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server mkDir: is called.");
			ret = NavNet.mkDir(connHandle, opHandle, remotePath);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server mkDir Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int rmDir(ConnectionHandle connHandle, OpHandle opHandle, String remotePath) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server rmDir: is called.");
			ret = NavNet.rmDir(connHandle, opHandle, remotePath);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server rmDir Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int deleteFile(ConnectionHandle connHandle, OpHandle opHandle, String remotePath) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server deleteFile: is called.");
			ret = NavNet.deleteFile(connHandle, opHandle, remotePath);
			if(ret == TI_NN_SUCCESS)
			{
				server_logger.log(Level.FINE, "server deleteFile: navnet success.");
			}	
			else
			{
				server_logger.log(Level.WARNING, "server deleteFile: navnet failed, ret = "+ ret);
			}
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server deleteFile Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int rename(ConnectionHandle connHandle, OpHandle opHandle, String oldPath, String newPath) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server rename: is called.");
			ret = NavNet.rename(connHandle, opHandle, oldPath, newPath);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server rename Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int copyFile(ConnectionHandle connHandle, OpHandle opHandle, String oldPath, String newPath) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server copyFile: is called.");
			ret = NavNet.copyFile(connHandle, opHandle, oldPath, newPath);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server copyFile Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Starts a directory listing on the operation handle; dirEnumNext then reads entries until it
	 * returns TI_NN_ERR_ENUM_DONE, and dirEnumDone ends the listing.
	 */
	public  int dirEnumInit(ConnectionHandle connHandle, OpHandle opHandle, String remotePath) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server dirEnumInit: is called.");
			ret = NavNet.dirEnumInit(connHandle, opHandle, remotePath);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server dirEnumInit Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}
					
	/**
	 * bufferSize goes to NavNet as given; the buffer and attributes are copied back on a positive
	 * result or on TI_NN_ERR_ENUM_DONE.
	 */
	public int dirEnumNext(OpHandle opHandle, ByteArrayI buffer, int bufferSize, FileAttributesI fa) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server dirEnumNext: is called.");
			byte[] buffer2 = buffer.getByteArray();
			FileAttributes fa2 = fa.getFileAttributes();
			ret = NavNet.dirEnumNext(opHandle, buffer2, bufferSize, fa2);
			if((ret > 0) || (ret == TI_NN_ERR_ENUM_DONE))
			{
				server_logger.log(Level.FINEST, "server dirEnumNext: navnet success.");
				buffer.setByteArray(buffer2);
				fa.setFileAttributes(fa2);
			}
			else
				server_logger.log(Level.WARNING, "server dirEnumNext: navnet failed. ret = "+ ret);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server dirEnumNext Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}
	
	public  int dirEnumDone(OpHandle opHandle) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server dirEnumDone: is called.");
			ret = NavNet.dirEnumDone(opHandle);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server dirEnumDone Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	public int getFileAttributes(ConnectionHandle connHandle, OpHandle opHandle, String remotePath, FileAttributesI fa) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server getFileAttributes: is called.");
			FileAttributes fa2 = fa.getFileAttributes();
			ret = NavNet.getFileAttributes(connHandle, opHandle, remotePath, fa2);
			if(ret > 0)
			{
				server_logger.log(Level.FINEST, "server getFileAttributes: navnet success.");
				fa.setFileAttributes(fa2);
			}
			else
				server_logger.log(Level.WARNING, "server getFileAttributes: navnet failed. ret = "+ ret);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getFileAttributes Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Claims the node's busy flag under the NodeList lock, runs NavNet.installOS without the lock,
	 * then clears the flag. A node that has no bean is not checked for busy.
	 */
	public int installOS(NodeHandle nh, OpHandle opHandle, String filename, IntegerBoxI progress) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			IntegerBox progress2 = progress.getIntegerBox();
			server_logger.log(Level.FINE, "server installOS: is called. node = "+nh.getCPtr() );
			NodeHandleBean bean;
			synchronized(NodeList)	// the node notifications change NodeBeanList under this lock
			{
				// The loop goes on after a match, so every bean with the same pointer value is
				// flagged.
				for( Iterator<NodeHandleBean> i = NodeBeanList.iterator();i.hasNext();)
				{
					bean = i.next();
					if( (bean.getNH()).getCPtr() == nh.getCPtr())
					{
						if( bean.isInstallOS() == false )
						{
							server_logger.log(Level.FINE, "server installOS: set installOS flag active, node = " +nh.getCPtr());
							bean.setInstallOS(true);
						}
						else	// The installOS flag is true, which indicates other application is already running download function to the node, return BUSY
						{
							server_logger.log(Level.SEVERE, "server installOS: Other application is installing OS to node " +nh.getCPtr());
							return TI_NN_ERR_BUSY;
						}
					}
				
				}	
			}
			// The lock is released during the install, so node notifications and other calls are
			// not blocked for its whole length.
			ret = NavNet.installOS(nh, opHandle, filename, progress2);
			synchronized(NodeList)
			{
				for( Iterator<NodeHandleBean> i = NodeBeanList.iterator();i.hasNext();)
				{
					bean = i.next();
					if( (bean.getNH()).getCPtr() == nh.getCPtr())
					{
						server_logger.log(Level.FINE, "server installOS: Reset installOS flag to false, nodeHandle = "+nh.getCPtr() + " node = " + bean.getNH().getCPtr() );
						bean.setInstallOS(false);
					}
				}
			}
			// Progress is written back whatever ret is.
			progress.setIntegerBox(progress2);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server installOS Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Copies the byte count into a fresh box for NavNet and writes the buffer and count back when
	 * ret is zero or more; unlike most wrappers, zero counts as success here.
	 */
	public int getNodeScreen(NodeHandle nh, OpHandle opHandle, ByteArrayI buffer, IntegerBoxI bytes, Rectangle r) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			IntegerBox bytes2 = new IntegerBox();
			server_logger.log(Level.FINE, "server getNodeScreen: is called.");
			byte[] buffer2 = buffer.getByteArray();
			bytes2.setValue(bytes.getIntegerBox().getValue());
			ret = NavNet.getNodeScreen(nh, opHandle, buffer2, bytes2, r);
			if(ret >= 0)
			{
				server_logger.log(Level.FINE, "server getNodeScreen: navnet success.");
				buffer.setByteArray(buffer2);
				bytes.setIntegerBox(bytes2);
				server_logger.log(Level.FINEST, "Client getNodeScreen: success.");
			}
			else
				server_logger.log(Level.WARNING, "server getNodeScreen: navnet failed. ret = "+ ret);	
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getNodeScreen Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * The node info is copied back to the holder only on a positive result.
	 */
	public int getNodeInfo(NodeHandle nh, OpHandle opHandle, NodeInfoI nodeInfo) throws RemoteException 
	{   
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "server getNodeInfo: is called.");
			NodeInfo nodeInfo2 = nodeInfo.getNodeInfo();
			ret = NavNet.getNodeInfo(nh, opHandle, nodeInfo2);
			if(ret > 0)
			{
				server_logger.log(Level.FINEST, "server getNodeInfo: navnet success.");
				nodeInfo.setNodeInfo(nodeInfo2);
			}
			else
				server_logger.log(Level.WARNING, "server getNodeInfo: navnet failed. ret = "+ ret);	
		} 
		
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getNodeInfo Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * The transport value itself is returned, so any positive value means success.
	 */
	public int getCurrentTransport(NodeHandle nodeHandleDLL) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "Server getCurrentTransport: is called.");
			ret = NavNet.getCurrentTransport(nodeHandleDLL);
			if(ret > 0)
				server_logger.log(Level.FINEST, "Server getCurrentTransport: navnet success, ret = "+ret);
			else
				server_logger.log(Level.WARNING, "Server getCurrentTransport: navnet failed, ret = "+ret);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getCurrentTransport Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Passes the call to NavNet; message delivery also needs messageServiceRegister to register
	 * the client.
	 */
	public int messageServiceStart() throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "Server messageServiceStart: is called.");
			ret = NavNet.messageServiceStart();
		} 
		
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server messageServiceStart Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}

	/**
	 * Clears the message slot before calling NavNet, so later messages find no client and are only
	 * logged.
	 */
	public int messageServiceStop() throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			messageCallback_Client = null;
			messageCallbackRegistered = false;
			server_logger.log(Level.FINE, "Server messageServiceStop: is called.");
			ret = NavNet.messageServiceStop();
		} 
		
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server messageServiceStop Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}	

	/**
	 * Unlike the other registrations, a second call while the slot is taken is refused with
	 * TI_NN_ERR_UNKNOWN instead of replacing the client.
	 */
	public int messageServiceRegister(int appMessageId, ClientListener c) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.INFO, "Server messageServiceRegister: is called.");
			if(c == null) 
			{	
				server_logger.log(Level.SEVERE, "Server messageServiceRegister: null client.");
				return TI_NN_ERR_UNKNOWN;
			}
			
			if(!messageCallbackRegistered)
			{
				server_logger.log(Level.FINE, "Server messageServiceRegister: received none null client, save the callback.");
				messageCallbackRegistered = true;
				// The client is stored before NavNet is called; if NavNet returns zero or less,
				// only the flag is reset.
				messageCallback_Client = c;
				ret = NavNet.messageServiceRegister(appMessageId, serverMessageListener);
				if(ret <= 0)
					messageCallbackRegistered = false;
			}			
			else
			{
				server_logger.log(Level.SEVERE, "Server messageServiceRegister: message callback has been registered");
				ret = TI_NN_ERR_UNKNOWN;
			}
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server messageServiceRegister Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}	

	/**
	 * ret starts at 0 rather than TI_NN_ERR_UNKNOWN; it is replaced by NavNet's result or by the
	 * exception path.
	 */
	public int getSessionHandle(NodeHandle nodeHandle, IntegerBoxI sessionHandle) throws RemoteException 
	{
		int ret = 0;
		try 
		{
			server_logger.log(Level.FINE, "Server getSessionHandle: is called.");
			IntegerBox sessionHandle2 = sessionHandle.getIntegerBox();
			ret = NavNet.getSessionHandle(nodeHandle, sessionHandle2);
			if(ret > 0)
			{
				server_logger.log(Level.FINEST, "Server getSessionHandle: navnet success.");
				sessionHandle.setIntegerBox(sessionHandle2);
			}
			else	
				server_logger.log(Level.SEVERE, "Server getSessionHandle: navnet failed. ret = "+ ret);		
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server getSessionHandle Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}	

	/**
	 * Passes the node handle and session handle value to NavNet and returns its result.
	 */
	public int setSessionHandle(NodeHandle nodeHandle, int sessionHandle) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "Server setSessionHandle: is called.");
			ret = NavNet.setSessionHandle(nodeHandle, sessionHandle);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server setSessionHandle Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}	

	/**
	 * Both holders are written back whatever ret is, so the caller can read values NavNet set even
	 * on failure.
	 */
	public int login(NodeHandle nodeHandle, OpHandle opHandle, String username, String password, IntegerBoxI sessionHandle, IntegerBoxI userType) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "Server login: is called.");
			IntegerBox sessionHandle2 = sessionHandle.getIntegerBox();
			IntegerBox userType2 = userType.getIntegerBox();
			ret = NavNet.login(nodeHandle, opHandle, username, password, sessionHandle2, userType2);
			sessionHandle.setIntegerBox(sessionHandle2);
			userType.setIntegerBox(userType2);
		} 
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server login Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}	
	
	/**
	 * A null client is refused; if the slot is already registered, the new client takes it over;
	 * otherwise serverLoginListener is registered with NavNet, and the flag is cleared again
	 * unless NavNet returns exactly TI_NN_SUCCESS.
	 */
	public int loginServiceStart(ClientListener c) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.INFO, "Server loginServiceStart: is called.");
			if(c == null) 
			{	
				server_logger.log(Level.SEVERE, "Server loginServiceStart: null client.");
				return TI_NN_ERR_UNKNOWN;
			}
			
			if(loginCallbackRegistered)
			{
				server_logger.log(Level.INFO, "Server loginServiceStart: login callback has already registered.");
				loginCallback_Client = c;
				ret = TI_NN_SUCCESS;
			}			
			else
			{
				loginCallbackRegistered = true;
				ret = NavNet.loginServiceStart(serverLoginListener);
				if(ret == TI_NN_SUCCESS){
					loginCallback_Client = c;
					server_logger.log(Level.FINE, "Sever loginServiceStart: navnet success.");
				}
				else
				{
					loginCallbackRegistered = false;
					loginCallback_Client = null;
					server_logger.log(Level.WARNING, "Client loginServiceStart: navnet fail: ret = "+ ret);					
				}
			}
		} 
		
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server loginServiceStart Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}	

	/**
	 * The slot is cleared before the NavNet call, so any login callback that arrives later gets
	 * TI_NN_ERR_UNKNOWN.
	 */
	public int loginServiceStop() throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "Server loginServiceStop: is called.");
			loginCallbackRegistered = false;
			loginCallback_Client = null;
			ret = NavNet.loginServiceStop();
		} 
		
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server loginServiceStop Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}	

	/**
	 * The first client registers serverNodeNotifyListener with NavNet and gets NavNet's result
	 * back. A later client is added to the list, gets a replay of known nodes, and gets 1.
	 */
	public int registerNotifyCallback(ClientListener c) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			synchronized (lockRegister)
			{
				server_logger.log(Level.INFO, "Server registerNotifyCallback: is called.");
				if(c == null) 
				{	
					server_logger.log(Level.SEVERE, "Server registerNotifyCallback: null client.");
					return TI_NN_ERR_UNKNOWN;
				}
				
				if(!notifyCallbackRegistered)
				{
					notifyCallbackRegistered = true;
					server_logger.log(Level.INFO, "Server registerNotifyCallback: First client, register notify callback to navnet");
					// setStatus(false) is called on the first client before the NavNet
					// registration.
					c.setStatus(false);
					ret = NavNet.registerNotifyCallback( serverNodeNotifyListener );
					// The first client is added to the notify list only when registration returns
					// a positive value; on failure the flag is cleared so the next caller tries
					// again.
					if(ret >0)
					{
						server_logger.log(Level.FINE, "Server registerNotifyCallback: navnet success.");
				    synchronized(NodeNotify_ClientList)
				    {
					    if(!NodeNotify_ClientList.contains(c)) 
					    {
					    	server_logger.log(Level.FINE, "Server registerNotifyCallback: add client to NodeNotify_ClientList");
					    	NodeNotify_ClientList.addElement(c);
					    }
				    }
					}
					else
					{
						notifyCallbackRegistered = false;
						server_logger.log(Level.WARNING, "Server registerNotifyCallback: navnet failed. ret = "+ ret);					
					}
					return ret;
				}			
				else
				{
					synchronized(NodeNotify_ClientList)
				    {
					    if(!NodeNotify_ClientList.contains(c)) 
					    {
					    	server_logger.log(Level.FINE, "Server registerNotifyCallback: add client to NodeNotify_ClientList");
					    	NodeNotify_ClientList.addElement(c);
					    }
				    }
					server_logger.log(Level.INFO, "Server registerNotifyCallback: NOT first client.");
					// The replay runs only when nodes are known, and it runs on its own thread
					// after this method returns.
					if(!NodeList.isEmpty())
					{
						server_logger.log(Level.INFO, "Server Notify new client with current nodes.");
						notifyNewClient(c);
					}
				}
			}
			// Reached only by the not-first branch; the other paths have already returned.
			ret = 1;
		} 
		
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server registerNotifyCallback Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}	
	
	/**
	 * Removes the client from the notify list. When the list becomes empty, unregisters from
	 * NavNet and clears the node lists; otherwise returns 1.
	 */
	public int unregisterNotifyCallback(ClientListener c) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.INFO, "Server unregisterNotifyCallback: is called.");
			if(c == null) 
			{	
				server_logger.log(Level.SEVERE, "Server unregisterNotifyCallback: null client.");
				return TI_NN_ERR_UNKNOWN;
			}
				synchronized(NodeNotify_ClientList)
				{	
				NodeNotify_ClientList.removeElement(c);
				}
				server_logger.log(Level.INFO, "Server unregisterNotifyCallback: remove client from NodeNotify_ClientList.");
				// The emptiness check runs after the list lock is released, and NavNet's result
				// from unregisterNotifyCallback is returned to the last client.
				if(NodeNotify_ClientList.isEmpty())
				{
					server_logger.log(Level.INFO, "Server unregisterNotifyCallback: Last client, unregister to navnet.");
					ret = NavNet.unregisterNotifyCallback();
					notifyCallbackRegistered = false;
					synchronized(NodeList)
					{
						// navnet tells of the nodes again when a client registers again
						NodeList.clear();
						// The beans are cleared with the nodes, so any installOS busy flags are
						// dropped along with them.
						NodeBeanList.clear();
					}
				}
				else
				{
					server_logger.log(Level.INFO, "Server unregisterNotifyCallback: NOT last client.");
					ret = 1;
				}
		} 
		
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "server unregisterNotifyCallback Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}	
	

	/**
	 * Passes cmd and len to NavNet unchanged; exactly TI_NN_SUCCESS is logged as success.
	 */
	public int sendRobotCommand(NodeHandle nodeHandle, OpHandle opHandle, int cmd, long len) throws RemoteException 
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try 
		{
			server_logger.log(Level.FINE, "RemoteNavnetServer:sendRobotCommand(cmd = "+ cmd+") is called.");
			ret = NavNet.sendRobotCommand(nodeHandle, opHandle,cmd,len );
			if(ret == TI_NN_SUCCESS)
			{
				server_logger.log(Level.FINE, "RemoteNavnetServer:sendRobotCommand(): navnet success.");
			}	
			else
			{
				server_logger.log(Level.WARNING, "RemoteNavnetServer:sendRobotCommand(): navnet failed, ret = "+ ret);
			}
		} 
		
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "RemoteNavnetServer:sendRobotCommand(): Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
	}
			
	/**
	 * Passes the input bytes to NavNet with a fresh output array of outputDataSize bytes, and
	 * copies the output and its actual size to the holders only on exactly TI_NN_SUCCESS.
	 */
	public  int sendManageHandheldCommand(NodeHandle nodeHandle, OpHandle opHandle,
			byte [] inputData , int inputDataSize,
			ByteArrayI outputData , int outputDataSize, 
			IntegerBoxI actualOutputDataSize) throws RemoteException
	{
		int ret = TI_NN_ERR_UNKNOWN;
		try
		{
			// Only for the log: first byte high, second low, so input bytes 0x01 and 0x02 give
			// 0x0102, which is 258. Input shorter than two bytes throws here and returns
			// TI_NN_ERR_UNKNOWN.
			int cmd = ((inputData[0]<<8) | (inputData[1]));
			server_logger.log(Level.FINE, "RemoteNavnetServer:sendManageHandheldCommand(cmd = "+ cmd+") is called.");
			byte[] buffer2 = new byte[outputDataSize];
			IntegerBox bytes2 = new IntegerBox();
			ret = NavNet.sendManageHandheldCommand(nodeHandle, opHandle, inputData, inputDataSize, buffer2, outputDataSize,bytes2);
			if(ret == TI_NN_SUCCESS)
			{
				server_logger.log(Level.FINE, "RemoteNavnetServer:sendManageHandheldCommand(): navnet success.");
				actualOutputDataSize.setIntegerBox(bytes2);
				outputData.setByteArray(buffer2);
			}	
			else
			{
				server_logger.log(Level.WARNING, "RemoteNavnetServer:sendManageHandheldCommand(): navnet failed, ret = "+ ret);
			}
		}
		
		catch(Exception e) 
		{
			server_logger.log(Level.SEVERE, "RemoteNavnetServer:sendManageHandheldCommand(): Exception = " +e.getMessage());
			ret = TI_NN_ERR_UNKNOWN;
		}
		return ret;
		
	}

	/**
	 * Reports the flag that pingClients sets just before it ends the process.
	 */
	public boolean isServerDying() throws RemoteException
	{
		return serverDying;	
		
	}

//	Parses the -d (debug), -da (appMux log level 0-8) and -l (log path) options,
//	configures the logger and its file handler, and rebuilds mainArgs from the arguments.
	public static void processArgs(String[] args)
	{
	    // The switch below runs only after a -da level is found, and that also replaces this
	    // value.
	    char app_level = '3';
	    
	    //Process debug flag and level	    
	    server_logger.setLevel(Level.INFO);
	    // Accepts "-d5" or "-d" followed by the argument "5", and sets FINE; other -d forms leave
	    // INFO. "-da5" has 'a' at index 2, so this loop ignores it.
	    for(int i=0; i<args.length; i++)
	    {
		    if (args[i].length() >= 2 && args[i].substring(0, 2).equals("-d"))			    
		    {
			    if (args[i].length() > 2)  // -d5?
				{
					if (args[i].charAt(2) == '5')
					{
						server_logger.setLevel(Level.FINE);
						break;
					}
				}
				else if (((i+1) < args.length) && (args[i+1].length() == 1) && (args[i+1].charAt(0) == '5'))
				{
					server_logger.setLevel(Level.FINE);
					break;
				}
	    	}
	    }
	  //Process appMux logging flag and level
	    boolean appmuxLogging = false;
	    // Accepts "-da" plus one digit 0 to 8, attached or as the next argument; the first valid
	    // one wins and, because it is applied later, overrides -d.
	    for(int i=0; i<args.length; i++)
	    {
		    if (args[i].length() >= 3 && args[i].substring(0, 3).equals("-da"))	
		    {
			    if (args[i].length() > 3)  //for example -da5
				{
		    		 if(args[i].charAt(3) >= '0' && args[i].charAt(3) <= '8' )
		    		 {
		    		appmuxLogging = true;
		    		app_level = args[i].charAt(3);
		    		break;
		    		 }
				}
				
				else if (((i+1) < args.length) && (args[i+1].length() == 1) && (args[i+1].charAt(0) >= '0' && args[i+1].charAt(0) <= '8' ))
				{
					appmuxLogging = true;
					app_level = args[i+1].charAt(0);
					break;
				
				 }
	    	}
	    }
	    // The digit picks the level in order, so "-da7" gives FINEST and "-da0" turns logging off.
	    if(appmuxLogging)
	    	switch (app_level) {
	        //Following are the supported logging levels.
	    	case '0':  server_logger.setLevel(Level.OFF);
	             break;
	    	case '1':  server_logger.setLevel(Level.SEVERE);
	             break;
	    	case '2':  server_logger.setLevel(Level.WARNING);
	             break;
	    	case '3':  server_logger.setLevel(Level.INFO);
	             break;
	    	case '4':  server_logger.setLevel(Level.CONFIG);
	             break;
	    	case '5':  server_logger.setLevel(Level.FINE);
	             break;
	    	case '6':  server_logger.setLevel(Level.FINER);
	             break;
	    	case '7':  server_logger.setLevel(Level.FINEST);
	             break;
	    	case '8':  server_logger.setLevel(Level.ALL);
	             break;
	    	}
		     
	    logPath = null;
	    // Takes "-l" with an attached value or with the next argument. The separate form stops the
	    // loop, while attached values keep scanning, so a later -l replaces an earlier attached
	    // one.
	    for(int i=0; i<args.length; i++)
	    {
	    	if (args[i].length() >= 2 && args[i].substring(0, 2).equals("-l"))
	    	{
	    		if (args[i].length() > 2)
	    		{
	    			logPath = args[i].substring(2);	    		
	    			if(logPath.contains("\""))
		    		{
		    			// An attached value in quotes keeps the text between the first two quotes,
		    			// so -l"C:\logs\a.txt" gives C:\logs\a.txt.
		    			logPath = logPath.substring(logPath.indexOf("\"")+1);
		    			logPath = logPath.substring(0, logPath.indexOf("\""));
		    		}
	    		}
	    		else if ((i+1) < args.length)
	    		{
	    			logPath = args[i+1];
	    			break;
	    		}
	    	}
	    }
	    
	    if(logPath!=null)
	    {
	    	try
	    	{
		  		if(logPath.contains("\\"))
		    	   logPath = logPath.substring(0, logPath.lastIndexOf("\\")+1);
		  		else if(logPath.contains("/"))
			    	logPath = logPath.substring(0, logPath.lastIndexOf("/")+1);

			   // Keep up to 6 generations of appmuxServer<n>.log in the log directory, without a size limit.
			   handler = new FileHandler(logPath + "appmuxServer%g.log", 0, 6);
	
			   // Assign handler to logger
			   handler.setFormatter(new MessageFormatFormatter());
			   // The handler passes every level, so the logger's level alone decides what reaches
			   // the file.
			   handler.setLevel(Level.FINEST);
			   
			   // Add the handler to the server logger.
			   server_logger.addHandler(handler);
			   logfileCreated = true;
    		}
	    	catch(Exception e)
	    	{
	    		// logfileCreated stays false here, so the exit paths do not try to close a
	    		// handler.
	    		server_logger.log(Level.WARNING, "Exception in FileHandler.");
	    	}
	    }
	    
		// Arguments "-d", "5" and "C:\My Logs\a.txt" give: -d 5 "C:\My Logs\a.txt".
		int len_all = args.length;
		mainArgs = "";
		for(int i=0; i<len_all; i++)
		{
			if (i > 0)
				mainArgs += " ";
			if (args[i].indexOf(' ') == -1) 
				mainArgs += args[i];
			else
				mainArgs += "\"" + args[i] + "\"";
		}
	}
	
	/**
	 * Creates the marker file, sets up logging, then creates and binds the server on port 1099,
	 * falling back to 25003, 25004 and 25005; if all four fail, it deletes the marker and exits.
	 */
	public static void main(String[] args) 
	{
		server_logger.log(Level.INFO, "Starting RemoveNavnetServer");
		// The code source location of this class gives the file the code was loaded from; its
		// parent is the directory. The URL path can still hold escapes, which init decodes.
		URL jarUrl = RemoteNavnetServer.class.getProtectionDomain().getCodeSource().getLocation();  
        jarPath = new File(jarUrl.getPath()).getParent();
        server_logger.log(Level.INFO, "jarPath=" + jarPath);

		// create temp file for single server
		if (System.getProperty("os.name").startsWith("Mac OS")) 
		{
			// On Mac OS the marker file goes under /tmp; every other OS uses a fixed path on the
			// C: drive.
			tempFileName = "/tmp/appmux246.txt";
		}
		else
		{
			tempFileName = "c:\\a2p4p6mux.txt";
		}	
		
		File tempFile = new File(tempFileName);
		try 
		{
			// createNewFile returns false when the file already exists; both outcomes are only
			// logged and startup continues.
			if (tempFile.createNewFile()) 
	    	{
				server_logger.log(Level.INFO, "File did not exist and was created. No action");
			} 
	    	else 
	    	{
	    		server_logger.log(Level.INFO, "File already exists.");
	    	} 
		} 
        catch (IOException e) 
        {
        	// If the file could not be created, an existing file at that path is removed.
        	File f2Delete = new File(tempFileName);
        	f2Delete.delete();  // if file exists, delete 
        }
        // Parent handlers are disabled before processArgs adds the file handler, so records do not
        // also go to the root logger's console output.
        server_logger.setUseParentHandlers(false);
		// processArgs may change this level from the -d or -da options.
		server_logger.setLevel(Level.INFO);
		processArgs(args);
		server_logger.log(Level.INFO, "Server main: mainArgs = "+ mainArgs);
		server_logger.log(Level.FINE, "Server main: logpath = " + logPath);  
		
		String name = "RemoteNavnetServer";
		try 
		{
			server = new RemoteNavnetServer();
        	registry = LocateRegistry.createRegistry(1099, null, loopbackSocketFactory);
        	server_logger.log(Level.INFO, "Server main: Registry created for port 1099.");
        	// registry.rebind stores the whole URL string as the name, while Naming.rebind parses
        	// the URL and binds the plain name "RemoteNavnetServer"; one lookup succeeds under
        	// each spelling.
        	registry.rebind("rmi://localhost:1099/"+name, server);
        	Naming.rebind("rmi://localhost:1099/"+name, server);
        	server_logger.log(Level.INFO, "Server main: Bindings finished -- AppMux Server is ready.");
		}
		catch (Exception e) 
		{
			try		// retry with ports 25003, 25004 and 25005 if the default port 1099 fails
			{
		    	server_logger.log(Level.SEVERE, e.getMessage());
				server_logger.log(Level.SEVERE, "Server main: fail to start appMux server on default port, try again with port 25003.");
				server = new RemoteNavnetServer();
	        	registry = LocateRegistry.createRegistry(25003, null, loopbackSocketFactory);
	        	server_logger.log(Level.INFO, "Server main: Registry created for port 25003.");
	        	registry.rebind("rmi://localhost:25003/"+name, server);
	        	Naming.rebind("rmi://localhost:25003/"+name, server);
	        	server_logger.log(Level.INFO, "Server main: Bindings finished -- AppMux Server is ready.");
			}
			catch (Exception e2) 
			{
				try
				{					
			    	server_logger.log(Level.SEVERE, e2.getMessage());
					server_logger.log(Level.SEVERE, "Server main: fail to start appMux server port 25003, try again with port 25004.");
					server = new RemoteNavnetServer();
		        	registry = LocateRegistry.createRegistry(25004, null, loopbackSocketFactory);
		        	server_logger.log(Level.INFO, "Server main: Registry created for port 25004.");
		        	registry.rebind("rmi://localhost:25004/"+name, server);
		        	Naming.rebind("rmi://localhost:25004/"+name, server);
		        	server_logger.log(Level.INFO, "Server main: Bindings finished -- AppMux Server is ready.");
				}
				catch (Exception e3) 
				{
					try
					{
				    	server_logger.log(Level.SEVERE, e3.getMessage());
						server_logger.log(Level.SEVERE, "Server main: fail to start appMux server port 25004, try again with port 25005.");
						server = new RemoteNavnetServer();
			        	registry = LocateRegistry.createRegistry(25005, null, loopbackSocketFactory);
			        	server_logger.log(Level.INFO, "Server main: Registry created for port 25005.");
			        	registry.rebind("rmi://localhost:25005/"+name, server);
			        	Naming.rebind("rmi://localhost:25005/"+name, server);
			        	server_logger.log(Level.INFO, "Server main: Bindings finished -- AppMux Server is ready.");
					}
					catch (Exception e4) 
					{
						// No port worked: the marker file is removed and the process exits with
						// status 0.
						File f2Delete = new File(tempFileName);
					    if (!f2Delete.delete())
					    {
					    	server_logger.log(Level.INFO, "Deletion failed.");
					    }
						server_logger.log(Level.SEVERE, "Server main: Something wrong with AppMux Server.");
				    	server_logger.log(Level.SEVERE, e4.getMessage());
						server_logger.log(Level.SEVERE, "Server main: Calling System.exit()...");
						System.exit(0);
					}
				}				
			}
		} 
	}
	
    /**
     * Calls ConnectionCallback on each connected client and drops any that throw. If no clients
     * remain, it stops NavNet unless shutdown already did, deletes the marker file and ends the
     * process.
     */
    public static void pingClients() 
    { 
    	{
			synchronized(Connection_ClientList)
			{
		    	// Iterating over a copy lets the catch block remove the failing client from the
		    	// real list without disturbing the enumeration.
		    	Enumeration<ClientListener> e = new Vector<ClientListener>(Connection_ClientList).elements();
		    	while(e.hasMoreElements()) 
		    	{
		    		ClientListener c = e.nextElement();
			    	try
			    	{
				    	if(c != null)
				    	{
				    		c.ConnectionCallback();
				    	}
			    	}catch(Exception ex)
			    	{
			    		server_logger.log(Level.SEVERE, "client connection callback exception, clear the client from list.");
			    		server_logger.log(Level.SEVERE, ex.getMessage());
				    	// Removal adjusts clientCount directly and also takes the client out of
				    	// the notify list, so node notifications are no longer sent to it.
				    	Connection_ClientList.remove(c);
				    	clientCount--;
				    	synchronized(NodeNotify_ClientList)
				    	{
					    	if(NodeNotify_ClientList.contains(c))
					    		NodeNotify_ClientList.remove(c);
				    	}
				    	server_logger.log(Level.INFO, "clientCount = "+clientCount);
			    	}
				}
			}
		} 
    	// The exit check holds lockshutdown, so it cannot run in the middle of an init or shutdown
    	// call.
    	synchronized(lockshutdown)
    	{
	    	// The list is also empty after every client has called shutdown, so the process ends
	    	// at the next call here even when no ping failed.
	    	if(Connection_ClientList.isEmpty())
	    	{
		    	serverDying = true;
				server_logger.log(Level.INFO, "No more clients, Shutdown Server.  clientCount = "+clientCount);    		
				// shutdown sets this flag after stopping NavNet for the last client, so
				// NavNet.shutdown is not called a second time.
				if (!NavnetShutdownCalled)
				{
					server_logger.log(Level.INFO, "Calling NavNet.shutdown...");
					NavNet.shutdown();
				}
			    File f2Delete = new File(tempFileName);
			    if (!f2Delete.delete())
			    {
			    	server_logger.log(Level.INFO, "Deletion failed.");
			    }
			    server_logger.log(Level.INFO, "Server is about to exit.  Calling System.exit()...");
				if (logfileCreated)
					handler.close();
				
	    		System.exit(0);	        		
	    	}
    	}
	}
	
	
}
