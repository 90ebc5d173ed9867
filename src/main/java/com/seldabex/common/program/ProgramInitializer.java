package com.seldabex.common.program;

import com.seldabex.common.configuration.CompositeOption;
import com.seldabex.common.configuration.ListOption;
import com.seldabex.common.context.Context;
import com.seldabex.common.context.ContextInitializer;
import com.seldabex.common.context.DefaultContext;
import com.seldabex.common.log.Logger;

import java.util.Enumeration;

/**
 * This class is used to initialize the program configuration.
 */
 
public class ProgramInitializer implements ContextInitializer
{
	/** Constructor. */
	public ProgramInitializer() {
	}
	
	/**
	 * Initialize the context. Does nothing.
	 *
	 * @param basis An application context
	 * @param options the configuration options
	 */	
	public void doConfig(Context basis, CompositeOption options) {
	}

	/**
	 * Add the prgrams to the program manager.
	 *
	 * @param p ProgramManager The program manager to update.
	 * @param options CompositeOption An options to update the program manager with.
	 */
	protected void addPrograms(ProgramManager p, CompositeOption options) {
		// Groups are added before programs. Each child of "map" becomes a lookup table used by
		// lookupProgramName.
		ListOption lo = ListOption.cast(options.getOption("map"));
		CompositeOption co;

		// add the groups
		if (lo != null) {
			Enumeration en = lo.getAllValues();

			while (en.hasMoreElements()) {
				String g = (String)en.nextElement();

				// A child that is not a CompositeOption throws ClassCastException, which is not
				// caught here. This stops the remaining groups and every program.
				co = (CompositeOption)lo.getChild(g);

				// Replaces any existing group with the same name; nothing is merged.
				p.addGroup(g, co.getAllProperties());
				Logger.info(this, "Added program group: " + g);
			}
		}

		// add the programs themselves
		lo = ListOption.cast(options.getOption("program"));

		if (lo != null) {
			Enumeration en = lo.getAllValues();

			while (en.hasMoreElements()) {
				String name = (String)en.nextElement();

				co = (CompositeOption)lo.getChild(name);

				// Errors for one program are logged so the rest still load. An entry without a
				// "class" value is skipped without a log line.
				try {
					String cls = co.getOptionValue("class");

					if (cls != null) {
						p.addProgram(name, cls, co.getAllProperties());
						Logger.info(this, "Added program: " + name);
					}
				}
				catch (Exception ex) {
					Logger.error(this, ex, "Could not add program " + name);
				}
			}
		}
	}


	/**
	 * Wrapper for providing extra context properties.
	 *
	 * This is a private class that can be used to simplify the
	 * set and get methods associated with common attributes in the basic
	 * context class.
	 */
	private static class DefaultProgramContext extends DefaultContext implements ProgramContext{
		/** Constructor.
		 * @param parent the parent for this context.
		 */
		DefaultProgramContext (Context parent) {
			super (parent);
		}

		/**
		 * Returns the program manager stored in this context.
		 *
		 * @return object the program manager.
		 */
		public ProgramManager getProgramManager() {
			return (ProgramManager)this.getAttribute (ProgramContext.PROGRAM_MANAGER);
		}

		/**
		 * Stores the program manager in this context, if not null.
		 *
		 * @param pm the program manager.
		 */
		public void setProgramManager(ProgramManager pm) {
			// A null manager is ignored, so this method cannot clear a stored manager.
			if (pm != null) {
				this.setAttribute (ProgramContext.PROGRAM_MANAGER, pm);
			}
		}
    }
}
