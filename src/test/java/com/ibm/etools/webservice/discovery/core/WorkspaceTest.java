/*
 * Builds a two-project workspace in a temporary folder and points osgi.instance.area at it before
 * the tests, so platform:/resource URIs resolve into it. Small WSDL files with chosen
 * documentation and SOAP addresses show how WSDLResource reports location from the address and
 * status for local services. They also show how the workspace URL lists every WSDL file, or only
 * those of one project.
 */
package com.ibm.etools.webservice.discovery.core;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.wst.ws.internal.wsfinder.WebServiceCategory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.etools.webservice.discovery.core.datamodel.URLDocumentResourceWrapper;
import com.ibm.etools.webservice.discovery.core.datamodel.WSDLResource;
import com.ibm.etools.webservice.discovery.core.datamodel.WebServiceResource;
import com.ibm.etools.webservice.discovery.core.datamodel.WorkspaceWebServiceResource;
import com.sun.net.httpserver.HttpServer;

/**
 * WSDL location and status and the workspace listing on a workspace of two projects that the test makes.
 */
class WorkspaceTest
{
  /**
   * Static, so one folder serves every test and the BeforeAll method can fill it.
   */
  @TempDir
  static Path workspace;

  /**
   * Builds the smallest WSDL with one service S and one port Q; a null address leaves the port
   * without soap:address, and the documentation text, inserted unescaped, is what the workspace
   * listing later reports.
   */
  static String wsdl(String documentation, String address)
  {
    return "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
        + " xmlns:t='urn:t' targetNamespace='urn:t'><documentation>" + documentation + "</documentation>"
        + "<portType name='P'/><binding name='B' type='t:P'/><service name='S'><port name='Q' binding='t:B'>"
        + (address == null ? "" : "<soap:address location='" + address + "'/>") + "</port></service></definitions>";
  }

  static void write(String path, String content) throws Exception
  {
    Path file = workspace.resolve(path);
    // Parent folders are created first, so nested paths such as Web/wsdl exist before the file is
    // written.
    Files.createDirectories(file.getParent());
    Files.writeString(file, content);
  }

  @BeforeAll
  static void makeWorkspace() throws Exception
  {
    // The workspace root is given as the URI of the temporary folder, set before any test builds a
    // resource.
    System.setProperty("osgi.instance.area", workspace.toUri().toString());
    write("Web/wsdl/Local.wsdl", wsdl("local", "http://localhost:9080/Web/services/Q"));
    // Addresses this machine by its own host name, which the location test expects to count as
    // local just as localhost does.
    write("Web/wsdl/ByName.wsdl", wsdl("by name", "http://" + InetAddress.getLocalHost().getHostName() + ":9080/Web/Q"));
    write("Web/NoAddress.wsdl", wsdl("no address", null));
    // A host other than this machine, which the location test expects to be remote.
    write("Other/Remote.wsdl", wsdl("remote", "http://services.example.com/Other/services/Q"));
  }

  @Test
  void locationAndStatusOfLocalRemoteAndAddressLessServices() throws Exception
  {
    WSDLResource local = new WSDLResource("platform:/resource/Web/wsdl/Local.wsdl");
    assertEquals(WSDLResource.LOCAL_SERVICE, local.getLocation());
    // A local address gives LOCAL_SERVICE and here STOPPED_SERVICE; below, a remote address or no
    // address gives an empty status, with REMOTE_SERVICE or a null location.
    assertEquals(WSDLResource.STOPPED_SERVICE, local.getServiceStatus());
    assertEquals(WSDLResource.LOCAL_SERVICE, new WSDLResource("platform:/resource/Web/wsdl/ByName.wsdl").getLocation());
    WSDLResource remote = new WSDLResource("platform:/resource/Other/Remote.wsdl");
    assertEquals(WSDLResource.REMOTE_SERVICE, remote.getLocation());
    assertEquals("", remote.getServiceStatus());
    WSDLResource noAddress = new WSDLResource("platform:/resource/Web/NoAddress.wsdl");
    assertNull(noAddress.getLocation());
    assertEquals("", noAddress.getServiceStatus());
  }

  @Test
  void statusOfALocalServiceServedOverHttpFollowsItsProject() throws Exception
  {
    // Both requests get the same WSDL with a localhost address; only the first path segment
    // differs, and the status is stopped for Web, a workspace project, and empty for Missing,
    // which is not one.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      byte[] body = wsdl("served", "http://localhost:9080/Web/services/Q").getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try
    {
      String base = "http://localhost:" + server.getAddress().getPort();
      assertEquals(WSDLResource.STOPPED_SERVICE, new WSDLResource(base + "/Web/Local.wsdl").getServiceStatus());
      assertEquals("", new WSDLResource(base + "/Missing/Local.wsdl").getServiceStatus());
    }
    finally
    {
      server.stop(0);
    }
  }

  @Test
  void workspaceListsItsWsdlFilesAllOrByCategory() throws Exception
  {
    // LOCAL_WEBSERVICES_URL is recognised as TYPE_WORKSPACE; with a null category every WSDL file
    // of all projects is listed, and the results are sorted so their order does not matter.
    URLDocumentResourceWrapper all = new URLDocumentResourceWrapper(WorkspaceWebServiceResource.LOCAL_WEBSERVICES_URL, null);
    assertEquals(URLDocumentResourceWrapper.TYPE_WORKSPACE, all.getActualType());
    String[] found = Arrays.stream(all.getLinkedResources()).map(r -> r.getURI() + " " + r.getDocumentation()).sorted().toArray(String[]::new);
    assertArrayEquals(new String[] {"platform:/resource/Other/Remote.wsdl remote", "platform:/resource/Web/NoAddress.wsdl no address",
        "platform:/resource/Web/wsdl/ByName.wsdl by name", "platform:/resource/Web/wsdl/Local.wsdl local"}, found);
    // A category named after a project limits the list to that project's WSDL files.
    WebServiceResource[] other = new URLDocumentResourceWrapper(WorkspaceWebServiceResource.LOCAL_WEBSERVICES_URL, new WebServiceCategory("Other")).getLinkedResources();
    assertEquals(1, other.length);
    assertEquals("platform:/resource/Other/Remote.wsdl", other[0].getURI());
  }
}
