package com.seldabex.common.as400;

import com.ibm.as400.access.AS400;
import com.seldabex.common.as400.pcml.PcmlCallException;
import com.seldabex.common.as400.pcml.PcmlProgram;
import com.seldabex.common.as400.pcml.PcmlProgramManager;
import com.seldabex.common.context.Context;
import com.seldabex.common.log.CategoryAdapter;
import com.seldabex.common.log.Logger;
import com.seldabex.common.program.ProgramException;

import java.util.Hashtable;

import javax.servlet.ServletContext;

/** 
 * A few handy static methods for dealing with AS/400 related objects
 * that need to be more widely shared than just with the connection pool
 */
public class AS400Helper
{
	/** Name of default logging category */
	public static final String LOGGER = "com.seldabex.common.as400";

	// Where to find our connection pool in the Context
	/** Name of the connection pool attribute */
	public static final String CONNECTION_POOL = "application.as400.connections";

	// Where to find our pcml program manager in the Context
	/** Name of the pmcl manager attribute */
	public static final String PCML_PROGRAM_MANAGER = "application.as400.pcmls";

	/**
	 * Returns the connection pool manager that is currently in the provided 
	 * <code>application</code> object.
	 *
	 * @param application a Context object in which the manager exists
	 */
	public static AS400InterfaceManager getConnectionPool(Context application)
	{
		return (AS400InterfaceManager)application.getAttribute(CONNECTION_POOL);
	}

	/**
	 * Returns the connection pool manager that is currently in the provided 
	 * <code>application</code> object.
	 *
	 * @param application a ServletContext object in which the manager exists
	 */
	public static AS400InterfaceManager getConnectionPool(ServletContext application)
	{
		return (AS400InterfaceManager)application.getAttribute(CONNECTION_POOL);
	}

	/**
	 * Sets the connection pool manager in the provided 
	 * <code>application</code> object.
	 *
	 * @param application a Context object in which the manager exists
	 * @param manager an object that handles connection pooling
	 */
	public static void setConnectionPool(Context application, AS400InterfaceManager manager)
	{
		application.setAttribute(CONNECTION_POOL, manager);
	}

	/**
	 * Sets the connection pool manager in the provided 
	 * <code>application</code> object.
	 *
	 * @param application a ServletContext object in which the manager exists
	 * @param manager an object that handles connection pooling
	 */
	public static void setConnectionPool(ServletContext application, AS400InterfaceManager manager)
	{
		application.setAttribute(CONNECTION_POOL, manager);
	}

	/**
	 * Returns the PcmlProgramManager that is currently initialized 
	 * in the provided <code>application</code> Context object.
	 *
	 * @param application a Context object in which to find the 
	 * PcmlProgramManager object
	 */
	public static PcmlProgramManager getProgramManager(Context application)
	{
		return (PcmlProgramManager)application.getAttribute(PCML_PROGRAM_MANAGER);
	}

	/**
	 * Returns the PcmlProgramManager that is currently initialized
	 * in the provided <code>application</code> ServletContext object.
	 *
	 * @param application a ServletContext object in which to find the
	 * PcmlProgramManager object
	 */
	public static PcmlProgramManager getProgramManager(ServletContext application)
	{
		return (PcmlProgramManager)application.getAttribute(PCML_PROGRAM_MANAGER);
	}

	/**
	 * Sets the PcmlProgramManager object for the current
	 * <code>application</code>.
	 *
	 * @param application a Context object in which to store the 
	 * PcmlProgramManager object
	 * @param pmgr the pcml program manager you're storing in the 
	 * application
	 */
	public static void setProgramManager(Context application, PcmlProgramManager pmgr)
	{
		application.setAttribute(PCML_PROGRAM_MANAGER, pmgr);
	}

	/**
	 * Sets the PcmlProgramManager object for the current application.
	 *
	 * @param application a ServletContext object in which to store 
	 * the PcmlProgramManager object
	 * @param pmgr the pcml program manager you're storing in the 
	 * application
	 */
	public static void setProgramManager(ServletContext application, PcmlProgramManager pmgr)
	{
		application.setAttribute(PCML_PROGRAM_MANAGER, pmgr);
	}

	/**
	 * Call a PCML program on the default connection group, and get
	 * back a Hashtable containing the result.
	 *
	 * @param context Context containing the program manager and
	 * the connection pool manager
	 * @param pcmlName name of the pcml program to call
	 * @param input Hashtable to be passed to to the pmcl program
	 * @return Hashtable object returned by the PCML program
	 */
	public static Hashtable callPcml(Context context, String pcmlName, Hashtable input)
	throws PcmlCallException
	{
		return callPcml(context, null, pcmlName, input);
	}

