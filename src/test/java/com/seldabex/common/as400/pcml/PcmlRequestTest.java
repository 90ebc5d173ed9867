/*
 * Tests the PCML call path from a DOM input document to a DOM response, the SAX parser that fills
 * nested list values into a ProgramCallDocument, and the parameter checks of PcmlRequest.init. The
 * call tests share one Context, built once from seldabex-app.xml, and pass it either to
 * AS400Helper.callPcml or to the program manager that AS400Helper hands out. The input document
 * always travels as the root Element under the "xml" key of a Hashtable. The parser test needs no
 * context: it fills a ProgramCallDocument built on an unconnected AS400 object and only reads
 * values back.
 */
package com.seldabex.common.as400.pcml;

import static org.junit.Assert.*;

import com.ibm.as400.access.AS400;
import com.ibm.as400.data.ProgramCallDocument;
import com.seldabex.common.as400.AS400Helper;
import com.seldabex.common.as400.Host;
import com.seldabex.common.as400.pcml.generic.PcmlRequest;
import com.seldabex.common.as400.pcml.generic.PcmlSaxParser;
import com.seldabex.common.context.Context;
import com.seldabex.common.program.ProgramException;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PcmlRequestTest {
    /**
     * Set by configure before the first test runs and shared by every call test in the class.
     */
    static Context context;

    @BeforeClass
    public static void configure() throws Exception {
        context = Host.context("seldabex-app.xml");
    }

    /**
     * Parses the text as UTF-8 into a DOM and stores the root Element under "xml", the key the
     * call path reads its input from. An empty table lacks that key, which
     * inputWithoutXmlIsRefused relies on.
     */
    static Hashtable order(String xml) throws Exception {
        Hashtable input = new Hashtable();
        input.put("xml", DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
        return input;
    }

    @Test
    public void orderDocumentMakesTheRoundTrip() throws Exception {
        // Three items plus a ref attribute. The asserts below expect the items to come back in
        // their original order, and ref to come back as an extra element carrying name "ref" and
        // value "r-17".
        Hashtable input = order("<order customer='ACME' ref='r-17'><item sku='A1' qty='2'/>"
            + "<item sku='B2' qty='5'/><item sku='C3' qty='7'/></order>");
        Element response = (Element) AS400Helper.callPcml(context, "orders", input).get("response");
        assertEquals("response", response.getTagName());
        assertEquals("ACME", response.getAttribute("customer"));
        NodeList items = response.getElementsByTagName("item");
        assertEquals(3, items.getLength());
        assertEquals("B2", ((Element) items.item(1)).getAttribute("sku"));
        assertEquals("7", ((Element) items.item(2)).getAttribute("qty"));
        Element extra = (Element) response.getElementsByTagName("extra").item(0);
        assertEquals("ref", extra.getAttribute("name"));
        assertEquals("r-17", extra.getAttribute("value"));

        // A second route to the same kind of call, by group "shop" and name "place" through the
        // program manager. An order with no items is expected to come back with zero item elements
        // rather than fail.
        PcmlProgramManager pm = AS400Helper.getProgramManager(context);
        Element again = (Element) pm.call("shop", "place", order("<order customer='BOLT'/>")).get("response");
        assertEquals("BOLT", again.getAttribute("customer"));
        assertEquals(0, again.getElementsByTagName("item").getLength());
    }

    @Test
    public void nestedListValuesLandInTheirOuterItem() throws Exception {
        // Builds an outer list of two entries, each holding an inner list of two data values, all
        // under the same names. The tag rows are a,b for the first entry and c,d for the second.
        StringBuffer xml = new StringBuffer("<request><list name='NEST.count' count='2'>");
        for (String[] tags : new String[][] {{"a", "b"}, {"c", "d"}})
            xml.append("<listitem><list name='NEST.count' count='2'><listitem><data name='NEST.lines.tags' value='")
                .append(tags[0]).append("'/></listitem><listitem><data name='NEST.lines.tags' value='")
                .append(tags[1]).append("'/></listitem></list></listitem>");
        // The document is only filled by the parser and read back here; it is never called.
        ProgramCallDocument pcml = new ProgramCallDocument(new AS400(), "pcml.echo");
        SAXParserFactory.newInstance().newSAXParser().parse(
            new InputSource(new StringReader(xml.append("</list></request>").toString())), new PcmlSaxParser(pcml));
        // Indices are {outer, inner}. {0,1} is the second tag of the first row, "b", and {1,0} is
        // the first tag of the second row, "c". Values stored at the wrong nesting level would not
        // land on these two.
        assertEquals("b", pcml.getValue("NEST.lines.tags", new int[] {0, 1}));
        assertEquals("c", pcml.getValue("NEST.lines.tags", new int[] {1, 0}));
    }

    @Test
    public void inputWithoutXmlIsRefused() throws Exception {
        try {
            // The empty table has no "xml" entry, so there is no DOM node to set as input.
            AS400Helper.callPcml(context, "orders", new Hashtable());
            fail();
        } catch (PcmlCallException e) {
            assertEquals("No DOM node supplied to setInput", e.getMessage());
        }
    }

    /**
     * Builds the init table that PcmlRequest needs and returns the ProgramException message, or
     * null when init succeeds. A null argument leaves that key out of the table entirely instead
     * of storing null.
     */
    static String initFailure(String xslIn, String xslOut) {
        Hashtable init = new Hashtable();
        init.put("file", "orders.orders");
        init.put("program", "ORDERS");
        if (xslIn != null) init.put("xslin", xslIn);
        if (xslOut != null) init.put("xslout", xslOut);
        try {
            new PcmlRequest().init(init);
        } catch (ProgramException e) {
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void xslParametersAndFilesAreRequired() {
        // Covers the cases in turn: xslin missing, xslout missing, and a named stylesheet from
        // which no template can be built. Only the last call, with both files existing, must pass.
        assertEquals("xslIn was not specified", initFailure(null, "orders/orders-out.xsl"));
        assertEquals("xslOut was not specified", initFailure("orders/orders-in.xsl", null));
        assertEquals("Could not create a transform template for orders/none.xsl",
            initFailure("orders/orders-in.xsl", "orders/none.xsl"));
        assertNull(initFailure("orders/orders-in.xsl", "orders/orders-out.xsl"));
    }
}
