package com.seldabex.common.as400.pool;

import com.ibm.as400.access.ConnectionPoolEvent;
import com.ibm.as400.access.ConnectionPoolListener;
import com.ibm.as400.access.Log;
import com.seldabex.common.as400.AS400Interface;

/**
 * Logs connection pool events and keeps simple connection counts.
 */
public class AS400PoolEventLog implements ConnectionPoolListener, Log {

	/**
	 * Static, so the counts are shared by every listener and pool in the JVM. They change only
	 * under the class lock, because events come from callers' threads and the maintenance thread.
	 */
	public static int connectionCount = 0;
	public static int connectionCreated = 0;

	public AS400PoolEventLog() {
	}
	
	public void connectionCreated(ConnectionPoolEvent event) {
		synchronized (AS400PoolEventLog.class) {
			connectionCreated++;
			AS400Interface.log.debug(
				"New connection created, Number of conections ="
					+ connectionCreated);
		}
	}

	public void connectionExpired(ConnectionPoolEvent event) {
		synchronized (AS400PoolEventLog.class) {
			AS400Interface.log.debug(
				"Connection expired, Count=" + --connectionCount);
		}
	}

	
	public void connectionPoolClosed(ConnectionPoolEvent event) {
		synchronized (AS400PoolEventLog.class) {
			AS400Interface.log.debug(
				"Connection pool is closed, Outstanding connections="
					+ connectionCount);
			// Closing any pool resets the shared counts for all listeners.
			connectionCount = 0;
			connectionCreated = 0;
		}
	}

	/**
	 * A release hands a connection out, so it raises the count. A return or an expiry lowers it.
	 */
	public void connectionReleased(ConnectionPoolEvent event) {
		synchronized (AS400PoolEventLog.class) {
			AS400Interface.log.debug(
				"Connection requested, Count=" + ++connectionCount);
		}
	}
	
	public void connectionReturned(ConnectionPoolEvent event) {
		synchronized (AS400PoolEventLog.class) {
			AS400Interface.log.debug(
				"Connection returned, Count=" + --connectionCount);
		}
	}

	public void maintenanceThreadRun(ConnectionPoolEvent event) {
		AS400Interface.log.debug("Maintenace started. Outstanding connection="+ connectionCount);
	}
	
	public void log(String msg)	{
		AS400Interface.log.debug(msg);
	}
	public void log(String msg, Throwable t) {
		AS400Interface.log.error(msg, t);
	}

}
