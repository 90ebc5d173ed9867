package com.seldabex.common.as400;

import com.ibm.as400.access.AS400;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Manages all of the jt400 connections.  Users should use this interface to retrieve
 * connections and manage their use.  Make sure to call returnConnection(...) so that
 * the manager can hand the connection back to the pool it came from.
 * 
 * <p>
 * For an example on how to start the manager see {@link com.seldabex.common.as400.AS400InterfaceManagerInitializer}.
 * </p>
 */
public class AS400InterfaceManager
{
	/**
	 * Used as the pool name whenever a caller names none. The getConnection overloads that take a
	 * name also map a null name to it.
	 */
	private String DEFAULT_POOL = "default";
	
	/**
	 * Places all of the pools.  Can be of type {@link java.util.Vector} if it is a group
	 * of pools.
	 */
	Hashtable _pools = new Hashtable();
	
	/**
	 * Tracks the pools which the connections came out of.  This is so the 
	 * returnConnection methods will be quickly provided the pool.
	 */
	Hashtable _connections = new Hashtable();
	
	/**
	 * Starts with no pools. Pools and groups are added later by the initializer or by the caller.
	 */
	public AS400InterfaceManager()
	{
	}

	/**
	 * A name already used by a pool or a group is overwritten, and the replacement is logged as a
	 * warning.
	 */
	public void addPool(String name, AS400Interface pool) 
	{
		Object object = _pools.put(name, pool);
		if (object != null)
			AS400Helper.logger().warn("Replaced pool named:  " + name);
	}

	/**
	 * Each property value names a pool to include. Names are looked up when the group is added, so
	 * the pools must be registered first. References that cannot be found are logged and skipped,
	 * and the group keeps the others in the order the property names are enumerated.
	 */
	public void addGroup(String name, Properties references) 
	{
		Vector v = new Vector(references.size());
		Enumeration e = references.propertyNames();
		while (e.hasMoreElements()) {
			String poolName = (String) e.nextElement();
			Object pool = _pools.get(references.getProperty(poolName));
			if (pool == null) {
				AS400Helper.logger().error("Could not find pool named:  " + references.getProperty(poolName));
				continue;
			} // end if
			v.addElement(pool);
		} // end while
		// A group is stored as a Vector. That type is what every lookup below uses to tell a group
		// from a pool.
		_pools.put(name, v);
	}

	/**
	 * Returns all of the pools that are not groups.
	 * @return A hashtable of pools, keys are pool names, values are pools 
	 * of type {@link com.seldabex.common.as400.AS400Interface}
	 */
	public Hashtable getPools()
	{
		// Builds a new table on each call, so adding or removing entries in it does not change the
		// manager.
		Hashtable pools = new Hashtable();
		
		Enumeration en = _pools.keys();
		while (en.hasMoreElements()) {
			// get the key and retrieve the pool
			String key = (String) en.nextElement();
			Object obj = _pools.get(key);
			
			if (!(obj instanceof Vector))
				pools.put(key, obj);
		}
		
		return pools;
	}
	
	public Hashtable getGroups()
	{
		Hashtable groups = new Hashtable();

		Enumeration en = _pools.keys();
		while (en.hasMoreElements()) {
			// get the key and retrieve the pool
			String key = (String) en.nextElement();
			Object obj = _pools.get(key);
			
			if (obj instanceof Vector)
				groups.put(key, obj);
		}
		
		return groups;
	}
	
	/**
	 * Retrieves a non-secure connection from the default pool.
	 * 
	 * @return an as400.
	 * @throws AS400ConnectionException for pool or connections cannot be found
	 */
	public AS400 getConnection() throws AS400ConnectionException
	{
		return getConnection(DEFAULT_POOL);
	}
	
