package com.seldabex.common.configuration;

import com.seldabex.common.helper.FileLoader;
import com.seldabex.common.log.Logger;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
<p>
This class implements a default configuration parser that understands
a xml grammar.  The concrete implementation of this class can introduce other 
specific configuration grammar to accommodate other options not specified in
this implementation.
</p>
<p>
The parsing dtd of this default configuration parser is given below:

<pre>
  &lt;!-- defines the root of a configuration system for a session --&gt;
  &lt;!ELEMENT configuration (include | environment | options)* &gt;
  &lt;!ATTLIST configuration
      &gt;

  &lt;!-- defines a start of an environment filter; only options following an 
   * environment with matched name (compared ignoring case) are eligible for
   * the given environment;
   * any options or directives before the first matching &lt;environment /&gt; tag
   * will be ignored
   *
   *--&gt;
  &lt;!ELEMENT environment EMPTY &gt;
  &lt;!ATTLIST environment
      name CDATA #REQUIRED
      description CDATA #IMPLIED
      &gt;

  &lt;!-- a container that supports both regular options and composite options;
   * the optional applicable attribute is a comma separated list of
   * environment names; the element is taken in only when the current
   * environment is in the list. Without the applicable attribute the
   * element applies to all environments.
   *--&gt;
  &lt;!ELEMENT options (options | option)* &gt;
  &lt;!ATTLIST options
      name CDATA #IMPLIED
      applicable CDATA #IMPLIED
      casesensitive CDATA #IMPLIED
      &gt;

  &lt;!-- defines a single option; the applicable attribute works as in
   * &lt;options&gt;; for instance, with the environment "env1":
   *    &lt;option name="name1" value="value1" applicable="env1" /&gt;
   *    &lt;option name="name2" value="value2" applicable="env2, env3" /&gt;
   *    &lt;option name="name3" value="value3" /&gt;
   *
   * only name1 and name3 are taken in.
   *--&gt;
  &lt;!ELEMENT option EMPTY &gt;
  &lt;!ATTLIST option
      name CDATA #REQUIRED
      value CDATA #IMPLIED
      applicable CDATA #IMPLIED
      casesensitive CDATA #IMPLIED
      &gt;

  &lt;!-- an include directive loads another configuration file and merges it
   * into this configuration; the optional environment attribute overrides
   * the environment used for the included file
   *--&gt;
  &lt;!ELEMENT include EMPTY &gt;
  &lt;!ATTLIST include
      name CDATA #REQUIRED
      environment CDATA #IMPLIED
      applicable CDATA #IMPLIED
      &gt;
</pre>
</p>
<p>
An option can be defined in following forms:<br>
 &lt;option name="name" value="value"/&gt;<br>
 &lt;tag name="value"/&gt;<br>
 &lt;tag/&gt;<br>
<br>
In the &lt;option&gt; form the name attribute defines the key of the option and
the value attribute its value. Any other &lt;tag&gt; defines an option named by the tag
itself, whose value is taken from the name attribute, if present.
</p>
<p>
The configuration system, once loaded, generates two objects. One is an XmlConfiguration instance; 
the other is a list of option contexts. Those contexts are defined in this dtd:
<pre>
  &lt;!-- defines the context of a configuration system for a session --&gt;
  &lt;!ELEMENT context (option)* &gt;
  &lt;!ATTLIST context
      name CDATA #REQUIRED
      &gt;

</pre>
An context is essential an option that define a set of options that can be used or specified
for a target component (servlet, filter, class, etc.). For instance: <br>
<code><pre>

  &lt;configuration&gt;
  ...
  &lt;context name="my.filter"&gt;
    &lt;option name="global" /&gt;
    &lt;option name="pushback" /&gt;
    &lt;option name="StartPage" value="/servlet/app/index.jsp" /&gt;
    &lt;option name="ErrorPage" value="/servlet/app/401.jsp" /&gt;
    &lt;option name="management" /&gt;
  &lt;/context&gt;
  ...
  &lt;/configuration&gt;
