package com.ibm.websphere.naming;

import javax.naming.NamingException;
import javax.naming.Reference;

/**
 * Stand-in for the application server's naming exception, thrown by a lookup when the object
 * bound under a name cannot be built; it carries the reference that was bound there.
 */
public class CannotInstantiateObjectException extends NamingException {

	private final Reference reference;

	public CannotInstantiateObjectException(String explanation, Reference reference) {
		super(explanation);
		this.reference = reference;
	}

	public Reference getReference() {
		return reference;
	}
}