	/**
	 * Retrieves a non-secure connection from the pool or pool group called 
	 * <b>name</b>.
	 * 
	 * @param name name of the connection pool.
	 * @return an as400.
	 * @throws AS400ConnectionException for pool or connections cannot be found
	 */
	public AS400 getConnection(String name) throws AS400ConnectionException
	{
		// A null name falls back to the default pool, because Hashtable rejects null keys.
		if (name == null)
			name = DEFAULT_POOL;

		Object item = _pools.get(name);
		
		if (item == null)
			throw new AS400ConnectionException("Could not find connection pool called " + name);
			
		// The pools of a group are tried in the order they were listed, and the first one that
		// yields a connection wins. If every pool fails, the last failure is thrown; a group with no
		// pools throws its own.
		if (item instanceof Vector) {
			/**
			 * Pool group
			 */
			Vector items = (Vector) item;
			AS400ConnectionException last = null;
			for (int i = 0; i < items.size(); i++) {
				AS400Interface pool = (AS400Interface) items.elementAt(i);
				try {
					AS400 as400 = pool.getConnection();
					// Records where the connection came from so returnConnection can hand it back
					// to the same pool. An entry stays here until that connection is returned.
					_connections.put(as400, pool);
					return as400;
				}
				catch (AS400ConnectionException cpe) {
					last = cpe;
				}
			}
			
			throw (last != null) ? last : new AS400ConnectionException("No pool in group " + name);
		}			
		else if (item instanceof AS400Interface) {
			/**
			 * Pool
			 */
			AS400Interface pool = (AS400Interface) item;
			AS400 as400 = pool.getConnection();
			// Same bookkeeping as for a group member. Without it, returnConnection would ignore
			// this connection.
			_connections.put(as400, pool);
			return as400;
		}
		else {
			throw new AS400ConnectionException("Could not get a connection");
		}
	}	
	
	/**
	 * Retrieves a non-secure connection for the service from the default pool.
	 * 
	 * @param service the service code (as400service.?)
	 * @return an as400.
	 * @throws AS400ConnectionException for pool or connections cannot be found
	 */
	public AS400 getConnection(int service) throws AS400ConnectionException
	{
		return getConnection(DEFAULT_POOL, service);
	}
	
	/**
	 * Retrieves a non-secure connection for the service from the pool or pool group
	 * called <b>name</b>.
	 * 
	 * @param name name of the connection pool.
	 * @param service the service code (as400service.?)
	 * @return an as400.
	 * @throws AS400ConnectionException for pool or connections cannot be found
	 */
	public AS400 getConnection(String name, int service) throws AS400ConnectionException
	{
		// A null name falls back to the default pool, as in getConnection(String).
		if (name == null)
			name = DEFAULT_POOL;
			
		Object item = _pools.get(name);
		
		if (item == null)
			throw new AS400ConnectionException("Could not find connection pool called " + name);
			
		if (item instanceof Vector) {
			/**
			 * Pool group
			 */
			Vector items = (Vector) item;
			AS400ConnectionException last = null;
			
			for (int i = 0; i < items.size(); i++) {
				AS400Interface pool = (AS400Interface) items.elementAt(i);
				try {
					AS400 as400 = pool.getConnection(service);
					_connections.put(as400, pool);
					return as400;
				}
				catch (AS400ConnectionException acpe) {
					last = acpe;
				}
			}
			throw (last != null) ? last : new AS400ConnectionException("No pool in group " + name);
		}
		else if (item instanceof AS400Interface) {
			/**
			 * Pool
			 */
			AS400Interface pool = (AS400Interface) item;
			AS400 as400 = pool.getConnection(service);
			_connections.put(as400, pool);
			return as400;
		}
		else {
			throw new AS400ConnectionException("Could not get a connection");
		}
	}
	
	/**
	 * Retrieves a secure connection from the default pool.
	 * 
	 * @return an as400.
	 * @throws AS400ConnectionException for pool or connections cannot be found
	 */
	public AS400 getSecureConnection() throws AS400ConnectionException
	{
		return getSecureConnection(DEFAULT_POOL);
	}
	
