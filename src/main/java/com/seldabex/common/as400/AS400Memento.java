package com.seldabex.common.as400;

import com.ibm.as400.access.AS400;

/**
 * This class is used by automatic pools by installing itself between the client and the
 * connection.  When the client finishes, it is possible for the client to
 * return the connection and allow the pool to do what it wants with it.
 */
public class AS400Memento extends AS400
{
	private AS400Interface _pool;
	
	public AS400Memento(AS400 connection, AS400Interface pool)
	{
		super(connection);
		_pool = pool;
	}
	
	/**
	 * Clearing the pool after the hand-back makes later calls do nothing, so the pool receives
	 * this connection once.
	 */
	public void returnConnection()
	{
		if (_pool == null)
			return;
			
		_pool.returnConnection(this);
		_pool = null;
	}
}
