package com.seldabex.common.as400;

import com.seldabex.common.configuration.CompositeOption;
import com.seldabex.common.configuration.ListOption;
import com.seldabex.common.context.Context;
import com.seldabex.common.context.ContextInitializer;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * When a system is being started it is important to create connection pools to the
 * jt400 servers.  This class will parse a section from configuration XML and create
 * a connection manager for the context.  That connection manager will register itself
 * as the default pool for the context.  To access the connection manager you must 
 * use the getConnectionPool() method in {@link com.seldabex.common.as400.AS400Helper}.
 * 
 * To make a connection a client would take the manager and perform a:
 * <code><pre>
 * AS400 as400 = manager.getConnection();
 * </pre></code>
 * 
 * This would enable that connection for use by one thread.  After that thread had
 * finished with the connection it would be important for the thread to return the
 * connection.  To do this the following code would be performed:
 * <code><pre>
 * manager.returnConnection(as400);
 * </pre></code>
 * 
 * This would tell the manager that we are no longer using the connection and hand
 * it back to the pool it came from.
 * 
 * <p>
 * A fragment of the XML could be:
 * 
 * <code><pre>
 *   &lt;as400&gt;
 *   	&lt;pool name="doop"&gt;
 *   		&lt;user&gt;doop&lt;/user&gt;
 *   		&lt;password&gt;doop1&lt;/password&gt;
 *   		&lt;class&gt;com.seldabex.common.as400.pool.AS400Pool&lt;/class&gt;
 *   	&lt;/pool&gt;
 *   	&lt;group name="doop"&gt;
 *   		&lt;pool name="doop" /&gt;
 *   		&lt;pool name="doop2" /&gt;
 *   	&lt;/group&gt;
 *   &lt;/as400&gt;
 * </pre></code>
 * 
 * This fragment will create a pool named "doop" and a group called "doop" that
 * refers to the pools "doop" and "doop2".  A group with the same name as a pool
 * replaces that pool in the manager.
 * 
 * If you wanted to have this pool initialize on startup, you would do it as such:
 * <code><pre>
 * Context context = new Context();
 * CompositeOption configuration = ...; // the XML is set in this object
 * 
 * ContextInitializer initializer = new AS400InterfaceManagerInitializer();
 * context.addInitializer(initializer);
 * context.start(configuration);
 * </pre></code>
 * 
 */
public class AS400InterfaceManagerInitializer implements ContextInitializer
{
	public AS400InterfaceManagerInitializer()
	{
	}
	
	/**
	 * An existing manager in the context is reused, so repeated configuration adds to one manager.
	 * Pools are added before groups because addGroup resolves pool names at the moment the group
	 * is added.
	 */
	public void doConfig(Context context, CompositeOption co) {
		AS400InterfaceManager manager = AS400Helper.getConnectionPool(context);
		if (manager == null) {
			manager = new AS400InterfaceManager();
			AS400Helper.setConnectionPool(context, manager);
			AS400Helper.logger().info("Connection Pool Manager is created.");
		} // end if
		addPools(manager, co);
		addGroups(manager, co);
	}
	
