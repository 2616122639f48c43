/*
 * Checks node enumeration, the local node's handle and address, and how loadConnectors takes up
 * and drops handheld folders, against the shared session. Handles are compared by their cPtr
 * values, because each test fills new NodeHandle objects.
 */
package com.ti.eps.navnet;

import static com.ti.eps.navnet.NavNet.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NodesTest {

	@BeforeAll
	static void session() throws Exception {
		SdkSession.start();
	}

	// The handhelds enumerated one a call, the local node and its address,
	// responsiveness and transport
	@Test
	void enumeratesHandheldsAndLocalNode() {
		OpHandle op = createOperationHandle();
		NodeHandle first = new NodeHandle();
		NodeHandle second = new NodeHandle();
		// Enumeration is init, then next once per handheld, then done. Here the two folders made
		// by SdkSession.start give two handles, and a third next gives TI_NN_ENUM_DONE.
		assertEquals(TI_NN_SUCCESS, nodeEnumInit(op));
		assertEquals(TI_NN_SUCCESS, nodeEnumNext(op, first));
		assertEquals(TI_NN_SUCCESS, nodeEnumNext(op, second));
		assertEquals(TI_NN_ENUM_DONE, nodeEnumNext(op, new NodeHandle()));
		assertEquals(TI_NN_SUCCESS, nodeEnumDone(op));
		assertNotEquals(first.getCPtr(), second.getCPtr());

		NodeHandle local = new NodeHandle();
		assertEquals(TI_NN_SUCCESS, getLocalNode(local));
		assertTrue(getLocalAddress() > 0);
		assertTrue(isNodeResponsive(first));
		// A handheld is reached over USB, while the local node reports no transport at all.
		assertEquals(TI_NN_TRANSPORT_USB, getCurrentTransport(first));
		assertEquals(TI_NN_TRANSPORT_NONE, getCurrentTransport(local));
	}

	// loadConnectors takes up a handheld folder made since, and drops it once gone
	@Test
	void loadConnectorsFollowsHandheldsFolder() {
		File folder = new File(SdkSession.HANDHELDS, "calc3");
		// mkdir returns true only if calc3 did not already exist, so the test starts from exactly
		// two handhelds.
		assertTrue(folder.mkdir());
		NodeHandle third;
		try {
			assertEquals(TI_NN_SUCCESS, loadConnectors());
			// handheld(2) steps through the enumeration three times, so it returns the node added
			// after calc1 and calc2.
			third = SdkSession.handheld(2);
			assertNotEquals(SdkSession.handheld(1).getCPtr(), third.getCPtr());
			assertTrue(isNodeResponsive(third));
		} finally {
			// The folder is deleted in finally, so a failed check does not leave a third handheld
			// for later tests.
			folder.delete();
		}
		// The rescan after the delete drops calc3, and the handle kept from before no longer
		// answers.
		assertEquals(TI_NN_SUCCESS, loadConnectors());
		assertFalse(isNodeResponsive(third));
	}

	// A handle of no node is refused wherever a node is taken
	@Test
	void unknownNodeHandleIsRefused() {
		NodeHandle unknown = new NodeHandle();
		// An arbitrary cPtr that no node in the session holds.
		unknown.setCPtr(987654321L);
		assertEquals(TI_NN_ERR_INVALID_NODE_HANDLE, connect(unknown, TI_NN_SERVICE_ECHO, new ConnectionHandle()));
		assertEquals(TI_NN_ERR_INVALID_NODE_HANDLE, getNodeMaxPktSize(unknown));
		assertFalse(isNodeResponsive(unknown));
	}
}
