package com.seldabex.common.program;

import com.seldabex.common.context.Context;
import com.seldabex.common.xml.XmlHelper;

import java.io.File;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Utility functions for program manager management.
 */
 
public class ProgramHelpers
{
	// Constants
	private static final String ROOT_ELEMENT = "ProgramManager";
	private static final String PROGRAM_ELEMENT = "program";
	private static final String NAME_ATTRIBUTE = "name";
	private static final String OPTION_ELEMENT = "option";
	private static final String CLASS_ELEMENT = "class";
	/**
	 * This key differs from ProgramContext.PROGRAM_MANAGER, so a manager stored here is not
	 * returned by a ProgramContext's getProgramManager.
	 */
	public static final String PROGRAM_MANAGER = "program.manager";
	
	/**
	 * Returns the program manager from the context.
	 *
	 * @param context Context The context to get the program manager from.
	 * @return ProgramManager The program manager from the context.
	 */
	public static ProgramManager getProgramManager (Context context) {
		return (ProgramManager) context.getAttribute (PROGRAM_MANAGER);
	}
	
	/**
	 * Saves the program manager into the context.
	 *
	 * @param context Context The context to tie the program manager to.
	 * @param pm ProgramManager The program manager.
	 */
	public static void setProgramManager (Context context, ProgramManager pm) {
		context.setAttribute (PROGRAM_MANAGER, pm);
	}

	/**
	 * Read the definitions and build the program manager.
	 *
	 * Update the program manager with the definitions found in the xml file.
	 *
	 * @param pm ProgramManager The program manager to update.
	 * @param handle File The program configuration file.
	 *
	 * @exception ProgramException Thrown if a problem occurs.
	 */
	public static void refreshPrograms (ProgramManager pm, File handle) 
			throws ProgramException
	{
		Document doc = XmlHelper.buildDom(handle);
        Element root = doc.getDocumentElement ();
		
		if (!(root.getTagName ().equals (ROOT_ELEMENT))) {
			throw new ProgramException ("Root element must be '" + ROOT_ELEMENT + "'");
		}

	    // Searches all descendants, not only direct children, so nested program elements are also
	    // registered.
	    NodeList programs = root.getElementsByTagName (PROGRAM_ELEMENT);
		int program_count = programs.getLength ();

		// Programs already in the manager are never removed. A program with an existing name is
		// replaced by addProgram.
		if (program_count == 0) {
			return;
		}

		for (int i = 0; i < program_count; i++) {
			Element item = (Element)programs.item (i);
			addProgram(pm, item);
		}
	}

	/**
	 * Extract the config parameters and program name for a new program
	 * from the dom element and add it to the program manager.
	 *
	 * @param pm ProgramManager The program manager to hold the program.
	 * @param program Element The program configuration element from the dom.
	 */
	public static void addProgram (ProgramManager pm, Element program) {
		String                program_name = null;
		String                class_name = null;
		Hashtable             options = new Hashtable ();

	    NodeList class_nodes = program.getElementsByTagName (CLASS_ELEMENT);

		// Only the first class element is used. Without one, item(0) is null and getAttribute
		// throws NullPointerException.
		Element class_node = (Element)class_nodes.item (0);
		class_name = class_node.getAttribute (NAME_ATTRIBUTE);
					
	    // Options are read from inside the class element, at any depth.
	    NodeList option_nodes = class_node.getElementsByTagName (OPTION_ELEMENT);
		int option_count = option_nodes.getLength ();

		for (int j = 0; j < option_count; j++) {
			Element option_node = (Element)option_nodes.item (j);
			// With duplicate option names the last one wins. A missing attribute comes back from
			// DOM as an empty string.
			options.put (option_node.getAttribute (NAME_ATTRIBUTE),
				option_node.getAttribute ("value"));
		}

		// A missing name attribute registers the program under the empty string.
		program_name = program.getAttribute (NAME_ATTRIBUTE);
		pm.addProgram (program_name, class_name, options);
		return;
    }
}
