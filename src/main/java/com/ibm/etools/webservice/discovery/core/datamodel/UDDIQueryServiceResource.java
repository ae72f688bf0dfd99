/*
 * Looks up UDDI services either by a single service key or by name, and caches each match as a
 * UDDIServiceResource. The constructor derives this resource's URI from the query and the inquiry
 * URL. On its first call, getLinkedResources collects service keys, either the given key or the
 * keys returned by a name search. It then fetches the details for all of them in one
 * get_serviceDetail request and wraps each business service. Later calls reuse the cache.
 */
package com.ibm.etools.webservice.discovery.core.datamodel;

import java.net.MalformedURLException;
import java.util.Vector;

import org.eclipse.wst.ws.internal.parser.wsil.UDDIURIHelper;
import org.uddi4j.UDDIException;
import org.uddi4j.client.UDDIProxy;
import org.uddi4j.datatype.Name;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.response.ServiceDetail;
import org.uddi4j.response.ServiceInfo;
import org.uddi4j.response.ServiceInfos;
import org.uddi4j.response.ServiceList;
import org.uddi4j.transport.TransportException;

/**
 * Used to lookup UDDI services.
 * The query string passed in can either be a UDDI service key or a service name.
 */
public class UDDIQueryServiceResource extends UDDIWebServiceResource
{
  private final String query_;
  private final boolean queryByKey_;
  
  public UDDIQueryServiceResource(String query, String inquiryURL, boolean queryByKey) throws MalformedURLException, Exception
  {
    super(inquiryURL);
    if (queryByKey) setURI(UDDIURIHelper.getServiceKeyURI(query, inquiryURL));
    else            setURI(UDDIURIHelper.getQueryServiceURI(query, inquiryURL));
    queryByKey_ = queryByKey;
    query_ = query;
  }

  public WebServiceResource[] getLinkedResources() throws Exception
  {
    // The cache is created before the registry is contacted. A query that throws therefore leaves
    // an empty cache, and later calls return null without querying again.
    if (cachedData_ == null)
    {
      cachedData_ = new Vector();
      UDDIProxy proxy = getProxy();
      if (proxy != null)
      {
        try
        {
          Vector serviceKeys = new Vector();
          if (queryByKey_)
          {
            serviceKeys.addElement(query_);
          }
          else
          {
            Vector names = new Vector();
            names.addElement(new Name(query_));
            // Name search with no business key, returning at most 100 services.
            ServiceList serviceList = proxy.find_service(null, names, null, null, null, 100);
            ServiceInfos sInfos = serviceList.getServiceInfos();
            for (int i = 0; i < sInfos.size(); i++)
            {
              ServiceInfo sInfo = sInfos.get(i);
              serviceKeys.addElement(sInfo.getServiceKey());
            }
          }
          
          // Skips the detail request when the name search matched nothing, which leaves the cache
          // empty.
          if (serviceKeys.size() > 0)
          {
            ServiceDetail sDetail = proxy.get_serviceDetail(serviceKeys);
                    
            Vector businessServiceVector = sDetail.getBusinessServiceVector();
            for (int i = 0; i < businessServiceVector.size(); i++)
            {
              // Each service is wrapped in its own try block, so a service whose wrapper cannot be
              // built is dropped while the rest are kept.
              try
              {
                BusinessService bs = (BusinessService)businessServiceVector.elementAt(i);
                cachedData_.addElement(new UDDIServiceResource(bs, inquiryURL_));
              }
              catch (Exception e) { /* ignore */ }
            }
          }
        }
        catch (UDDIException e)
        {
          // Registry faults are rethrown with a localized message built from their error code.
          throw new Exception(getUDDIExceptionMessage(e));
        }
        catch (TransportException e)
        {
          // Transport failures are rethrown as the exception that the transport wrapped.
          throw e.getException();
        }
      }
      updateTimeOfLastRefresh();
    }
    
    int cachedDataSize = cachedData_.size();
    // Returns null when nothing matched.
    if (cachedDataSize == 0) return null;
    
    WebServiceResource[] webServiceResources = new WebServiceResource[cachedDataSize];
    cachedData_.copyInto(webServiceResources);
    return webServiceResources;
  }
  
  public String getQuery()
  {
    return query_;
  }
  
  public boolean isQueryByKey()
  {
    return queryByKey_;
  }
}
