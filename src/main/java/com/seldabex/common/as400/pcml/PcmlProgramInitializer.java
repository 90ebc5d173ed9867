package com.seldabex.common.as400.pcml;

import com.seldabex.common.as400.AS400Helper;
import com.seldabex.common.as400.AS400InterfaceManager;
import com.seldabex.common.configuration.CompositeOption;
import com.seldabex.common.context.Context;
import com.seldabex.common.program.ProgramInitializer;

/**
 * Create the PCML Program Manager if it doesn't exist and bind it to the context.
 * <p>
 * The connection pool found in the context, if any, is handed to the manager,
 * and the programs described by the options are added.
 */
public class PcmlProgramInitializer
extends ProgramInitializer
{
	public PcmlProgramInitializer()
	{ }

	/**
	 *
	 * @param basis The context into which the service needs to be bound.
	 * @param options The options describing the programs to add.
	 */
	public void doConfig(Context basis, CompositeOption options)
	{
		// An existing manager in the context is reused, so repeated runs add programs to one
		// manager; the banner logs only when one is created.
		PcmlProgramManager pm = AS400Helper.getProgramManager(basis);
		if (pm == null)
		{
			pm = new PcmlProgramManager();
			AS400Helper.setProgramManager(basis, pm);
			AS400Helper.logger().info("\n--------------------------------------------------");
			AS400Helper.logger().info("Initializing Pcml Program Manager...");
			AS400Helper.logger().info("--------------------------------------------------");
		}
		AS400InterfaceManager pool = AS400Helper.getConnectionPool(basis);
		// With no pool in the context the manager keeps whatever pool it already had.
		if (pool != null) { pm.setConnectionPool(pool); }

		// add programs to program manager
		addPrograms(pm, options);
	}
}
