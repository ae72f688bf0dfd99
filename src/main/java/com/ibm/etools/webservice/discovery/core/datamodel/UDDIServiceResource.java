/*
 * Represents one UDDI business service and finds the WSDL document it points to. An instance is
 * built either from a service key, which fetches the service from the registry, or from a
 * BusinessService that has already been fetched. getWSDLURL follows the first binding template's
 * first tModel instance to an overview URL, falls back to the tModel's own overview document, and
 * returns the sentinel "wsdl:temp.wsdl" when neither gives a URL. getLinkedResources passes that
 * URL to a WSDLResource and caches what it links to. loadExtendedURL and getFastURL let a caller
 * compute a display URL once and then read it cheaply.
 */
package com.ibm.etools.webservice.discovery.core.datamodel;

import com.ibm.etools.webservice.discovery.core.DiscoveryCoreMessages;

import java.net.MalformedURLException;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;

import org.apache.wsil.util.WSDLDocument;
import org.eclipse.wst.ws.internal.parser.discovery.WebServicesParserExt;
import org.eclipse.wst.ws.internal.parser.wsil.UDDIURIHelper;
import org.eclipse.wst.ws.internal.parser.wsil.WebServicesParser;
import org.uddi4j.UDDIException;
import org.uddi4j.client.UDDIProxy;
import org.uddi4j.datatype.OverviewDoc;
import org.uddi4j.datatype.binding.BindingTemplate;
import org.uddi4j.datatype.binding.BindingTemplates;
import org.uddi4j.datatype.binding.InstanceDetails;
import org.uddi4j.datatype.binding.TModelInstanceDetails;
import org.uddi4j.datatype.binding.TModelInstanceInfo;
import org.uddi4j.datatype.service.BusinessService;
import org.uddi4j.datatype.tmodel.TModel;
import org.uddi4j.response.ServiceDetail;
import org.uddi4j.response.TModelDetail;
import org.uddi4j.transport.TransportException;

public class UDDIServiceResource extends UDDIWebServiceResource
{
  /**
   * Display value held in extendedURL until loadExtendedURL replaces it.
   */
  public static final String URL_LOOKING_UP = "UDDIServiceResource.urlLookingUp"; //$NON-NLS-1$
  /**
   * Display value used when no WSDL URL could be determined.
   */
  public static final String URI_NONE       = "UDDIServiceResource.uriNone"; //$NON-NLS-1$
  
  private BusinessService bs_;
  // the following is added to be able to do a fast lookup of the URL first.
  private boolean fastLookupDoesFullLookup = false;
  /**
   * Changed only by loadExtendedURL, and read by getFastURL when fastLookupDoesFullLookup is true.
   */
  private String extendedURL = URL_LOOKING_UP;

  /**
   * Requires exactly one business service for the key: zero or several matches throw
   * MSG_ERROR_UDDI_KEY_TO_SERVICE. Registry faults get a localized message, and transport
   * exceptions propagate unchanged.
   */
  private final void initBusinessService(String serviceKey) throws Exception
  {
    UDDIProxy proxy = getProxy();
    try
    {
      ServiceDetail sd = proxy.get_serviceDetail(serviceKey);
      Vector bsVector = sd.getBusinessServiceVector();
      if (bsVector.size() != 1) throw new Exception(DiscoveryCoreMessages.MSG_ERROR_UDDI_KEY_TO_SERVICE);
      bs_ = (BusinessService)bsVector.elementAt(0);
    }
    catch (UDDIException e)
    {
      throw new Exception(getUDDIExceptionMessage(e));
    }
  }
  
  public UDDIServiceResource(String serviceKey, String inquiryURL) throws MalformedURLException, Exception 
  {
    super(inquiryURL);
    // This call must come after super(), which creates the proxy that the lookup uses. If it
    // throws, the constructor fails before the URI is set.
    initBusinessService(serviceKey);
    setURI(UDDIURIHelper.getServiceKeyURI(serviceKey, inquiryURL));
  }
  
