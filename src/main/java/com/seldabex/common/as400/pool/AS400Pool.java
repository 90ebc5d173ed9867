package com.seldabex.common.as400.pool;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400ConnectionPool;
import com.ibm.as400.access.ConnectionPool;
import com.ibm.as400.access.ConnectionPoolException;
import com.seldabex.common.as400.AS400ConnectionException;
import com.seldabex.common.as400.AS400Interface;
import com.seldabex.common.as400.AS400InterfaceConf;

/**
 * ConnectionPool of AS400Services
 */
public class AS400Pool extends AS400ConnectionPool implements AS400Interface {
	/**
	 * Stays null until start succeeds, and start refuses to run again while it is set. Every
	 * method that reads it fails with a NullPointerException before start.
	 */
	protected AS400InterfaceConf config = null;
	protected AS400PoolEventLog eventLog = null;

	/**
	 * Create a connection to the operating system.
	 * 
	 * @exception com.seldabex.common.as400.AS400ConnectionException If an error occurs.
	 */

	public synchronized AS400 getConnection() throws AS400ConnectionException {
		// Pool failures are wrapped so callers only ever handle AS400ConnectionException.
		try {
			return super.getConnection(
					config.host_,
					config.username_,
					config.password_);
		} catch (ConnectionPoolException cpe) {
			throw new AS400ConnectionException(cpe);
		}
	}

	/**
	 * Create a connection to the operating system.
	 * 
	 * @param	service The service
	 * @exception com.seldabex.common.as400.AS400ConnectionException If an error occurs.
	 */
	public synchronized AS400 getConnection(int service)
		throws AS400ConnectionException {
		try {
			return super.getConnection(
					config.host_,
					config.username_,
					config.password_,
					service);
		} catch (ConnectionPoolException cpe) {
			throw new AS400ConnectionException(cpe);
		}
	}

	/**
	 * Create a secure connection to the operating system.
	 *
	 * @exception com.seldabex.common.as400.AS400ConnectionException If an error occurs.
	 */
	public synchronized AS400 getSecureConnection()
		throws AS400ConnectionException {
		try {
			return super.getSecureConnection(
					config.host_,
					config.username_,
					config.password_);
		} catch (ConnectionPoolException cpe) {
			throw new AS400ConnectionException(cpe);
		}
	}

	/**
	 * Create a secure connection to the operating system.
	 *
	 * @param	service	The service
	 * @exception com.seldabex.common.as400.AS400ConnectionException If an error occurs.
	 */
	public synchronized AS400 getSecureConnection(int service)
		throws AS400ConnectionException {
		try {
			return super.getSecureConnection(
					config.host_,
					config.username_,
					config.password_,
					service);
		} catch (ConnectionPoolException cpe) {
			throw new AS400ConnectionException(cpe);
		}
	}

	/**
	 * Releases a connection so that it can be reused.
	 * 
	 * @param as400 The AS400 object.
	 */
	public synchronized void returnConnection(AS400 as400) {
		super.returnConnectionToPool(as400);
	}

	/**
	 * Starts the AS400Pool
	 * 
	 * @param conf Configuration
	 * @return true if succesful
	 */
	public synchronized boolean start(AS400InterfaceConf conf) {
		// Start works only once per instance. A null conf, or a second call, returns false and
		// leaves the pool settings unchanged.
		if (config != null || conf == null)
			return false;

		config = conf;

		// Zero or negative values leave the pool's own defaults in place rather than overriding
		// them.
		if (conf.maximumConnections > 0)
			this.setMaxConnections(conf.maximumConnections);

		if (conf.maxInactivity_ > 0)
			this.setMaxInactivity(conf.maxInactivity_);

		if (conf.maxLifetime_ > 0)
			this.setMaxLifetime(conf.maxLifetime_);

		if (conf.maxUseTime_ > 0)
			this.setMaxUseTime(conf.maxUseTime_);

		if (conf.maxUseCount_ > 0)
			this.setMaxUseCount((int) conf.maxUseCount_);

		if (conf.cleanupInterval > 0)
			this.setCleanupInterval(conf.cleanupInterval);

		// These two flags are always applied, including when false.
		this.setRunMaintenance(conf.useRunMaintenance);

		this.setThreadUsed(conf.useThreads);
		
		// One listener both receives the pool's log messages and counts connection events.
		if (config.useEventLog) { 
			AS400PoolEventLog log =  new AS400PoolEventLog();
			super.setLog(log);
			super.addConnectionPoolListener(log);
		}

		return true;
	}