	/**
	 * Call a PCML program on the default connection group, and get
	 * back a Hashtable containing the result.
	 *
	 * @param context Context containing the program manager and
	 * the connection pool manager
	 * @param pcml the pcml program to call
	 * @param input Hashtable to be passed to to the pmcl program
	 * @return Hashtable object returned by the PCML program
	 */
	public static Hashtable callPcml(Context context, PcmlProgram pcml, Hashtable input)
	throws PcmlCallException
	{
		return callPcml(context, null, pcml, input);
	}

	/**
	 * Call a PCML program, and get back a Hashtable containing the result.
	 *
	 * @param context Context containing the program manager and the connection pool manager
	 * @param configKey connection group to use (null for default)
	 * @param pcmlName name of the pcml program to call
	 * @param input Hashtable to be passed to to the pmcl program
	 * @return Hashtable object returned by the PCML program
	 */
	public static Hashtable callPcml(Context context, String configKey, String pcmlName, Hashtable input)
	throws PcmlCallException
	{
		Hashtable result = null;
		AS400 connection = null;
		AS400InterfaceManager pool = null;
		// -1 means no timer: startThread then runs the call on the caller's thread with no time
		// limit.
		long maxResponseTime = -1;

		try
		{
			// First get back the pool
			pool = getConnectionPool(context);
			// Null here means nothing was stored under CONNECTION_POOL in this context.
			if (pool == null)
			{
				Logger.error(AS400Helper.class.getName(), "Connection pool is empty");
				throw new PcmlCallException("Connection pool is empty");
			}
			Logger.debug(AS400Helper.class.getName(), "Try to connect to group "+configKey);

			// Get a connection from that pool and run the program
			connection = pool.getConnection(configKey);

			// Get the maxResponseTime and use it to have the
			// call be interruptable if it is too slow
			maxResponseTime = pool.getPool(connection).getConfig().maxCallResponseTime;


			// The by-name call always takes the limit from the connection's pool config; if that
			// is -1, the call is not timed.
			result = callPcml(connection, getProgramManager(context), pcmlName, 
				input, maxResponseTime);

			pool.returnConnection(connection);
			// Nulling after the return keeps the finally block from returning the same connection
			// twice; on any exception the finally block returns it instead.
			connection = null;
		}
		catch (PcmlCallException pe)
		{
			// Rethrown as is, so the Exception handler below does not wrap it a second time.
			throw pe;
		}
		catch (ProgramException e)
		{
			// A PcmlCallException carried inside a ProgramException is unwrapped so callers see it
			// directly rather than as a cause.
			if (e._getCause() instanceof PcmlCallException)
			{
				throw (PcmlCallException)e._getCause();
			}

			Logger.error(AS400Helper.class.getName(), e);
			throw new PcmlCallException("Program=" + pcmlName +
				" connection=" + configKey, e);
		}
		catch (Exception e)
		{
			Logger.error(AS400Helper.class.getName(), e);
			throw new PcmlCallException("Program=" + pcmlName +
				" connection=" + configKey, e);
		}
		finally
		{
			// connection is set only after pool was found non-null, so pool is never null here.
			if (connection != null)
			{
				pool.returnConnection(connection);
				connection = null;
			}
		}
		return result;
	}

	/**
	 * Call a PCML program, and get back a Hashtable containing the result.
	 *
	 * @param context Context containing the program manager and the connection pool manager
	 * @param configKey connection group to use (null for default)
	 * @param pcml the pcml program to call
	 * @param input Hashtable to be passed to to the pmcl program
	 * @return Hashtable object returned by the PCML program
	 */
	public static Hashtable callPcml(Context context, String configKey, PcmlProgram pcml, Hashtable input)
	throws PcmlCallException
	{
		// maxResponseTime -1 takes the pool's configured limit; maxTries 0 becomes a single try.
		return callPcml(context, configKey, pcml, input, -1, 0);
	}

	/**
	 * Call a PCML program, and get back a Hashtable containing the 
	 * result.  If the call does not finish in the max call response 
	 * time (-1 for the connection's configured maximum) the 
	 * connection's services are disconnected and the call fails.
	 *
	 * @param configKey connection group to use (null for default)
	 * @param pcml the pcml program to call
	 * @param input Hashtable to be passed to to the pmcl program
	 * @param maxResponseTime maximum number of msecs to wait for a 
	 * response from the AS/400
	 * @return Hashtable object returned by the PCML program
	 */
	public static Hashtable callPcml(Context context, String configKey, PcmlProgram pcml, Hashtable input, long maxResponseTime)
	throws PcmlCallException
	{
		return callPcml(context, configKey, pcml, input, maxResponseTime, 0);
	}

