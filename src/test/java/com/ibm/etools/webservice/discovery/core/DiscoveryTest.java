/*
 * Exercises the discovery data model against the files in src/test/resources/samples, turned into
 * file: URIs by sample. Each test builds resources directly or through URLDocumentResourceWrapper
 * and checks what getLinkedResources returns. Together they follow the links from HTML to DISCO
 * and WSIL, on to WSDL and UDDI references, and down to WSDL services and their SOAP ports. One
 * test serves a WSDL over HTTP behind basic authentication, and one checks that a failed refresh
 * keeps the earlier links.
 */
package com.ibm.etools.webservice.discovery.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.wsdl.Definition;

import org.apache.wsil.util.WSDLDocument;
import org.eclipse.wst.ws.internal.parser.wsil.WWWAuthenticationException;
import org.eclipse.wst.ws.internal.parser.wsil.WebServicesParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.etools.webservice.discovery.core.datamodel.*;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

/**
 * URL discovery, browsing, service details and refresh through the data model on the sample documents.
 */
class DiscoveryTest
{
  /**
   * Target namespace of the sample WSDL; the expected strings below show the two QName formats the
   * model returns, {namespace}local and namespace:local.
   */
  static final String NS = "http://samples.example.org/quotes";

  /**
   * The folder is relative to the working directory, so tests must run from the project root;
   * PluginTest and UDDITest reuse this to build expected URIs.
   */
  static String sample(String name)
  {
    return new File("src/test/resources/samples", name).toURI().toString();
  }

  /**
   * Each sample is classified as the wrapper is constructed; a text file of no known kind makes
   * the constructor itself throw, with the URL web service info message.
   */
  @Test
  void wrapperTellsEachKindAndRejectsAnUnknownDocument() throws Exception
  {
    assertEquals(URLDocumentResourceWrapper.TYPE_WSDL, new URLDocumentResourceWrapper(sample("services.wsdl"), null).getActualType());
    assertEquals(URLDocumentResourceWrapper.TYPE_WSIL, new URLDocumentResourceWrapper(sample("inspection.wsil"), null).getActualType());
    assertEquals(URLDocumentResourceWrapper.TYPE_DISCO, new URLDocumentResourceWrapper(sample("services.disco"), null).getActualType());
    URLDocumentResourceWrapper html = new URLDocumentResourceWrapper(sample("services.html"), null);
    assertEquals(URLDocumentResourceWrapper.TYPE_HTML, html.getActualType());
    assertInstanceOf(HTMLResource.class, html.getActualWebServiceResource());
    Exception e = assertThrows(Exception.class, () -> new URLDocumentResourceWrapper(sample("unknown.txt"), null));
    assertEquals(DiscoveryCoreMessages.MSG_ERROR_URL_WEBSERVICE_INFO, e.getMessage());
  }

