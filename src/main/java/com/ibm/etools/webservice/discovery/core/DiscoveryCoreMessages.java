/*
 * Holds the localized message texts for discovery errors. When the class loads, the static block
 * asks NLS to fill each public static String field from the resource bundle named by BUNDLE_NAME,
 * matching field names to keys. The fields are therefore set before any code can read them.
 */
package com.ibm.etools.webservice.discovery.core;

import org.eclipse.osgi.util.NLS;

public final class DiscoveryCoreMessages extends NLS
{
  private static final String BUNDLE_NAME = "com.ibm.etools.webservice.discovery.core.DiscoveryCore"; //$NON-NLS-1$

  public static String     MSG_ERROR_URL_WEBSERVICE_INFO;
  public static String     MSG_ERROR_WSDL_TO_SERVICE;
  public static String     MSG_ERROR_UDDI_KEY_TO_SERVICE;
  public static String     MSG_ERROR_UDDI_SERVER_E_BUSY;
  public static String     MSG_ERROR_UDDI_SERVER_E_FATALERROR;
  public static String     MSG_ERROR_UDDI_SERVER_E_INVALIDKEYPASSED;
  public static String     MSG_ERROR_UDDI_SERVER_E_NAMETOOLONG;
  public static String     MSG_ERROR_UDDI_SERVER_GENERIC;
  
  static
  {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, DiscoveryCoreMessages.class);
  }

  private DiscoveryCoreMessages()
  {
    // Must not instantiate
  }
}