	protected void addPools(AS400InterfaceManager manager, CompositeOption options)
	{
		// With no "pool" section, no pools are created.
		ListOption lo = ListOption.cast(options.getOption("pool"));		
		if (lo == null)
			return;
		
		Enumeration e = lo.getAllValues();
		while (e.hasMoreElements()) {
			// The key becomes the pool's name in the manager, and groups refer to pools by this
			// name.
			String key = (String) e.nextElement();
			
			CompositeOption co = (CompositeOption) lo.getChild(key);
			
			try {
				AS400InterfaceConf conf = new AS400InterfaceConf();
				conf.username_ = co.getOptionValue("user");
				conf.password_ = co.getOptionValue("password");
				conf.host_ = co.getOptionValue("host");
				
				// Each option left unset keeps the default already held in AS400InterfaceConf. A
				// value that is not a number makes parseInt or parseLong throw, which skips this
				// pool below.
				String minimum = co.getOptionValue("minimumConnections");
				if (minimum != null) {
					conf.minimumConnections = Integer.parseInt(minimum);
				}
				
				String maximum = co.getOptionValue("maximumConnections");
				if (maximum != null) {
					conf.maximumConnections = Integer.parseInt(maximum);
				}
				
				String maxUseTime = co.getOptionValue("maxUseTime");
				if (maxUseTime != null) {
					conf.maxUseTime_ = Long.parseLong(maxUseTime);
				}
				
				String maxInactivity = co.getOptionValue("maxInactivity");
				if (maxInactivity != null) {
					conf.maxInactivity_ = Long.parseLong(maxInactivity);
				}
				
				String maxLifetime = co.getOptionValue("maxLifetime");
				if (maxLifetime != null) {
					conf.maxLifetime_ = Long.parseLong(maxLifetime);
				}
				
				String maxUseCount = co.getOptionValue("maxUseCount");
				if (maxUseCount != null) {
					conf.maxUseCount_ = Long.parseLong(maxUseCount);
				}
				
				String maxCallResponseTime = co.getOptionValue("maxCallResponseTime");
				if (maxCallResponseTime != null) {
					conf.maxCallResponseTime = Long.parseLong(maxCallResponseTime);
				}
				
				String cleanupInterval = co.getOptionValue("cleanupInterval");
				if (cleanupInterval != null) {
					conf.cleanupInterval = Long.parseLong(cleanupInterval);
				}

				String useRunMaintenance = co.getOptionValue("useRunMaintenance");
				if (useRunMaintenance != null) {
					// Boolean.valueOf gives true only for "true", in any case. Any other text
					// gives false.
					conf.useRunMaintenance = Boolean.valueOf(useRunMaintenance);
				}
				
				String useThreads = co.getOptionValue("useThreads");
				if (useThreads != null) {
					conf.useThreads = Boolean.valueOf(useThreads);
				}				
				
				String useEventLog = co.getOptionValue("useEventLog");
				if (useEventLog != null) {
					conf.useEventLog = Boolean.valueOf(useEventLog);
				}
				
				// The "class" option must name an AS400Interface implementation with a public
				// no-argument constructor. The pool is started before it is registered, so a pool
				// that fails to start is never added.
				AS400Interface pool = (AS400Interface) Class.forName(co.getOptionValue("class")).newInstance();
				pool.start(conf);
				
				manager.addPool(key, pool);
				AS400Helper.logger().info("Created conection pool to " + conf.host_ + " on behalf of " + conf.username_);
			}
			catch (Exception ex) {
				AS400Helper.logger().error("Unable to start connection pool", ex);
				// A pool that fails is left out, and the pools after it are still started.
				continue;
			}
		}
	}
	
	protected void addGroups(AS400InterfaceManager manager, CompositeOption options)
	{
		ListOption lo = ListOption.cast(options.getOption("group"));
		if (lo == null)
			return;
			
		Enumeration e = lo.getAllValues();
		while (e.hasMoreElements()) {
			String group = (String) e.nextElement();
			CompositeOption co = (CompositeOption) lo.getChild(group);
			
			// Each reference's value names a pool, and a repeated reference such as <pool name="a"/>
			// <pool name="b"/> names one pool per value. Properties enumerate in hash order, so the
			// pools are handed on in a Properties that enumerates them in the order they are listed.
			final Vector order = new Vector();
			Properties references = new Properties() {
				public Enumeration propertyNames() {
					return order.elements();
				}
			};
			Enumeration names = co.getAllNames();
			while (names.hasMoreElements()) {
				Enumeration pools = ListOption.cast(co.getChild((String) names.nextElement())).getAllValues();
				while (pools.hasMoreElements()) {
					String pool = (String) pools.nextElement();
					order.addElement(pool);
					references.setProperty(pool, pool);
				}
			}

			// The group's resolved pools are stored under the group name. A group named "doop"
			// that refers to pool "doop" takes that pool first and then replaces it under the same
			// name.
			manager.addGroup(group, references);
			AS400Helper.logger().info("Created connection group " + group);
		}
	}

}