  /**
   * The server demands credentials on every request, so the wrapper without user and password
   * fails, while the one with them gets the WSDL and its two services.
   */
  @Test
  void httpBasicAuthenticationIsAskedForAndSent() throws Exception
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // The WSDL file is read on each request and sent with its exact length.
    HttpContext context = server.createContext("/", exchange -> {
      byte[] wsdl = Files.readAllBytes(new File("src/test/resources/samples/services.wsdl").toPath());
      exchange.sendResponseHeaders(200, wsdl.length);
      exchange.getResponseBody().write(wsdl);
      exchange.close();
    });
    context.setAuthenticator(new BasicAuthenticator("samples") {
      public boolean checkCredentials(String user, String password)
      {
        // Only this one user and password pair is accepted.
        return user.equals("user") && password.equals("secret");
      }
    });
    server.start();
    try
    {
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/services.wsdl";
      // Without credentials the server's basic authentication challenge reaches the caller as
      // WWWAuthenticationException from the constructor.
      assertThrows(WWWAuthenticationException.class, () -> new URLDocumentResourceWrapper(url, null));
      URLDocumentResourceWrapper wrapper = new URLDocumentResourceWrapper(url, "user", "secret", null);
      assertEquals(URLDocumentResourceWrapper.TYPE_WSDL, wrapper.getActualType());
      assertEquals(2, wrapper.getLinkedResources().length);
    }
    finally
    {
      server.stop(0);
    }
  }

  /**
   * The DISCO's links come in the order asserted, WSDL first with its documentation, then the
   * nested DISCO; more.disco gives null rather than an empty array, which callers such as
   * DiscoveryExample.print allow for.
   */
  @Test
  void discoLinksItsWsdlWithDocumentationAndItsDisco() throws Exception
  {
    WebServiceResource[] linked = new DISCOResource(sample("services.disco")).getLinkedResources();
    assertEquals(2, linked.length);
    assertInstanceOf(WSDLResource.class, linked[0]);
    assertEquals(sample("services.wsdl"), linked[0].getURI());
    assertEquals("services.html", linked[0].getDocumentation());
    assertInstanceOf(DISCOResource.class, linked[1]);
    assertEquals(sample("more.disco"), linked[1].getURI());
    assertNull(((DISCOResource)linked[1]).getLinkedResources());
  }

  /**
   * The HTML page's links become a DISCO and a WSIL resource, in that order.
   */
  @Test
  void htmlLinksItsDiscoAndWsil() throws Exception
  {
    WebServiceResource[] linked = new HTMLResource(sample("services.html")).getLinkedResources();
    assertEquals(2, linked.length);
    assertInstanceOf(DISCOResource.class, linked[0]);
    assertEquals(sample("services.disco"), linked[0].getURI());
    assertInstanceOf(WSILResource.class, linked[1]);
    assertEquals(sample("inspection.wsil"), linked[1].getURI());
  }

  /**
   * The WSIL's UDDI reference becomes a key query carrying the inquiry URL on DEFAULT_PORT, which
   * UDDITest replaces with the live registry's URL.
   */
  @Test
  void wsilLinksWsdlUddiServiceAndWsil() throws Exception
  {
    WebServiceResource[] linked = new WSILResource(sample("inspection.wsil")).getLinkedResources();
    assertEquals(3, linked.length);
    assertInstanceOf(WSDLResource.class, linked[0]);
    assertEquals(sample("services.wsdl"), linked[0].getURI());
    assertEquals("The sample services", linked[0].getDocumentation());
    UDDIQueryServiceResource uddi = (UDDIQueryServiceResource)linked[1];
    assertTrue(uddi.isQueryByKey());
    assertEquals("uddi:samples.example.org:quotes", uddi.getQuery());
    assertEquals("http://127.0.0.1:8765/juddiv3/services/v2/inquiry", uddi.getInquiryURL());
    assertEquals("Stock quotes in the UDDI registry", uddi.getDocumentation());
    assertInstanceOf(WSILResource.class, linked[2]);
    assertEquals(sample("more.wsil"), linked[2].getURI());
  }

  /**
   * A WSDLResource built from an in-memory definition with URI_TEMPWSDL writes the document to a
   * file and takes that file's URI, which is read back here; a WSIL opened as WSDL fails with the
   * WSDL to service message when asked for links.
   */
  @Test
  void wsdlGivesOneServiceResourceEachAndWritesAHeldDocument() throws Exception
  {
    WebServiceResource[] services = new WSDLResource(sample("services.wsdl")).getLinkedResources();
    assertEquals(2, services.length);
    Definition definition = new WebServicesParser().getWSDLDefinition(sample("services.wsdl"));
    WSDLResource held = new WSDLResource(new WSDLDocument(definition), WSDLResource.URI_TEMPWSDL);
    assertTrue(held.getURI().startsWith("file:"));
    assertTrue(new String(Files.readAllBytes(new File(new java.net.URI(held.getURI())).toPath()), "UTF-8").contains("WeatherService"));
    assertEquals(2, held.getLinkedResources().length);
    Exception e = assertThrows(Exception.class, () -> new WSDLResource(sample("more.wsil")).getLinkedResources());
    assertEquals(DiscoveryCoreMessages.MSG_ERROR_WSDL_TO_SERVICE, e.getMessage());
  }

  /**
   * The loop picks the service by local name; if none matched, weather would stay null and the
   * first assertion would throw NullPointerException.
   */
  @Test
  void wsdlServiceGivesItsNamesDocumentationAndSoapPorts() throws Exception
  {
    WSDLServiceResource weather = null;
    for (WebServiceResource r : new WSDLResource(sample("services.wsdl")).getLinkedResources())
    {
      if (((WSDLServiceResource)r).getQNameLocalString().equals("WeatherService"))
        weather = (WSDLServiceResource)r;
    }
    assertEquals("{" + NS + "}WeatherService", weather.getQNameString());
    assertEquals("Weather reports by city.", weather.getDocumentation());
    SOAPAddressPortInfo[] ports = weather.getSoapAddressPortInformation();
    assertEquals(1, ports.length, "the SOAP 1.2 port has no SOAP address");
    assertEquals("WeatherPort", ports[0].getPortName());
    assertEquals("http://localhost:8080/Samples/services/Weather", ports[0].getSoapAddressLocationURI());
    assertEquals("org.example.samples.quotes.WeatherProxy", ports[0].getProxyBeanClassName());
    assertEquals("{" + NS + "}WeatherSoapBinding", ports[0].getBindingQNameString());
    assertEquals(NS + ":WeatherService", ports[0].getServiceQNameString());
  }

  /**
   * Works on a copy in a temporary folder so the file can be deleted. A good refresh replaces the
   * linked objects; once the file is gone, refresh throws and both the earlier objects and the
   * last refresh time are kept.
   */
  @Test
  void refreshKeepsTheOldResourcesWhenReloadingFails(@TempDir Path dir) throws Exception
  {
    Path wsil = dir.resolve("copy.wsil");
    Files.copy(new File("src/test/resources/samples/more.wsil").toPath(), wsil);
    WSILResource resource = new WSILResource(wsil.toUri().toString());
    WebServiceResource[] before = resource.getLinkedResources();
    resource.refresh();
    // assertNotSame shows that a successful refresh builds new resource objects rather than
    // keeping the cached ones.
    assertNotSame(before[0], resource.getLinkedResources()[0]);
    long refreshed = resource.getTimeOfLastRefresh();
    before = resource.getLinkedResources();
    Files.delete(wsil);
    assertThrows(Exception.class, resource::refresh);
    assertSame(before[0], resource.getLinkedResources()[0]);
    assertEquals(refreshed, resource.getTimeOfLastRefresh());
  }
}
