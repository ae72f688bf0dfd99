/*
 * Resolves a URL to the kind of Web service document it points at and forwards its operations to a
 * resource of that kind. Construction runs init(), which either recognises the fixed workspace URL
 * or parses the document once and picks a DISCO, HTML, WSIL or WSDL resource from the parsed
 * entity's type. It then seeds that resource's cache with the same entity. A URL that maps to no
 * known type makes the constructor throw, so a constructed wrapper always holds a non-null
 * delegate, which the delegating methods below rely on.
 */
package com.ibm.etools.webservice.discovery.core.datamodel;

import com.ibm.etools.webservice.discovery.core.DiscoveryCoreMessages;

import java.io.IOException;

import org.eclipse.wst.ws.internal.parser.wsil.WWWAuthenticationException;
import org.eclipse.wst.ws.internal.parser.wsil.WebServiceEntity;
import org.eclipse.wst.ws.internal.parser.wsil.WebServicesParser;
import org.eclipse.wst.ws.internal.wsfinder.WebServiceCategory;

public class URLDocumentResourceWrapper extends URLDocumentResource
{
  /**
   * Codes returned by getActualType(); each is set next to a delegate of the matching class, and
   * TYPE_UNKNOWN only comes with a null delegate, which init() rejects.
   */
  public static final byte TYPE_UNKNOWN = 0;
  public static final byte TYPE_WSDL    = 1;
  public static final byte TYPE_WSIL    = 2;
  public static final byte TYPE_DISCO   = 3;
  public static final byte TYPE_HTML    = 4;
  public static final byte TYPE_WORKSPACE  = 5;
  

  private WebServiceResource actualWebServiceResource_;
  private byte actualType_;
  private WebServiceCategory category_;
 
  public URLDocumentResourceWrapper(String uri, WebServiceCategory category) throws WWWAuthenticationException, IOException, Exception 
  {
    super(uri);
    category_ = category;
    init();
  }
  
  public URLDocumentResourceWrapper(String uri, String userId, String password, WebServiceCategory category) throws WWWAuthenticationException, IOException, Exception {
    super(uri);
    // Credentials are stored before init() runs, so they are already set when
    // determineActualWebServiceResource() creates its parser.
    userId_ = userId;
    password_ = password;
    category_ = category;
    init();
  }

  private final void init() throws WWWAuthenticationException, IOException, Exception 
  {
    determineActualWebServiceResource();
    
    if (actualWebServiceResource_ == null) 
    {
      throw new Exception(DiscoveryCoreMessages.MSG_ERROR_URL_WEBSERVICE_INFO);
    }
  }

  private final void determineActualWebServiceResource() throws WWWAuthenticationException, IOException, Exception 
  {
    WebServiceEntity entity = null;
    String uri = getURI();
    // The workspace URL is not parsed, so entity stays null;
    // WorkspaceWebServiceResource.populateCache ignores the entity and queries the finder instead.
    if (uri.equals(WorkspaceWebServiceResource.LOCAL_WEBSERVICES_URL))
    {
      actualType_ = TYPE_WORKSPACE;
      actualWebServiceResource_ = new WorkspaceWebServiceResource(category_);
    }
    else
    {
      WebServicesParser parser = createWebServicesParser(uri);
  
      parser.parse(0);
  
      entity = parser.getWebServiceEntityByURI(uri);
      // map the parser's entity type to the resource type
      switch (entity.getType()) 
      {
        case WebServiceEntity.TYPE_DISCO:
        {
          actualType_ = TYPE_DISCO;
          actualWebServiceResource_ = new DISCOResource(uri);
          break;
        }
        case WebServiceEntity.TYPE_HTML:
        {
          actualType_ = TYPE_HTML;
          actualWebServiceResource_ = new HTMLResource(uri);
          break;
        }
        case WebServiceEntity.TYPE_WSIL:
        {
          actualType_ = TYPE_WSIL;
          actualWebServiceResource_ = new WSILResource(uri);
          break;
        }
        case WebServiceEntity.TYPE_WSDL:
        {
          actualType_ = TYPE_WSDL;
          actualWebServiceResource_ = new WSDLResource(uri);
          break;
        }
        default: 
        {
          actualType_ = TYPE_UNKNOWN;
          actualWebServiceResource_ = null;
          break;
        }
      }
    } 
    //populate the cache of the actual resource
    populateCache(entity);
  }
  
  public final byte getActualType() 
  {
    return actualType_;
  }
  
  public WebServiceResource getActualWebServiceResource() 
  {
    return actualWebServiceResource_;
  }
  
  /**
   * Links come from the delegate's cache; the wrapper keeps no cached data of its own.
   */
  public WebServiceResource[] getLinkedResources() throws WWWAuthenticationException, Exception 
  {
    WebServiceResource[] linkedResources = null;
    if (actualWebServiceResource_ != null) 
    {
      linkedResources = actualWebServiceResource_.getLinkedResources();
    }
    return linkedResources;
  }

  protected void populateCache(WebServiceEntity entity) 
  {
    if (actualWebServiceResource_ != null) 
    {
      actualWebServiceResource_.populateCache(entity);
    }
  }

  /**
   * Refresh, documentation and timestamps act on the delegate, so values set here are also seen
   * through getActualWebServiceResource().
   */
  public void refresh() throws Exception 
  {
    actualWebServiceResource_.refresh();
  }
  
  public void updateTimeOfLastRefresh()
  {
    actualWebServiceResource_.updateTimeOfLastRefresh();
  }

  public void setDocumentation(String documentation) 
  {
    actualWebServiceResource_.setDocumentation(documentation);
  }
  
  public String getDocumentation() 
  {
    return actualWebServiceResource_.getDocumentation();
  }
  
  public long getTimeOfLastRefresh() 
  {
    return actualWebServiceResource_.getTimeOfLastRefresh();
  }
}
