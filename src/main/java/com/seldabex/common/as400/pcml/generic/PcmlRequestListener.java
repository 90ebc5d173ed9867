package com.seldabex.common.as400.pcml.generic;

import com.ibm.as400.data.ProgramCallDocument;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Listener for the PCML request process.
 * 
 * Use this information for debugging and instrumentation
 */
public interface PcmlRequestListener {
	
	/**
	 * Receives the input root before it is transformed into the call document.
	 */
	public void inputInitial(ProgramCallDocument pcml, Element root);	
	
	public void addExtras(Hashtable extras);
	
	/**
	 * Interim is the walked output before the XSL step; outputFinal receives the transformed
	 * result.
	 */
	public void outputInterim(ProgramCallDocument pcml, Element root);
	
	public void outputFinal(ProgramCallDocument pcml, Element root);	
	
}
