package com.seldabex.common.as400.pcml;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.data.PcmlException;
import com.ibm.as400.data.ProgramCallDocument;
import com.seldabex.common.as400.AS400Helper;
import com.seldabex.common.helper.FileLoader;
import com.seldabex.common.log.Logger;
import com.seldabex.common.program.Program;
import com.seldabex.common.program.ProgramException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This abstract class defines a framework for working with PCML documents.
 *
 * Subclasses may override processOutput() to do program-specific output processing.
 *
 * <p>
 * <b>Provides the following services:</b>
 * <ul>
 * <li>Extracting ERROR and STATUS messages from PCML programs and
 * throwing an exception on error.
 * <li>Repeated calls for programs returning their results in several parts.
 * </ul>
 */
public abstract class PcmlProgram
extends Program
implements Serializable
{
    /** Initializer parameters */
    protected static final String INIT_FILE = "file";
    /**
     * Keys of the init parameters that checkInitialization reads; only header-properties may be
     * absent.
     */
    protected static final String INIT_PROGRAM = "program";
    protected static final String INIT_HEADER_PROPS = "header-properties";
    /**
     * Header structure name used when no name is passed and the header properties give no
     * HEADER_NAME.
     */
    protected static final String DEFAULT_HEADER = "Header";

    /** PCML program document that was being called. */
    private ProgramCallDocument _document = null;	
    /**
     * Null unless setHeaderProperties ran; when set, it replaces the built-in header field mapping
     * in PcmlProgramHeader and can rename the header structure.
     */
    private Properties headerProperties = null;
    /** String buffer used to make varied-depth qualified names. */
    private StringBuffer _qualifiedNameMaker = null;
    /**
     * getQualifiedName keeps this name as the fixed prefix of _qualifiedNameMaker, so the two must
     * stay in step; setProgram sets both.
     */
    private String _program = null;
    private String _fileName = "";

    public PcmlProgram()
    { }

    /**
     * File first, then program; each setter throws PcmlCallException on null, so a failure leaves
     * the later one unset.
     */
    public PcmlProgram(String fileName, String program)
    throws PcmlCallException
    {
        setFileName(fileName);
        setProgram(program);
    }
    
    /**
     * Header properties load last, so a failure there leaves file and program already set.
     */
    public PcmlProgram(String fileName, String program, String headerPropertiesResourceName)
    throws PcmlCallException
    {
        setFileName( fileName );
        setProgram( program );
        setHeaderProperties( headerPropertiesResourceName );
    }
    
    public void setHeaderProperties( String headerPropertiesResourceName )
    throws PcmlCallException
    {
        // Null or blank names are rejected before any resource lookup.
        if (headerPropertiesResourceName == null || headerPropertiesResourceName.trim().length() == 0)
        {
            throw new PcmlCallException("Must provide a non-null resource name for properties file");
        }
        
        // A name with a leading "/" is used as is; any other is read as a dotted name, e.g.
        // "com.x.Headers" becomes "com/x/Headers.properties".
        if (!headerPropertiesResourceName.startsWith("/"))
        {
            // assume a class name - Foo.class. translate to Foo.properties
            headerPropertiesResourceName = headerPropertiesResourceName.replace('.','/') + ".properties";
        }
            
        InputStream is = null;
        try
        {
            is = FileLoader.getResourceAsInputStream(headerPropertiesResourceName);
            // FileLoader gives null for a missing resource.
            if (is == null) throw new FileNotFoundException(headerPropertiesResourceName);
            // The field is replaced before loading, so a failed load leaves this new, partly
            // filled object in place of any earlier one.
            headerProperties = new Properties();
            try
            {
                headerProperties.load( is );
                Logger.debug(this, "Loaded custom header mappings for PCML program " + this.getProgram() + " from resource " + headerPropertiesResourceName );
            }
            finally
            {
                // The stream is closed on success and failure alike; close errors are dropped so
                // they cannot hide a load exception.
                if (is != null) { try { is.close(); } catch (Exception ex) {} }
            }
        }
        catch (FileNotFoundException fne)
        {
            // A missing resource and an unreadable one give different messages; both are logged
            // and rethrown with the cause.
            String msg = "Cannot find properties file " + headerPropertiesResourceName;
            Logger.error(this, fne, msg);
            throw new PcmlCallException(msg, fne);
        }
        catch (IOException io)
        {
            String msg = "Cannot load properties file " + headerPropertiesResourceName;
            Logger.error(this, io, msg);
            throw new PcmlCallException(msg, io);
        }
    }
    
    /**
     * Logs a call failure with its header, or with its message when it has none.
     */
    private void logCallException(PcmlCallException pce)
    {
        AS400Helper.logger().error("Program[" + this._program + "] "
            + (pce.getHeader() != null ? pce.getHeader().toString() : pce.getMessage()));
    }
    
    /**
     * Return the fully qualified name given the name.
     * @param name The unqualified name.
     * @return String The fully qualified name.
     */
    public String getQualifiedName(String name)
    {
        // A null name yields the bare program name.
        if (name == null) { return this._program; }
        // Needs setProgram first. Cutting back to the program name drops the last suffix, so one
        // buffer serves every call: program "PGM" and name "Header" give "PGM.Header".
        _qualifiedNameMaker.setLength(this._program.length());
        _qualifiedNameMaker.append(".");
        _qualifiedNameMaker.append(name);
        return _qualifiedNameMaker.toString();
    }

    /**
     * Extracts any status and/or error information from the response XML document.
     * Subclasses should override this method to use a customized message format.
     *
     * @param pcml The ProgramCallDocument from which the header is to be extracted.
     * @return A PcmlProgramHeader object.
     * @throws PcmlException
     */
    public PcmlProgramHeader extractHeader(ProgramCallDocument pcml)
    throws PcmlException
    {
        return extractHeader( pcml, null );
    }

    /**
     * Extracts any status and/or error information from the response XML document.
     * Subclasses should override this method to use a customized message format.
     *
     * @param pcml The ProgramCallDocument from which the header is to be extracted.
     * @param header The name of the header structure, or null for the configured default.
     * @return A PcmlProgramHeader object.
     * @throws PcmlException
     */
    public PcmlProgramHeader extractHeader(ProgramCallDocument pcml, String header)
    throws PcmlException
    {
        // Header name order: the argument, then HEADER_NAME from the header properties, then
        // DEFAULT_HEADER.
        if (header == null) 
        { 
            header = DEFAULT_HEADER; 
            if (headerProperties != null)
            {
                header = headerProperties.getProperty( PcmlProgramHeader.HEADER_NAME, DEFAULT_HEADER );
            }
        }
        
        // create a fully qualified header name
        header = this.getQualifiedName(header);

        // The header properties are passed on so the header reads its fields with the same custom
        // mapping.
        return new PcmlProgramHeader( pcml, header, this.headerProperties );
    }

    /**
     * Calls the PCML program with the given input. Programs implementing
     * PcmlMultipleRetrieval or PcmlMultipleChunkRetrieval are called repeatedly.
     *
     * @param as400 The system on which the program is called.
     * @param input The Hashtable containing the input parameters.
     * @return A Hashtable with output parameters.
     * @throws PcmlCallException
     */
    public Hashtable call(AS400 as400, Hashtable input)
    throws PcmlCallException
    {
        // A null system is rejected before the document is touched.
        if (as400 == null)
        {
            throw new PcmlCallException("AS400 cannot be null");
        }

        // PcmlMultipleRetrieval is tested first, so a class implementing both interfaces takes the
        // repeating path.
        if (this instanceof PcmlMultipleRetrieval)
        {
            PcmlMultipleRetrieval repeater = (PcmlMultipleRetrieval)this;
            return call(repeater, as400, input);
        }
        else if (this instanceof PcmlMultipleChunkRetrieval)
        {
            PcmlMultipleChunkRetrieval retrieval = (PcmlMultipleChunkRetrieval) this;
            return call( retrieval, as400, input);
        }
        else
        {
            try
            {
                // The document is reused across calls; values set by earlier calls stay unless
                // this input names them again.
                _document.setSystem(as400);
                setInput(_document, input);

                // A false return means the call failed on the system. handleErrors always throws,
                // so the null return is never reached.
                if (_document.callProgram(this._program))
                {
                    return processOutput(_document);
                }
                else
                {
                    handleErrors();
                    return null;
                }
            }
            catch (PcmlCallException pce)
            {
                // Covers header errors raised by processOutput and handleErrors, and failures of
                // subclasses; logged and rethrown unchanged.
                logCallException(pce);
                throw pce;
            }
            catch (PcmlException pe)
            {
                AS400Helper.logger().error(pe);
                // Other PCML failures are logged and wrapped so callers only see
                // PcmlCallException.
                throw PcmlCallException.from(pe);
            }
        }
    }
    
    /**
     * Logs every system message for the program, then always throws with the header read from the
     * document; it never returns normally.
     */
    public void handleErrors()
    throws PcmlException, PcmlCallException
    {
        AS400Message[] msgs = this.getDocument().getMessageList(this.getProgram());
        for (int m = 0; m < msgs.length; m++)
        {
            Logger.error("    " + msgs[m].getID() + " - " + msgs[m].getText());
        }			
        throw new PcmlCallException("Errors in callProgram(" + this._program + ")", extractHeader(_document));
    }

    /**
     * Get the name of this program.
     * @return The name of this program.
     */
    public String getProgram()
    { return this._program; }

    /**
     * Get the name of the PCML file associated with this program.
     * @return The name of this file for this program.
     */
    public String getFileName()
    { return this._fileName; }

    /**
     * Get the PCML document that is used to represent this program.
     * This is sometimes useful for doing more complicated programmatic
     * work with PCML input and output parameters.
     *
     * @return The ProgramCallDocument representing this program.
     */
    public ProgramCallDocument getDocument()
    { return this._document; }

    /**
     * The checkInitialization() method reads the following parameters:
     * <ul>
     * <li>file -- The resource file name where the PCML is located.
     * <li>program -- The name of the program within the PCML resource file to call.
     * <li>header-properties -- Optional resource with custom header mappings.
     * </ul>
     */
    public void checkInitialization()
    throws ProgramException
    {
        // Any failure, including a missing file or program parameter, surfaces as
        // ProgramException.
        String file = getInitParameter(PcmlProgram.INIT_FILE);

        try
        {
            setFileName(file);

            setProgram(getInitParameter(PcmlProgram.INIT_PROGRAM));

            String headerProps = getInitParameter(PcmlProgram.INIT_HEADER_PROPS);
            if ( headerProps != null )
            {
                setHeaderProperties(headerProps);
            }
        }		
        catch (Exception e)
        {
            throw new ProgramException("Failed when activating program from the pool ", e);
        }
    }

    /**
     * Must be called before any methods requiring the "program" property are called.
     *
     * @param program The name of the PCML program this class represents.
     * @throws PcmlCallException Thrown if the program name is null.
     */
    protected void setProgram(String program) throws PcmlCallException
    {
        // The name is stored before the null check, so a null is kept even though the call throws.
        this._program = program;
        if (program == null)
        {
            throw new PcmlCallException("Program name is required to call a PCML program");
        }
        // The buffer starts as exactly the program name; getQualifiedName depends on that prefix.
        this._qualifiedNameMaker = new StringBuffer(this._program);
    }

    /**
     * Must be called before any methods requiring the "file" are called.
     *
     * @param fileName The name of the PCML file this class uses.
     * @throws PcmlCallException Thrown if the file name is null or the file cannot be loaded.
     */
    protected void setFileName(String fileName) throws PcmlCallException
    {
        // The name is stored before the null check. Each call builds a new document, dropping all
        // values set in the old one.
        this._fileName = fileName;
        if (fileName == null)
        {
            throw new PcmlCallException("Filename is required to call a PCML program.");
        }		
        try
        {
            this._document = new ProgramCallDocument();
            _document.setDocument(fileName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new PcmlCallException("Cannot load PCML file " + fileName, e);
        }		
    }

    /**
     * Sets the Hashtable of input data into the PCML document.
     * Logs the data based on level.
     *
     * @param pcml The ProgramCallDocument into which the values are set.
     * @param input The Hashtable with input data.
     * @throws PcmlCallException
     * @throws PcmlException
     */
    protected void setInput(ProgramCallDocument pcml, Hashtable input)
    throws PcmlCallException, PcmlException
    {
        // Null input leaves the document as it is.
        if (input == null) { return; }
        String param = null;
        StringBuffer sb = null;
        // The log buffer is built only when debug logging is on.
        if (Logger.isDebugEnabled(this))
        {
            sb = new StringBuffer("\nValues set for PCML Program[" + getProgram() + "]\n");
        }
        Enumeration e = input.keys();
        while (e.hasMoreElements())
        {
            // Keys must be Strings. Each is qualified with the program name, e.g. "CUSTNO" becomes
            // "PGM.CUSTNO"; Hashtable order is unspecified, so values are set in no fixed order.
            param = (String)e.nextElement();
            if (Logger.isDebugEnabled(this))
            {
                sb.append("\"" + param + "\"" + "=[" + String.valueOf(input.get(param)) + "]\n");
            }
            pcml.setValue(getQualifiedName(param), input.get(param));
        }
        if (Logger.isDebugEnabled(this)) { Logger.debug(this, sb.toString()); }
    }

    /**
     * Extracts the response Hashtable of data from the PCML document.
     * Throws an exception if the header reports an error.
     *
     * @param pcml The ProgramCallDocument from which the item is to be retrieved.
     * @return A Hashtable with output parameters.
     * @throws PcmlCallException
     * @throws PcmlException
     */
    protected Hashtable processOutput(ProgramCallDocument pcml)
    throws PcmlCallException, PcmlException
    {
        // An error header becomes an exception before subclass processing, so the three-argument
        // processOutput only sees headers without error; warnings pass through.
        PcmlProgramHeader header = extractHeader(pcml);

        if (header.hasError())
        {
            throw new PcmlCallException(decipherError(header), header);
        }
        // Each call starts from a new, empty output table.
        return processOutput(pcml, header, new Hashtable());
    }
    
    /**
    * Builds the error message for a failed call from the header.
    * @param pph The header of the failed call.
    * @return The error message.
    */
    public String decipherError( PcmlProgramHeader pph )
    {
        // Hook for custom messages; getError gives null when the header has no error, but callers
        // reach this only after hasError.
        return pph.getError();
    }

    /**
     * This method does the main PCML output processing.
     * Subclasses should override this method to do PCML-specific output processing.
     *
     * @param pcml The ProgramCallDocument from which the item is to be retrieved.
     * @param header The PCML program header.
     * @param output The Hashtable which contains the output values for this call.
     * @return A Hashtable with output parameters.
     * @throws PcmlCallException
     * @throws PcmlException
     */
    protected Hashtable processOutput(ProgramCallDocument pcml, PcmlProgramHeader header, Hashtable output)
    throws PcmlCallException, PcmlException
    {
        // The default adds nothing, so plain programs return an empty table.
        return output;
    }

    /**
     * This is like call() except that it supports repeating PCML output,
     * calling the program again while the header reports more results.
     */
    protected Hashtable call(PcmlMultipleRetrieval repeater, AS400 as400, Hashtable input)
    throws PcmlCallException
    {
        // Null input becomes an empty table so initializeInput and accumulateOutput have a table
        // to change.
        if (input == null) { input = new Hashtable(); }
        Hashtable output = new Hashtable();
        PcmlProgramHeader header = null;
        try
        {
            // get the PCML ready to execute on the input connection
            this.getDocument().setSystem(as400);
            // re-initialize any necessary data
            repeater.initializeInput(input);
            // call the program until we get all the data
            do
            {
                // Input is reapplied on every pass, so changes made by accumulateOutput reach the
                // next call.
                setInput( this.getDocument(), input );
                if (this.getDocument().callProgram( this.getProgram()))
                {
                    header = extractHeader( this.getDocument() );
                    if (header.hasError())
                    {
                        throw new PcmlCallException(decipherError(header), header);
                    }

                    // put the data that we got back into the output object
                    repeater.accumulateOutput(this.getDocument(), input, output);
                }
                else 
                { 
                    // handleErrors always throws, so header is never null when the loop condition
                    // runs.
                    handleErrors(); 
                }
            }
            while (header.hasMore());
            return output;
        }
        catch (PcmlCallException pce)
        {
            // Caught before the general handler so header errors pass through unchanged;
            // everything else, PcmlException included, is wrapped.
            logCallException(pce);
            throw pce;
        }
        catch (Exception ex)
        {
            AS400Helper.logger().error(ex);
            throw new PcmlCallException("Failed to execute pcml call", ex);
        }
    }

    /**
     * This is like call() except that it supports repeating PCML output in packets.
     */
    protected Hashtable call(PcmlMultipleChunkRetrieval retrieval, AS400 as400, Hashtable input)
    throws PcmlCallException
    {
        if (input == null) { input = new Hashtable(); }
        Hashtable output = new Hashtable();
        PcmlProgramHeader header = null;
        // Starts false; the loop goes on only while the latest accumulateOutput returned true and
        // the header reports more.
        boolean addMore = false;
        try
        {
            // get the PCML ready to execute on the input connection
            this.getDocument().setSystem(as400);
            // re-initialize any necessary data
            retrieval.initializeInput(input);
            // call the program until we get all the data
            do
            {
                setInput( this.getDocument(), input );
                if (this.getDocument().callProgram( this.getProgram()))
                {
                    header = extractHeader( this.getDocument() );
                    if (header.hasError())
                    {
                        throw new PcmlCallException(decipherError(header), header);
                    }

                    // put the data that we got back into the output object
                    addMore = retrieval.accumulateOutput(this.getDocument(), input, output);
                    // Tells the caller the program reported more data; the loop may still stop
                    // here because accumulateOutput returned false.
                    if (header.hasMore())
                    {
                        output.put("MoreRecords","true");
                    }
                }
                else 
                { 
                    // handleErrors always throws, so header is set whenever the loop condition
                    // runs.
                    handleErrors();  
                }
            }
            while (header.hasMore() && addMore);
            return output;
        }
        catch (PcmlCallException pce)
        {
            logCallException(pce);
            throw pce;
        }
        catch (Exception ex)
        {
            AS400Helper.logger().error(ex);
            throw new PcmlCallException("Failed to execute pcml call", ex);
        }
    }
}
