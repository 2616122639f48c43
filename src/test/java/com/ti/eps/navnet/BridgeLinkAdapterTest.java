/*
 * Tests BridgeLinkAdapter against access-point details given as system properties: with all five
 * set, each getter returns its value, and with none set, initializeCommunications returns false.
 */
package com.ti.eps.navnet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BridgeLinkAdapterTest {

	private static final String[] PROPERTIES = { "accesspoint.name", "accesspoint.type", "accesspoint.band",
			"accesspoint.firmware", "accesspoint.devices" };

	@AfterEach
	void clearAccessPoint() {
		// Cleared after each test so that the properties set in reportsAccessPoint never reach
		// noAccessPointWithoutNetworkName.
		for (String property : PROPERTIES) {
			System.clearProperty(property);
		}
	}

	// The Network Manager loaded and initialized, the access point reported
	@Test
	void reportsAccessPoint() {
		System.setProperty("accesspoint.name", "Room 12");
		System.setProperty("accesspoint.type", "TI-Navigator AP");
		System.setProperty("accesspoint.band", "5GHz");
		System.setProperty("accesspoint.firmware", "2.1.0");
		// The comma-separated list "calc1,calc2" becomes two devices, each a String[] whose first
		// entry is its name, so entry 1 starts with "calc2".
		System.setProperty("accesspoint.devices", "calc1,calc2");
		assertTrue(BridgeLinkAdapter.isLoaded());
		assertTrue(BridgeLinkAdapter.initializeCommunications());
		assertEquals("Room 12", BridgeLinkAdapter.getNetworkName());
		assertEquals("TI-Navigator AP", BridgeLinkAdapter.getAPType());
		assertEquals("5GHz", BridgeLinkAdapter.getAPBand());
		assertEquals("2.1.0", BridgeLinkAdapter.getFirmwareVersion());
		List<String[]> devices = BridgeLinkAdapter.getAssociatedDevices();
		assertEquals(2, devices.size());
		assertEquals("calc2", devices.get(1)[0]);
	}

	@Test
	void noAccessPointWithoutNetworkName() {
		assertFalse(BridgeLinkAdapter.initializeCommunications());
	}
}
