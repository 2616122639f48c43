/*
 * Checks the connection calls on an echo-service connection to the first handheld: its node and
 * service lookups, a write echoed back by a read, the size limits, what happens after disconnect,
 * and a read that times out.
 */
package com.ti.eps.navnet;

import static com.ti.eps.navnet.NavNet.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConnectionsTest {

	@BeforeAll
	static void session() throws Exception {
		SdkSession.start();
	}

	// A connection's node and service, the bytes written read back, the
	// packet and data sizes; once disconnected, the connection is unknown
	@Test
	void connectionCarriesData() {
		NodeHandle calc1 = SdkSession.handheld(0);
		ConnectionHandle ch = SdkSession.connect(calc1, TI_NN_SERVICE_ECHO);
		NodeHandle node = new NodeHandle();
		IntegerBox svcId = new IntegerBox();
		assertEquals(TI_NN_SUCCESS, getNodeHandle(ch, node));
		// Node handles are compared by their cPtr, since the lookup fills a new NodeHandle object.
		assertEquals(calc1.getCPtr(), node.getCPtr());
		assertEquals(TI_NN_SUCCESS, getRemoteServiceId(ch, svcId));
		assertEquals(TI_NN_SERVICE_ECHO, svcId.getValue());

		byte[] data = "ping".getBytes();
		byte[] buffer = new byte[16];
		// length goes in as the buffer's capacity, 16, and comes back as the count read, 4 for
		// "ping", which copyOf trims to.
		IntegerBox length = new IntegerBox(buffer.length);
		assertEquals(TI_NN_SUCCESS, write(ch, data, data.length));
		assertEquals(TI_NN_SUCCESS, read(ch, 1000, buffer, length));
		assertArrayEquals(data, Arrays.copyOf(buffer, length.getValue()));

		assertEquals(getMaxPktSize(), getNodeMaxPktSize(calc1));
		assertEquals(getMaxPktSize(), getConnMaxPktSize(ch));
		assertEquals(getMaxDataLength(), getNodeMaxDataLength(calc1));
		assertEquals(getMaxDataLength(), getConnMaxDataLength(ch));
		// The data length must be positive and smaller than the packet size.
		assertTrue(getMaxDataLength() > 0 && getMaxDataLength() < getMaxPktSize());

		assertEquals(TI_NN_SUCCESS, disconnect(ch));
		assertEquals(TI_NN_ERR_INVALID_CONNECTION, write(ch, data, data.length));
		assertEquals(TI_NN_ERR_INVALID_CONNECTION, getNodeHandle(ch, node));
		// A second disconnect of the same handle fails too.
		assertEquals(TI_NN_ERR_INVALID_CONNECTION, disconnect(ch));
	}

	// A read with nothing queued gives up after its wait
	@Test
	void readWithNothingQueuedTimesOut() {
		ConnectionHandle ch = SdkSession.connect(SdkSession.handheld(0), TI_NN_SERVICE_ECHO);
		// With nothing written, the 200 wait ends in TI_NN_ERR_NODE_UNRESPONSIVE.
		assertEquals(TI_NN_ERR_NODE_UNRESPONSIVE, read(ch, 200, new byte[8], new IntegerBox(8)));
		disconnect(ch);
	}
}
