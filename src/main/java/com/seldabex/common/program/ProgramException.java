package com.seldabex.common.program;

import com.seldabex.common.exception.CascadingException;

/**
 * Thrown when a program cannot be created, initialized or called.
 */
public class ProgramException extends CascadingException
{
	public ProgramException(String msg)
	{
		super(msg);
	}

	public ProgramException(Throwable cause)
	{
		super(cause);
	}

	public ProgramException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
