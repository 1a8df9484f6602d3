package it.branora.common.exceptions;

import java.util.UUID;

/**
 * Gives each logged exception an id of its own, so that its log entries can be matched up.
 */
public class ExceptionIDGenerator {

	/**
	 * A fresh random UUID on each call, in the usual 36-character hyphenated form.
	 */
	public static String getExceptionID() {
		return UUID.randomUUID().toString();
	}
}