</pre></code>

A list of the contexts is stored in this configuration object.
</p>

*/
public class XmlConfiguration implements Configuration {
  /** the key in the parsing context naming the configuration file [configuration] */
  public static final String FILE_ID = "configuration";
  /** the name of the application configuration file key [application] */
  public static final String APPLICATION_ID = "application";

  /** the cached root of the xml hierarchy */
  protected CompositeOption _root = null;

  /** the list of contexts found during load */
  protected Vector _contexts = new Vector();

  /**
   * (hook)<br>
   * constructor
   */
  public XmlConfiguration() {
  }

  /**
   * (cmd)<br>
   * load the configuration; it uses the file named in the context object under the key
   * [configuration]; otherwise it uses the application name found under the key [application],
   * appended with ".config", for instance, if 'application=MyApp', the loaded
   * config file is MyApp.config. If neither is available, the
   * system.config file is loaded.
   *
   * @param env the environment, e.g., prod, test, dev
   * @param context the parsing context; used to find the configuration file
   */
  public void load(String env, Properties context) throws ConfigurationException {
    // The file is looked up in this order: the [configuration] key, then the [application] key
    // plus ".config", then "system.config". A null context goes straight to the last one.
    String file = null;

    if ( context != null ) {
      file = context.getProperty(FILE_ID);

      if ( file == null ) {
        file = context.getProperty(APPLICATION_ID);

        if ( file != null ) {
          // For example, application=MyApp gives MyApp.config. An empty application value gives
          // ".config".
          file = file + ".config";
        }
      }
    }

    if ( file == null ) file = "system.config";
    load(env, file);
  }

  /**
   * (cmd)<br>
   * load the configuration from the given resource file.
   *
   * @param env the environment, i.e., prod, test, dev
   * @param file the name of the configuration file to be loaded
   * @exception exception if the file is not found or has an incorrect format
   */
  public void load(String env, String file) throws ConfigurationException {
    Logger.debug(this, "Loading configuration file " + file);
    InputStream is = FileLoader.getResourceAsInputStream(file);

    // A resource that cannot be found fails here, before any parsing. The previous tree is left as
    // it was.
    if ( is == null ) {
      throw new ConfigurationException("Cannot find configuration file " + file);
    }

    // parse never throws on bad XML; it prints the error and clears _root. A broken file therefore
    // shows up through the _root check below.
    parse(env, is);

    // The stream is closed after parsing, whatever the parse outcome. A failure to close is
    // ignored.
    try {
      is.close();
    } catch( Exception ex ) {
    }

    // _root is null when no <configuration> element was reached, or when the parse failed after
    // it; the partial tree is not kept.
    if ( _root == null ) {
      throw new ConfigurationException("Incorrect format of configuration file");
    }
  }

  /**
   * (fn)<br>
   * returns the option matching the give namepath; the option could be
   * a nested composition (e.g., op1.op2.op3)
   *
   * @param namepath the namepath of the option, e.g., op1.op2.opt3
   * @return the option, can be a composite node, await the result
   */
  public Option getOption(String namepath) throws ConfigurationException {
    // Before a successful load _root is null, so this call fails with a NullPointerException.
    return getRootOption().getOption(namepath);
  }

  /**
   * (fn)<br>
   * adds the given option to the system with a nested composition namepath (e.g., op1.op2.op3)
   * 
   * @param namepath the namepath of the parent, e.g., op1.op2
   * @param option the child option to be added
   */
  public void addOption(String namepath, Option option) throws ConfigurationException {
    Option.addOption(getRootOption(), namepath, option);
  }

  /**
   * (get)<br>
   * returns the root of the configuration's XML hierarchy
   *
   * @return the root node of the xml; await the casing
   */
  public CompositeOption getRootOption() {
    return _root;
  }

  /**
   * (get)<br>
   * returns a list of contexts; each is a CompositeOption
   *
   * @return the list of contexts
   */
  public Enumeration getContexts() {
    return _contexts.elements();
  }

