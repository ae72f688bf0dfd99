/*
 * Represents a WSIL document whose linked resources are its embedded references. The document is
 * parsed on the first getLinkedResources() call, unless a parsed entity has already been passed to
 * populateCache(). Each WSIL, WSDL or UDDI service child then becomes a resource carrying that
 * child's documentation.
 */
package com.ibm.etools.webservice.discovery.core.datamodel;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.wst.ws.internal.parser.wsil.UDDIURIHelper;
import org.eclipse.wst.ws.internal.parser.wsil.WWWAuthenticationException;
import org.eclipse.wst.ws.internal.parser.wsil.WebServiceEntity;
import org.eclipse.wst.ws.internal.parser.wsil.WebServicesParser;

public class WSILResource extends URLDocumentResource {
  public WSILResource(String uri) {
    super(uri);
  }

  public WebServiceResource[] getLinkedResources() throws WWWAuthenticationException, Exception {
    if (cachedData_ == null) {
      String wsilURL = getURI();
      WebServicesParser parser = createWebServicesParser(wsilURL);
      parser.parse(0);
      WebServiceEntity wsilEntity = parser.getWebServiceEntityByURI(wsilURL);
      populateCache(wsilEntity);
    }
    int cachedDataSize = cachedData_.size();
    // An empty cache gives null, not an empty array.
    if (cachedDataSize == 0) {
      return null;
    }
    WebServiceResource[] linkedResources = new WebServiceResource[cachedDataSize];
    cachedData_.copyInto(linkedResources);
    return linkedResources;
  }
  
  protected void populateCache(WebServiceEntity wsilEntity) {
    cachedData_ = new Vector<WebServiceResource>();
    
    // The entity must not be null, since its children are read directly.
    List embeddedEntities = wsilEntity.getChildren();
    
    for (Iterator i = embeddedEntities.iterator(); i.hasNext(); ) {
      WebServiceEntity entity = (WebServiceEntity)i.next();
      WebServiceResource resource = null;
      // Only WSIL, WSDL and UDDI service entries become resources; other child entries are dropped.
      switch(entity.getType()) {
        case WebServiceEntity.TYPE_WSIL:
          resource = new WSILResource(entity.getURI());
          break;
        case WebServiceEntity.TYPE_WSDL:
          resource = new WSDLResource(entity.getURI());
          break;
        case WebServiceEntity.TYPE_UDDI_SERVICE:
          //need to parse the uri and get the key and Inquiry url
          String uddiServiceKeyURI = entity.getURI();
          // The helper splits the service-key URI into the service key followed by the inquiry
          // URL; a null result, or a failing UDDIQueryServiceResource constructor, leaves the
          // entry out.
          String[] uriInfo = UDDIURIHelper.parseServiceKeyURI(uddiServiceKeyURI);
          if (uriInfo != null) {
            String serviceKey = uriInfo[0];
            String inquiryURL = uriInfo[1];
            try {
              resource = new UDDIQueryServiceResource(serviceKey, inquiryURL, true);
            }
            catch (Exception e) {
            }
          }
          break;
      }
      if (resource != null) {
        // The documentation from the child's WSIL entry is copied onto the new resource.
        resource.setDocumentation(entity.getDocumentation());
        cachedData_.addElement(resource);
      }
    }
    updateTimeOfLastRefresh();
  }
}
