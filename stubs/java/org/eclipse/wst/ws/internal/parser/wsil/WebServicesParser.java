/*
 * Stand-in for WTP's WebServicesParser (org.eclipse.wst.ws.internal.parser.wsil), which is served by no
 * registry: fetches a URI through java.net.URL, tells whether it holds HTML, WSIL, WSDL or DISCO, reads a
 * WSDL document with wsdl4j, and lists the references the document makes as child entities.
 */
package org.eclipse.wst.ws.internal.parser.wsil;

import com.ibm.wsdl.extensions.soap12.SOAP12Constants;
import com.ibm.xwt.wsdl.binding.soap12.SOAP12Address;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class WebServicesParser
{
  private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/"; //$NON-NLS-1$
  private static final String WSIL_NS = "http://schemas.xmlsoap.org/ws/2001/10/inspection/"; //$NON-NLS-1$
  private static final String WSIL_UDDI_NS = "http://schemas.xmlsoap.org/ws/2001/10/inspection/uddi/"; //$NON-NLS-1$
  private static final String UDDI_API_NS = "urn:uddi-org:api"; //$NON-NLS-1$
  private static final String DISCO_NS = "http://schemas.xmlsoap.org/disco/"; //$NON-NLS-1$
  private static final String DISCO_SCL_NS = "http://schemas.xmlsoap.org/disco/scl/"; //$NON-NLS-1$
  private static final Pattern HTML_TAG = Pattern.compile("<(link|meta)\\s([^>]*)>", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
  private static final Pattern HTML_ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))"); //$NON-NLS-1$

  private String uri_;
  private String username_;
  private String password_;
  private Hashtable entities_ = new Hashtable();

  public WebServicesParser()
  {
  }

  public void setURI(String uri)
  {
    uri_ = uri;
  }

  public void setHTTPBasicAuthUsername(String username)
  {
    username_ = username;
  }

  public void setHTTPBasicAuthPassword(String password)
  {
    password_ = password;
  }

  public void parse() throws IOException, WSDLException
  {
    parse(0);
  }

  /**
   * Parses the document at the URI; its references become child entities, typed but not fetched,
   * which is all that the option 0 of this plug-in's callers asks.
   */
  public void parse(int parseOption) throws IOException, WSDLException
  {
    // parseOption is ignored in this stub, and each call reads only the URI's own document. WTP's
    // parser uses the option's flags to decide which referenced WSIL, WSDL, link and DISCO
    // documents it also fetches and parses.
    entities_.put(uri_, read(uri_));
  }

  public WebServiceEntity getWebServiceEntityByURI(String uri)
  {
    return (WebServiceEntity)entities_.get(uri);
  }

  public Definition getWSDLDefinition(String uri)
  {
    try
    {
      return getWSDLDefinitionVerbose(uri);
    }
    catch (WSDLException e)
    {
      return null;
    }
  }

  public Definition getWSDLDefinitionVerbose(String uri) throws WSDLException
  {
    WebServiceEntity entity = getWebServiceEntityByURI(uri);
    try
    {
      if (entity == null)
      {
        entity = read(uri);
        entities_.put(uri, entity);
      }
    }
    catch (WSDLException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new WSDLException(WSDLException.OTHER_ERROR, e.toString(), e);
    }
    if (!(entity.getModel() instanceof Definition))
      throw new WSDLException(WSDLException.INVALID_WSDL, uri);
    return (Definition)entity.getModel();
  }

  private WebServiceEntity read(String uri) throws IOException, WSDLException
  {
    byte[] content = fetch(uri);
    Element root = null;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(new DefaultHandler());
      root = builder.parse(new ByteArrayInputStream(content)).getDocumentElement();
    }
    catch (Exception e)
    {
      // not XML: it may still be an HTML page
    }
    if (root == null || root.getLocalName().equalsIgnoreCase("html")) //$NON-NLS-1$
    {
      String text = new String(content, StandardCharsets.UTF_8);
      if (root == null && text.toLowerCase().indexOf("<html") == -1) //$NON-NLS-1$
        return new WebServiceEntity(WebServiceEntity.TYPE_UNKNOWN, uri, null);
      return readHTML(uri, text);
    }
    String namespace = root.getNamespaceURI();
    String name = root.getLocalName();
    WebServiceEntity entity;
    if (WSDL_NS.equals(namespace) && "definitions".equals(name)) //$NON-NLS-1$
    {
      entity = new WebServiceEntity(WebServiceEntity.TYPE_WSDL, uri, null);
      entity.model_ = readWSDL(uri, root.getOwnerDocument());
    }
    else if (WSIL_NS.equals(namespace) && "inspection".equals(name)) //$NON-NLS-1$
    {
      entity = new WebServiceEntity(WebServiceEntity.TYPE_WSIL, uri, null);
      readWSIL(entity, root);
    }
    else if (DISCO_NS.equals(namespace) && "discovery".equals(name)) //$NON-NLS-1$
    {
      entity = new WebServiceEntity(WebServiceEntity.TYPE_DISCO, uri, null);
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
      {
        if (isElement(n, DISCO_SCL_NS, "contractRef")) //$NON-NLS-1$
          addChild(entity, WebServiceEntity.TYPE_WSDL, ((Element)n).getAttribute("ref"), ((Element)n).getAttribute("docRef")); //$NON-NLS-1$ //$NON-NLS-2$
        else if (isElement(n, DISCO_NS, "discoveryRef")) //$NON-NLS-1$
          addChild(entity, WebServiceEntity.TYPE_DISCO, ((Element)n).getAttribute("ref"), null); //$NON-NLS-1$
      }
    }
    else
    {
      entity = new WebServiceEntity(WebServiceEntity.TYPE_UNKNOWN, uri, null);
    }
    return entity;
  }

  private byte[] fetch(String uri) throws IOException
  {
    URLConnection connection = new URL(uri).openConnection();
    if (username_ != null && password_ != null)
    {
      String credentials = username_ + ":" + password_; //$NON-NLS-1$
      connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8))); //$NON-NLS-1$ //$NON-NLS-2$
    }
    if (connection instanceof HttpURLConnection && ((HttpURLConnection)connection).getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
      throw new WWWAuthenticationException(((HttpURLConnection)connection).getResponseMessage() + ": " + uri); //$NON-NLS-1$
    try (InputStream in = connection.getInputStream())
    {
      return in.readAllBytes();
    }
  }

  private Definition readWSDL(String uri, Document document) throws WSDLException
  {
    WSDLFactory factory = WSDLFactory.newInstance();
    ExtensionRegistry registry = factory.newPopulatedExtensionRegistry();
    registry.mapExtensionTypes(Port.class, SOAP12Constants.Q_ELEM_SOAP_ADDRESS, SOAP12Address.class);
    WSDLReader reader = factory.newWSDLReader();
    reader.setFeature("javax.wsdl.verbose", false); //$NON-NLS-1$
    reader.setExtensionRegistry(registry);
    return reader.readWSDL(uri, document);
  }

  private void readWSIL(WebServiceEntity entity, Element root)
  {
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (isElement(n, WSIL_NS, "service")) //$NON-NLS-1$
      {
        String documentation = childText((Element)n, WSIL_NS, "abstract"); //$NON-NLS-1$
        for (Node d = n.getFirstChild(); d != null; d = d.getNextSibling())
        {
          if (!isElement(d, WSIL_NS, "description")) //$NON-NLS-1$
            continue;
          Element description = (Element)d;
          String referenced = description.getAttribute("referencedNamespace"); //$NON-NLS-1$
          if (WSDL_NS.equals(referenced))
            addChild(entity, WebServiceEntity.TYPE_WSDL, description.getAttribute("location"), documentation); //$NON-NLS-1$
          else if (UDDI_API_NS.equals(referenced))
          {
            for (Node s = description.getFirstChild(); s != null; s = s.getNextSibling())
            {
              String key = isElement(s, WSIL_UDDI_NS, "serviceDescription") ? childText((Element)s, WSIL_UDDI_NS, "serviceKey") : null; //$NON-NLS-1$ //$NON-NLS-2$
              if (key != null)
                entity.children_.add(new WebServiceEntity(WebServiceEntity.TYPE_UDDI_SERVICE, UDDIURIHelper.getServiceKeyURI(key.trim(), ((Element)s).getAttribute("location")), documentation)); //$NON-NLS-1$
            }
          }
        }
      }
      else if (isElement(n, WSIL_NS, "link") && WSIL_NS.equals(((Element)n).getAttribute("referencedNamespace"))) //$NON-NLS-1$ //$NON-NLS-2$
        addChild(entity, WebServiceEntity.TYPE_WSIL, ((Element)n).getAttribute("location"), childText((Element)n, WSIL_NS, "abstract")); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  private WebServiceEntity readHTML(String uri, String text)
  {
    WebServiceEntity entity = new WebServiceEntity(WebServiceEntity.TYPE_HTML, uri, null);
    Matcher tag = HTML_TAG.matcher(text);
    while (tag.find())
    {
      Hashtable attributes = new Hashtable();
      Matcher attribute = HTML_ATTRIBUTE.matcher(tag.group(2));
      while (attribute.find())
      {
        String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
        attributes.put(attribute.group(1).toLowerCase(), value);
      }
      if (tag.group(1).equalsIgnoreCase("link") && "alternate".equalsIgnoreCase((String)attributes.get("rel")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          && "text/xml".equalsIgnoreCase((String)attributes.get("type")) && attributes.get("href") != null) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        addChild(entity, WebServiceEntity.TYPE_DISCO, (String)attributes.get("href"), null); //$NON-NLS-1$
      else if (tag.group(1).equalsIgnoreCase("meta") && "serviceInspection".equalsIgnoreCase((String)attributes.get("name")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          && attributes.get("content") != null) //$NON-NLS-1$
        addChild(entity, WebServiceEntity.TYPE_WSIL, (String)attributes.get("content"), null); //$NON-NLS-1$
    }
    return entity;
  }

  private void addChild(WebServiceEntity parent, int type, String location, String documentation)
  {
    if (location.length() > 0)
      parent.children_.add(new WebServiceEntity(type, URI.create(parent.getURI()).resolve(location.trim()).toString(),
          documentation == null || documentation.length() == 0 ? null : documentation));
  }

  private static boolean isElement(Node node, String namespace, String name)
  {
    return node instanceof Element && namespace.equals(node.getNamespaceURI()) && name.equals(node.getLocalName());
  }

  private static String childText(Element parent, String namespace, String name)
  {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (isElement(n, namespace, name))
        return n.getTextContent();
    }
    return null;
  }
}
