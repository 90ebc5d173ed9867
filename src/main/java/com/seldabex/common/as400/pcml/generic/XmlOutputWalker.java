/*
 * Builds a DOM from walk callbacks using a stack of open elements. The program element is pushed
 * first and becomes the document root when the program ends. Each list and listitem is pushed when
 * it starts and, when it ends, is appended to the element now on top. Each leaf becomes a data
 * element with name and value attributes under the top element. Structures add no element, so
 * their fields land directly in the enclosing element.
 */
package com.seldabex.common.as400.pcml.generic;

import com.ibm.as400.data.Descriptor;
import com.seldabex.common.as400.pcml.PcmlConstants;

import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlOutputWalker implements PcmlWalker,PcmlConstants {
	/**
	 * Being of the OUTPUT type makes the walk skip input-only fields.
	 */
	private String _walkerType = OUTPUT;
	Document _document;
	Stack _nodeStack = new Stack();
	
	public XmlOutputWalker(Document doc) {
		_document = doc;
	}
	
	public void startProgram(Descriptor descriptor) {
		Element root = _document.createElement(descriptor.getQualifiedName());
		_nodeStack.push(root);
	}
	
	public void endProgram(Descriptor descriptor) {
		// The root joins the document only here, so the document has no element until the program
		// ends.
		_document.appendChild((Element)_nodeStack.pop());
	}
	
	public void startStruct(Descriptor descriptor) {
		
	}
	
	public void endStruct(Descriptor descriptor) {
		
	}
	
	public void writeItem(Descriptor descriptor,Object o) {
		Element node = (Element)_nodeStack.peek();
		Element item = _document.createElement("data");
		item.setAttribute("name",descriptor.getQualifiedName());
		// The item must be non-null, since its toString text becomes the value attribute.
		item.setAttribute("value",o.toString());
		node.appendChild(item);
	}
	
	public void startList(Descriptor descriptor,int count) {
		Element item = _document.createElement("list");
		item.setAttribute("name",descriptor.getQualifiedName());
		item.setAttribute("count",Integer.toString(count));
		_nodeStack.push(item);
	}
	
	public void endList(Descriptor descriptor) {
		Element item = (Element)_nodeStack.pop();
		// peek, not pop, because the enclosing element stays open for any siblings that follow.
		Element node = (Element)_nodeStack.peek();
		node.appendChild(item);
	}	
	
	public void startListItem(Descriptor descriptor) {
		Element item = _document.createElement("listitem");
		_nodeStack.push(item);
	}	
	
	public void endListItem(Descriptor descriptor) {
		Element item = (Element)_nodeStack.pop();
		Element node = (Element)_nodeStack.peek();
		node.appendChild(item);
	}	
	
	public boolean isA(String types) {
		return types.equals(_walkerType);
	}
	
}
