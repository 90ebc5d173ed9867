/*
 * Error that can wrap another Throwable and hands most of its reporting to it. When a cause is
 * set, printStackTrace, toString and the message getters show the cause rather than this error.
 * _getCause follows a chain of CascadingThrowable causes down to the innermost one.
 * printExtendedStackTrace prints this error's own trace and then every trace down the chain.
 */
package com.seldabex.common.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CascadingError extends Error implements CascadingThrowable
{
	private Throwable _cause;

	public CascadingError(String msg)
	{
		super(msg);
	}

	/**
	 * cause must not be null, because its message is read before it is stored.
	 */
	public CascadingError(Throwable cause)
	{
		super(cause.getMessage());
		_cause = cause;
	}

	public CascadingError(String msg, Throwable cause)
	{
		super(msg);
		_cause = cause;
	}

	/**
	 * Returns this when no cause is set. For example, A wrapping cascading B, which wraps an
	 * IOException, gives the IOException.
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
	 * Falls back to this error's own text only when the cause's text is null.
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
		// A non-cascading cause ends the chain with its own printStackTrace, which writes to
		// System.err like the line above.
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
