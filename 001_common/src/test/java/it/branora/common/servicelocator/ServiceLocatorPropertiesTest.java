/*
 * Tests ServiceLocator reading property files under the folder bound as url/PROPERTIES_UTENTI.
 * getProperties loads a named file, getDataPowerEndPoint reads one endpoint key and
 * getDataPowerProperties returns the settings of a service and application pair.
 */
package it.branora.common.servicelocator;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import javax.naming.InitialContext;

import org.junit.Test;

public class ServiceLocatorPropertiesTest {

	@Test
	public void readsFilesUnderTheUsersPropertiesFolder() throws Exception {
		InitialContext ic = new InitialContext();
		ic.bind("url/PROPERTIES_UTENTI", getClass().getResource("/props"));
		ServiceLocator locator = ServiceLocator.getInstance();
		assertEquals("branora", locator.getProperties("app.properties").getProperty("owner"));
		assertEquals("https://localhost:8443/users", locator.getDataPowerEndPoint("endpoint"));
		Properties expected = new Properties();
		expected.setProperty("AppKey", "key1");
		expected.setProperty("UserId", "user1");
		// The equality check means the returned Properties hold exactly these two keys, AppKey and
		// UserId, and nothing else.
		assertEquals(expected, locator.getDataPowerProperties("USERS", "APP1"));

		// the component's own binding comes first; with no DATAPOWER folder there, $BATCH_HOME's is read
		ic.bind("java:comp/env/url/PROPERTIES_UTENTI", getClass().getResource("/props/APP"));
		// The locator was created before this binding, yet the next read uses the new folder. So
		// the folder is not fixed when getInstance runs.
		assertEquals("java:comp/env/Greeting",
				locator.getProperties("bindingJndiName01.properties").getProperty("greeting"));
		assertEquals("https://localhost:9443/batch", locator.getDataPowerEndPoint("endpoint"));
	}
}
