/*
 * Runs an in-process jUDDI registry for the UDDI tests and the example. It publishes the v2
 * inquiry service as a JAX-WS endpoint on loopback, then loads the sample tModels and businesses
 * directly through jUDDI's security and publication classes rather than over SOAP. start returns
 * the inquiry URL that UDDIQueryServiceResource and UDDIServiceResource are given.
 */
package com.ibm.etools.webservice.discovery.example;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.Endpoint;

import org.apache.juddi.api.impl.UDDIPublicationImpl;
import org.apache.juddi.api.impl.UDDISecurityImpl;
import org.apache.juddi.api.impl.UDDIv2InquiryImpl;
import org.uddi.api_v3.GetAuthToken;
import org.uddi.api_v3.SaveBusiness;
import org.uddi.api_v3.SaveTModel;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Starts a jUDDI registry on loopback: its UDDI v2 inquiry service over SOAP, and the sample business of
 * uddi-samples.xml saved through jUDDI's publish API.
 *
 * <pre>
 * UDDIRegistry [PORT]
 * </pre>
 */
public class UDDIRegistry
{
  /**
   * The port in the inquiry URL of the sample WSIL's UDDI reference; UDDITest passes 0 instead and
   * rewrites that URL to the live one.
   */
  public static final int DEFAULT_PORT = 8765;

  /**
   * @return the inquiry URL of the started registry
   */
  public static String start(int port) throws Exception
  {
    // Port 0 asks for any free port: a socket is bound to learn one, then closed before the
    // endpoint binds that number.
    if (port == 0)
    {
      try (ServerSocket socket = new ServerSocket(0))
      {
        port = socket.getLocalPort();
      }
    }
    String inquiryURL = "http://127.0.0.1:" + port + "/juddiv3/services/v2/inquiry";
    Endpoint.publish(inquiryURL, new UDDIv2InquiryImpl());
    // One auth token for the uddi publisher is fetched here and set on each save request below.
    String authInfo = new UDDISecurityImpl().getAuthToken(new GetAuthToken("uddi", "")).getAuthInfo();
    String samples;
    try (InputStream in = UDDIRegistry.class.getResourceAsStream("/uddi-samples.xml"))
    {
      // The ${samples} placeholder becomes the file: URI of the samples folder, so WSDL URLs
      // stored in the registry point at the test documents; the folder is resolved against the
      // working directory.
      samples = new String(in.readAllBytes(), "UTF-8").replace("${samples}", new File("src/test/resources/samples").toURI().toString());
    }
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Namespace awareness is needed for getLocalName below, which returns null on nodes from a
    // parser that is not namespace aware.
    factory.setNamespaceAware(true);
    Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(samples.getBytes("UTF-8"))).getDocumentElement();
    Unmarshaller unmarshaller = JAXBContext.newInstance(SaveTModel.class, SaveBusiness.class).createUnmarshaller();
    UDDIPublicationImpl publication = new UDDIPublicationImpl();
    // Text and comment nodes between elements are skipped; elements are saved in document order,
    // each save_tModel as a tModel and every other element as a save_business request.
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof Element))
        continue;
      if (n.getLocalName().equals("save_tModel"))
      {
        SaveTModel save = unmarshaller.unmarshal(n, SaveTModel.class).getValue();
        save.setAuthInfo(authInfo);
        publication.saveTModel(save);
      }
      else
      {
        SaveBusiness save = unmarshaller.unmarshal(n, SaveBusiness.class).getValue();
        save.setAuthInfo(authInfo);
        publication.saveBusiness(save);
      }
    }
    return inquiryURL;
  }

  public static void main(String[] args) throws Exception
  {
    // Uses DEFAULT_PORT when no argument is given and prints the inquiry URL start returns.
    System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT));
  }
}
