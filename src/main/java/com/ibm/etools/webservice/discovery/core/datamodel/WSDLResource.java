/*
 * Models one WSDL document whose linked resources are one WSDLServiceResource per service it
 * defines. The service list is cached and is built either from a parsed entity or from the
 * WSDLDocument held in doc_; refresh() rebuilds it. Separately, getEndpointUrl() parses the
 * document to find the first port's address. getLocation() classifies that address's host as local
 * or remote, and getServiceStatus() asks the workspace and server tooling whether a local
 * service's project is on a started server. Endpoint URL and location are kept once found.
 */
package com.ibm.etools.webservice.discovery.core.datamodel;

import com.ibm.etools.webservice.discovery.core.DiscoveryCoreMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.http.HTTPAddress;
import javax.wsdl.extensions.soap.SOAPAddress;

import org.apache.wsil.util.WSDLDocument;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jst.ws.internal.common.J2EEUtils;
import org.eclipse.jst.ws.internal.common.ServerUtils;
import org.eclipse.jst.ws.internal.consumption.common.WSDLParserFactory;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.ws.internal.parser.wsil.WWWAuthenticationException;
import org.eclipse.wst.ws.internal.parser.wsil.WebServiceEntity;
import org.eclipse.wst.ws.internal.parser.wsil.WebServicesParser;

public class WSDLResource extends URLDocumentResource 
{

  /**
   * Passing this URI to the document constructor makes it write the document to a temporary file
   * and use that file's URL instead.
   */
  public static final String URI_TEMPWSDL = "wsdl:temp.wsdl";
  /**
   * getServiceStatus() compares these with ==, which works because location_ is only ever assigned
   * these constant references.
   */
  public static final String LOCAL_SERVICE = "webservice.discovery.core.datamodel.local";
  public static final String RUNNING_SERVICE = "webservice.discovery.core.datamodel.running";
  public static final String STOPPED_SERVICE = "webservice.discovery.core.datamodel.stopped";
  public static final String REMOTE_SERVICE = "webservice.discovery.core.datamodel.remote";
  
  private final String LOCALHOST = "localhost";
  private final String TEMPURI = "tempuri.org";
  private final String PLATFORM_RESOURCE_PREFIX = "platform:/resource";
  private final String PLATFORM_PROTOCOL = "platform";
  private WSDLDocument doc_;
  /**
   * url_ and location_ stay null until computed successfully, so a failed lookup is tried again on
   * the next call.
   */
  private URL url_;
  private String location_;
  
  public WSDLResource(String uri) 
  {
    super(uri);
    doc_ = null;
    url_ = null;
    location_ = null;
  }

  public WSDLResource(WSDLDocument doc,String uri) throws Exception
  {
    if (uri.equals(URI_TEMPWSDL))
    {
      //Write wsdl document to temp file
      OutputStreamWriter osw = null;
      try
      {
        File tempWSDLFile = File.createTempFile("temp", ".wsdl");
        osw = new OutputStreamWriter (new FileOutputStream(tempWSDLFile),"UTF-8");
        doc.write(osw);
        osw.close();
        // The temp file's URL replaces the placeholder, so getURI() and later parsing point to a
        // readable copy of the document.
        uri = tempWSDLFile.toURL().toString();
      }
      catch(Exception e)
      {
        throw e;
      }
      finally
      {
        try
        {
          if (osw != null)
            osw.close();
        }
        catch(Exception e)
        {
          throw e;
        }
      }
    }  
    setURI(uri);
    doc_ = doc;
  }
  
