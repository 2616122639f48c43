/*
 * Checks the life of an operation handle. Progress, result and context stored on it read back
 * unchanged, and a destroyed handle is refused by both state calls and node calls. A cancelled
 * handle blocks calls until continueOperation, and progress is kept within 0 to
 * TI_NN_MAX_OPERATION_PROGRESS.
 */
package com.ti.eps.navnet;

import static com.ti.eps.navnet.NavNet.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OperationsTest {

	@BeforeAll
	static void session() throws Exception {
		SdkSession.start();
	}

	// An operation keeps its progress, result and context until destroyed
	@Test
	void operationKeepsProgressResultAndContext() {
		OpHandle op = createOperationHandle();
		IntegerBox box = new IntegerBox();
		Context context = new Context();
		// The context is an opaque long; 42 has to come back unchanged through
		// getOperationContext.
		context.setCPtr(42);
		assertEquals(TI_NN_SUCCESS, setOperationProgress(op, 1234));
		assertEquals(TI_NN_SUCCESS, getOperationProgress(op, box));
		assertEquals(1234, box.getValue());
		// The result is whatever int the caller stores; TI_NN_ERR_BUSY only serves as a value that
		// stands out.
		assertEquals(TI_NN_SUCCESS, setOperationResult(op, TI_NN_ERR_BUSY));
		assertEquals(TI_NN_SUCCESS, getOperationResult(op, box));
		assertEquals(TI_NN_ERR_BUSY, box.getValue());
		assertEquals(TI_NN_SUCCESS, setOperationContext(op, context));
		Context back = new Context();
		assertEquals(TI_NN_SUCCESS, getOperationContext(op, back));
		assertEquals(42, back.getCPtr());

		assertEquals(TI_NN_SUCCESS, destroyOperationHandle(op));
		// Once destroyed, the handle is refused both by the state calls and by calls that run with
		// it.
		assertEquals(TI_NN_ERR_ILLEGAL_ARGUMENT, getOperationProgress(op, box));
		assertEquals(TI_NN_ERR_ILLEGAL_ARGUMENT, nodeEnumInit(op));
		// A second destroy of the same handle is refused rather than treated as done.
		assertEquals(TI_NN_ERR_ILLEGAL_ARGUMENT, destroyOperationHandle(op));
	}

	// A cancelled operation's calls are refused and do nothing until it is
	// continued; a call then records its result and full progress
	@Test
	void cancelledOperationDoesNothingUntilContinued() {
		// The connection is to calc1's sync service, so mkDir works in calc1's folder, and its
		// effect shows up under HANDHELDS/calc1.
		ConnectionHandle ch = SdkSession.connect(SdkSession.handheld(0), TI_NN_SERVICE_SYNC);
		OpHandle op = createOperationHandle();
		File folder = new File(SdkSession.HANDHELDS, "calc1/cancelled");
		IntegerBox box = new IntegerBox();
		assertEquals(TI_NN_SUCCESS, cancelOperation(op));
		assertEquals(TI_NN_ERR_OPERATION_CANCELLED, mkDir(ch, op, "cancelled"));
		// The missing folder proves that the refused call did nothing, not merely that it returned
		// an error.
		assertFalse(folder.exists());
		// continueOperation clears the cancel, so the same handle then runs mkDir to the end, with
		// full progress and a success result.
		assertEquals(TI_NN_SUCCESS, continueOperation(op));
		assertEquals(TI_NN_SUCCESS, mkDir(ch, op, "cancelled"));
		assertTrue(folder.isDirectory());
		assertEquals(TI_NN_SUCCESS, getOperationProgress(op, box));
		assertEquals(TI_NN_MAX_OPERATION_PROGRESS, box.getValue());
		assertEquals(TI_NN_SUCCESS, getOperationResult(op, box));
		assertEquals(TI_NN_SUCCESS, box.getValue());
		// Removing the folder leaves calc1's file system as SdkSession.start made it, for other
		// tests.
		assertEquals(TI_NN_SUCCESS, rmDir(ch, op, "cancelled"));
		disconnect(ch);
	}

	@Test
	void progressOutOfRangeIsRefused() {
		OpHandle op = createOperationHandle();
		// One past the maximum and -1 are both refused, so the accepted range is 0 to
		// TI_NN_MAX_OPERATION_PROGRESS, both ends included.
		assertEquals(TI_NN_ERR_ILLEGAL_ARGUMENT, setOperationProgress(op, TI_NN_MAX_OPERATION_PROGRESS + 1));
		assertEquals(TI_NN_ERR_ILLEGAL_ARGUMENT, setOperationProgress(op, -1));
		destroyOperationHandle(op);
	}
}
