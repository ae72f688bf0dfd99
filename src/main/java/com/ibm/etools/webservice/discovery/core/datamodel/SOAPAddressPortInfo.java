/*
 * Wraps a WSDL port that has a SOAP address and derives naming values from it. The constructor
 * keeps the first SOAPAddress among the port's extensibility elements and throws if there is none,
 * so every instance has a non-null address. The getters then read the port, its binding, its port
 * type and that address.
 */
package com.ibm.etools.webservice.discovery.core.datamodel;

import java.util.Iterator;
import java.util.List;

import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.xml.namespace.QName;

import org.eclipse.jst.ws.internal.axis.consumption.ui.util.WSDLUtils;

public class SOAPAddressPortInfo
{
  private Port port_;
  private SOAPAddress soapAddress_;
  private String serviceQName_;
  
  public SOAPAddressPortInfo(Port port, String serviceQName) throws Exception
  {
    List extensibilityElements = port.getExtensibilityElements();
    Iterator i = extensibilityElements.iterator();
    while (i.hasNext())
    {
      ExtensibilityElement ee = (ExtensibilityElement)i.next();
      if (ee instanceof SOAPAddress)
      {
        soapAddress_ = (SOAPAddress)ee;
        // Only the first SOAP address is kept, even if the port lists more than one.
        break;
      }
    }
    // A port without a SOAP address is rejected with an exception that carries no message.
    if (soapAddress_ == null) throw new Exception();
    port_ = port;
    serviceQName_ = serviceQName;
  }
  
  /**
   * Leaves the service QName null, so getServiceQNameString returns null for such instances.
   */
  public SOAPAddressPortInfo(Port port) throws Exception
  {
    this(port, null);
  }
  
  public String getPortName()
  {
    return port_.getName();
  }
  
  public String getSoapAddressLocationURI()
  {
    return soapAddress_.getLocationURI();
  }
  
  public String getProxyBeanClassName()
  {
    PortType portType = port_.getBinding().getPortType();
    QName portTypeQName = portType.getQName();
    // The name is the package from WSDLUtils, a dot, the port type's local name, and "Proxy". For
    // example, package com.example and port type StockQuote give com.example.StockQuoteProxy.
    StringBuffer className = new StringBuffer(WSDLUtils.getPackageName(portType, null));
    className.append('.').append(portTypeQName.getLocalPart()).append("Proxy"); //$NON-NLS-1$
    return className.toString();
  }
  
  public String getBindingQNameString()
  {
    return port_.getBinding().getQName().toString();
  }
  
  public String getServiceQNameString()
  {
    return serviceQName_;
  }
}
