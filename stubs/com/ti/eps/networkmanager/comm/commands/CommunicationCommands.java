/*
 * STAND-IN for TI's Network Manager and its wireless access point, which
 * cannot be had here. It describes the access point given by the calling JVM's
 * system properties: accesspoint.name (its network name; without it no access
 * point is connected), accesspoint.type, accesspoint.band,
 * accesspoint.firmware and accesspoint.devices (comma-separated names).
 */
package com.ti.eps.networkmanager.comm.commands;

import java.util.ArrayList;

public class CommunicationCommands {

	private static boolean initialized = false;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void initialize() {
		initialized = true;
	}

	public static boolean isConnected() {
		return initialized && System.getProperty("accesspoint.name") != null;
	}

	// One String[] a device associated with the access point
	public static ArrayList<String[]> getDeviceList() {
		ArrayList<String[]> devices = new ArrayList<String[]>();
		for (String device : System.getProperty("accesspoint.devices", "").split(",")) {
			if (!device.trim().isEmpty()) {
				devices.add(new String[] { device.trim() });
			}
		}
		return devices;
	}

	// {type, network name}
	public static String[] getAPInfo() {
		return new String[] { getAPHardwareType(), System.getProperty("accesspoint.name") };
	}

	public static String getAPHardwareType() {
		return System.getProperty("accesspoint.type");
	}

	public static String getAPBand() {
		return System.getProperty("accesspoint.band");
	}

	public static String getFirmwareVersion() {
		return System.getProperty("accesspoint.firmware");
	}
}