  /**
   * (cmd)<br>
   * merge the given configuration to the current option tree
   *
   * @param conf the configuration to be merged
   */
  final void merge(XmlConfiguration conf) {
    // merge the option tree
    try {
      // A failed tree merge is ignored. The contexts below are still appended, in the included
      // file's order, without checking for duplicates.
      _root.mergeOption(conf.getRootOption());
    } catch( Exception ignore ) {
    }

    // merge the context
    Enumeration e = conf.getContexts();

    while ( e.hasMoreElements() ) {
      _contexts.addElement(e.nextElement());
    }
  }

  /*=================================================================
    private parsing routines
    =================================================================*/
  /**
   * (cmd)<br>
   * parse the configuration file; the fields _root and _contexts will be populated;
   *
   * @param env the environment to which the configuration file used
   * @param is the file to be parsed
   */
  protected void parse(final String env, InputStream is) throws ConfigurationException {
    // _stack holds one entry for every element that is not skipped. blocked counts how deep we are
    // inside skipped elements. head_passed becomes true at the first element after <configuration>
    // that is neither <environment> nor <include>. env_verified stays true once any environment
    // name has matched.
    DefaultHandler myHandler = new DefaultHandler() {
        private Stack _stack = new Stack(); // holds the active XML tree
        private boolean env_verified = false;
        private boolean head_passed = false;
        private int blocked = 0;

        //***************************************************************
        // ContentHandler methods
        //***************************************************************
        //
        public void startElement(String uri, String local, String raw, Attributes attrs) {
          try {
            // Errors are printed and parsing goes on with the next element.
            startOption(uri, local, raw, attrs);
          } catch( Exception ex ) {
            ex.printStackTrace();
          }
        }

        /**
         * End element.
         * <p>
         * Leaves a skipped element, or closes the current option; a closed
         * context with a name is collected into the list of contexts.
         *
         * @param uri URI
         * @param local local name
         * @param raw raw name
         */
        public void endElement(String uri, String local, String raw) {
          // Skipped elements were never pushed, so they count blocked down instead of popping.
          if ( blocked > 0 ) {
            --blocked;

            return;
          }

          try {
            // Only a <context> element carrying a name attribute is collected. In the tag form
            // that attribute becomes the value. A <context> without a name stays in the tree only.
            // An error here, such as an option with no name, is ignored so that the pop still
            // happens.
            CompositeOption top = (CompositeOption) _stack.peek();

            // capture context
            if ( top.getName().equals("context") && (top.getValue() != null) ) {
              _contexts.addElement(top);
            }
          } catch( Exception ignore ) {
          }

          // Every element that was not skipped pushed exactly one entry, including the
          // configuration, environment and include elements, so this pop keeps the stack balanced.
          _stack.pop();
        }

        /** End document. */
        public void endDocument() throws SAXException {
          // Only a warning: the load still succeeds, with a root that has no options.
          if ( !env_verified ) {
            Logger.warn(this, "Configuration not applicable in current environment: " + env);
          }

          super.endDocument();
        }

        /** Characters. */
        public void characters(char ch[], int start, int length) {
        }

        //***************************************************************
        // ErrorHandler methods
        //***************************************************************
        //
        /** Warning. */
        public void warning(SAXParseException ex) {
          System.err.println("[Warning] " + getLocationString(ex) + ": " + ex.getMessage());
        }

        /** Error. */
        public void error(SAXParseException ex) {
          System.err.println("[Error] " + getLocationString(ex) + ": " + ex.getMessage());
        }

        /** Fatal error. */
        public void fatalError(SAXParseException ex)
          throws SAXException {
          System.err.println("[Fatal Error] " + getLocationString(ex) + ": " + ex.getMessage());
          // Rethrowing stops the parse. The exception is caught and printed in parse.
          throw ex;
        }

        /**
         * (cmd)<br>
         * start a option node
         *
         * @param uri URI
         * @param local local name
         * @param raw raw name
         * @param attrs attributes in this element
         */
        private void startOption(String uri, String local, String raw, Attributes attrs) throws ConfigurationException {
          // escapes until the first tag i.e., configuration
          if ( !head_passed ) {
            // Local names are compared, so with namespaces on a prefix on the tag does not matter.
            if ( local.equals(FILE_ID) ) {
              // The root is keyed [configuration], holds the environment as its value, and is case
              // sensitive.
              _root = new CompositeOption(FILE_ID, env, true);
              _stack.push(_root);

              return;
            }

            // Elements before <configuration> are skipped, together with everything nested in
            // them.
            if ( _root == null ) {
              ++blocked;

              return;
            }

            // <environment> and <include> are special only before head_passed. After that they are
            // read as ordinary options, so an environment declared after the first option can
            // never enable the file. The root is pushed only to balance the pop in endElement.
            if ( local.equals("environment") ) {
              _stack.push(_root);

              if ( !env_verified ) {
                // The name is compared ignoring case. A missing name never matches.
                env_verified = env.equalsIgnoreCase(attrs.getValue("name"));
              }

              return;
            } else if ( local.equals("include") ) {
              _stack.push(_root);

              // An include that does not apply is still pushed, so its end tag pops correctly.
              if ( !isApplicable(attrs) ) return;

              String name = attrs.getValue("name");
              String lenv = attrs.getValue("environment");

              if ( lenv == null ) {
                lenv = env;
              }

              // The included file is parsed into a separate instance and then merged into this
              // one. A missing or malformed include is silently skipped.
              try {
                XmlConfiguration inc = new XmlConfiguration();
                inc.load(lenv, name);
                merge(inc);
              } catch( Exception ex ) {
              }

              return;
            }

            // ready to capture next level
            head_passed = true;
          }

          // Children of a skipped element are skipped as well. Counting up here pairs with the
          // count down in endElement.
          if ( blocked > 0 ) {
            ++blocked;

            return;
          }

          // Until a matching <environment> has been seen, every option element is skipped.
          if ( !env_verified ) {
            ++blocked;

            return;
          }

          // do not include it if it is not applicable
          if ( !isApplicable(attrs) ) {
            ++blocked;

            return;
          }

          String casesensitive = attrs.getValue("casesensitive"); // null or true
          // Only a missing attribute or exactly "true" gives case sensitivity. "TRUE" or "false"
          // both give false.
          boolean cs = (casesensitive == null) || casesensitive.equals("true");

          // In the <option> form the name attribute is the key and value is the value. Any other
          // tag is itself the key and takes its value from the name attribute.
          if ( local.equals("option") ) {
            CompositeOption option = new CompositeOption(attrs.getValue("name"), attrs.getValue("value"), cs);

            CompositeOption top = (CompositeOption) _stack.peek();
            top.addOption(option);
            _stack.push(option);
          } else {
            CompositeOption option = new CompositeOption(local, attrs.getValue("name"), cs);

            CompositeOption top = (CompositeOption) _stack.peek();
            top.addOption(option);
            _stack.push(option);
          }
        }

        /**
         * (fn)<br>
         * return true if this option is applicable
         *
         * @param attrs the attributes in the xml tag
         * @return true  if it is applicable for this configuration
         */
        private boolean isApplicable(Attributes attrs) {
          String applicable = attrs.getValue("applicable");

          // Without an applicable attribute the element applies to every environment.
          if ( applicable == null ) return true;

          boolean found = false;

          // Tokens are trimmed and compared case-sensitively. "env2, env3" matches env3 but not
          // ENV3. An empty attribute has no tokens and never applies.
          StringTokenizer st = new StringTokenizer(applicable, ",");

          while ( st.hasMoreTokens() ) {
            if ( env.equals(st.nextToken().trim()) ) {
              found = true;

              break;
            }
          }

          return found;
        }

        /**
         * (fn)<br>
         * return a string indicating the position error
         *
         * @param ex the SAXParseException
         */
        private String getLocationString(SAXParseException ex) {
          // The format is "file:line:column", for example "app.config:12:5". Without a system id
          // it starts at the colon, as in ":12:5".
          StringBuffer str = new StringBuffer();

          String systemId = ex.getSystemId();

          if ( systemId != null ) {
            // Only the last path segment is kept: "file:/a/b/app.config" becomes "app.config".
            int index = systemId.lastIndexOf('/');

            if ( index != -1 ) {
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
      };   // myHandler

    try {
      XMLReader parser = new SAXParser();
      // With validation off the DTD is not enforced. Namespace processing is on so that the local
      // names used above are filled in.
      parser.setFeature("http://xml.org/sax/features/validation", false);
      parser.setFeature("http://xml.org/sax/features/namespaces", true);
      // external entities are not resolved
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parser.setContentHandler(myHandler);
      parser.setErrorHandler(myHandler);
      parser.parse(new InputSource(is));
    } catch( Throwable t ) {
      t.printStackTrace();
      _root = null;
    }
  }

  /**
   * (hook)<br>
   * dump a given configuration to the printstream
   */
  public static void dumpConfiguration(Configuration conf, java.io.PrintStream out) {
    try {
      out.println("<configuration>");
      // The output declares the environment "all". A reload of it only takes options when the
      // current environment equals "all", ignoring case.
      out.println("<environment name=\"all\" />");

      CompositeOption co = conf.getRootOption();
      Enumeration e = co.getAllNames();

      while ( e.hasMoreElements() ) {
        String op = (String) e.nextElement();
        dumpOption(co.getOption(op), out);
      }

      out.println("</configuration>");
    } catch( Exception ex ) {
      ex.printStackTrace();
    }
  }

  /**
   * A composite is written as an open tag, then its children, then a closing tag. A list has no
   * tag of its own; each child is written in turn. Any other option is written as a self-closing
   * tag.
   */
  public static void dumpOption(Option o, java.io.PrintStream out) throws ConfigurationException {
    // option
    if ( o instanceof CompositeOption ) {
      boolean named = printOption(o.getName(), o.getValue(), out, false);

      CompositeOption co = (CompositeOption) o;
      Enumeration e = co.getAllNames();

      while ( e.hasMoreElements() ) {
        String op = (String) e.nextElement();
        dumpOption(co.getOption(op), out);
      }

      // The closing tag follows the form that printOption chose for the opening tag.
      out.println(named ? ("</" + o.getName() + ">") : "</option>");

      return;
    }

    if ( o instanceof ListOption ) {
      ListOption lo = (ListOption) o;
      Enumeration e = lo.getAllValues();

      while ( e.hasMoreElements() ) {
        String op = (String) e.nextElement();
        dumpOption(lo.getChild(op), out);
      }

      return;
    }

    printOption(o.getName(), o.getValue(), out, true);
  }

  private static boolean printOption(String name, String value, java.io.PrintStream out, boolean closed) {
    // A name that can start a Java identifier is written as its own tag. Any other name uses the
    // option form, so "2nd" becomes <option name="2nd" ...>. An empty name throws
    // StringIndexOutOfBoundsException.
    boolean named = Character.isJavaIdentifierStart(name.charAt(0));

    if ( named ) {
      out.print("<" + name + " ");
    } else {
      out.print("<option name=\"");
      out.print(escapeAttribute(name) + "\" ");
    }

    // A null value leaves out the value attribute. The tag form carries the value in its name
    // attribute, as the parser reads it. Names and values are written as attribute text.
    if ( value != null ) {
      out.print(named ? "name=\"" : "value=\"");
      out.print(escapeAttribute(value) + "\" ");
    }

    out.println(closed ? "/>" : ">");

    return named;
  }

  /**
   * Escapes the characters that end or break XML attribute text, e.g. a<b&"c" becomes
   * a&lt;b&amp;&quot;c&quot;.
   */
  private static String escapeAttribute(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
