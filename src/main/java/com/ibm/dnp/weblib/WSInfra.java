package com.ibm.dnp.weblib;

import com.ibm.dnp.util.services.ServiceRegistry;

/**
 * Infrastructure shared by the web applications.
 */
public class WSInfra
{
  /**
   * The registry through which the web applications find their services.
   */
  public static final ServiceRegistry SERVICE_REGISTRY = ServiceRegistry.getStandalone();

  private WSInfra()
  {
    // Instantiation for this class makes no sense.
  }
}
