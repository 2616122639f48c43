package com.ti.eps.navnet;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is an adapter of the NetworkManager's CommunicationCommands class
 * it should be used when is desirable to dissociate the NavNet from the
 * Network Manager (component dependencies). The Network Manager components
 * are loaded dynamically through reflection (any problem getting components
 * from NetworkManager would be logged for later troubleshooting).
 * 
 */
public final class BridgeLinkAdapter {
	/** Logger **/
	private static final Logger LOG = Logger.getLogger(BridgeLinkAdapter.class
			.getName());
	/** CommunicationCommands class **/
	private static Class<?> commCommands;
	/** isInitialized method **/
	private static Method isInitialized;
	/** initialize method **/
	private static Method initialize;
	/** isConnected method **/
	private static Method isConnected;
	/** getDeviceList method **/
	private static Method getDeviceList;
	/** getAPInfo method **/
	private static Method getAPInfo;
	/** getAPHardwareType method **/
	private static Method getAPHardwareType;
	/** getAPBand method **/
	private static Method getAPHardwareBand;
	/** getFirmwareVersion method **/
	private static Method getAPFirmwareVersion;
	/** True if Networknamager components were loaded correctly **/
	private static boolean allComponentsLoaded = true;

	static {
		// Static initializers run in source order, so this block runs after allComponentsLoaded
		// has been set to true; if the block sat above that field, the field's initializer would
		// overwrite a false result.
		loadNetworkManagerComponents();
	}

	/**
	 * Private Constructor
	 */
	private BridgeLinkAdapter() {
	}

	/**
	 * Returns True o False depending if the last load of the components (the
	 * static initializing block's first) loaded them all (false on exception).
	 */
	public static boolean isLoaded() {
		return allComponentsLoaded;
	}

	/**
	 * Dynamically loads methods from Network Manager and sets it to internal
	 * static variables. Returns false if any component could not be loaded.
	 */
	public static boolean loadNetworkManagerComponents() {
		// Fields are assigned one by one, so when a later lookup fails, the earlier Method fields
		// keep their new values and the rest stay as they were (null on the first call). Calling
		// this again retries every lookup and resets the flag.
		try {			
			commCommands = Class
					.forName("com.ti.eps.networkmanager.comm.commands.CommunicationCommands");
			// getMethod with no parameter types only finds public methods that take no arguments.
			isInitialized = commCommands.getMethod("isInitialized");
			initialize = commCommands.getMethod("initialize");
			isConnected = commCommands.getMethod("isConnected");
			getDeviceList = commCommands.getMethod("getDeviceList");
			getAPInfo = commCommands.getMethod("getAPInfo");
			getAPHardwareType = commCommands.getMethod("getAPHardwareType");
			getAPHardwareBand = commCommands.getMethod("getAPBand");
			getAPFirmwareVersion = commCommands.getMethod("getFirmwareVersion");
			allComponentsLoaded = true;
			LOG.log(Level.INFO, "Static init of "
					+ "'BridgeLinkAdapter' has finished correctly. "
					+ "All components from Network Manager were loaded.");
		} catch (Exception e) {
			LOG.log(Level.INFO, "There was an error during static init of "
					+ "'BridgeLinkAdapter'. Some Network Manager's components "
					+ "might have not been loaded.");
			allComponentsLoaded = false;
		}
		return allComponentsLoaded;
	}

	/**
	 * Initialize the Communication Commands This method reflects:
	 * CommunicationCommands#isInitialized / CommunicationCommands#initialize /
	 * CommunicationCommands#isConnected .... and it also prints errors to
	 * logger in case of exceptions
	 * 
	 * @return True if can be connected and loaded correctly, false otherwise
	 */
	public static boolean initializeCommunications() {
		boolean result = true;
		try {
			// Method.invoke ignores its first argument for static methods, so passing the Class
			// object only works when these methods are static. A null Method field or a null
			// Boolean result raises an exception here, and the method then returns false.
			if (!(Boolean) isInitialized.invoke(BridgeLinkAdapter.class)) {
				LOG.log(Level.INFO, "Bridge not initialized, initializing...");
				initialize.invoke(BridgeLinkAdapter.class);
			}
			// Connection is checked even right after initialize, whose return value is not used;
			// only isConnected decides the result.
			if (!(Boolean) isConnected.invoke(BridgeLinkAdapter.class)) {
				LOG.log(Level.INFO, "Access Point not connected!");
				result = false;
			}
		} catch (Exception e) {
			LOG.log(Level.INFO, "Error trying to initialize bridgelink", e);
			result = false;
		}
		return result;
	}

