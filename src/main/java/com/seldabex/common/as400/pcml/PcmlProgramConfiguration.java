/*
 * Holds one PCML program's settings: a class name, a PCML file name, a program name and optional
 * compiled XSL templates for input and output. Templates are compiled once in setXslIn and
 * setXslOut from resources read through FileLoader, and each get...Transformer call builds a new
 * Transformer from the stored template.
 */
package com.seldabex.common.as400.pcml;

import com.seldabex.common.helper.FileLoader;

import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

public class PcmlProgramConfiguration
{

    private String _className;
    private String _fileName;
    private String _programName;

    private Templates _xslIn;
    private Templates _xslOut;

    public PcmlProgramConfiguration(String string) throws PcmlCallException
    {
        // Fields are comma-separated. Fewer than three fields makes nextToken throw
        // NoSuchElementException out of the constructor, while a missing fourth or fifth field is
        // ignored. Empty fields are skipped by the tokenizer, so "C,f.pcml,P,,out.xsl" sets
        // out.xsl as the input template.
        StringTokenizer st = new StringTokenizer(string,",");
        _className = st.nextToken();
        _fileName = st.nextToken();
        _programName = st.nextToken();
        try
        {
            setXslIn(st.nextToken());
        }
        catch (NoSuchElementException nsee)
        { }
        try
        {
            setXslOut(st.nextToken());
        }
        catch (NoSuchElementException nsee)
        { }
    }

    /**
     * Null or empty XSL names leave the matching template unset.
     */
    public PcmlProgramConfiguration(String className, String fileName, String programName,
        String xslIn, String xslOut)
        throws PcmlCallException
    {
        _className = className;
        _fileName = fileName;
        _programName = programName;
        setXslIn(xslIn);
        setXslOut(xslOut);
    }

    public void setClassName(String className)
    {
        // A null or empty name is ignored and the current class name is kept.
        if ((className == null) || (className.equals("")))
        {
            return;
        }
        _className = className;
    }

    public void setXslIn(String xslIn) throws PcmlCallException
    {
        // A null or empty name leaves any existing template unchanged.
        if ((xslIn == null) || (xslIn.equals("")))
        {
            return;
        }
        // The stream is closed once the template is compiled, or when compiling fails.
        try (InputStream stream = FileLoader.getResourceAsInputStream(xslIn))
        {
            TransformerFactory tFactory = TransformerFactory.newInstance();
            _xslIn = tFactory.newTemplates(new StreamSource(stream));
        }
        catch (Throwable t)
        {
            throw new PcmlCallException("Could not create a transform template for "+xslIn);
        }
    }

    public void setXslOut(String xslOut) throws PcmlCallException
    {
        if ((xslOut == null) || (xslOut.equals("")))
        {
            return;
        }
        try (InputStream stream = FileLoader.getResourceAsInputStream(xslOut))
        {
            TransformerFactory tFactory = TransformerFactory.newInstance();
            _xslOut = tFactory.newTemplates(new StreamSource(stream));
        }
        catch (Throwable t)
        {
            throw new PcmlCallException("Could not create a transform template for "+xslOut);
        }
    }

    public Transformer getInTransformer() throws PcmlCallException
    {
        try
        {
            // When no input template was set, _xslIn is null and the resulting exception is
            // reported as a PcmlCallException.
            return _xslIn.newTransformer();
        }
        catch (Throwable t)
        {
            throw new PcmlCallException("Could not create an xslIn Transformer for "+getFileName()+" - "+getProgramName());
        }
    }

    public Transformer getOutTransformer() throws PcmlCallException
    {
        try
        {
            return _xslOut.newTransformer();
        }
        catch (Throwable t)
        {
            throw new PcmlCallException("Could not create an xslOut Transformer for "+getFileName()+" - "+getProgramName());
        }
    }

    public String getFileName()
    {
        return _fileName;
    }

    public String getProgramName()
    {
        return _programName;
    }

    public String getClassName()
    {
        return _className;
    }

    public boolean isValid()
    {
        // Only the three required names are checked; the templates are optional.
        return ((_fileName != null) && (_programName != null) && (_className != null));
    }

}
