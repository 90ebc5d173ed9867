/*
 * Checked exception that can wrap another Throwable and reports through it. Once a cause is set,
 * printStackTrace, toString and the message getters return the cause's output instead of this
 * exception's. _getCause descends through nested CascadingThrowable causes to the innermost one.
 * printExtendedStackTrace prints this exception's trace first and then every trace beneath it.
 */
package com.seldabex.common.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CascadingException extends Exception implements CascadingThrowable
{
	private Throwable _cause;

	public CascadingException(String msg)
	{
		super(msg);
	}

	/**
	 * Takes its message from cause, which therefore must not be null.
	 */
	public CascadingException(Throwable cause)
	{
		super(cause.getMessage());
		_cause = cause;
	}

	public CascadingException(String msg, Throwable cause)
	{
		super(msg);
		_cause = cause;
	}

	/**
	 * With no cause this returns itself; otherwise a cascading cause is asked in turn. For
	 * example, X wrapping cascading Y, which wraps a SQLException, yields the SQLException, while
	 * Y without a cause yields Y.
	 */
	public Throwable _getCause()
	{
		if (_cause == null) return this;
		if (_cause instanceof CascadingThrowable)
		{
			return ((CascadingThrowable)_cause)._getCause();
		}
		return _cause;
	}

	public void setCause(Throwable t)
	{
		_cause = t;
	}

	public void printStackTrace()
	{
		if (_cause == null)
		{
			super.printStackTrace();
		} else
		{
			_cause.printStackTrace();
		}
	}

	public void printStackTrace(PrintStream s)
	{
		if (_cause == null)
		{
			super.printStackTrace(s);
		} else
		{
			_cause.printStackTrace(s);
		}
	}

	public void printStackTrace(PrintWriter s)
	{
		if (_cause == null)
		{
			super.printStackTrace(s);
		} else
		{
			_cause.printStackTrace(s);
		}
	}

	/**
	 * The cause's text wins unless it is null, in which case this exception's own text is used.
	 */
	public String toString()
	{
		if (_cause == null)
			return super.toString();
		String cause = _cause.toString();
		return (cause == null)? super.toString() : cause; 

	}
		
	public String getMessage()
	{
		if (_cause == null)
			return super.getMessage();
		String cause = _cause.getMessage();
		return (cause == null)? super.getMessage() : cause; 
	}
	
	public String getLocalizedMessage()
	{
		if (_cause == null)
			return super.getLocalizedMessage();
		String cause = _cause.getLocalizedMessage();
		return (cause == null)? super.getLocalizedMessage() : cause; 
	}
	
	public void printExtendedStackTrace()
	{
		// Throwable's own print, not the override above, which would print the cause instead.
		super.printStackTrace(System.err);
		// Stops after this exception's own trace when there is no cause. Otherwise recursion
		// continues until a cause that is not cascading prints its plain trace.
		if (_cause == null) return;

		if (_cause instanceof CascadingThrowable)
		{
			((CascadingThrowable)_cause).printExtendedStackTrace();
		} else
		{
			_cause.printStackTrace();
		}
	}

	public void printExtendedStackTrace(PrintStream s)
	{
		super.printStackTrace(s);
		if (_cause == null) return;
		if (_cause instanceof CascadingThrowable)
		{
			((CascadingThrowable)_cause).printExtendedStackTrace(s);
		} else
		{
			_cause.printStackTrace(s);
		}
	}

	public void printExtendedStackTrace(PrintWriter s)
	{
		super.printStackTrace(s);
		if (_cause == null) return;

		if (_cause instanceof CascadingThrowable)
		{
			((CascadingThrowable)_cause).printExtendedStackTrace(s);
		} else
		{
			_cause.printStackTrace(s);
		}
	}

}