	/**
	 * Returns a list of device information for the devices that are connected
	 * through the Access Point This method reflects:
	 * CommunicationCommands#getDeviceList
	 * 
	 * @return list of device information for the devices that are connected
	 */
	@SuppressWarnings("unchecked")
	public static List<String[]> getAssociatedDevices() {
		ArrayList<String[]> result = new ArrayList<String[]>();
		Object ret = null;
		try {
			ret = getDeviceList.invoke(BridgeLinkAdapter.class);
		} catch (Exception e) {
			LOG.log(Level.INFO, "Error trying to get list of Access Point "
					+ "associated devices", e);
		}
		// Never returns null: a failed call, a null result or any type other than ArrayList leaves
		// the empty list. The cast neither checks element types nor copies, so the caller gets the
		// very list the call returned.
		if (ret instanceof ArrayList<?> ) {
			result = (ArrayList<String[]>) ret;
		}
		return result;
	}

	/**
	 * Returns the network name This method reflects:
	 * CommunicationCommands#getAPInfo
	 * 
	 * @return the network name of the Access Point, or null if it is not
	 *         available
	 */
	public static String getNetworkName() {
		Object ret = null;
		try {
			ret = getAPInfo.invoke(BridgeLinkAdapter.class);
		} catch (Exception e) {
			LOG.log(Level.INFO, "Error trying to get Access Point info", e);
		}
		String result = null;
		// Only the second element is used; e.g. {"x", "net"} gives "net", while arrays of length 0
		// or 1 and non-array results give null.
		if (ret instanceof String[]) {
			String[] strRet = (String[]) ret;
			if (strRet.length > 1) {
				result = strRet[1];
			}
		}
		return result;
	}
	
	/**
	 * Returns the Access Point type This method reflects:
	 * CommunicationCommands#getAPHardwareType
	 * 
	 * @return String with the Access Point type if any exception happens inside
	 *         the reflection it will return null.
	 */
	public static String getAPType() {
		String result = null;
		try {
			// Any non-null result becomes text through toString, whatever its type; a null result
			// stays null.
			Object ret = getAPHardwareType.invoke(BridgeLinkAdapter.class); 
			if(ret!=null){
				result = ret.toString();
			}
		} catch (Exception e) {
			LOG.log(Level.INFO, "Error trying to get list of Access Point type", e);
		}
		return result;
	}

	/**
	 * Returns the Access Point band This method reflects:
	 * CommunicationCommands#getAPBand
	 * 
	 * @return String with the Access Point band if any exception happens inside
	 *         the reflection it will return null.
	 */
	public static String getAPBand() {
		String result = null;
		try {
			Object ret = getAPHardwareBand.invoke(BridgeLinkAdapter.class); 
			if(ret!=null){
				result = ret.toString();
			}
		} catch (Exception e) {
			LOG.log(Level.INFO, "Error trying to get list of Access Point band", e);
		}
		return result;
	}
	
	/**
	 * Returns the Access Point Firmware Version
	 * This method reflects:
	 * CommunicationCommands#getFirmwareVersion
	 * 
	 * @return String with the Access Point firmware version if any exception
	 *         happens inside the reflection it will return null.
	 */
	public static String getFirmwareVersion() {
		String result = null;
		try {
			Object ret = getAPFirmwareVersion.invoke(BridgeLinkAdapter.class); 
			if(ret!=null){
				result = ret.toString();
			}
		} catch (Exception e) {
			LOG.log(Level.INFO, "Error trying to get list of Access Point firmware", e);
		}
		return result;
	}
}
