package com.seldabex.common.soap;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.soap.SOAPException;
import org.apache.soap.server.DeploymentDescriptor;

/**
 * The soap configuration create by the SoapInitializer.
 * 
 */
public class SoapConfiguration implements Serializable {
  /**
   * Service ID to descriptor. Deploying an existing ID replaces the earlier descriptor.
   */
  private Hashtable _dds = new Hashtable();

  /**
   * Set options.
   *
   * @param options a set of options.
   *
   * @exception SOAPException if there is a problem.
   */
  public void setOptions (Hashtable options) throws SOAPException{
  }

  /**
   * Initialization.
   *
   * @exception SOAPException if there is a problem.
   */
  public void init()throws SOAPException{
  }

  /**
   * Deploy the service.
   *
   * @param descriptor a deployment descriptor.
   *
   * @exception SOAPException if there is a problem.
   */
  public void deploy (DeploymentDescriptor descriptor) throws SOAPException{
    // A null ID makes the Hashtable throw NullPointerException.
    _dds.put (descriptor.getID(), descriptor);
  }

  /**
   * List the services.
   *
   * @return a list of the services.
   *
   * @exception SOAPException if there is a problem.
   */
  public String[] list() throws SOAPException{
    String[] list = new String[_dds.size()];
    int i = 0;
    Enumeration e = _dds.keys();

    while(e.hasMoreElements()) {
      // The order follows Hashtable enumeration, not deployment order. With no services the array
      // has length zero.
      list[i] = (String)e.nextElement();
      i++;
    }

    return list;
  }

  /**
   * Remove the service.
   *
   * @param id the service id.
   *
   * @return the descriptor.
   *
   * @exception SOAPException if there is a problem.
   */
  public DeploymentDescriptor undeploy (String id) throws SOAPException{
    // An unknown ID returns null instead of throwing.
    return (DeploymentDescriptor)_dds.remove (id);
  }

  /**
   * Query the service.
   *
   * @param id the service id.
   *
   * @return the descriptor.
   *
   * @exception SOAPException if there is a problem.
   */
  public DeploymentDescriptor query (String id) throws SOAPException{
    return (DeploymentDescriptor)_dds.get (id);
  }

  /**
   * Create a default deploymend descriptor.
   *
   * @param id the service id.
   * @param className the class name which implemeting the function.
   * @param methods the methods.
   *
   * @return the descriptor.
   */
  public static DeploymentDescriptor createDefaultDD (String id, String className, String methods) {
    DeploymentDescriptor dd = new DeploymentDescriptor ();

    dd.setID(id);
    dd.setServiceType(DeploymentDescriptor.SERVICE_TYPE_MESSAGE);
    dd.setProviderType(DeploymentDescriptor.PROVIDER_JAVA);
    dd.setProviderClass(className);
    dd.setIsStatic(false);
    dd.setScope(DeploymentDescriptor.SCOPE_APPLICATION);

    // Splits on whitespace: "getA  getB\tgetC" gives {getA, getB, getC}. An empty string gives an
    // empty array, and null throws NullPointerException.
    StringTokenizer st = new StringTokenizer(methods);
    int nTokens = st.countTokens();
    String[] smethods = new String[nTokens];

    for (int i = 0; i < nTokens; i++) {
      smethods[i] = st.nextToken();
    }

    dd.setMethods(smethods);
    // An empty array rather than null, so the descriptor carries no fault listeners.
    dd.setFaultListener(new String[0]);
    return dd;
  }

}
