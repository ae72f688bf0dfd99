/*
 * Stand-in for WTP's UDDIURIHelper (org.eclipse.wst.ws.internal.parser.wsil), which is served by no
 * registry: names a UDDI service by key, or a UDDI query by service name, as one URI on an inquiry URL.
 */
package org.eclipse.wst.ws.internal.parser.wsil;

public class UDDIURIHelper
{
  private static final String PREFIX = "uddi:"; //$NON-NLS-1$
  private static final String SERVICE_KEY = "?serviceKey="; //$NON-NLS-1$
  private static final String SERVICE_NAME = "?serviceName="; //$NON-NLS-1$

  public static String getServiceKeyURI(String serviceKey, String inquiryURL)
  {
    return PREFIX + inquiryURL + SERVICE_KEY + serviceKey;
  }

  public static String getQueryServiceURI(String serviceName, String inquiryURL)
  {
    return PREFIX + inquiryURL + SERVICE_NAME + serviceName;
  }

  /**
   * @return {serviceKey, inquiryURL} for a URI made by getServiceKeyURI, else null
   */
  public static String[] parseServiceKeyURI(String uri)
  {
    int index = (uri == null || !uri.startsWith(PREFIX)) ? -1 : uri.lastIndexOf(SERVICE_KEY);
    if (index < PREFIX.length())
      return null;
    return new String[] {uri.substring(index + SERVICE_KEY.length()), uri.substring(PREFIX.length(), index)};
  }
}
