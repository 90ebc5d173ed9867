package com.seldabex.common.as400;

import com.seldabex.common.exception.CascadingException;

/**
 * An exception for when you cannot connect to AS/400 for some reason.
 */
public class AS400ConnectionException extends CascadingException {

	public AS400ConnectionException(String s) {
		super(s);
	}

	public AS400ConnectionException(String s, Throwable rootCause) {
		super(s, rootCause);
	}

	public AS400ConnectionException(Throwable rootCause) {
		super(rootCause);
	}

	/**
	 * Logs the root cause and wraps it in a new AS400ConnectionException.
	 */
	public static AS400ConnectionException from(Throwable rootCause) {
		// Logs before wrapping, so the root cause reaches the as400 logging category even if the
		// caller drops the returned exception.
		AS400Helper.logger().error(AS400ConnectionException.class.getName(), rootCause);
		return new AS400ConnectionException(rootCause);
	}

}
