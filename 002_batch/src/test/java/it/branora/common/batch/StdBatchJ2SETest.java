/*
 * Tests StdBatchJ2SE's per-alias resources after refreshXML has read the configuration.
 * getConnection opens one connection per alias from that alias's property keys and reuses it until
 * closeConnection. callRemoteHome looks up a home by a name taken from the configuration, narrows
 * it and caches it.
 */
package it.branora.common.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.sql.Connection;

import javax.naming.InitialContext;

import org.junit.Before;
import org.junit.Test;

public class StdBatchJ2SETest {

	/**
	 * A Remote subinterface, so the proxy can be narrowed to the class passed to callRemoteHome.
	 */
	public interface ItemHome extends Remote {
	}

	private final StdBatchJ2SE batch = new StdBatchJ2SE() {
	};

	@Before
	public void readXml() {
		batch.refreshXML();
	}

	@Test
	public void connectionsAreCachedPerAliasUntilClosed() throws Exception {
		Connection connection = batch.getConnection("MAIN");
		assertSame(connection, batch.getConnection("MAIN"));
		assertTrue(connection.createStatement().executeQuery("select 1").next());
		assertTrue(batch.closeConnection("MAIN"));
		assertTrue(connection.isClosed());
		// A second close of the same alias returns false because nothing is cached any more. The
		// next getConnection then opens a new connection.
		assertFalse(batch.closeConnection("MAIN"));
		assertNotSame(connection, batch.getConnection("MAIN"));
	}

	@Test
	public void aMissingKeyFailsBeforeConnecting() {
		// The alias OTHER has no settings, so the error names its driver key in the form alias.key
		// before any connection is tried.
		RuntimeException missing = assertThrows(RuntimeException.class, () -> batch.getConnection("OTHER"));
		assertEquals("OTHER.DB_DRIVER_CLASS_NAME: chiave non definita nel file di property", missing.getMessage());
	}

	@Test
	public void aRemoteHomeIsLookedUpNarrowedAndCached() throws Exception {
		Object home = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ItemHome.class },
				(proxy, method, args) -> null);
		InitialContext ic = new InitialContext();
		ic.bind("ejb/BatchHome", home);
		// "REMOTE" and "HOME_NAME" lead, through the configuration, to ejb/BatchHome. After the
		// rebind, the cached proxy is still returned instead of the new string.
		assertSame(home, batch.callRemoteHome("REMOTE", "HOME_NAME", ItemHome.class));
		ic.rebind("ejb/BatchHome", "replaced");
		assertSame(home, batch.callRemoteHome("REMOTE", "HOME_NAME", ItemHome.class));
	}
}
