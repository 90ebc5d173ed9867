package com.seldabex.common.soap;

import com.seldabex.common.log.Logger;

import java.util.Hashtable;

import javax.servlet.ServletContext;

import org.apache.soap.SOAPException;
import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.util.ConfigManager;

/**
 * This is the container for the Apache SOAP.  It's like the ConfigManager
 * in the Apache Soap server.
 * 
 */
public class SoapConfigManager implements ConfigManager{
  private SoapConfiguration _configuration;
  private ServletContext _context;

  /**
   * Shared key for setConfiguration and getConfiguration. SoapInitializer stores the configuration
   * here.
   */
  private static final String SOAP_CONFIGURATION = "application.private.soap.configuration";

  /**
   * Constructor.
   *
   */
  public SoapConfigManager() {
    Logger.debug(this, "Start the SOAP configuration manager");
  }


  /**
   * Configuration - Sets the options.
   *
   * @param options a hashtable of options.
   *
   * @exception SOAPException if there is a problem.
   */
  @Override
  public void setOptions (Hashtable options) throws SOAPException{
  }

  /**
   * Sets the soap configuration into the servlet context.
   *
   * @param context the servlet context.
   * @param configuration the soap configuration.
   */
  public static void setConfiguration (ServletContext context, SoapConfiguration configuration){
    context.setAttribute (SOAP_CONFIGURATION, configuration);
  }

  /**
   * Gets the soap configuration from the servlet context.
   *
   * @param context the servlet context.
   *
   * @return the soap configuration if any was set, or null otherwise.
   */
  public static SoapConfiguration getConfiguration (ServletContext context){
    return (SoapConfiguration)context.getAttribute (SOAP_CONFIGURATION);
  }

  /**
   * Configuration - Set the servlet context.
   *
   * @param context the servlet context.
   */
  @Override
  public void setContext (ServletContext context){
    _context = context;
    // The attribute is read only once. A configuration stored later is not seen by this instance.
    // If none was stored, deploy, list, undeploy and query throw NullPointerException.
    _configuration = getConfiguration (_context);
  }

  /**
   * Configuration - Initialization at the time of loading. Does nothing.
   *
   * @exception SOAPException if there is a problem.
   */
  @Override
  public void init() throws SOAPException{

  }

  /**
   * Deploy a service.
   *
   * @param descriptor a service descriptor.
   *
   * @exception SOAPException if there is a problem.
   */
  @Override
  public void deploy (DeploymentDescriptor descriptor) throws SOAPException{
    // Instances bound to the same servlet context share one SoapConfiguration, so deployments made
    // through one are visible to all.
    _configuration.deploy (descriptor);
  }

  /**
   * Get a list of IDs for all of the deployed services.
   *
   * @return an array of the IDs for all deployed services
   *
   * @exception SOAPException if there is a problem.
   */
  @Override
  public String[] list()throws SOAPException{
    // Returns IDs in Hashtable order, not deployment order.
    return _configuration.list ();
  }

  /**
   * Undeploy a service.
   *
   * @param service the service id.
   *
   * @return a descriptor for the undeployed service.
   *
   * @exception SOAPException if there is a problem.
   */
  @Override
  public DeploymentDescriptor undeploy (String service) throws SOAPException{
    return _configuration.undeploy (service);
  }

  /**
   * Query a service.
   *
   * @param service the service id.
   *
   * @return a descriptor for the service.
   *
   * @exception SOAPException if there is a problem.
   */
  @Override
  public DeploymentDescriptor query (String service) throws SOAPException{
    return _configuration.query (service);
  }



}