  public WebServiceResource[] getLinkedResources() throws WWWAuthenticationException,Exception 
  {
    if (cachedData_ == null) 
    {
      // Work happens only while the cache is null: without a held document the URI is parsed,
      // otherwise populateCache(null) reads the services of doc_.
      if (doc_ == null) 
      {
        String wsdlURL = getURI();
        WebServicesParser parser = createWebServicesParser(wsdlURL);
        parser.parse(0);
        WebServiceEntity wsdlEntity = parser.getWebServiceEntityByURI(wsdlURL);
        populateCache(wsdlEntity);
      }
      else
      {
        populateCache(null);
      }
      // A null cache at this point means building the WSDLDocument failed in populateCache.
      if (cachedData_ == null) 
      {
        throw new Exception(DiscoveryCoreMessages.MSG_ERROR_WSDL_TO_SERVICE);
      }
    }
    int cachedDataSize = cachedData_.size();
    // No services yields null rather than an empty array.
    if (cachedDataSize == 0) 
    {
      return null;
    }
    WebServiceResource[] linkedResources = new WebServiceResource[cachedData_.size()];
    cachedData_.copyInto(linkedResources);
    return linkedResources;
  }

  protected void populateCache(WebServiceEntity wsdlEntity) 
  {
    // The cache is replaced, not merged; a given entity also replaces doc_ with a document built
    // from its model.
    cachedData_ = new Vector<WebServiceResource>(); 
    if (wsdlEntity != null)
    {
      Definition definition = (Definition)wsdlEntity.getModel();
      try 
      {
        // On a WSDLException nothing is cached, so getLinkedResources() reports
        // MSG_ERROR_WSDL_TO_SERVICE.
        doc_ = new WSDLDocument(definition);
      }
      catch (WSDLException e) 
      {
        cachedData_ = null;
        return;
      }
    }
    if (doc_ != null) 
    {
      Service[] serviceElements = doc_.getServices();
      if (serviceElements != null && serviceElements.length > 0) 
      {
        for (int i = 0; i < serviceElements.length; i++) 
        {
          cachedData_.addElement(new WSDLServiceResource(serviceElements[i],getURI()));
        }
      }
    }
    
    updateTimeOfLastRefresh();
  }

  
  public void refresh() throws Exception
  {
    super.refresh();
    // doc_ is cleared only after the superclass refresh, which rebuilds the cache from the current
    // doc_ if one is held; later rebuilds then parse the URI. If the superclass refresh throws,
    // doc_ is kept.
    doc_ = null;
  }
  /**
   * Determine the location of the service
   * 
   * @return a string indicating the location of the service.
   * LOCAL_SERVICE, REMOTE_SERVICE
   * 
   */
  public String getLocation()
  {
    if (location_ == null)
    {
      // Without an endpoint URL, location_ stays null and null is returned.
      URL endpointURL = getEndpointUrl();
      if (endpointURL != null) // if can get the endpoint of the wsdl,then determine local or remote service
      {
        String host = endpointURL.getHost();
        //Check if the endpoint is localhost
        InetAddress localhost;
        try {
          // If the local host cannot be resolved, location_ stays null and the next call tries
          // again.
          localhost = InetAddress.getLocalHost();
          String  localhostIP = localhost.getHostAddress();
          String localhostName = localhost.getHostName();
          String canonicalLocalName = localhost.getCanonicalHostName();
          
          // The match ignores case: the host is local if it equals localhost or tempuri.org, or
          // contains this machine's IP, host name or canonical name; e.g. an endpoint host of
          // LOCALHOST lowercases to localhost and yields LOCAL_SERVICE.
          if ((host.toString().toLowerCase().equals(LOCALHOST) || 
              host.toString().toLowerCase().equals(TEMPURI)) ||
              (host.toString().toLowerCase().indexOf(localhostIP) != -1) ||
              (host.toString().toLowerCase().indexOf(localhostName.toLowerCase()) != -1) ||
              (host.toString().toLowerCase().indexOf(canonicalLocalName.toLowerCase()) != -1))
            location_ = LOCAL_SERVICE;
          else
            location_ = REMOTE_SERVICE;    
        } catch (UnknownHostException e) {
        }
      }
    }
    return location_;
  }
  /** 
   * Return service status only if the service is local,otherwise return an empty string
   * @return <code>RUNNING_SERVICE</code> if the service is running,  
   *         <code>STOPPED_SERVICE</code> if the service is not known to be running,
   *         an empty string otherwise.
   * */
  public String getServiceStatus()
  {
    // Only a local service gets a status; remote or undetermined locations fall through to an
    // empty string.
    if (getLocation() == LOCAL_SERVICE)
    {
      String uri = getURI();
      try
      {
        URL tempURL = new URL(uri);
        // The URI becomes a workspace path: platform:/resource/Proj/a.wsdl loses its prefix and
        // becomes /Proj/a.wsdl, while other URLs use their path part.
        if (tempURL.getProtocol().equals(PLATFORM_PROTOCOL))
        {
          uri = uri.substring(PLATFORM_RESOURCE_PREFIX.length());
        }
        else
        {
          uri = tempURL.getPath();
        }
      }
      catch(MalformedURLException me)
      {
        return "";
      }
      
      URL url = getEndpointUrl();
      // An endpoint URL with an empty path skips the server checks and reports STOPPED_SERVICE.
      if(url!=null && url.getPath().length()>0)
      {
        IFile wsdlFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri));
        IProject project = wsdlFile.getProject();
        if (project==null || !project.exists())
          return "";
        // foundComponent is set if this project has a module or, failing that, if any flexible
        // project has one; the server lookup below still uses this project's module.
        boolean foundComponent = false;
        if (ServerUtils.getModule(project) != null) {
          foundComponent = true;
        } else {
          // are any flexible projects capable of being deployed to a server?
          IProject[] allProjects = J2EEUtils.getAllFlexibleProjects();
          for (int i = 0; i < allProjects.length; i++) {
            IModule module = ServerUtils.getModule(allProjects[i]);
            if (module != null) {
              foundComponent = true;
            }
          }
        }
        //check if a server that has the project deployed is started
        if (foundComponent) {
          IModule module  = ServerUtils.getModule(project);
          IServer  server = ServerUtils.getServerForModule(module);
          if (server != null) {
            int serverState = server.getServerState();
            // Only a started server counts as running; any other state, or no server, ends in
            // STOPPED_SERVICE.
            if (serverState == IServer.STATE_STARTED) {
              return RUNNING_SERVICE;
            }
          }
        }
      }
      return STOPPED_SERVICE;
    }
    else if (getLocation()==REMOTE_SERVICE)
    {
    }
    return "";
  }
  
  private URL getEndpointUrl(){
    if (url_ == null){
      String resourceURI = getURI();
      

      WebServicesParser parser = WSDLParserFactory.getWSDLParser();
      //Get definition of WSDL
      Definition definition = null;
      try {
        String locationURI = null;
        parser.setURI(resourceURI);
        parser.parse();

        definition = parser.getWSDLDefinition(resourceURI);
        if (definition != null){
          //1. Get Port collection from the definition indirectly
          Map servicesMap = definition.getServices();
          Object[] services = servicesMap.values().toArray();
          if (services.length > 0){ // if any services, get ports
            //2. Get Port collection from first service
            Service service = (Service)services[0];
            Map portsMap = service.getPorts();
            Object[] ports = portsMap.values().toArray();
            if (ports.length > 0 ){ // if any port, get address
              //3. Get SOAP extensibility port from first port
              Port port = (Port)ports[0];
              List extList = port.getExtensibilityElements();
              // The loop does not stop at a match, so the last SOAP or HTTP address among the
              // port's extensibility elements wins.
              for (int index=0; index < extList.size(); index++){
                ExtensibilityElement extElement = (ExtensibilityElement)extList.get(index);
                if (extElement instanceof SOAPAddress) // the SOAP address has location URI
                  locationURI = ((SOAPAddress)extElement).getLocationURI();
                else if (extElement instanceof HTTPAddress)
                  locationURI = ((HTTPAddress)extElement).getLocationURI();
              }
            }
          }
          // With no service, port or address, locationURI is still null and this constructor
          // throws; that and any parse error are caught, leaving url_ null.
          url_ = new URL(locationURI);
        }
      } catch (Exception e) {
      }  
    }
    return url_;
  }
}