	/**
	 * Retrieves a secure connection from the pool or pool group
	 * called <b>name</b>.
	 * 
	 * @param name name of the connection pool.
	 * @return an as400.
	 * @throws AS400ConnectionException for pool or connections cannot be found
	 */
	public AS400 getSecureConnection(String name) throws AS400ConnectionException
	{
		Object item = _pools.get(name);
		
		if (item == null)
			throw new AS400ConnectionException("Could not find connection pool called " + name);
			
		if (item instanceof Vector) {
			/**
			 * Pool group
			 */
			Vector items = (Vector) item;
			AS400ConnectionException last = null;
			for (int i = 0; i < items.size(); i++) {
				AS400Interface pool = (AS400Interface) items.elementAt(i);
				try {
					AS400 as400 = pool.getSecureConnection();
					_connections.put(as400, pool);
					return as400;
				}
				catch (AS400ConnectionException acpe) {
					last = acpe;
				}
			}
			
			throw (last != null) ? last : new AS400ConnectionException("No pool in group " + name);
		}			
		else if (item instanceof AS400Interface) {
			/**
			 * Pool
			 */
			AS400Interface pool = (AS400Interface) item;
			AS400 as400 = pool.getSecureConnection();
			_connections.put(as400, pool);
			return as400;
		}
		else {
			throw new AS400ConnectionException("Could not retrieve a connection");
		}
	}
	
	/**
	 * Retrieves a secure connection for the service from the default pool.
	 * 
	 * @param service the service code (as400service.?)
	 * @return an as400.
	 * @throws AS400ConnectionException for pool or connections cannot be found
	 */
	public AS400 getSecureConnection(int service) throws AS400ConnectionException
	{
		return getSecureConnection(DEFAULT_POOL, service);
	}
	
	/**
	 * Retrieves a secure connection for the service from the pool or pool group
	 * called <b>name</b>.
	 * 
	 * @param name name of the connection pool.
	 * @param service the service code (as400service.?)
	 * @return an as400.
	 * @throws AS400ConnectionException for pool or connections cannot be found
	 */
	public AS400 getSecureConnection(String name, int service) throws AS400ConnectionException
	{
		Object item = _pools.get(name);
		
		if (item == null)
			throw new AS400ConnectionException("Could not find connection pool called " + name);
			
		if (item instanceof Vector) {
			/**
			 * Pool group
			 */
			Vector items = (Vector) item;
			AS400ConnectionException last = null;
			for (int i = 0; i < items.size(); i++) {
				AS400Interface pool = (AS400Interface) items.elementAt(i);
				try {
					AS400 as400 = pool.getSecureConnection(service);
					_connections.put(as400, pool);
					return as400;
				}
				catch (AS400ConnectionException cpe) {
					last = cpe;
				}
			}
			
			throw (last != null) ? last : new AS400ConnectionException("No pool in group " + name);
		}			
		else if (item instanceof AS400Interface) {
			/**
			 * Pool
			 */
			AS400Interface pool = (AS400Interface) item;
			AS400 as400 = pool.getSecureConnection(service);
			_connections.put(as400, pool);
			return as400;
		}
		else {
			throw new AS400ConnectionException("Could not retrieve a connection");
		}
	}

	/**
	 * Return a connection to the pool it was retrieved from.
	 * 
	 * @param as400 a connection that was returned from this object's getConnection or
	 * getSecureConnection methods.
	 */
	public void returnConnection(AS400 as400)
	{
		// A connection that did not come from this manager, or that was already returned, is only
		// logged at debug level and goes to no pool.
		AS400Interface pool = (AS400Interface) _connections.get(as400);
		if (pool == null) {
			AS400Helper.logger().debug("Returned a pool that wasn't stored");
			return;
		}
		
		// The entry is removed before the hand-back, so a second return of the same connection
		// goes to no pool.
		_connections.remove(as400);
		
		pool.returnConnection(as400);
	}
	
	/**
	 * This method will give you the pool from which the connection came from.
	 * @param connection the connection previously retrieved from the manager.
	 * @return an interface for the pool or null if no connection exists.
	 */
	public AS400Interface getPool(AS400 connection) {
		// Returns null once the connection has been returned.
		return (AS400Interface) _connections.get(connection);
	}

}
