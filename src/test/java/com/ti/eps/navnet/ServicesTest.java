package com.ti.eps.navnet;

import static com.ti.eps.navnet.NavNet.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServicesTest {

	// The node notifications heard: {event, node handle}
	private static final List<long[]> notified = new CopyOnWriteArrayList<long[]>();
	/**
	 * The handle is kept as its number, since nodes are compared by getCPtr.
	 */
	private static final NodeNotificationListener listener = (nh, event) -> notified.add(new long[] { event, nh.getCPtr() });

	@BeforeAll
	static void session() throws Exception {
		SdkSession.start();
		assertEquals(TI_NN_SUCCESS, registerNotifyCallback(listener));
		long calc2 = SdkSession.handheld(1).getCPtr();
		// Waits for the ADD (event 1) of calc2, the second handheld, so later tests can count on
		// both handhelds being announced.
		assertTrue(SdkSession.await(() -> notified.stream().anyMatch(n -> n[0] == 1 && n[1] == calc2)));
	}

	// A connection to a started service reaches the application's listener
	// with the Context given at start, the general message service's too
	@Test
	void startedServiceHearsOfConnection() {
		for (int svcId : new int[] { TI_NN_SERVICE_TUNE, TI_NN_SERVICE_MESSAGE }) {
			Context context = new Context();
			// svcId + 7 gives each service its own context, so the check shows the listener got
			// the Context of its own service.
			context.setCPtr(svcId + 7);
			AtomicLong heard = new AtomicLong();
			assertEquals(TI_NN_SUCCESS, startService(svcId, context, (ch, ctx) -> heard.set(ctx.getCPtr())));
			ConnectionHandle ch = SdkSession.connect(SdkSession.localNode(), svcId);
			assertEquals(svcId + 7, heard.get());
			// Each round stops its service before the next round starts one.
			assertEquals(TI_NN_SUCCESS, stopService(svcId));
			disconnect(ch);
		}
	}

	// One other service at a time: a second is refused, and so not started
	@Test
	void stoppingServiceNotStartedIsRefused() {
		assertEquals(TI_NN_SUCCESS, startService(TI_NN_SERVICE_ACTIVITY, new Context(), (ch, ctx) -> { }));
		assertEquals(TI_NN_ERR_BUSY, startService(TI_NN_SERVICE_TE_MLPDEV, new Context(), (ch, ctx) -> { }));
		assertEquals(TI_NN_ERR_INVALID_OPERATION, stopService(TI_NN_SERVICE_TE_MLPDEV));
	}

	// The application's login listener decides; the session handle that it
	// sets becomes the node's, and login hands it and the user type back
	@Test
	void loginDecidedByListener() {
		NodeHandle calc1 = SdkSession.handheld(0);
		OpHandle op = createOperationHandle();
		// The listener reads answer on each call, so setting it to 0 later makes the same listener
		// refuse.
		AtomicInteger answer = new AtomicInteger(1);
		assertEquals(TI_NN_SUCCESS, loginServiceStart((nh, user, password, session, type, actions) -> {
			session.setValue(4242);
			type.setValue(3);
			return nh.getCPtr() == calc1.getCPtr() && user.equals("alice") && password.equals("secret") ? answer.get() : 0;
		}));
		try {
			IntegerBox loginSession = new IntegerBox();
			IntegerBox loginType = new IntegerBox();
			assertEquals(TI_NN_SUCCESS, login(calc1, op, "alice", "secret", loginSession, loginType));
			assertEquals(4242, loginSession.getValue());
			assertEquals(3, loginType.getValue());
			IntegerBox session = new IntegerBox();
			assertEquals(TI_NN_SUCCESS, getSessionHandle(calc1, session));
			assertEquals(4242, session.getValue());
			answer.set(0);
			// The credentials are the same as before, so this refusal comes only from the
			// listener's 0.
			assertEquals(TI_NN_ERR_LOGIN, login(calc1, op, "alice", "secret", new IntegerBox(), new IntegerBox()));
		} finally {
			// This runs in finally so that no login service is left behind; loginErrors needs
			// there to be none.
			loginServiceStop();
		}
	}

	// Without a login service no login; an empty user name is refused without asking
	@Test
	void loginErrors() {
		NodeHandle calc1 = SdkSession.handheld(0);
		OpHandle op = createOperationHandle();
		// This passes only if no other test has left a login service started.
		assertEquals(TI_NN_ERR_NOT_SUBSCRIBED, login(calc1, op, "alice", "secret", new IntegerBox(), new IntegerBox()));
		AtomicInteger asked = new AtomicInteger();
		loginServiceStart((nh, user, password, session, type, actions) -> asked.incrementAndGet());
		try {
			assertEquals(TI_NN_ERR_LOGIN, login(calc1, op, "", "secret", new IntegerBox(), new IntegerBox()));
			// The listener was never asked about the empty user name.
			assertEquals(0, asked.get());
		} finally {
			loginServiceStop();
		}
	}

	// Bytes written to a registered message service reach the application's
	// message listener, as a message from the connection's node
	@Test
	void writtenBytesReachMessageListener() {
		NodeHandle calc1 = SdkSession.handheld(0);
		List<String> messages = new CopyOnWriteArrayList<String>();
		assertEquals(TI_NN_SUCCESS, messageServiceStart());
		assertEquals(TI_NN_SUCCESS, messageServiceRegister(0x5001,
				(nh, message, length) -> messages.add(nh.getCPtr() + ":" + message + ":" + length)));
		try {
			ConnectionHandle ch = SdkSession.connect(calc1, 0x5001);
			assertEquals(TI_NN_SUCCESS, write(ch, "hello".getBytes(), 5));
			// The check runs at once, with no wait, so the listener must have been called before
			// write returned.
			assertEquals(List.of(calc1.getCPtr() + ":hello:5"), messages);
			disconnect(ch);
		} finally {
			assertEquals(TI_NN_SUCCESS, messageServiceStop());
		}
	}

	// Notifications: a handheld folder made and then removed gives ADD,
	// then REMOVE for the same handle, to a client that unregistered and registered again
	@Test
	void handheldAddedThenRemovedIsNotified() throws Exception {
		// Handles already heard of, so that only a node new to this test counts.
		Set<Long> known = notified.stream().map(n -> n[1]).collect(Collectors.toSet());
		assertEquals(TI_NN_SUCCESS, unregisterNotifyCallback());
		// Registering after an unregister must start notifications again; the new folder's ADD
		// shows that it did.
		assertEquals(TI_NN_SUCCESS, registerNotifyCallback(listener));
		File folder = new File(SdkSession.HANDHELDS, "calc9");
		assertTrue(folder.mkdir());
		try {
			assertTrue(SdkSession.await(() -> newlyAdded(known) != 0));
		} finally {
			// The folder is deleted as soon as its ADD is seen, so the REMOVE (event 0) awaited
			// below is this folder's.
			folder.delete();
		}
		long added = newlyAdded(known);
		assertTrue(SdkSession.await(() -> notified.stream().anyMatch(n -> n[0] == 0 && n[1] == added)));
	}

	// A listener that fails leaves the notifications of later nodes going
	@Test
	void notificationsGoOnAfterListenerFails() throws Exception {
		Set<Long> known = notified.stream().map(n -> n[1]).collect(Collectors.toSet());
		List<Long> failed = new CopyOnWriteArrayList<Long>();
		// This replaces the shared listener, which hears nothing until it is registered again in
		// finally.
		assertEquals(TI_NN_SUCCESS, registerNotifyCallback((nh, event) -> {
			failed.add(nh.getCPtr());
			throw new IllegalStateException();
		}));
		File folder = new File(SdkSession.HANDHELDS, "calc8");
		try {
			assertTrue(folder.mkdir());
			// A handle not in known is calc8. Its callback threw, yet the restored listener must
			// still get its REMOVE.
			assertTrue(SdkSession.await(() -> failed.stream().anyMatch(h -> !known.contains(h))));
		} finally {
			assertEquals(TI_NN_SUCCESS, registerNotifyCallback(listener));
			folder.delete();
		}
		long added = failed.stream().filter(h -> !known.contains(h)).findFirst().get();
		assertTrue(SdkSession.await(() -> notified.stream().anyMatch(n -> n[0] == 0 && n[1] == added)));
	}

	private static long newlyAdded(Set<Long> known) {
		// 0 means no new ADD heard yet; await keeps polling until it is not 0.
		return notified.stream().filter(n -> n[0] == 1 && !known.contains(n[1])).mapToLong(n -> n[1]).findFirst().orElse(0);
	}
}