	/**
	 * Call a PCML program, and get back a Hashtable containing the 
	 * result.  If the call does not finish in the max call response 
	 * time (-1 for the connection's configured maximum) the 
	 * connection's services are disconnected and the call fails.
	 *
	 * @param configKey connection group to use (null for default)
	 * @param pcml the pcml program to call
	 * @param input Hashtable to be passed to to the pmcl program
	 * @param maxResponseTime maximum number of msecs to wait for a 
	 * response from the AS/400
	 * @param maxTries the maximum number of times to try the pcml call
	 * before throwing an exception (values below 1 mean one try)
	 * @return Hashtable object returned by the PCML program
	 */
	public static Hashtable callPcml(Context context, String configKey, PcmlProgram pcml, Hashtable input, long maxResponseTime, int maxTries)
	throws PcmlCallException
	{
		AS400 connection = null;
		AS400InterfaceManager pool = null;
		if (maxTries <= 0)
		{
			maxTries = 1;
		}
		// Each try takes a fresh connection, and a failed one is returned to the pool before the
		// next try starts; tries follow each other with no delay.
		for (int i = 0; i < maxTries; i++)
		{
			try
			{
				// First get back the pool
				pool = getConnectionPool(context);
				if (pool == null)
				{
					Logger.error(AS400Helper.class.getName(), "Connection pool is empty");
					throw new PcmlCallException("Connection pool is empty");
				}
				Logger.debug(AS400Helper.class.getName(), "Try to connect to group "+configKey);
	
				// Get a connection from that pool and run the program
				connection = pool.getConnection(configKey);
	
				// If maxResponseTime not given, use the max for this connection
				if (maxResponseTime == -1)
				{
					// The parameter is overwritten, so the limit read on the first try is kept for
					// later tries unless that config value was itself -1.
					maxResponseTime = pool.getPool(connection).getConfig().maxCallResponseTime;
				}
	
				// Get a connection from that pool and run the program
				Hashtable result = callPcml( connection, pcml, input, maxResponseTime);
				pool.returnConnection(connection);
				connection = null;
				// The finally block still runs, but connection is already null, so nothing is
				// returned twice.
				return result;
			}
			catch (Exception e)
			{
				Logger.error(AS400Helper.class.getName(), "Failed in pcml call (try # "+(i+1)+"): "+e.getMessage());
				// Earlier failures are only logged by message; only the last one propagates to the
				// caller.
				if (i == maxTries -1)
				{
					if (e instanceof PcmlCallException)
					{
						throw (PcmlCallException) e;
					}
					else
					{
						throw new PcmlCallException("Program=" + pcml.getProgram() +
							" connection=" + configKey, e);
					}
				}
			}
			finally
			{
				if (connection != null)
				{
					pool.returnConnection(connection);
					connection = null;
				}
			}
		}
		// Not reached, since with maxTries at least 1 the last try either returns or throws; Java
		// still requires a return here.
		return null;
	}

	private static Hashtable callPcml(AS400 connection, PcmlProgramManager pmgr, String pcmlName, Hashtable input, long maxResponseTime)
	throws Exception
	{
		// Build the thread object
		PcmlCallThread pcmlCall = new PcmlCallThread(connection, pmgr, pcmlName, input);

		// Call it
		return startThread(pcmlCall, connection, pcmlName, maxResponseTime);
	}

	private static Hashtable callPcml(AS400 connection, PcmlProgram pcml, Hashtable input, long maxResponseTime)
	throws Exception
	{
		// Build the thread object
		PcmlCallThread pcmlCall = new PcmlCallThread(connection, pcml, input);

		// Call it
		return startThread(pcmlCall, connection, pcml.getProgram(), maxResponseTime);
	}

