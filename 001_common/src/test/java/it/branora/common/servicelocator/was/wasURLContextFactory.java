package it.branora.common.servicelocator.was;

import com.ibm.websphere.naming.CannotInstantiateObjectException;
import com.ibm.ws.naming.util.JndiLookupInfo;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Serves "was:" names as the server does when it cannot build the object bound there: every
 * lookup throws CannotInstantiateObjectException, whose reference carries the name ejb/Clustered.
 */
public class wasURLContextFactory implements ObjectFactory {

	/**
	 * JNDI finds this class through Context.URL_PKG_PREFIXES for the "was" scheme, so its package
	 * and class name must stay as they are.
	 */
	public Object getObjectInstance(Object obj, Name name, Context ctx, Hashtable<?, ?> env) {
		return Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class }, (proxy, method, args) -> {
			Reference reference = new Reference("javax.ejb.EJBHome");
			reference.add(new RefAddr("JndiLookupInfo") {
				public Object getContent() {
					return new JndiLookupInfo("ejb/Clustered");
				}
			});
			// args[0] is the name passed in; every Context method throws, not only lookup.
			throw new CannotInstantiateObjectException("cannot instantiate " + args[0], reference);
		});
	}
}