  public UDDIServiceResource(BusinessService bs, String inquiryURL) throws MalformedURLException, Exception
  {
    super(inquiryURL);
    bs_ = bs;
    setURI(UDDIURIHelper.getServiceKeyURI(bs.getServiceKey(), inquiryURL));
  }
  
  /**
   * Any failure other than a WSDLException is wrapped as a WSDLException with OTHER_ERROR, so
   * callers deal with a single exception type.
   */
  private final Definition loadWSDL(String wsdlURL) throws WSDLException
  {
    WebServicesParser parser = new WebServicesParserExt();
    try
    {
      return parser.getWSDLDefinitionVerbose(wsdlURL);
    }
    catch (WSDLException wsdle)
    {
      throw wsdle;
    }
    catch (Throwable t)
    {
      throw new WSDLException(WSDLException.OTHER_ERROR, t.getMessage(), t);
    }
  }

  public WebServiceResource[] getLinkedResources() throws Exception
  {
    if (cachedData_ == null)
    {
      String url = getWSDLURL();
      WSDLResource intermediateWSDLResource;
      // The sentinel is resolved through loadWSDL into a Definition and passed as a ready-made
      // WSDLDocument. Any other URL is left for WSDLResource to load itself.
      if (url.equals("wsdl:temp.wsdl")) //$NON-NLS-1$
      {
        Definition def = loadWSDL(url);
        intermediateWSDLResource = new WSDLResource(new WSDLDocument(def), url);
      }
      else
      {
        intermediateWSDLResource = new WSDLResource(url);
      }      
      WebServiceResource[] linkedResources = intermediateWSDLResource.getLinkedResources();
      // The cache is set only when links exist. With no links, null is returned and the cache
      // stays null, so the lookup repeats on the next call.
      if (linkedResources != null && linkedResources.length > 0)
      {
        // Add each of the exported WSDL resources found to the cache
        cachedData_ = new Vector();
        for (int i = 0; i < linkedResources.length; i++)
        {
          cachedData_.addElement(linkedResources[i]);
        }
        updateTimeOfLastRefresh();
      }
      else
      {
        return null;
      }
    }
    // No check for an empty cache is needed here, because the cache is assigned only when it is
    // non-empty.
    WebServiceResource[] linkedResources = new WebServiceResource[cachedData_.size()];
    cachedData_.copyInto(linkedResources);
    return linkedResources;
  }
  
  public String getName()
  {
    return bs_.getDefaultNameString();
  }
  
  public String getDescription()
  {
    return bs_.getDefaultDescriptionString();
  }
  
  public String getServiceKey()
  {
    return bs_.getServiceKey();
  }
  
  /**
   * Computes the display URL and stores it for getFastURL. A failing lookup gives URI_NONE. The
   * sentinel is replaced by the URI of the single linked resource, or by URI_NONE unless there is
   * exactly one. Any other URL is stored unchanged.
   */
  public void loadExtendedURL()
  {
    String baseURL = null;
    try {
      baseURL = getWSDLURL();
    } catch (Exception e) {
      extendedURL = URI_NONE;
      return;
    }
    
    // This is a reference comparison. It matches the literal that getWSDLURL returns for its
    // sentinel, but an overview URL from the registry with the same text would take the else
    // branch.
    if ("wsdl:temp.wsdl" == baseURL) { //$NON-NLS-1$
      try {
        WebServiceResource[] resources = getLinkedResources();
        // Needs exactly one linked resource whose URI is non-null.
        if (resources != null && resources.length == 1 && resources[0] != null && resources[0].getURI() != null) {
          extendedURL = resources[0].getURI();
          return;
        }
      } catch (Exception e) {
        // ignore, use URI_NONE;
      }
      extendedURL = URI_NONE;
    } else {
      extendedURL = baseURL;
    }
  }
  
  /**
   * Returns the URL to show for this service.
   * When fastLookupDoesFullLookup is true, returns the value stored by
   *   loadExtendedURL, or URL_LOOKING_UP if none is stored yet.
   * When fastLookupDoesFullLookup is false, returns the WSDL URL
   *   looked up directly.
   * @return String that should be shown for the URL of this service
   */
  public String getFastURL() {
    if (fastLookupDoesFullLookup)
      return extendedURL;
    else {
      try {
        // This path may contact the registry, because getWSDLURL can fetch the tModel.
        return getWSDLURL();
      } catch (Exception e) {
        return URI_NONE;
      }
    }
  }
  
