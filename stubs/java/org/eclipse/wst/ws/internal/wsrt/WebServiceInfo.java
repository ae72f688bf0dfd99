/*
 * Stand-in for WTP's WebServiceInfo (org.eclipse.wst.ws.internal.wsrt), which is served by no registry:
 * one Web service that the finder found, by its WSDL URL.
 */
package org.eclipse.wst.ws.internal.wsrt;

public class WebServiceInfo
{
  private String wsdlURL_;

  public String getWsdlURL()
  {
    return wsdlURL_;
  }

  public void setWsdlURL(String wsdlURL)
  {
    wsdlURL_ = wsdlURL;
  }
}
