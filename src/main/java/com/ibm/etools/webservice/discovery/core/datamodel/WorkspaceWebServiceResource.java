package com.ibm.etools.webservice.discovery.core.datamodel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.wsdl.Definition;

import org.eclipse.wst.ws.internal.parser.wsil.WebServiceEntity;
import org.eclipse.wst.ws.internal.parser.wsil.WebServicesParser;
import org.eclipse.wst.ws.internal.wsfinder.WebServiceCategory;
import org.eclipse.wst.ws.internal.wsfinder.WebServiceFinder;
import org.eclipse.wst.ws.internal.wsrt.WebServiceInfo;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Pseudo-resource for the workspace URL, listing one WSDLResource per distinct WSDL URL known to
 * the Web service finder.
 */
public class WorkspaceWebServiceResource extends URLDocumentResource 
{
  public final static String LOCAL_WEBSERVICES_URL = "ws:myworkspace";
  private WebServiceCategory category_; 
  
  public WorkspaceWebServiceResource(WebServiceCategory category) 
  {
    super(LOCAL_WEBSERVICES_URL);
    category_ = category;
  }

  public WebServiceResource[] getLinkedResources()throws Exception
  {
    if (cachedData_ == null) 
    {
      // The entity argument is not used; the list always comes from the finder.
      populateCache(null);
    }

    int cachedDataSize = cachedData_.size();
    if (cachedDataSize == 0) {
      return null;
    }
    WebServiceResource[] resources = new WebServiceResource[cachedDataSize];
    cachedData_.copyInto(resources);
    return resources;
  }
  
  protected void populateCache(WebServiceEntity entity) 
  {
    cachedData_ = new Vector<WebServiceResource>();
    Iterator webServices;
    // A null category lists every known service.
    if (category_ != null)
    {
     webServices = WebServiceFinder.instance().getWebServicesByCategory(category_,null); 
    }
    else
    {
      webServices = WebServiceFinder.instance().getWebServices(null);
    }
    // Keys are the distinct WSDL URLs, so several services sharing one WSDL give a single
    // resource; Hashtable enumeration order is unspecified, so the list does not follow the
    // finder's order.
    Hashtable wsdlURLTable = new Hashtable();
    //iterate over all known Web services and collect their distinct WSDL URL's
    for (Iterator i = webServices; i.hasNext(); ) 
    {
      WebServiceInfo wsInfo = (WebServiceInfo)i.next();
      String wsdlURL = wsInfo.getWsdlURL();
      if (!wsdlURLTable.containsKey(wsdlURL))
      { 
        //store the web service URL in a table so that if we see it again, we don't put it in the resources cachedData.
        //this prevents having the same WSDLResource multiple times in the list.
        wsdlURLTable.put(wsdlURL, Boolean.valueOf(true));
      }
    } 
    //wsdlURLTable keys are now unique urls
    Enumeration wsdlURLs= wsdlURLTable.keys();
    while (wsdlURLs.hasMoreElements())
    {
      String wsdlURL = (String) wsdlURLs.nextElement(); 
      try 
      {
        WSDLResource wsdlRes  = new WSDLResource(wsdlURL);
        //Set the documentation on the resource
        setResourceDocumentation(wsdlRes);
        cachedData_.addElement(wsdlRes);
      }
      catch (Exception e) 
      {
        //if we cant get the resource - don't add it
      }
    }
  }
  
  private void setResourceDocumentation(WSDLResource res) 
  {
    // Documentation is the value of the first child node of the WSDL's documentation element, or
    // an empty string when it has no children; with no such element or on a parse failure it stays
    // unset.
    String doc = "";
    WebServicesParser parser = new WebServicesParser();
    try {
      Definition definition = parser.getWSDLDefinition(res.getURI());
      Element docElement = definition.getDocumentationElement();
      if (docElement != null) {
        NodeList nodeList = docElement.getChildNodes();
        if (nodeList.item(0)!=null)
          doc = nodeList.item(0).getNodeValue();
        res.setDocumentation(doc);
      }  
    }
    catch (Exception e) {
      //won't set the documentation
    }  
  }
  
}
