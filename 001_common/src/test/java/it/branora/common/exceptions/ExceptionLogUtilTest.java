/*
 * Tests ExceptionLogUtil.createLoggableEJBException. The wrapper keeps its cause and gets a unique
 * id of its own, even for the same cause. It starts unlogged until setLogged. A RemoteException
 * that carries a detail is replaced by that detail.
 */
package it.branora.common.exceptions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.rmi.RemoteException;

import org.junit.Test;

public class ExceptionLogUtilTest {

	private final ExceptionLogUtil util = new ExceptionLogUtil();

	@Test
	public void wrapsWithAnIdOfItsOwn() {
		Exception cause = new IllegalStateException("failed");
		LoggableEJBException first = util.createLoggableEJBException(cause);
		LoggableEJBException second = util.createLoggableEJBException(cause);
		assertSame(cause, first.getCausedByException());
		assertNotEquals(first.getUniqueID(), second.getUniqueID());
		assertFalse(first.isLogged());
		first.setLogged();
		assertTrue(first.isLogged());
	}

	@Test
	public void aRemoteExceptionIsUnwrappedToItsDetail() {
		Exception cause = new IllegalStateException("failed");
		assertSame(cause, util.createLoggableEJBException(new RemoteException("remote", cause)).getCausedByException());
		// A RemoteException built without a detail is kept as the cause itself.
		RemoteException bare = new RemoteException("remote");
		assertSame(bare, util.createLoggableEJBException(bare).getCausedByException());
	}
}