	/**
	 * Shuts down the pool, use with care
	 * 
	 * @return true if successful
	 * @see com.seldabex.common.as400.AS400Interface#shutdown(String password)
	 */
	public synchronized boolean shutdown(String password) {
		// The configured password guards shutdown. A mismatch or a null argument returns false and
		// leaves the pool open.
		if (!config.password_.equals(password))
			return false;
		super.close();
		return true;
	}

	/**
	 * Returns the number of active connections for the host/user in the connection.
	 * @return	The number of active connections for the host/user in the connection.
	 */
	public synchronized int getActiveConnectionCount() {
		return super.getActiveConnectionCount(config.host_, config.username_);
	}

	/**
	 * Returns the number of available connections for the host/user in the connection.
	 * @return	The number of available connections for the host/user in the connection.
	 */
	public synchronized int getAvailableConnectionCount() {
		return super.getAvailableConnectionCount(config.host_, config.username_);
	}

	/**
	 * Retrieves a ConnectionPool and waits if no connections are available
	 * @return A connection
	 * @throws AS400ConnectionException
	 */
	public AS400 waitForConnection() throws AS400ConnectionException {
		// Defaults: 3 attempts with 100 ms between them.
		return waitForConnection(3, 100);
	}

	/**
	 * Retrieves a ConnectionPool and waits if no connections are available
	 * @param retries number of wakeups before erroring out
	 * @param sleepTimeInMillis time to sleep between wakings
	 * @return A connection
	 * @throws AS400ConnectionException
	 */
	public AS400 waitForConnection(int retries, long sleepTimeInMillis)
		throws AS400ConnectionException {
		// Not synchronized, so the pool lock is free while this thread sleeps and other threads
		// can return connections. Example: retries=3, sleep=100 gives 3 attempts and 300 ms of
		// sleep, then the last failure is rethrown. Retries of 1 or less still make exactly one
		// attempt.
		while (true) {
			try {
				return getConnection();

			} catch (AS400ConnectionException acpe) {
				retries--;

				try {
					Thread.sleep(sleepTimeInMillis);
				} catch (InterruptedException ie) {
					// The interrupt is kept for the caller, and the waiting stops.
					Thread.currentThread().interrupt();
					throw (acpe);
				}

				// Checked after the sleep, so the final failure still waits once before throwing.
				if (retries < 1)
					throw (acpe);
			}
		}
	}

	/**
	 * Retrieves a (secure) ConnectionPool and waits if no connections are available
	 * @return A connection
	 * @throws AS400ConnectionException
	 */
	public AS400 waitForSecureConnection() throws AS400ConnectionException {
		return waitForSecureConnection(3, 100);
	}

	/**
	 * Retrieves a (secure) ConnectionPool and waits if no connections are available
	 * @param retries number of wakeups before erroring out
	 * @param sleepTimeInMillis time to sleep between wakings
	 * @return A connection
	 * @throws AS400ConnectionException
	 */
	public AS400 waitForSecureConnection(int retries, long sleepTimeInMillis)
		throws AS400ConnectionException {
		// Same attempt and sleep arithmetic as waitForConnection.
		while (true) {
			try {
				return getSecureConnection();
			} catch (AS400ConnectionException acpe) {
				retries--;

				try {
					Thread.sleep(sleepTimeInMillis);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					throw (acpe);
				}

				if (retries < 1)
					throw (acpe);
			}
		}
	}

	/**
	 * Returns the config.
	 * @return AS400InterfaceConf
	 */
	public AS400InterfaceConf getConfig() {
		return config;
	}

}
