package com.seldabex.common.configuration;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Class to provide information on how to create & start up a server
 */
public interface Configuration
{
/**
 * Retrieves and loads the configuration information specified by a source identifier
 **/
   void load(String id, Properties parms) throws ConfigurationException;

   public Option getOption(String name) throws ConfigurationException;
   
   public void addOption(String name, Option option) throws ConfigurationException;
   public CompositeOption getRootOption();
   
   /**
    * Returns a raw Enumeration, so callers must cast each element.
    */
   public Enumeration getContexts();
}
