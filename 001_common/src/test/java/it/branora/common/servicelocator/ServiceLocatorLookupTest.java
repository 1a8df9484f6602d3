/*
 * Tests ServiceLocator.getInstance(Properties), whose properties map logical names to JNDI names.
 * Each typed getter looks up the mapped name in the in-memory JNDI context, returns the bound
 * object and caches it under the name it was asked for. The second test builds the locator from an
 * application code and a number. The mapping then comes from a file under the folder bound as
 * url/PROPERTIES_UTENTI.
 */
package it.branora.common.servicelocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Properties;

import javax.ejb.EJBLocalHome;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class ServiceLocatorLookupTest {

	@Test
	public void findsResourcesByLogicalNameAndCachesThem() throws Exception {
		InitialContext ic = new InitialContext();
		JdbcDataSource dataSource = new JdbcDataSource();
		ic.bind("jdbc/Real", dataSource);
		ic.bind("java:comp/env/Name", "value");
		ic.bind("java:comp/env/Flag", Boolean.TRUE);
		ic.bind("java:comp/env/Size", 7);
		URL url = new URL("file:/tmp/props");
		ic.bind("url/Props", url);
		// A proxy of EJBLocalHome, whose methods all return null, is enough here because the test
		// only checks identity.
		Object home = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { EJBLocalHome.class },
				(proxy, method, args) -> null);
		ic.bind("ejb/LocalHome", home);
		Properties names = new Properties();
		names.setProperty("ds", "jdbc/Real");
		names.setProperty("name", "java:comp/env/Name");
		names.setProperty("flag", "java:comp/env/Flag");
		names.setProperty("size", "java:comp/env/Size");
		names.setProperty("local", "ejb/LocalHome");

		ServiceLocator locator = ServiceLocator.getInstance(names);
		assertSame(dataSource, locator.getDataSource("ds"));
		assertEquals("value", locator.getString("name"));
		assertTrue(locator.getBoolean("flag"));
		assertEquals(7, locator.getInt("size"));
		// getUrl is given the JNDI name itself. "url/Props" has no entry in the mapping, so it is
		// looked up just as given.
		assertEquals(url, locator.getUrl("url/Props"));
		assertSame(home, locator.getLocalHome("local"));

		// After the rebind, the logical name still returns the cached "value". The raw JNDI name
		// is a separate cache key, so it is looked up fresh and sees "changed".
		ic.rebind("java:comp/env/Name", "changed");
		assertEquals("value", locator.getString("name"));
		assertEquals("changed", locator.getString("java:comp/env/Name"));
	}

	@Test
	public void readsTheNamesFromTheApplicationsBindingFile() throws Exception {
		InitialContext ic = new InitialContext();
		ic.bind("url/PROPERTIES_UTENTI", getClass().getResource("/props"));
		ic.bind("java:comp/env/Greeting", "hello");
		// The code "APP" and number "01" choose the binding file, whose "greeting" entry names
		// java:comp/env/Greeting.
		assertEquals("hello", ServiceLocator.getInstance("APP", "01").getString("greeting"));
	}
}
