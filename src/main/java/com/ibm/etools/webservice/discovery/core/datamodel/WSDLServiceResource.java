/*
 * Represents a single service taken from a parsed WSDL definition, labelled with the URI of that
 * WSDL. It has no linked resources. Instead it builds and caches one SOAPAddressPortInfo per port,
 * and reads documentation and QName strings straight from the wrapped Service.
 */
package com.ibm.etools.webservice.discovery.core.datamodel;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Port;
import javax.wsdl.Service;

import org.eclipse.wst.ws.internal.parser.wsil.WebServiceEntity;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class WSDLServiceResource extends WebServiceResource 
{
  private Service service_;
  
  public WSDLServiceResource (Service service,String wsdlURL) 
  {
    setURI(wsdlURL);
    service_ = service;
  }
  
  /**
   * Because this returns null, the base refresh() only clears cachedData_, so the port list is
   * rebuilt on the next getSoapAddressPortInformation() call.
   */
  public WebServiceResource[] getLinkedResources() 
  {
    // No Linked Resources.  This will always return null
    return null;
  }

  protected void populateCache(WebServiceEntity wsEntity) 
  {
    // No linked resources to cache
  }
  
  public SOAPAddressPortInfo[] getSoapAddressPortInformation() 
  {
    SOAPAddressPortInfo[] soapAddressPortInfos = null;
    if (cachedData_ == null) {
      cachedData_ = new Vector<SOAPAddressPortInfo>();

      Map ports = service_.getPorts();
      
      // Assemble the service QNameString
      
      StringBuffer serviceQNameSB = new StringBuffer();
      serviceQNameSB.append(service_.getQName().getNamespaceURI());
      serviceQNameSB.append(":");
      serviceQNameSB.append(service_.getQName().getLocalPart());
      // The name is namespace URI, a colon, then the local part; e.g. namespace urn:ex and local
      // part Calc give urn:ex:Calc.
      String serviceQName = serviceQNameSB.toString(); 
      
      //go through each port
      for (Iterator i = ports.values().iterator(); i.hasNext(); ) {
        // Ports whose SOAPAddressPortInfo construction throws are left out of the cache.
        try {
          SOAPAddressPortInfo soapAddressPortInfo = new SOAPAddressPortInfo((Port)i.next(),serviceQName);
          cachedData_.addElement(soapAddressPortInfo);
        }
        catch (Exception e) {
          //this can be ignored.
        }
      }
      updateTimeOfLastRefresh();
    }
    int numberOfSoapAddressPortInfos = cachedData_.size();
    // An empty port list gives null, not an empty array.
    if (numberOfSoapAddressPortInfos > 0) {
      soapAddressPortInfos = new SOAPAddressPortInfo[numberOfSoapAddressPortInfos];
      cachedData_.copyInto(soapAddressPortInfos);
    }
    return soapAddressPortInfos;
  }

  /**
   * Reads the wrapped service's own documentation element and returns its first text child, or
   * null if it has none; a value given to setDocumentation() is not consulted here.
   */
  public String getDocumentation() 
  {
    Element documentationElement = service_.getDocumentationElement();
    if ( (null != documentationElement) && (documentationElement.hasChildNodes()) ) 
    {
      NodeList children = documentationElement.getChildNodes();
      for (int i=0; i<children.getLength(); i++) 
      {
        Node child = children.item(i);
        if (child instanceof Text) 
        {
          return child.getNodeValue();
        }
      }
    }
    return null;
  }

  public String getQNameString()
  {
    // QName.toString() gives the {namespace}local form, unlike the colon form built for the port
    // info.
    return service_.getQName().toString();
  }
  
  public String getQNameLocalString()
  {
    return service_.getQName().getLocalPart();
  }
}
