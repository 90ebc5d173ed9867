/*
 * Receives the depth-first callbacks of the PcmlRequest walk. Start and end calls bracket
 * programs, structures, lists and list items, and writeItem reports each leaf value. isA lets the
 * walk skip fields by usage.
 */
package com.seldabex.common.as400.pcml.generic;

import com.ibm.as400.data.Descriptor;

public interface PcmlWalker {
	public void startProgram(Descriptor descriptor);
	public void endProgram(Descriptor descriptor);
	public void startStruct(Descriptor descriptor);
	public void endStruct(Descriptor descriptor);
	public void startList(Descriptor descriptor, int count);
	public void endList(Descriptor descriptor);
	public void startListItem(Descriptor descriptor);
	public void endListItem(Descriptor descriptor);
	public void writeItem(Descriptor descriptor, Object item);
	public boolean isA(String walkerType);
	
}
