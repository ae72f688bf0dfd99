/*
 * Represents a DISCO document found by URI and lists the resources it links to, loading them only
 * once. On its first call, getLinkedResources parses the document with the parser from
 * createWebServicesParser, which carries any basic-auth credentials. It then looks up the entity
 * for this URI and hands it to populateCache, which turns the entity's DISCO and WSDL children
 * into resource objects held in cachedData_. Later calls reuse that cache without parsing again.
 */
package com.ibm.etools.webservice.discovery.core.datamodel;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.wst.ws.internal.parser.wsil.WWWAuthenticationException;
import org.eclipse.wst.ws.internal.parser.wsil.WebServiceEntity;
import org.eclipse.wst.ws.internal.parser.wsil.WebServicesParser;

public class DISCOResource extends URLDocumentResource
{
  public DISCOResource(String uri)
  {
    super(uri);
  }
  
  /* (non-Javadoc)
   * @see com.ibm.etools.webservice.discovery.core.datamodel.WebServiceResource#getLinkedResources()
   */
  public WebServiceResource[] getLinkedResources() throws WWWAuthenticationException, Exception
  {
    // The cache is assigned only inside populateCache, so a parse that throws leaves it null and
    // the next call tries again.
    if (cachedData_ == null)
    {
      // Lookup DISCO document, and set array of linked entities
      String discoURI = getURI();
      WebServicesParser parser = createWebServicesParser(discoURI);
      parser.parse(0);
      WebServiceEntity discoEntity = parser.getWebServiceEntityByURI(discoURI);
      populateCache(discoEntity);
    }
    
    int cachedDataSize = cachedData_.size();
    // An empty cache gives null rather than an empty array, so callers must check for null.
    if (cachedDataSize == 0) return null;
    
    WebServiceResource[] linkedResources = new WebServiceResource[cachedDataSize];
    cachedData_.copyInto(linkedResources);
    return linkedResources;
  }

  /* (non-Javadoc)
   * @see com.ibm.etools.webservice.discovery.core.datamodel.WebServiceResource#populateCache(org.eclipse.wst.ws.internal.parser.wsil.WebServiceEntity)
   */
  protected void populateCache(WebServiceEntity discoEntity)
  {
    cachedData_ = new Vector();
    List embeddedEntities = discoEntity.getChildren();
    Iterator i = embeddedEntities.iterator();
    while (i.hasNext())
    {
      WebServiceEntity entity = (WebServiceEntity)i.next();
      WebServiceResource resource = null;
      // Any type other than DISCO and WSDL adds nothing to the cache.
      switch (entity.getType())
      {
        case WebServiceEntity.TYPE_DISCO:
          resource = new DISCOResource(entity.getURI());
          break;
        case WebServiceEntity.TYPE_WSDL:
          resource = new WSDLResource(entity.getURI());
          break;
        // Other entity types are ignored
      }
      if (resource != null)
      {
        // The documentation from the DISCO entry is copied onto the linked resource before it is
        // cached.
        resource.setDocumentation(entity.getDocumentation());
        cachedData_.addElement(resource);
      }
    }
    // The refresh time is recorded only after every child has been examined.
    updateTimeOfLastRefresh();
  }
}
