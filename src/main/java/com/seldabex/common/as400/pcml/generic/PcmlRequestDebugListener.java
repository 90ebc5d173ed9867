/*
 * Prints each stage of a PCML request to standard output under a banner: the initial input XML,
 * the extra name/value pairs, the interim XML and the final XML. Its method signatures match those
 * of PcmlRequestListener.
 */
package com.seldabex.common.as400.pcml.generic;

import com.ibm.as400.data.ProgramCallDocument;
import com.seldabex.common.xml.XmlHelper;

import java.util.Hashtable;

import org.w3c.dom.Element;

public class PcmlRequestDebugListener {
	
	public void inputInitial(ProgramCallDocument pcml, Element root) {
		System.out.println("\n**************  Inital Input  ****************");
		XmlHelper.dumpXML(root, System.out);
		System.out.println("");
	}	
	
	public void addExtras(Hashtable extras) {
		System.out.println("\n**************  Extras  **********************");
		// Uses the Hashtable's own toString form, braces around comma-separated key=value pairs.
		System.out.println(extras.toString());
		System.out.println("");
	}
	
	public void outputInterim(ProgramCallDocument pcml, Element root) {
		System.out.println("\n**************  Dumping Interim XML ****************");
		XmlHelper.dumpXML(root, System.out);
		System.out.println("");
	}
	
	public void outputFinal(ProgramCallDocument pcml, Element root) {
		System.out.println("\n**************  Dumping Final XML ******************");
		XmlHelper.dumpXML(root, System.out);
		System.out.println("");	
	}
	
}
