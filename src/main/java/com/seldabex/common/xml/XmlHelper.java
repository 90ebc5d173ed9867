package com.seldabex.common.xml;

import com.seldabex.common.program.ProgramException;

import java.io.File;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DOM helpers <br/>
 */
public class XmlHelper {

    /**
     * Parses a file into a DOM document
     * @param file XML file
     * @return the document
     * @throws ProgramException if the file cannot be read or parsed
     */
    public static Document buildDom(File file) throws ProgramException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            throw new ProgramException("Cannot parse XML file " + file, e);
        }
    }

    /**
     * Prints an element and its children as indented XML
     * @param element the element
     * @param out the stream
     */
    public static void dumpXML(Element element, PrintStream out) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(element), new StreamResult(out));
        } catch (Exception e) {
            e.printStackTrace(out);
        }
    }
}
