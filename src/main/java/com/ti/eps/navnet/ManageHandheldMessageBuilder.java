/*
 * Builds one request at a time in a fixed-size ByteBuffer: createMessage sizes it and writes the
 * header, addToMessageData appends data, and hasArray must be true before array or
 * debugPrintMessage.
 */
package com.ti.eps.navnet;

import java.nio.ByteBuffer;
import java.util.logging.Level;

/**
 * Builds a Manage Handheld request: a header of TI_NN_MANAGE_HH_HEADER_SIZE
 * bytes (request id: 4, version: 1, flags: 1, data length: 4; big-endian),
 * then the data. A message longer than the packet size is not made.
 */
public class ManageHandheldMessageBuilder {

	private int maxPacketSize = Integer.MAX_VALUE;
	private int serviceId = NavNet.TI_NN_MHH_UNKNOWN_REQUEST;
	private ByteBuffer message = null;

	public void setMaxPacketSize(int maxPacketSize) {
		this.maxPacketSize = maxPacketSize;
	}

	public void createMessage(int request, byte version, byte flags, int dataLength) {
		serviceId = request;
		// Dropping the old buffer first means a rejected request leaves hasArray false rather than
		// resending the previous message.
		message = null;
		int length = NavNet.TI_NN_MANAGE_HH_HEADER_SIZE + dataLength;
		// With the 10-byte header, dataLength 8 gives 18 bytes, which a maxPacketSize of 16
		// rejects.
		if (length > maxPacketSize) {
			NavNet.m_logger.log(Level.WARNING, "Manage Handheld message of " + length
					+ " bytes exceeds the packet size " + maxPacketSize);
			return;
		}
		message = ByteBuffer.allocate(length);
		message.putInt(request).put(version).put(flags).putInt(dataLength);
	}

	/**
	 * Writing more than dataLength bytes throws BufferOverflowException, and without a message the
	 * data is dropped silently.
	 */
	public void addToMessageData(int data) {
		if (message != null) {
			message.putInt(data);
		}
	}

	public void addToMessageData(byte[] data) {
		if (message != null) {
			message.put(data);
		}
	}

	public boolean hasArray() {
		return message != null;
	}

	public byte[] array() {
		return message.array();
	}

	public void debugPrintMessage() {
		StringBuilder bytes = new StringBuilder();
		for (byte b : message.array()) {
			bytes.append(String.format(" %02X", b));
		}
		NavNet.m_logger.log(Level.FINE, "Manage Handheld message:" + bytes);
	}

	public void clear() {
		message = null;
	}

	public int getServiceId() {
		return serviceId;
	}
}
