/*
 * Tests the UDDI side of the data model against a live jUDDI registry that UDDIRegistry starts on
 * a free port before all tests. Queries by name or key give service resources, and service
 * resources look up their names, descriptions and WSDL URLs. Registry faults and an unreachable
 * registry come back as exceptions whose message starts with a mapped text. The WSIL test rewrites
 * the sample's fixed inquiry URL to the live one so the chain from WSIL to UDDI service can be
 * followed.
 */
package com.ibm.etools.webservice.discovery.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.etools.webservice.discovery.core.datamodel.UDDIQueryServiceResource;
import com.ibm.etools.webservice.discovery.core.datamodel.UDDIServiceResource;
import com.ibm.etools.webservice.discovery.core.datamodel.WSDLResource;
import com.ibm.etools.webservice.discovery.core.datamodel.WSILResource;
import com.ibm.etools.webservice.discovery.core.datamodel.WebServiceResource;
import com.ibm.etools.webservice.discovery.example.UDDIRegistry;

/**
 * UDDI queries and service details against the jUDDI registry and its sample business.
 */
class UDDITest
{
  /**
   * Prefix shared by the service keys of the sample registry data.
   */
  private static final String KEYS = "uddi:samples.example.org:";
  /**
   * Inquiry URL of the registry started once for all tests.
   */
  private static String inquiryURL;

  @BeforeAll
  static void startRegistry() throws Exception
  {
    inquiryURL = UDDIRegistry.start(0);
  }

  private static String[] names(WebServiceResource[] services)
  {
    // Names are sorted so the assertions do not depend on the order the registry returns; every
    // element must be a UDDIServiceResource or the cast fails.
    return Arrays.stream(services).map(s -> ((UDDIServiceResource)s).getName()).sorted().toArray(String[]::new);
  }

  @Test
  void queryByNameOrByKeyGivesTheRegistrysServices() throws Exception
  {
    // % is the UDDI name wildcard, matching both Sample services; a name that matches nothing
    // gives null, not an empty array.
    assertArrayEquals(new String[] {"Sample Echo", "Sample Quotes"}, names(new UDDIQueryServiceResource("Sample%", inquiryURL, false).getLinkedResources()));
    assertArrayEquals(new String[] {"Unbound"}, names(new UDDIQueryServiceResource(KEYS + "unbound", inquiryURL, true).getLinkedResources()));
    assertNull(new UDDIQueryServiceResource("Nothing", inquiryURL, false).getLinkedResources());
  }

  @Test
  void registryFaultsBecomeTheMessageOfTheirErrorCode() throws Exception
  {
    Exception unknownKey = assertThrows(Exception.class, () -> new UDDIServiceResource(KEYS + "nothing", inquiryURL));
    // The mapped message is followed by two line breaks and further detail, so only the prefix is
    // compared; the full message is shown if the assertion fails.
    assertTrue(unknownKey.getMessage().startsWith(DiscoveryCoreMessages.MSG_ERROR_UDDI_SERVER_E_INVALIDKEYPASSED + "\n\n"), unknownKey.getMessage());
    String closedPort;
    // A socket bound to a free loopback port and then closed leaves a port with nothing listening,
    // so the query fails to connect instead of getting a fault.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      closedPort = "http://127.0.0.1:" + socket.getLocalPort() + "/inquiry";
    }
    // Copied to an effectively final local so the lambda can use it.
    String url = closedPort;
    Exception noRegistry = assertThrows(Exception.class, () -> new UDDIQueryServiceResource("Sample%", url, false).getLinkedResources());
    assertTrue(noRegistry.getMessage().startsWith(DiscoveryCoreMessages.MSG_ERROR_UDDI_SERVER_GENERIC + "\n\n"), noRegistry.getMessage());
  }

  @Test
  void wsilUddiReferenceBrowsesToTheRegistrysService(@TempDir Path dir) throws Exception
  {
    String wsil = Files.readString(new File("src/test/resources/samples/inspection.wsil").toPath());
    // The sample WSIL carries the inquiry URL on DEFAULT_PORT; the copy points it at the live
    // registry, and its second link is the UDDI reference.
    Path copy = Files.writeString(dir.resolve("registry.wsil"), wsil.replace("http://127.0.0.1:8765/juddiv3/services/v2/inquiry", inquiryURL));
    UDDIQueryServiceResource reference = (UDDIQueryServiceResource)new WSILResource(copy.toUri().toString()).getLinkedResources()[1];
    assertArrayEquals(new String[] {"Sample Quotes"}, names(reference.getLinkedResources()));
  }

  @Test
  void serviceDetailsAndItsWsdlUrlFromBindingTemplateOrTModelOrNeither() throws Exception
  {
    UDDIServiceResource quotes = new UDDIServiceResource(KEYS + "quotes", inquiryURL);
    assertEquals("Sample Quotes", quotes.getName());
    assertEquals("Stock quotes and weather reports", quotes.getDescription());
    assertEquals(KEYS + "quotes", quotes.getServiceKey());
    assertEquals(DiscoveryTest.sample("services.wsdl"), quotes.getWSDLURL());
    assertEquals(2, quotes.getLinkedResources().length);
    assertEquals(DiscoveryTest.sample("workspace/Remote/wsdl/Echo.wsdl"), new UDDIServiceResource(KEYS + "echo", inquiryURL).getWSDLURL());
    assertEquals(DiscoveryTest.sample("workspace/Remote/wsdl/Echo.wsdl"), new UDDIServiceResource(KEYS + "described", inquiryURL).getWSDLURL());
    UDDIServiceResource unbound = new UDDIServiceResource(KEYS + "unbound", inquiryURL);
    assertEquals(WSDLResource.URI_TEMPWSDL, unbound.getWSDLURL());
    assertThrows(Exception.class, unbound::getLinkedResources);
  }

  /**
   * By default getFastURL answers at once; once full lookup is requested it gives URL_LOOKING_UP
   * until loadExtendedURL has run, and then the WSDL URL, or URI_NONE for a service without one.
   */
  @Test
  void fastUrlIsLookedUpOnlyWhenAskedFor() throws Exception
  {
    UDDIServiceResource quotes = new UDDIServiceResource(KEYS + "quotes", inquiryURL);
    assertEquals(DiscoveryTest.sample("services.wsdl"), quotes.getFastURL());
    quotes.setFastLookupDoesFullLookup(true);
    assertEquals(UDDIServiceResource.URL_LOOKING_UP, quotes.getFastURL());
    quotes.loadExtendedURL();
    assertEquals(DiscoveryTest.sample("services.wsdl"), quotes.getFastURL());
    UDDIServiceResource unbound = new UDDIServiceResource(KEYS + "unbound", inquiryURL);
    unbound.setFastLookupDoesFullLookup(true);
    unbound.loadExtendedURL();
    assertEquals(UDDIServiceResource.URI_NONE, unbound.getFastURL());
  }
}
