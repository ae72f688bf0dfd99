package com.ibm.etools.webservice.discovery.core.datamodel;

import java.util.Vector;

import org.eclipse.wst.ws.internal.parser.wsil.WebServiceEntity;

/**
 * Base of the discovery model: a URI plus a child-resource cache that is built on demand, where a
 * null cache means not loaded yet.
 */
public abstract class WebServiceResource {
  private String uri_;
  private String documentation_;
  private long timeOfLastRefresh_;
  protected Vector cachedData_;
  protected String userId_;
  protected String password_;

  public WebServiceResource() {
    uri_ = null;
    // -1 marks a resource that has never been refreshed.
    timeOfLastRefresh_ = -1;
    documentation_ = null;
    cachedData_ = null;
    userId_ = null;
    password_ = null;
  }

  public WebServiceResource(String uri) {
    this();
    setURI(uri);
  }

  protected void setURI(String uri) {
    uri_ = uri;
  }

  public String getURI() {
    return uri_;
  }

 /**
  * <p>
  * Returns the Web services child resources for this conceptual
  * Web services resource
  * </p>
  * 
  * @return an array of the Web services child resources
  * @exception Exception if an error occurs with the reading or parsing of the
  * reference document associated with the URI
  */
  public abstract WebServiceResource[] getLinkedResources() throws Exception;
  
  /**
   * Implementations replace cachedData_ with a new list; the entity may be null when no parse was
   * made.
   */
  protected abstract void populateCache(WebServiceEntity wsEntity);

  /**
   * <p>
   * Refresh the Web services information from the reference document
   * associated with this Web services resource's URI
   * </p>
   * 
   * @exception Exception when an error occurs with reading or parsing the reference
   * document associated with the URI for this Web services resource
   */
   public void refresh() throws Exception {
    Vector savedCacheData = cachedData_;
    try {
      // Clearing the cache forces getLinkedResources() to rebuild it; on failure the old cache is
      // put back, so callers still see the previous data.
      cachedData_ = null;
      getLinkedResources();
      updateTimeOfLastRefresh();
    }
    catch (Exception e) {
      cachedData_ = savedCacheData;
      throw e;
    }
  }

   /**
  * sets the time of last refresh with the current system time in milliseconds
  */
  public void updateTimeOfLastRefresh() {
    timeOfLastRefresh_ = System.currentTimeMillis();  
  }

  /**
   * Set the documentation for this Web services resource
   */
  public void setDocumentation(String documentation) {
    documentation_ = documentation;
  }
  
  /**
   * @return the documentation for this Web services resource
   */
  public String getDocumentation() {
    return documentation_;
  }
  
  /**
   * @return the time of the last refresh or -1 if the resource has not been refreshed yet.
   */
  public long getTimeOfLastRefresh() {
    return timeOfLastRefresh_;
  }
  
  /**
   * Set the userID
   * @param userId the userID
   */
  public void setUserId(String userId) {
    userId_ = userId;
  }
  
  /**
   * Set the password
   * @param password the password
   */
  public void setPassword(String password) {
    password_ = password;
  }
}
