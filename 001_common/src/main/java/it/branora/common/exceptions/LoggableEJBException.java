/*
 * EJBException tagged at construction with an ID from ExceptionIDGenerator and a logged flag that
 * starts false and, once set, cannot be cleared.
 */
package it.branora.common.exceptions;

import javax.ejb.EJBException;

public class LoggableEJBException extends EJBException {

	protected boolean isLogged = false;
	protected String uniqueID = null;
	
	public LoggableEJBException(Exception ex) {
		super (ex);
		uniqueID = ExceptionIDGenerator.getExceptionID();
	}
	
	public boolean isLogged() {
		return isLogged;
	}
	
	public void setLogged() {
		isLogged = true;
	}
	
	public String getUniqueID() {
		return uniqueID;
	}
}
