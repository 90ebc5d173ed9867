/*
 * SAX handler that writes the values from an input XML document into a ProgramCallDocument. A list
 * element sets the count named by its name attribute and opens a nesting level, and the end of
 * each listitem advances the position at that level. A data element sets its named value at the
 * current positions, or as a single value outside any list. Extra elements are collected for
 * getExtras. Errors while setting values are logged and parsing goes on; only fatal parse errors
 * stop it. Once endDocument discards the index stack, an instance cannot handle another document.
 */
package com.seldabex.common.as400.pcml.generic;

import com.ibm.as400.data.ProgramCallDocument;
import com.seldabex.common.as400.AS400Helper;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This provides a generic way to walk over any XML document and
 * write the information to a pcml program calldocument
 */
public class PcmlSaxParser extends DefaultHandler {
    // constants

    private static final String TAG_LIST = "list";
    /**
     * Tags are matched against each element's qualified name, so a prefixed element such as
     * ns:data is not recognised.
     */
    private static final String TAG_LIST_ITEM = "listitem";
    private static final String TAG_DATA = "data";
    private static final String TAG_EXTRA = "extra";
    private static final String ATTR_VALUE = "value";

    private static final String ATTR_NAME  = "name";
    private static final String ATTR_COUNT = "count";

    // private data

    private ProgramCallDocument _pcml; // document receiving the parsed values

    private Hashtable _extras; // name/value pairs taken from extra elements

    /** Array response indexes */
    private Stack _arrayIndex = new Stack();

    /** Print writer. */
    protected PrintWriter out;
    /** Print canonical output. */
    protected boolean canonical = false;

    /**
     * Constructor
     * 
     */
    public PcmlSaxParser(ProgramCallDocument pcml) {
        _pcml = pcml;
        _extras = new Hashtable();
    }

    // ContentHandler methods

    /** Processing instruction. */
    public void processingInstruction(String target, String data) {
        // The text is only built when debug logging is on, which saves the string work otherwise.
        if (AS400Helper.logger().isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("<?");
            sb.append(target);
            if (data != null && data.length() > 0) {
                sb.append(' ');
                sb.append(data);
            }
            sb.append("?>");
            AS400Helper.logger().debug(sb.toString());
        }
    }

    public void endDocument() {
        // Every list element should be closed by the end of the document, so leftover levels mean
        // unbalanced list tags.
        if (! _arrayIndex.empty())
            AS400Helper.logger().warn("Array index not empty");
        _arrayIndex = null;
    }

    public Hashtable getExtras() {
        return _extras;
    }
    /** Start element. */

    public void startElement(String uri, String local, String raw, Attributes attrs) {
        if (raw.compareTo(TAG_LIST)==0) {
            // A new level copies the enclosing level's current positions and adds a slot at 0.
            // Inside an outer list at position 2, the inner level starts at {2, 0}.
            _arrayIndex.push(new IndexHolder(_arrayIndex.isEmpty() ? null : (IndexHolder)_arrayIndex.peek()));
            try {
                // The count text is set as the value of the field named by the name attribute.
                _pcml.setValue(attrs.getValue(ATTR_NAME),attrs.getValue(ATTR_COUNT));
            }
            catch (Exception e) {
                AS400Helper.logger().error(e);
            }
        } else if (raw.compareTo(TAG_EXTRA)==0) {
            // A repeated name replaces the earlier value. A missing name or value makes
            // Hashtable.put throw NullPointerException, which this method does not catch.
            _extras.put(attrs.getValue(ATTR_NAME),attrs.getValue(ATTR_VALUE));
        } else if (attrs != null) {
            if (raw.compareTo(TAG_DATA)==0) {
                try {
                    if (_arrayIndex.isEmpty()) {
                        // single value
                        _pcml.setValue(attrs.getValue(ATTR_NAME), attrs.getValue(ATTR_VALUE));
                    } else {
                        // array value
                        IndexHolder h = (IndexHolder)_arrayIndex.peek();
                        // The full position path of the innermost list is passed, for example {2,
                        // 0} for the first item of an inner list under outer position 2.
                        _pcml.setValue(attrs.getValue(ATTR_NAME), h.getIndex(), attrs.getValue(ATTR_VALUE));
                    }
                }
                catch (Exception e) {
                    // The failed value stays unset and parsing continues with the next element.
                    AS400Helper.logger().error(e);
                }
            }
        }

        if (AS400Helper.logger().isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("<");
            sb.append(raw);
            if (attrs != null) {
                int len = attrs.getLength();
                for(int i = 0; i < len; i++) {
                    sb.append(" ");
                    sb.append(attrs.getLocalName(i));
                    sb.append("=\"");
                    sb.append(attrs.getValue(i));
                    sb.append("\"");
                }
            }
            sb.append(">");
            AS400Helper.logger().debug(sb.toString());
        }
    }

