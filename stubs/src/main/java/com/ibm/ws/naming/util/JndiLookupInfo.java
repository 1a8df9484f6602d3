package com.ibm.ws.naming.util;

/**
 * Stand-in for the application server's lookup information, carried in a reference under the
 * "JndiLookupInfo" address: the JNDI name that was looked up.
 */
public class JndiLookupInfo {

	private final String jndiName;

	public JndiLookupInfo(String jndiName) {
		this.jndiName = jndiName;
	}

	public String getJndiName() {
		return jndiName;
	}
}
