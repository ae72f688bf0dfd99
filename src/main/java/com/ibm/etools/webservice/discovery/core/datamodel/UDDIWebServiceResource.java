/*
 * Base for UDDI-backed resources. The constructor creates a uddi4j proxy that uses the Apache Axis
 * transport and points it at the inquiry URL, and subclasses reach the proxy through getProxy for
 * their registry queries. getUDDIExceptionMessage turns a UDDIException into a message for the
 * user by mapping the error code in its disposition report to a localized text. populateCache does
 * nothing, since subclasses fill their caches from registry replies.
 */
package com.ibm.etools.webservice.discovery.core.datamodel;

import com.ibm.etools.webservice.discovery.core.DiscoveryCoreMessages;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.wst.ws.internal.parser.wsil.WebServiceEntity;
import org.uddi4j.UDDIException;
import org.uddi4j.client.UDDIProxy;
import org.uddi4j.response.DispositionReport;

public abstract class UDDIWebServiceResource extends WebServiceResource
{
  protected final String inquiryURL_;
  private UDDIProxy proxy_;
  
  public UDDIWebServiceResource(String inquiryURL) throws MalformedURLException, Exception
  {
    Properties props = new Properties();
    props.put("org.uddi4j.TransportClassName", "org.uddi4j.transport.ApacheAxisTransport"); //$NON-NLS-1$ //$NON-NLS-2$
    proxy_ = new UDDIProxy(props);
    // A malformed inquiry URL throws MalformedURLException here, before inquiryURL_ is set, so no
    // instance is created.
    proxy_.setInquiryURL(new URL(inquiryURL));
    inquiryURL_ = inquiryURL;
  }
  
  protected final UDDIProxy getProxy()
  {
    return proxy_;
  }
  
  protected final void populateCache(WebServiceEntity wsEntity)
  {
    // Not used by UDDI resources
  }

  public final String getInquiryURL()
  {
    return inquiryURL_;
  }
  
  protected final String getUDDIExceptionMessage(UDDIException e)
  {
    DispositionReport dr = e.getDispositionReport();
    // A missing disposition report gives an empty code, which falls through to the generic
    // message.
    String errCode = (dr == null ? "" : dr.getErrCode()); //$NON-NLS-1$
    StringBuffer uddiExceptionMessage = new StringBuffer();
    if (errCode.equals("E_busy")) //$NON-NLS-1$
    {
      uddiExceptionMessage.append(DiscoveryCoreMessages.MSG_ERROR_UDDI_SERVER_E_BUSY);
    }
    else if (errCode.equals("E_fatalError")) //$NON-NLS-1$
    {
      uddiExceptionMessage.append(DiscoveryCoreMessages.MSG_ERROR_UDDI_SERVER_E_FATALERROR);
    }
    else if (errCode.equals("E_invalidKeyPassed")) //$NON-NLS-1$
    {
      uddiExceptionMessage.append(DiscoveryCoreMessages.MSG_ERROR_UDDI_SERVER_E_INVALIDKEYPASSED);
    }
    else if (errCode.equals("E_nameTooLong")) //$NON-NLS-1$
    {
      uddiExceptionMessage.append(DiscoveryCoreMessages.MSG_ERROR_UDDI_SERVER_E_NAMETOOLONG);
    }
    else
    {
      uddiExceptionMessage.append(DiscoveryCoreMessages.MSG_ERROR_UDDI_SERVER_GENERIC);
    }
    // For example, E_busy gives the busy text, a blank line, and then the exception's toString.
    uddiExceptionMessage.append("\n\n").append(e.toString()); //$NON-NLS-1$
    return uddiExceptionMessage.toString();
  }
}
