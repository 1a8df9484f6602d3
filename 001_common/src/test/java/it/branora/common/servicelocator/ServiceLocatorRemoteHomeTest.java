/*
 * Tests ServiceLocator.getRemoteHome. A home bound under its own name is narrowed to the requested
 * interface and cached. A home missing there is looked up again under a cluster prefix (C1/ here),
 * using the clusters file the test binds as url/bindingClustersNames. A "was:" lookup fails the
 * way the server does when it cannot build a bound object, and the locator takes the real name
 * from the reference inside that exception.
 */
package it.branora.common.servicelocator;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceLocatorRemoteHomeTest {

	/**
	 * An EJBHome subinterface, so the proxies can be cast to it and its class can be passed as the
	 * narrowing target.
	 */
	public interface ItemHome extends EJBHome {
	}

	private static ItemHome home() {
		return (ItemHome) Proxy.newProxyInstance(ItemHome.class.getClassLoader(), new Class[] { ItemHome.class },
				(proxy, method, args) -> null);
	}

	/**
	 * Two distinct proxies, so assertSame can tell which binding a lookup returned.
	 */
	private static final ItemHome DIRECT = home();
	private static final ItemHome CLUSTERED = home();

	/**
	 * Runs once, before any test. JNDI builds the URL context factory class name as
	 * prefix.scheme.schemeURLContextFactory, so the property must be set before the first "was:"
	 * lookup.
	 */
	@BeforeClass
	public static void bindTheServersNames() throws Exception {
		// the "was:" names are served by was.wasURLContextFactory
		System.setProperty(Context.URL_PKG_PREFIXES, "it.branora.common.servicelocator");
		InitialContext ic = new InitialContext();
		ic.bind("url/bindingClustersNames", ServiceLocatorRemoteHomeTest.class.getResource("/clusters.properties"));
		ic.bind("thisNode/cell/legacyRoot/ODRContext", "corbaloc::localhost:9810");
		ic.bind("ejb/Direct", DIRECT);
		ic.bind("C1/ejb/Clustered", CLUSTERED);
	}

	@Test
	public void aHomeIsNarrowedAndCached() throws Exception {
		ServiceLocator locator = ServiceLocator.getInstance();
		assertSame(DIRECT, locator.getRemoteHome("ejb/Direct", ItemHome.class));
		// Rebinding a new proxy does not change the result, because the first lookup was cached
		// under "ejb/Direct".
		new InitialContext().rebind("ejb/Direct", home());
		assertSame(DIRECT, locator.getRemoteHome("ejb/Direct", ItemHome.class));
	}

	@Test
	public void aHomeMissingHereIsLookedUpInItsCluster() throws Exception {
		ServiceLocator locator = ServiceLocator.getInstance();
		assertSame(CLUSTERED, locator.getRemoteHome("ejb/Clustered", ItemHome.class));
		// the server could not build the object: the name in its reference picks the cluster
		assertSame(CLUSTERED, locator.getRemoteHome("was:ejb/Unbuilt", ItemHome.class));

		// "ejb/Missing" is neither bound nor found in any cluster, so the locator gives up with a
		// NamingException that names it.
		NamingException noCluster = assertThrows(NamingException.class,
				() -> locator.getRemoteHome("ejb/Missing", ItemHome.class));
		assertTrue(noCluster.getMessage().contains("Impossibile trovare il cluster per il nome ejb/Missing"));
	}
}
