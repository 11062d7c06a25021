/*
 * Tests ComIbmDnqTgNode.run with a lambda playing the flow behind its out terminal. Each run
 * queues one outcome, and the lambda takes it when the node triggers. The lambda records the
 * global environment it received, writes a completion, a new id and on failure a reason under
 * INFO, and throws MbUserException for a failure. The tests then compare the values run returns
 * and what later triggers carried.
 */
package com.ibm.dnq.broker.runtime.nodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbUserException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The trigger node's outcomes, with the DNQ flow behind "out" played by the test. */
class ComIbmDnqTgNodeTest {
	private static final String INFO = "Variables/ComIbmDni/Dnq/ProcessingInformation";

	private ComIbmDnqTgNode node;
	/** What the flow does with the next trigger: a new id, 0 for none found; negative: fail with that id. */
	private final List<Integer> outcomes = new ArrayList<Integer>();
	/** The environments of the trigger messages as the flow received them. */
	private final List<MbElement> received = new ArrayList<MbElement>();

	@BeforeEach
	void setUp() throws MbException {
		node = new ComIbmDnqTgNode();
		// Interval 0 holds for all tests unless a test sets its own.
		node.setPollingInterval("0");
		node.getOutputTerminal("out").connect(a -> {
			MbElement env = a.getGlobalEnvironment().getRootElement();
			received.add(new MbMessage(a.getGlobalEnvironment()).getRootElement());
			// A trigger with no queued outcome throws IndexOutOfBoundsException, so a run that
			// must not trigger queues nothing.
			int outcome = outcomes.remove(0);
			// Outcome 0 writes nothing back into the environment.
			if (outcome == 0) {
				return;
			}
			MbElement info = env.getFirstElementByPath(INFO);
			if (info == null) {
				info = env.createElementAsLastChild(MbElement.TYPE_NAME, "Variables", null)
						.createElementAsLastChild(MbElement.TYPE_NAME, "ComIbmDni", null)
						.createElementAsLastChild(MbElement.TYPE_NAME, "Dnq", null)
						.createElementAsLastChild(MbElement.TYPE_NAME, "ProcessingInformation", null);
			}
			info.createElementAsLastChild(MbElement.TYPE_NAME, "Dnq", null)
					.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Completion", outcome > 0 ? "Ok" : "Failed");
			// NewId is added only when the environment holds no DnqInput/PreviousId.
			if (info.getFirstElementByPath("DnqInput/PreviousId") == null) {
				info.createElementAsLastChild(MbElement.TYPE_NAME, "DnqInput", null)
						.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "NewId", String.valueOf(Math.abs(outcome)));
			}
			// For -18 the lambda writes Completion Failed, NewId 18 and Reason DNQE18, then
			// throws.
			if (outcome < 0) {
				info.createElementAsLastChild(MbElement.TYPE_NAME, "Completion", null)
						.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Reason", "DNQE" + -outcome);
				throw new MbUserException("flow", "evaluate", "", "failed", "", null);
			}
		});
	}

	private int run(int outcome) throws MbException {
		outcomes.add(outcome);
		// The outcome is queued before run, so the lambda finds it when the node triggers; each
		// run gets fresh, empty messages.
		return node.run(newAssembly());
	}

	private static MbMessageAssembly newAssembly() {
		return new MbMessageAssembly(new MbMessage(), new MbMessage(), new MbMessage(), new MbMessage());
	}

	@Test
	void workFoundPollsAgainAtOnce() throws MbException {
		assertEquals(101, run(17));
		assertEquals(101, run(18));
		assertEquals(2, received.size());
	}

	@Test
	void noWorkFoundWaitsForTheInterval() throws MbException {
		// With interval 3, a run that finds no work is followed by two runs that trigger nothing,
		// since received stays at one.
		node.setPollingInterval("3");
		assertEquals(101, run(0)); // 2 s of 3 passed: no trigger yet
		assertEquals(102, node.run(newAssembly()));
		assertEquals(101, node.run(newAssembly())); // waiting again
		assertEquals(1, received.size());
	}

	@Test
	void secondFailureBacksTheMessageOut() throws MbException {
		// Two failures with id 18 are followed by a success. The third trigger carries PreviousId
		// 18 and the reason; the second carried no PreviousId.
		assertEquals(103, run(-18));
		assertEquals(103, run(-18));
		assertEquals(101, run(5));
		MbElement backout = received.get(2);
		assertEquals("18", backout.getFirstElementByPath(INFO + "/DnqInput/PreviousId").getValueAsString());
		assertNotNull(backout.getFirstElementByPath(INFO + "/Completion/Reason"));
		assertNull(received.get(1).getFirstElementByPath(INFO + "/DnqInput/PreviousId"));
	}
}