  /**
   * Only the first binding template and its first tModel instance are examined, and any extra ones
   * are ignored.
   */
  public String getWSDLURL() throws Exception
  {
    BindingTemplates bts = bs_.getBindingTemplates();
    if (bts != null)
    {
      if (bts.size() > 0)
      {
        BindingTemplate bt = bts.get(0);
        TModelInstanceDetails tids = bt.getTModelInstanceDetails();
        if (tids != null)
        {
          // Try the overviewURL of the first TModelInstanceInfo in the binding template
          if (tids.size() > 0)
          {
            TModelInstanceInfo tInfo = tids.get(0);
            if (tInfo != null)
            {
              try
              {
                InstanceDetails instanceDetails;
                // Each missing piece throws UDDIException purely to jump to the tModel fallback in
                // the catch block below.
                if((instanceDetails = tInfo.getInstanceDetails()) == null)
                  throw new UDDIException();
                OverviewDoc overviewDoc;
                if((overviewDoc = instanceDetails.getOverviewDoc()) == null)
                  throw new UDDIException();
                String overviewURL;
                if((overviewURL = overviewDoc.getOverviewURLString()) == null || overviewURL.equals(""))
                  throw new UDDIException();
                // Cuts the fragment after the last '#'. For example, a.wsdl#b#c becomes a.wsdl#b.
                int index = overviewURL.lastIndexOf('#');
                if(index == -1)
                {
                  return overviewURL;
                } else
                {
                  return overviewURL.substring(0, index);
                }
              }
              catch(UDDIException e)
              {
                // did not produce overviewURL - access the tModel to get the WSDL URL
                UDDIProxy proxy = getProxy();
                String tModelKey = tInfo.getTModelKey();
                if ((tModelKey != null) && (proxy != null))
                {
                  try
                  {
                    // Second registry call, made only when the instance details give no usable
                    // overview URL.
                    TModelDetail tModelDetail = proxy.get_tModelDetail(tModelKey);
                    if(tModelDetail == null)
                      return "wsdl:temp.wsdl"; //$NON-NLS-1$
                    Vector tModelVector;
                    if((tModelVector = tModelDetail.getTModelVector()) == null || tModelVector.size() <= 0)
                      return "wsdl:temp.wsdl"; //$NON-NLS-1$
                    OverviewDoc overviewDoc = ((TModel)tModelVector.get(0)).getOverviewDoc();
                    if(overviewDoc == null)
                      return "wsdl:temp.wsdl"; //$NON-NLS-1$
                    String overviewURL = overviewDoc.getOverviewURLString();
                    if(overviewURL == null || overviewURL.length() <= 0)
                      return "wsdl:temp.wsdl"; //$NON-NLS-1$
                    // Unlike the branch above, this cuts at the first '#', so a.wsdl#b#c becomes
                    // a.wsdl.
                    int index = overviewURL.indexOf('#');
                    if(index == -1)
                      return overviewURL;
                    else
                      return overviewURL.substring(0, index);
                  }
                  catch (UDDIException e1)
                  {
                    // ignore
                  }
                  catch (TransportException e1)
                  {
                    // ignore
                  }
                }
              }
            }
          }
        }
        // Reached when the template has no tModel instance, when the fallback cannot run for lack
        // of a key or proxy, or when the tModel query fails.
        return "wsdl:temp.wsdl"; //$NON-NLS-1$
      }
    }
    // There are no binding templates; return the temporary WSDL document name.
    return "wsdl:temp.wsdl"; //$NON-NLS-1$
  }

  /**
   * When true, getFastURL returns only what loadExtendedURL stored, which is URL_LOOKING_UP until
   * that method has run.
   */
  public void setFastLookupDoesFullLookup(boolean b) {
    fastLookupDoesFullLookup = b;
  }
  
  public boolean isFastLookupDoesFullLookup() {
    return fastLookupDoesFullLookup;
  }
}
