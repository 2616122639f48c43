/*
 * Checks the handheld calls against the one session that SdkSession.start opens for the JVM, in
 * which calc1 is handheld 0 and calc2 is handheld 1. The calls covered are node details, crash
 * reports to the analytics logger, screen capture, OS install, robot commands and manage-handheld
 * commands. It also checks how the local node answers the same calls. Several tests make a fresh
 * operation handle for each call, so no earlier result or progress stays on the handle being
 * checked.
 */
package com.ti.eps.navnet;

import static com.ti.eps.navnet.NavNet.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.navnet.server.NodeInfoRmo;
import com.ti.et.analytics.AnalyticsCollector;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HandheldCallsTest {

	/**
	 * SdkSession.start returns at once once any test class has run it, so every test class in the
	 * JVM shares one server and one handhelds folder.
	 */
	@BeforeAll
	static void session() throws Exception {
		SdkSession.start();
	}

	// A handheld's details, its name and storage from its folder
	@Test
	void nodeInfoDescribesHandheld() {
		NodeInfo info = new NodeInfo();
		// getNodeInfo fills the NodeInfo it is given, so the status is checked first and the
		// getters below then read what that call wrote.
		assertEquals(TI_NN_SUCCESS, getNodeInfo(SdkSession.handheld(0), createOperationHandle(), info));
		// The name is the folder that SdkSession.start creates for the first handheld.
		assertEquals("calc1", info.getName());
		assertEquals(TI_NN_PHOENIX_COLOR_CAS, info.getDeviceCode());
		assertTrue(info.getVersion().getString().matches("\\d+(\\.\\d+)+"));
		// The total storage includes the space still available, so it can never be less than the
		// available figure, and the available figure must also be nonzero.
		assertTrue(info.getStorageAvailable() > 0 && info.getStorage() >= info.getStorageAvailable());
		assertEquals(TI_NN_RUNLEVEL_NORMAL, info.getRunLevel());
	}

	// NodeInfo.setNodeInfo reports a node whose exception fields are set to
	// analytics as a crash, and a node with none is not reported
	@Test
	void deviceCrashIsReportedToAnalytics() throws Exception {
		// A concurrent list is used because the handler adds to it from whatever thread logs the
		// record, while the test thread reads it.
		List<String> posted = new CopyOnWriteArrayList<String>();
		// The handler keeps only each record's message; there is nothing to flush or close.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				posted.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// The handler is attached to the logger named after AnalyticsCollector, so it captures
		// what that class logs. The finally block removes it, so later tests do not keep filling
		// this list.
		Logger.getLogger(AnalyticsCollector.class.getName()).addHandler(handler);
		try {
			// An empty exception time counts as no crash, so nothing may be posted.
			new NodeInfo().setNodeInfo(details(""));
			assertTrue(posted.isEmpty());
			new NodeInfo().setNodeInfo(details("2026-12-10 08:00"));
			// A set exception time is expected to give exactly two records.
			assertEquals(2, posted.size());
			assertTrue(posted.get(0).contains("Crash: 4.5.0.1 CX CAS Data abort"), posted.get(0));
		} finally {
			Logger.getLogger(AnalyticsCollector.class.getName()).removeHandler(handler);
		}
	}

	/**
	 * Builds the node details that the server side would send, wrapped in a NodeInfoRmo. Both
	 * crash tests share every field except the exception time, so that field alone decides whether
	 * a crash is reported.
	 */
	private static NodeInfoRmo details(String exceptionTime) throws Exception {
		NodeInfo info = new NodeInfo();
		info.setDeviceCode((short) TI_NN_PHOENIX_COLOR_CAS);
		info.setVersion(new Version(4, 5, 0, 1));
		info.setMetrics(new AnalyticsMetrics());
		info.setExceptionTime(exceptionTime);
		info.setExceptionText("Data abort");
		NodeInfoRmo rmo = new NodeInfoRmo();
		rmo.setNodeInfo(info);
		return rmo;
	}

	// A screen of the handheld's screen size; a buffer too small
	@Test
	void screenCaptureFillsScreenSize() {
		NodeHandle calc1 = SdkSession.handheld(0);
		NodeInfo info = new NodeInfo();
		getNodeInfo(calc1, createOperationHandle(), info);
		Rectangle screen = info.getScreen();
		// Two bytes per pixel, so a 320 by 240 screen needs 153600 bytes.
		int size = screen.getWidth() * screen.getHeight() * 2;
		// The box goes in as the capacity and comes back holding the number of bytes written,
		// which must equal the full screen size.
		IntegerBox box = new IntegerBox(size);
		assertEquals(TI_NN_SUCCESS, getNodeScreen(calc1, createOperationHandle(), new byte[size], box, screen));
		assertEquals(size, box.getValue());
		// The array is still full size, but the box claims one byte less. The capacity in the box
		// alone is enough for the call to refuse with TI_NN_ERR_DATA_SIZE_EXCEEDED.
		assertEquals(TI_NN_ERR_DATA_SIZE_EXCEEDED,
				getNodeScreen(calc1, createOperationHandle(), new byte[size], new IntegerBox(size - 1), screen));
	}

	// An OS image installed to its end; a file that is not there, an empty one
	@Test
	void installOSReadsImage() throws Exception {
		NodeHandle calc1 = SdkSession.handheld(0);
		// Only the file's size matters, not its content: a nonzero length is what separates the
		// image from the empty file.
		File image = File.createTempFile("TI-Nspire", ".tnc");
		File empty = File.createTempFile("empty", ".tnc");
		Files.write(image.toPath(), new byte[200000]);
		OpHandle op = createOperationHandle();
		IntegerBox progress = new IntegerBox();
		assertEquals(TI_NN_SUCCESS, installOS(calc1, op, image.getPath(), new IntegerBox()));
		// Progress is read from the same handle after the call, and full progress shows the image
		// was read to its end.
		getOperationProgress(op, progress);
		assertEquals(TI_NN_MAX_OPERATION_PROGRESS, progress.getValue());
		// The same handle is reused after a success: a missing path and an empty file each give
		// their own error code.
		assertEquals(TI_NN_ERR_FILE_NOT_FOUND, installOS(calc1, op, image.getPath() + ".missing", new IntegerBox()));
		assertEquals(TI_NN_ERR_INVALID_FILE, installOS(calc1, op, empty.getPath(), new IntegerBox()));
	}

	// The robot's commands accepted, any other refused
	@Test
	void robotCommands() {
		NodeHandle calc1 = SdkSession.handheld(0);
		assertEquals(TI_NN_SUCCESS, sendRobotCommand(calc1, createOperationHandle(), TI_NN_START_ROBOT, 0));
		// 99 is outside the range of robot commands, so it is refused as an illegal argument.
		assertEquals(TI_NN_ERR_ILLEGAL_ARGUMENT, sendRobotCommand(calc1, createOperationHandle(), 99, 0));
	}

	// Each manage-handheld command answered
	@Test
	void manageHandheldCommandsAnswered() {
		NodeHandle calc2 = SdkSession.handheld(1);
		OpHandle op = createOperationHandle();
		// These calls run in order on one handle, and entering PTT comes before leaving it, so the
		// leave finds calc2 in PTT mode.
		assertEquals(TI_NN_SUCCESS, sendClearHandheldCommand(calc2, op));
		assertEquals(TI_NN_SUCCESS, sendEnterPTTCommand(calc2, op, 1, 2, 3));
		assertEquals(TI_NN_SUCCESS, sendLeavePTTCommand(calc2, op));
		// The settings array is exactly TI_NN_MHH_NUM_SETTINGS bytes long, the only length
		// accepted; the 3-byte array in manageHandheldFailuresMapped is refused.
		assertEquals(TI_NN_SUCCESS, sendSettingsCommand(calc2, op, new byte[TI_NN_MHH_NUM_SETTINGS]));
		// The test-error-codes command makes the handheld answer the named service with the given
		// reason; TI_NN_MHH_REASON_SVC_NONE means no failure, so the call succeeds.
		assertEquals(TI_NN_SUCCESS, sendTestErrCodesCommand(calc2, op, TI_NN_MHH_CLEAR_SCRATCHPAD, TI_NN_MHH_REASON_SVC_NONE));
		assertEquals(TI_NN_SUCCESS, sendResetCommand(calc2, op));
	}

	// The handheld's failures turned into the desktop's error codes
	@Test
	void manageHandheldFailuresMapped() {
		NodeHandle calc2 = SdkSession.handheld(1);
		OpHandle op = createOperationHandle();
		// A service failure reason reported by the handheld comes back to the caller as
		// TI_NN_ERR_MHH_DEVICE_ERROR.
		assertEquals(TI_NN_ERR_MHH_DEVICE_ERROR, sendTestErrCodesCommand(calc2, op, TI_NN_MHH_CLEAR_SCRATCHPAD,
				TI_NN_MHH_REASON_SVC_CLRSCRATCH_FAILURE));
		assertEquals(TI_NN_ERR_MHH_NOT_SUPPORTED_ERROR, sendTestErrCodesCommand(calc2, op, TI_NN_MHH_RESET,
				TI_NN_MHH_REASON_UNKNOWN_SERVICE));
		assertEquals(TI_NN_ERR_MHH_NOT_SUPPORTED_ERROR, sendSettingsCommand(calc2, op, new byte[3]));
		// Manage-handheld commands go only to handhelds; the local node answers them as not
		// supported.
		assertEquals(TI_NN_ERR_MHH_NOT_SUPPORTED_ERROR, sendClearHandheldCommand(SdkSession.localNode(), op));
		// A reset takes calc2 out of PTT mode whatever order the tests ran in. The leave that
		// follows therefore fails, and that failure is expected as TI_NN_ERR_UNKNOWN.
		assertEquals(TI_NN_SUCCESS, sendResetCommand(calc2, op));
		assertEquals(TI_NN_ERR_UNKNOWN, sendLeavePTTCommand(calc2, op));
	}

	// The local node answers the handheld calls but getNodeInfo as not supported
	@Test
	void handheldCallsOnLocalNode() throws Exception {
		NodeHandle local = SdkSession.localNode();
		File image = File.createTempFile("TI-Nspire", ".tnc");
		Files.write(image.toPath(), new byte[10]);
		// The screen size is fixed at 320 by 240 at two bytes a pixel, since the local node is
		// refused before any size would be read from its details.
		int size = 320 * 240 * 2;
		assertEquals(TI_NN_ERR_NOT_SUPPORTED,
				getNodeScreen(local, createOperationHandle(), new byte[size], new IntegerBox(size), null));
		assertEquals(TI_NN_ERR_NOT_SUPPORTED, installOS(local, createOperationHandle(), image.getPath(), new IntegerBox()));
		assertEquals(TI_NN_ERR_NOT_SUPPORTED, sendRobotCommand(local, createOperationHandle(), TI_NN_START_ROBOT, 0));
		assertEquals(TI_NN_SUCCESS, getNodeInfo(local, createOperationHandle(), new NodeInfo()));
	}
}