	// Start up a calling thread
	private static Hashtable startThread(PcmlCallThread pcmlCall, AS400 connection, String pcmlName, long maxResponseTime)
	throws Exception
	{
		// Call it with a timeout
		if (maxResponseTime != -1)
		{
			// timer counts only sleep time in 100 ms steps, so the real wait can run longer. With
			// 250 ms, checks run at 0, 100 and 200, and the loop ends at 300.
			int timer = 0;
			boolean completed = false;
			// Integer division truncates: a limit of 2500 ms is logged as 2 seconds.
			Logger.debug(AS400Helper.class.getName(), "Starting " + maxResponseTime / 1000 + " second timer for call " + pcmlName);
			Thread callThread = new Thread(pcmlCall);
			callThread.start();
			// do-while always checks and sleeps at least once, even for a limit of 0 or a negative
			// value other than -1. A call that finishes after the last check is still reported as
			// timed out.
			do
			{
				if (pcmlCall.isCompleted())
				{
					completed = true;
					break;
				}
				try
				{
					Thread.sleep(100); // just waste a little time
				}
				catch (InterruptedException e)
				{
					// ignore
				}
				timer += 100;
			} while (timer < maxResponseTime);

			// Did it complete before the timer ran out?
			if (completed)
			{
				// Make sure there were no problems
				if (pcmlCall.getException() != null)
				{
					// Rethrows on the caller's thread the exception the worker thread caught.
					throw pcmlCall.getException();
				}
				Logger.debug(AS400Helper.class.getName(), "Completed call successfully for " + pcmlName);
				// This is the program's result, which replaced the input Hashtable inside run().
				return pcmlCall.getInput();
			}
			else
			{
				// Let's kill the thread - deprecated so use the 
				// interrupt and hope this works
				try
				{
					// Interrupting does not stop a call already in progress; the worker may go on
					// running, and its later result is never read.
					callThread.interrupt();
				}
				// Ignore errors - just report as if an interrupt
				// succeeded
				catch (SecurityException se) { }
				catch (Throwable t) { }

				// The caller's finally block still returns this connection to the pool after its
				// services are disconnected.
				callThread = null;

				// Disconnect all the services and throw an exception
				connection.disconnectAllServices();
				throw new PcmlCallException("Did not receive response in timely manner " + "for " + (maxResponseTime / 1000) + 
					" seconds: " + pcmlName);
			}
		}
		else
		{
			// With no limit, run() executes directly on the current thread, and no extra thread is
			// created.
			pcmlCall.run();

			// Make sure there were no problems
			if (pcmlCall.getException() != null)
			{
				throw pcmlCall.getException();
			}
			Logger.debug(AS400Helper.class.getName(), "Completed call successfully for " + pcmlName);
			return pcmlCall.getInput();
		}
	}


	/**
	 * Grab our logging category
	 */
	public static CategoryAdapter logger()
	{
		return Logger.cat(LOGGER);
	}

	/**
	 * Class for running PCML program through to completion and testing
	 * for errors.  Makes it possible to put a timeout on the PCML by 
	 * putting it in a Thread.
	 */
	private static class PcmlCallThread implements Runnable
	{
		private Exception exception = null;
		private Hashtable input = null;
		// Volatile, so the polling thread sees the flag, and the result and exception written
		// before it.
		private volatile boolean complete = false;

		private AS400 connection = null;

		private PcmlProgram pcml = null;
		private PcmlProgramManager mgr = null;
		private String pcmlName = null;

		/**
		 * Constructor sends in the program and input Hashtable, and
		 * uses it to run PcmlProgram object
		 */
		PcmlCallThread(AS400 connection, PcmlProgram pcml, Hashtable input)
		{
			this.connection = connection;
			this.pcml = pcml;
			this.input = input;
		}

		/**
		 * Constructor sends in strings and input Hashtable, and uses
		 * it to run PcmlProgramManager object
		 */
		PcmlCallThread(AS400 connection, PcmlProgramManager ppm, String pcmlName, Hashtable input)
		{
			this.connection = connection;

			this.pcmlName = pcmlName;
			this.mgr = ppm;
			this.input = input;
		}

		/**
		 * Run the thread - makes PCML call
		 */
		public void run()
		{
			long startTime = System.currentTimeMillis();
			String name = pcmlName;
			// A non-null mgr selects the by-name call; otherwise pcml must be set.
			if (mgr == null)
			{
				name = pcml.getProgram();
			}
			try
			{
				// Call it by manager if it exists
				if (mgr != null)
				{
					Logger.debug(PcmlCallThread.class.getName(), "Calling pcml program " + pcmlName);
					// input is replaced by the call's result, so getInput() returns the output
					// rather than what was passed in.
					input = mgr.call(connection, pcmlName, input);
				}

				// Call it by object if it exists
				else
				{
					Logger.debug(PcmlCallThread.class.getName(), "Calling pcml program " + pcml.getProgram());
					input = pcml.call(connection, input);
				}
			}
			catch (Exception pe)
			{
				// Stored rather than thrown so the starting thread can rethrow it. An Error is not
				// caught: complete stays false, so a timed call reports it as a timeout.
				exception = pe;
			}
			// The log line and the complete flag are also reached after a failed call.
			Logger.debug(PcmlCallThread.class.getName(), "Completed call to pcml program " + name
				+ " in " + (System.currentTimeMillis() - startTime) + 
				" msecs");

			// End this thread
			complete = true;
		}

		/**
		 * Get back the modified Hashtable after PCML makes call
		 *
		 * @return Hashtable modified by PcmlProgram
		 */
		public Hashtable getInput()
		{
			return input;
		}

		/**
		 * Is the thread complete?
		 *
		 * @return boolean true if thread has completed
		 */
		public boolean isCompleted()
		{
			return complete;
		}

		/**
		 * Get back an exception
		 */
		public Exception getException()
		{
			return exception;
		}
	}

}
