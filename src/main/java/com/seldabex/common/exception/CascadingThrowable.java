/*
 * Lets cascading throwables expose their innermost cause and print every trace along their chain.
 */
package com.seldabex.common.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public interface CascadingThrowable 
{
	public Throwable _getCause();
	public void printExtendedStackTrace();
	public void printExtendedStackTrace(PrintStream s);
	public void printExtendedStackTrace(PrintWriter s);
}
