/*
 * A PCML program whose input and output are DOM trees converted by two stylesheets named in its
 * init parameters. setInput reads the element stored under the key xml and runs it through the
 * input transformer into a PcmlSaxParser. That parser writes values into the ProgramCallDocument
 * and gathers extra name/value pairs. processOutput walks the program's descriptor with an
 * XmlOutputWalker to build an interim document, appends the extras, and runs that through the
 * output transformer. checkInitialization must run first because it builds both transformers.
 * setInput must come before processOutput on the same instance, since the extras it stores are
 * read there.
 */
package com.seldabex.common.as400.pcml.generic;

import com.ibm.as400.data.Descriptor;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.seldabex.common.as400.pcml.PcmlCallException;
import com.seldabex.common.as400.pcml.PcmlConstants;
import com.seldabex.common.as400.pcml.PcmlProgram;
import com.seldabex.common.as400.pcml.PcmlProgramConfiguration;
import com.seldabex.common.program.ProgramException;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PcmlRequest extends PcmlProgram implements PcmlConstants {

    /**
     * Extra name/value pairs found in the latest input. Because they are instance state, each
     * setInput replaces those of the previous call.
     */
    Hashtable _extra = null;

    /**
     * Both transformers are built once in checkInitialization and reused for every call.
     */
    private Transformer _xslIn;
    private Transformer _xslOut;

    /**
     * Reads file and program as every PCML program does, then the xslin and xslout parameters,
     * and builds their transformers.
     * @see com.seldabex.common.as400.pcml.PcmlProgram#checkInitialization()
     */
    public void checkInitialization() throws ProgramException {
        // The superclass reads the file and program parameters first; getFileName and getProgram,
        // used below, depend on them.
        super.checkInitialization();
        String xslIn = getInitParameter("xslin");
        if (xslIn == null) {
            throw new ProgramException("xslIn was not specified");
        }
        String xslOut = getInitParameter("xslout");
        if (xslOut == null) {
            throw new ProgramException("xslOut was not specified");
        }
        try {
            // The configuration builds both transformers from the stylesheet names. Its
            // PcmlCallException is wrapped so that initialization reports failures only as
            // ProgramException.
            PcmlProgramConfiguration conf = new PcmlProgramConfiguration(getClass().getName(), getFileName(),
                getProgram(), xslIn, xslOut);
            _xslIn = conf.getInTransformer();
            _xslOut = conf.getOutTransformer();
        } catch (PcmlCallException e) {
            throw new ProgramException(e);
        }
    }

    public Transformer getInTransformer() {
        return _xslIn;
    }

    public Transformer getOutTransformer() {
        return _xslOut;
    }

    protected void setInput(ProgramCallDocument pcml
                          , Hashtable input) throws PcmlCallException, PcmlException {
        Element root = null;
        try {
            // The element must be stored under the key xml. A value of another type fails the
            // cast, and a missing key gives null, which is rejected below.
            root = (Element)input.get("xml");
        } catch(ClassCastException cce) {
            throw new PcmlCallException("Please supply a document object to setInput");
        }

        Transformer transformer = getInTransformer();

        if (root == null) throw new PcmlCallException("No DOM node supplied to setInput");

        DOMSource source = new DOMSource(root);
        try {
            PcmlSaxParser parser = new PcmlSaxParser(pcml);
            // The stylesheet output streams straight into the SAX handler, which sets PCML values
            // as elements arrive, so no DOM is built for the transformed input.
            transformer.transform(source, new SAXResult(parser));
            _extra = parser.getExtras();
        }
        catch (TransformerException te) {
            throw new PcmlCallException("Transformer Exception");
        }
    }

	protected Hashtable processOutput(ProgramCallDocument pcml
                                    ) throws PcmlCallException, PcmlException {
		// interim receives the walker's raw tree; result receives the output stylesheet's
		// transformation of it.
		Document interim = new DocumentImpl();
		Document result = new DocumentImpl();

		XmlOutputWalker walker = new XmlOutputWalker(interim);

		// The walk starts at the descriptor of the configured program, so the interim root element
		// is named after that program.
		Descriptor descriptor = pcml.getDescriptor().getDescriptor(getProgram());
		walk(walker, descriptor, null);

		// Extras are added after the walk, so they follow the program data inside the root
		// element.
		setExtras(interim);

		try {
			Transformer transformer = getOutTransformer();
			DOMSource source = new DOMSource(interim);
			DOMResult rslt = new DOMResult(result);
			transformer.transform(source, rslt);
		} catch (TransformerException te) {
			throw new PcmlCallException("Transformer Exception");
		}

		Hashtable output = new Hashtable();
		// Callers get the root element of the transformed document under the key response.
		output.put("response", result.getDocumentElement());

		return output;
	}

	/**
	 * Each extra becomes an element of the form extra name="key" value="value" under the root;
	 * values are cast to String as the SAX parser stored them.
	 */
	private void setExtras(Document document) {
		Element root = document.getDocumentElement();
		for (Enumeration e = _extra.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			Element item = document.createElement("extra");
			item.setAttribute("name", key);
			item.setAttribute("value", (String)_extra.get(key));
			root.appendChild(item);
		}
	}

    /**
     * Depth-first recursion over the descriptor tree that reports each node to the writer.
     * parentIndices holds the positions in all enclosing lists, or null when the node is in no
     * list.
     */
    private void walk(PcmlWalker writer, Descriptor descriptor, int[] parentIndices) throws PcmlException {
        boolean isProgram = descriptor.getTagName().equalsIgnoreCase(TAG_PROGRAM);
        boolean isStruct = descriptor.getAttributeValue(ATTRIBUTE_STRUCT) != null;

        if (isProgram) {
        	writer.startProgram(descriptor);
            Enumeration e = descriptor.getChildren();
            while (e.hasMoreElements())
            	walk(writer, (Descriptor)e.nextElement(), null);
			writer.endProgram(descriptor);
			return;
        }

		String usage = descriptor.getAttributeValue(ATTRIBUTE_USAGE);
		if (usage != null) {
			// Input-only fields are skipped by an output walker and output-only fields by an input
			// walker. Fields without usage, or with any other usage, are always visited.
			if (usage.equalsIgnoreCase(INPUT) && writer.isA(OUTPUT)) return;
			if (usage.equalsIgnoreCase(OUTPUT) && writer.isA(INPUT)) return;
		}

        // getCount gives -1 when the field has no count attribute, which marks a single value or
        // structure. A count of 0 falls through both branches and reports nothing, not even an
        // empty list.
        int count = getCount(descriptor.getAttributeValue(ATTRIBUTE_COUNT));

        if (count==-1) {
        	if (isStruct) {
				writer.startStruct(descriptor);
				Enumeration e = descriptor.getChildren();
				while (e.hasMoreElements())
					walk(writer, (Descriptor)e.nextElement(), parentIndices);
				writer.endStruct(descriptor);
				return;
        	}
        	else  {
			    Object o;

	            // Outside any list the value is read by qualified name alone.
	            if (parentIndices == null) {
	               o = getDocument().getValue(descriptor.getQualifiedName());
	            } else {
	               o = getDocument().getValue(descriptor.getQualifiedName(), parentIndices);
	            }

	            writer.writeItem(descriptor, o);
			}
        } else if (count > 0) {

			writer.startList(descriptor,count);

            int[] indices = null;
            int index = 0;
            // The index array is one slot longer than the parent's and copies its positions. For
            // example, parentIndices {2} gives indices {2, 0} with index 1, and the loop then runs
            // the last slot from 0 to count - 1.
            if(parentIndices != null) {
                indices = new int[parentIndices.length+1];
                for(int i=0; i<parentIndices.length; i++)
                    indices[i] = parentIndices[i];
                index = parentIndices.length;
            } else {
                indices = new int[1];
            }
            indices[index] = 0;

            while(indices[index] < count) {
				writer.startListItem(descriptor);
				if (isStruct) {
					writer.startStruct(descriptor);
					Enumeration e = descriptor.getChildren();
					while (e.hasMoreElements())
						walk(writer, (Descriptor)e.nextElement(), indices);
            		writer.endStruct(descriptor);
				}
				else {
	            	// A leaf inside a list is read at the full index path, so nested arrays
	            	// resolve to the right element.
	            	Object o = getDocument().getValue(descriptor.getQualifiedName(), indices);
	            	writer.writeItem(descriptor, o);
				}
				writer.endListItem(descriptor);
                indices[index]++;
            }
            if (count>0)
            	writer.endList(descriptor);
            return;
        }
    }

    /**
     * The count attribute names another field, which is read as an int under the program's name.
     * For example, a count of n in program P reads P.n.
     */
    public int getCount(String qualifiedName) throws PcmlException  {
        if (qualifiedName==null) return -1;
        return getDocument().getIntValue(getProgram()+"."+qualifiedName);
    }

}