    /** End element. */
    public void endElement(String uri, String local, String raw) {
        if (raw.compareTo(TAG_LIST)==0) {
            // Closing a list drops its level, so later data uses the enclosing list's positions
            // again.
            _arrayIndex.pop();
        } else if (raw.compareTo(TAG_LIST_ITEM)==0) {
            IndexHolder h = (IndexHolder)_arrayIndex.peek();
            // Only the innermost position advances. After two listitems a level that started at
            // {2, 0} holds {2, 2}.
            h.increment();

        }
        if (AS400Helper.logger().isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("</");
            sb.append(raw);
            sb.append(">");
            AS400Helper.logger().debug(sb.toString());
        }
    }

    /**
     * Warning.
     */
    public void warning(SAXParseException ex) {
        AS400Helper.logger().warn("[Parser Warning] " + getLocationString(ex) + ":" + ex.getMessage());
    }

    /**
     * Error.
     */
    public void error(SAXParseException ex) {
        AS400Helper.logger().error("[Parser Error] " + getLocationString(ex) + ": " + ex.getMessage());
    }

    /**
     * Fatal error.
     * 
     * @throws SAXException
     *             the reported exception, rethrown after logging.
     * @see SAXException
     */
    public void fatalError(SAXParseException ex) throws SAXException {
        AS400Helper.logger().fatal("[Parser Fatal] " + getLocationString(ex) + ": " + ex.getMessage());
        // Rethrowing stops the parse, and the transformer feeding this handler stops with it.
        throw ex;
    }

    /**
     * Returns a string of the location.
     * 
     * @param ex
     *            Exception to locate.
     * @return the location as systemId:line:column
     */
    private String getLocationString(SAXParseException ex) {
        StringBuffer str = new StringBuffer();

        String systemId = ex.getSystemId();
        if (systemId != null) {
            // Only the file name after the last slash is kept, so the location reads like
            // in.xsl:4:7.
            int index = systemId.lastIndexOf('/');
            if (index != -1) {
                systemId = systemId.substring(index + 1);
            }
            str.append(systemId);
        }
        str.append(':');
        str.append(ex.getLineNumber());
        str.append(':');
        str.append(ex.getColumnNumber());
        return str.toString();
    }

    /**
     * Holds the array of list indices for one nesting level
     */
    private class IndexHolder {
        /**
         * Constructor
         * 
         * @param parent
         *            Parent of these indices.
         */
        public IndexHolder(IndexHolder parent) {
            // The array is one longer than the parent's and starts with the parent's current
            // positions; a parent array {2} gives _index 1 and the array {2, 0}.
            _index = (parent==null?0:parent.getIndex().length);
            _indices = new int[_index+1];
            if (parent != null)
                System.arraycopy(parent.getIndex(), 0, _indices, 0, _index);
        }

        /**
         * increment the counter
         */
        public void increment() {
            // Only this level's slot changes; the copied parent positions stay fixed.
            _indices[_index]++;
        }
        /**
         * decrement the counter
         */
        public void decrement() {
            _indices[_index]--;
        }
        public int getCount() {
            return _indices[_index];
        }
        public int[] getIndex() {
            return _indices;
        }
        /**
         * _indices is the full position path, and _index is this level's slot in it, equal to the
         * parent path's length.
         */
        private int[] _indices = null;
        private int _index = 0;
    }
}
