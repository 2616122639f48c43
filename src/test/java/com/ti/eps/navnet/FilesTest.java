/*
 * Exercises the NavNet file and sync calls in one SDK session started for the class. It covers
 * file operations on the second handheld, whose files the tests check in the calc2 folder, the
 * error codes of those calls, and the sync listener on the local node. Each test opens its own
 * connections and operation handles.
 */
package com.ti.eps.navnet;

import static com.ti.eps.navnet.NavNet.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FilesTest {

	/**
	 * The folder checked on disk for handheld(1)'s files, to show that a removed or never-made
	 * folder is absent.
	 */
	private static final File CALC2 = new File(SdkSession.HANDHELDS, "calc2");

	@BeforeAll
	static void session() throws Exception {
		SdkSession.start();
	}

	// On a handheld, a file put, listed with its attributes, copied, renamed,
	// fetched back with the same bytes and deleted; a folder made and removed
	@Test
	void managesHandheldFiles() throws Exception {
		ConnectionHandle ch = SdkSession.connect(SdkSession.handheld(1), TI_NN_SERVICE_SYNC);
		OpHandle op = createOperationHandle();
		File local = File.createTempFile("doc", ".tns");
		// A sibling of the temp file, giving getFile a destination that can be written.
		File back = new File(local.getPath() + ".back");
		Files.write(local.toPath(), "handheld document".getBytes());

		assertEquals(TI_NN_SUCCESS, mkDir(ch, op, "/docs"));
		// Remote paths are accepted with backslash or slash and with or without a leading slash:
		// docs\a.tns here, and docs/a.tns and /docs/c.tns below, all name the same folder.
		assertEquals(TI_NN_SUCCESS, putFile(ch, op, local.getPath(), "docs\\a.tns"));
		byte[] name = new byte[64];
		FileAttributes fa = new FileAttributes();
		assertEquals(TI_NN_SUCCESS, dirEnumInit(ch, op, "docs"));
		assertEquals(TI_NN_SUCCESS, dirEnumNext(op, name, name.length, fa));
		// The name comes back NUL-padded in the 64-byte buffer, so only the text before the first
		// \0 is compared.
		assertEquals("a.tns", new String(name, StandardCharsets.UTF_8).split("\0")[0]);
		assertEquals(local.length(), fa.size);
		assertFalse(fa.isDirectory);
		// The folder holds one entry, so the second dirEnumNext returns TI_NN_ENUM_DONE.
		assertEquals(TI_NN_ENUM_DONE, dirEnumNext(op, name, name.length, fa));
		assertEquals(TI_NN_SUCCESS, dirEnumDone(op));

		assertEquals(TI_NN_SUCCESS, copyFile(ch, op, "docs/a.tns", "docs/b.tns"));
		assertEquals(TI_NN_SUCCESS, rename(ch, op, "docs/b.tns", "docs/c.tns"));
		assertEquals(TI_NN_SUCCESS, getFileAttributes(ch, op, "/docs/c.tns", fa));
		assertEquals(local.length(), fa.getSize());
		assertEquals(TI_NN_SUCCESS, getFile(ch, op, "docs/c.tns", back.getPath()));
		assertTrue(Arrays.equals(Files.readAllBytes(local.toPath()), Files.readAllBytes(back.toPath())));
		// Both files must be deleted before rmDir, which refuses a folder that holds a file (see
		// fileCallErrors).
		assertEquals(TI_NN_SUCCESS, deleteFile(ch, op, "docs/a.tns"));
		assertEquals(TI_NN_SUCCESS, deleteFile(ch, op, "docs/c.tns"));
		assertEquals(TI_NN_SUCCESS, rmDir(ch, op, "docs"));
		assertFalse(new File(CALC2, "docs").exists());
		disconnect(ch);
	}

	// The file calls' errors: a source that is not there, a path that exists, a
	// folder that holds a file, a local destination that cannot be written, a
	// connection to another service
	@Test
	void fileCallErrors() throws Exception {
		ConnectionHandle ch = SdkSession.connect(SdkSession.handheld(1), TI_NN_SERVICE_SYNC);
		// A connection to the same handheld on the echo service, used to show that file calls
		// there fail and create nothing.
		ConnectionHandle echo = SdkSession.connect(SdkSession.handheld(1), TI_NN_SERVICE_ECHO);
		OpHandle op = createOperationHandle();
		File local = File.createTempFile("doc", ".tns");
		assertEquals(TI_NN_ERR_FILE_NOT_FOUND, putFile(ch, op, local.getPath() + ".missing", "x.tns"));
		assertEquals(TI_NN_ERR_FILE_NOT_FOUND, getFile(ch, op, "missing.tns", local.getPath()));
		assertEquals(TI_NN_SUCCESS, mkDir(ch, op, "busy"));
		assertEquals(TI_NN_SUCCESS, putFile(ch, op, local.getPath(), "busy/x.tns"));
		assertEquals(TI_NN_ERR_PATH_EXISTS, mkDir(ch, op, "busy"));
		assertEquals(TI_NN_ERR_DIR_NOT_EMPTY, rmDir(ch, op, "busy"));
		// The destination's parent, ending in .missing, does not exist, so the local file cannot
		// be written.
		assertEquals(TI_NN_ERR_DEST_FILE_NOT_ACCESSIBLE,
				getFile(ch, op, "busy/x.tns", local.getPath() + ".missing/x.tns"));
		assertEquals(TI_NN_ERR_INVALID_CONNECTION, mkDir(echo, op, "other"));
		assertFalse(new File(CALC2, "other").exists());
		// Cleanup removes the file before the folder, and its results are not checked.
		deleteFile(ch, op, "busy/x.tns");
		rmDir(ch, op, "busy");
	}

	// The application's sync listener hears each file call on the local
	// node's sync folder, with its event and paths, and can refuse it; process
	// queue, empty queue and force reach it
	@Test
	void syncListenerHearsAndMayRefuse() throws Exception {
		File folder = Files.createTempDirectory("sync").toFile();
		List<String> heard = new CopyOnWriteArrayList<String>();
		// A one-element array lets the lambda, which can capture only effectively final locals,
		// see refuse change between calls.
		boolean[] refuse = { false };
		assertEquals(TI_NN_SUCCESS, syncServiceStart(TI_NN_SERVICE_SYNC, folder.getPath(), "",
				(event, params, count, op, nh) -> {
					// Each call is recorded as event:params:count, so rename gives
					// RENAME:made,moved:2, and the queue calls, which have no params, give ::0.
					heard.add(event + ":" + String.join(",", params) + ":" + count);
					// Returning 0 refuses the call, and 1 lets it go ahead.
					return refuse[0] ? 0 : 1;
				}));
		try {
			NodeHandle local = SdkSession.localNode();
			ConnectionHandle ch = SdkSession.connect(local, TI_NN_SERVICE_SYNC);
			OpHandle op = createOperationHandle();
			assertEquals(TI_NN_SUCCESS, mkDir(ch, op, "made"));
			assertEquals(TI_NN_SUCCESS, rename(ch, op, "made", "moved"));
			assertTrue(new File(folder, "moved").isDirectory());
			refuse[0] = true;
			// The refused rmDir returns TI_NN_ERR_OPERATION_CANCELLED and the folder stays, though
			// the listener still records the RMDIR event.
			assertEquals(TI_NN_ERR_OPERATION_CANCELLED, rmDir(ch, op, "moved"));
			assertTrue(new File(folder, "moved").isDirectory());
			refuse[0] = false;
			assertEquals(TI_NN_SUCCESS, syncProcessQueue(ch, op));
			assertEquals(TI_NN_SUCCESS, syncQueueEmpty(ch, op));
			// syncForce on the local node is heard as a second PROCESS_QUEUE.
			assertEquals(TI_NN_SUCCESS, syncForce(local, op));
			assertEquals(List.of(TI_NN_SYNCTYPE_MKDIR + ":made:1", TI_NN_SYNCTYPE_RENAME + ":made,moved:2",
					TI_NN_SYNCTYPE_RMDIR + ":moved:1", TI_NN_SYNCTYPE_PROCESS_QUEUE + "::0",
					TI_NN_SYNCTYPE_EMPTY_QUEUE + "::0", TI_NN_SYNCTYPE_PROCESS_QUEUE + "::0"), heard);
		} finally {
			// Stopped in finally so the service never outlives this test, because
			// syncCallsNeedSyncService expects none to be running.
			assertEquals(TI_NN_SUCCESS, syncServiceStop(TI_NN_SERVICE_SYNC));
		}
	}

	// With no sync service, the local node's file calls and the sync calls are refused
	@Test
	void syncCallsNeedSyncService() {
		NodeHandle local = SdkSession.localNode();
		ConnectionHandle ch = SdkSession.connect(local, TI_NN_SERVICE_SYNC);
		OpHandle op = createOperationHandle();
		// With no sync service started, file and sync calls on the local node return
		// TI_NN_ERR_NOT_SUBSCRIBED.
		assertEquals(TI_NN_ERR_NOT_SUBSCRIBED, mkDir(ch, op, "made"));
		assertEquals(TI_NN_ERR_NOT_SUBSCRIBED, syncProcessQueue(ch, op));
		assertEquals(TI_NN_ERR_NOT_SUBSCRIBED, syncQueueEmpty(ch, op));
		assertEquals(TI_NN_ERR_NOT_SUBSCRIBED, syncForce(local, op));
	}
}
