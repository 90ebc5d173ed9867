/*
 * Builds a SOAP configuration from the application options and stores it in the servlet context.
 * doConfig resolves the servlet context and the real path of the configuration file. It then
 * collects each Java-provider service into a Service record keyed by id. A second pass turns each
 * record into a default deployment descriptor and deploys it into a new SoapConfiguration. That
 * configuration is stored through SoapConfigManager before ServerHTTPUtils is called with the file
 * path.
 */
package com.seldabex.common.soap;

import com.seldabex.common.configuration.CompositeOption;
import com.seldabex.common.configuration.ListOption;
import com.seldabex.common.context.Context;
import com.seldabex.common.context.ContextConstants;
import com.seldabex.common.context.ContextInitializer;
import com.seldabex.common.log.Logger;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;

import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.http.ServerHTTPUtils;

/**
 * Initialize the SOAP Service given the definitions.
 *
 */
public class SoapInitializer implements ContextInitializer {
  /**
   * Constructor.
   *
   */
  public SoapInitializer() {
  }

  /**
   * Performs the initialization of the SOAP configuration.
   *
   * @param basis the application context.
   * @param option the configuration options.
   */
  @Override
  public void doConfig (Context basis, CompositeOption option) {
    ServletContext scontext = (ServletContext)basis.getAttribute(ContextConstants.SERVLET_CONTEXT);

    if (scontext == null) {
      Logger.info ("Cannot find servlet context, SOAP configuration will not be laoded");
      return;
    }

    SoapConfiguration conf = new SoapConfiguration();
    String filename;

    try{
      // A failure while reading the option is treated like an unset name, so the default file is
      // used.
      filename = option.getOptionValue ("file");
    }
    catch (Exception ex) {
      filename = null;
    }

    if (filename == null) {
      filename = "/soap.xml";
    }

    // A relative name gets a leading slash before getRealPath maps it, so "conf/soap.xml" becomes
    // "/conf/soap.xml".
    if (!filename.startsWith ("/")) {
      filename = "/" + filename;
    }

    filename = scontext.getRealPath (filename);
    Logger.info ("\n-----------------------------------------------");
    Logger.info ("Initializing SOAP configuration...");
    Logger.info ("-----------------------------------------------");
    Logger.info ("SOAP configuration file:  " + filename);

    Hashtable services = new Hashtable();

    // Any exception in this scan ends doConfig, so nothing is deployed or stored in the servlet
    // context.
    try{
      // scan all of the service providers
      ListOption loption = ListOption.cast(option.getOption ("/message/provider[java]/service"));

      for (Enumeration e = loption.getAllValues(); e.hasMoreElements(); ) {
        Service service = new Service();

        service.id = (String)e.nextElement();
        CompositeOption csoption = (CompositeOption)loption.getChild(service.id);

        service.entrance = csoption.getOptionValue ("class");

        ListOption methods = ListOption.cast(csoption.getOption ("method"));

        for (Enumeration em = methods.getAllValues(); em.hasMoreElements(); ) {
          // Method names are joined with single spaces, so "get" and "put" give "get put", which
          // createDefaultDD splits back into tokens.
          if (service.methods == null) {
            service.methods = (String)em.nextElement();
          }
          else {
            service.methods = service.methods + " " + em.nextElement();
          }
        }

        services.put(service.id, service);
      }
    }
    catch (Exception ex) {
      Logger.info ("Cannot load SOAP service configuration.");
      ex.printStackTrace();
      return;
    }

    try{
      for (Enumeration e = services.keys(); e.hasMoreElements(); ) {
        String alias = (String)e.nextElement();
        Service s = (Service)services.get(alias);

        DeploymentDescriptor dd = SoapConfiguration.createDefaultDD(s.id, s.entrance, s.methods);

        conf.deploy(dd);
        Logger.info ("-----------------------------------------");
        Logger.info ("Service :  " + alias);
        Logger.info ("Provider:  " + s.entrance);
      }
    }
    catch (Exception ex) {
      // A deploy failure stops the loop, but the services already deployed are still stored below.
      Logger.info ("Cannot deploy all SOAP services");
      ex.printStackTrace();
    }

    SoapConfigManager.setConfiguration (scontext, conf);
    ServerHTTPUtils.getServiceManagerFromContext (scontext, filename);
  }





  /**
   * Holds one service between the scan and deploy passes.
   */
  private static class Service {
    String id;
    String entrance;
    String methods;
  }

}
