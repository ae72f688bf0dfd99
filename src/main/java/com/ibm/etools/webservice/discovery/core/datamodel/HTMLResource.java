/*
 * Represents an HTML page found by URI and lists the discovery documents it links to, loading them
 * only once. On its first call, getLinkedResources parses the page with the parser from
 * createWebServicesParser, finds the entity for this URI, and has populateCache keep the page's
 * DISCO and WSIL children as DISCOResource and WSILResource objects. Later calls return copies of
 * the cached list without parsing again.
 */
package com.ibm.etools.webservice.discovery.core.datamodel;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.wst.ws.internal.parser.wsil.WWWAuthenticationException;
import org.eclipse.wst.ws.internal.parser.wsil.WebServiceEntity;
import org.eclipse.wst.ws.internal.parser.wsil.WebServicesParser;

public class HTMLResource extends URLDocumentResource
{
  public HTMLResource(String uri)
  {
    super(uri);
  }
  
  /* (non-Javadoc)
   * @see com.ibm.etools.webservice.discovery.core.datamodel.WebServiceResource#getLinkedResources()
   */
  public WebServiceResource[] getLinkedResources() throws WWWAuthenticationException, Exception
  {
    // The cache stays null until populateCache runs, so a failed parse is retried on the next
    // call.
    if (cachedData_ == null)
    {
      // Lookup HTML document, and set array of linked entities
      String htmlURI = getURI();
      WebServicesParser parser = createWebServicesParser(htmlURI);
      parser.parse(0);
      WebServiceEntity htmlEntity = parser.getWebServiceEntityByURI(htmlURI);
      populateCache(htmlEntity);
    }
    
    int cachedDataSize = cachedData_.size();
    // With no DISCO or WSIL links the method returns null, not an empty array.
    if (cachedDataSize == 0) return null;
    
    WebServiceResource[] linkedResources = new WebServiceResource[cachedDataSize];
    cachedData_.copyInto(linkedResources);
    return linkedResources;
  }

  /* (non-Javadoc)
   * @see com.ibm.etools.webservice.discovery.core.datamodel.WebServiceResource#populateCache(org.eclipse.wst.ws.internal.parser.wsil.WebServiceEntity)
   */
  protected void populateCache(WebServiceEntity htmlEntity)
  {
    cachedData_ = new Vector();
    List embeddedEntities = htmlEntity.getChildren();
    Iterator i = embeddedEntities.iterator();
    while (i.hasNext())
    {
      WebServiceEntity entity = (WebServiceEntity)i.next();
      WebServiceResource resource = null;
      // Any type other than DISCO and WSIL adds nothing to the cache.
      switch (entity.getType())
      {
        case WebServiceEntity.TYPE_DISCO:
          resource = new DISCOResource(entity.getURI());
          break;
        case WebServiceEntity.TYPE_WSIL:
          resource = new WSILResource(entity.getURI());
          break;
        // Other entity types are ignored
      }
      if (resource != null)
      {
        // Unlike DISCOResource, no documentation is copied from the child entity.
        cachedData_.addElement(resource);
      }
    }
    // The refresh time is stamped only once the cache has been filled.
    updateTimeOfLastRefresh();
  }
}
