package com.seldabex.common.as400;

import java.io.Serializable;

/**

Class to hold the AS400 connection configuration parameters.

*/

public class AS400InterfaceConf implements Serializable
{
	////////////////////////////////////////////////////////////////
	//
	// Data Members
	//
	////////////////////////////////////////////////////////////////

	public String host_ = null;

	public String username_ = null;

	public String password_ = null;

	public int minimumConnections = 2;
	public int maximumConnections = -1;

	/**
	 * 3600000 ms is one hour.
	 */
	public long maxInactivity_ = 3600000L;

	/**
	 * 86400000 ms is 24 hours.
	 */
	public long maxLifetime_ = 86400000L;

	public long maxUseCount_ = -1L;

	public long maxUseTime_ = -1L;

	/**
	 * -1 makes AS400Helper run PCML calls on the caller's thread with no timer.
	 */
	public long maxCallResponseTime = -1;

	//
	// for event or thread control
	//
	public boolean useRunMaintenance = true;

	/**
	 * 240000 ms is four minutes.
	 */
	public long cleanupInterval = 240000L;

	public boolean useThreads = true;

	public boolean useEventLog = false;

}//end class AS400InterfaceConf
