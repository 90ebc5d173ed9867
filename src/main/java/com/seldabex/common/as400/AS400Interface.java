package com.seldabex.common.as400;

import com.ibm.as400.access.AS400;
import com.seldabex.common.log.CategoryAdapter;
import com.seldabex.common.log.Logger;

/**
 * A pool of jt400 connections, as the {@link AS400InterfaceManager} uses it. Connections taken
 * from the pool go back to it through returnConnection.
 */
public interface AS400Interface
{
	/** Logging category of the pools, the same as AS400Helper.logger(). */
	public static final CategoryAdapter log = Logger.cat(AS400Helper.LOGGER);

	public AS400 getConnection() throws AS400ConnectionException;

	public AS400 getConnection(int service) throws AS400ConnectionException;

	public AS400 getSecureConnection() throws AS400ConnectionException;

	public AS400 getSecureConnection(int service) throws AS400ConnectionException;

	public void returnConnection(AS400 as400);

	/**
	 * Starts the pool with the given settings.
	 * @return true if the pool was started
	 */
	public boolean start(AS400InterfaceConf conf);

	public AS400InterfaceConf getConfig();

	/**
	 * Closes the pool when the password is the configured one.
	 * @return true if the pool was closed
	 */
	public boolean shutdown(String password);
}
