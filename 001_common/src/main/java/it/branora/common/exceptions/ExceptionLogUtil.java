/*
 * Turns exceptions into LoggableEJBException, unwrapping the cause carried by a RemoteException.
 */
package it.branora.common.exceptions;

import java.rmi.RemoteException;

public class ExceptionLogUtil {

	public LoggableEJBException createLoggableEJBException(Exception exc) {
		return new LoggableEJBException(exc);
	}

	public LoggableEJBException createLoggableEJBException(RemoteException re) {

		LoggableEJBException returnValue = null;
		// When detail is null or an Error, the RemoteException itself is wrapped instead.
		Throwable t = re.detail;
		if (t instanceof Exception) {
			returnValue = new LoggableEJBException((Exception) re.detail);
		} else {
			returnValue = new LoggableEJBException(re);
		}
		return returnValue;
	}
}
