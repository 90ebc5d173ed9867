package com.seldabex.common.as400.pcml.generic;

import com.ibm.as400.data.Descriptor;

/**
 * Callbacks from PcmlRequest.walk. Start and end calls nest, and each list element is bracketed by
 * startListItem and endListItem.
 */
public interface PcmlWalker {
	public void startProgram(Descriptor dess);
	public void endProgram(Descriptor dess);
	public void startStruct(Descriptor dess);
	public void endStruct(Descriptor dess);
	public void startList(Descriptor dess, int count);
	public void endList(Descriptor dess);
	public void startListItem(Descriptor dess);
	public void endListItem(Descriptor dess);
	public void writeItem(Descriptor dess, Object item);
	/**
	 * Called with "input" or "output" to decide which fields are skipped by usage.
	 */
	public boolean isA(String walkerType);
	
}
