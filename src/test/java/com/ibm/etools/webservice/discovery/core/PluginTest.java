/*
 * Starts the plug-in once through DiscoveryExample.start, so every test shares the activator it
 * returns and the registry it installs as default. The tests check the static instance the plug-in
 * answers, the choice the client generator registry makes among contributed generators, and the
 * transformer that the plug-in's plugin.xml registers for the WTP point. Contributions added by
 * one test stay in the shared registry for the rest of the run.
 */
package com.ibm.etools.webservice.discovery.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jst.j2ee.internal.webservices.WebServicesClientDataHelper;
import org.eclipse.wst.ws.internal.monitor.IExtensibilityElementTransformer;
import org.eclipse.wst.ws.internal.parser.wsil.WebServicesParser;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleActivator;

import com.ibm.etools.webservice.discovery.core.plugin.WebServiceDiscoveryCorePlugin;
import com.ibm.etools.webservice.discovery.core.registry.DiscoveryDialogClientGenerator;
import com.ibm.etools.webservice.discovery.core.registry.WebServiceClientGeneratorRegistry;
import com.ibm.etools.webservice.discovery.example.DiscoveryExample;

/**
 * The plug-in, its client generators and its SOAP 1.2 transformer, started as the example starts it,
 * with the extension registry it builds.
 */
class PluginTest
{
  /**
   * Set once before all tests to the activator start returned.
   */
  private static BundleActivator activator;

  /**
   * Minimal concrete generator whose class name the test contributes; the tests only check its
   * class, and its method returns null.
   */
  public static class Generator extends DiscoveryDialogClientGenerator
  {
    public IStatus genWebServiceClientArtifacts(WebServicesClientDataHelper dataHelper, String typeMappingsLocation)
    {
      return null;
    }
  }

  /**
   * Same behaviour under another class name, contributed with an unusable id, so the assertion can
   * tell which entry the registry chose.
   */
  public static class GeneratorWithoutId extends Generator
  {
  }

  @BeforeAll
  static void start() throws Exception
  {
    // The plug-in folder is the working directory, as in DiscoveryExample.main.
    activator = DiscoveryExample.start(new File("."));
  }

  @Test
  void startCreatesTheActivatorThatGetInstanceAnswers()
  {
    assertInstanceOf(WebServiceDiscoveryCorePlugin.class, activator);
    // The plug-in's static instance is the very object start constructed through reflection.
    assertSame(activator, WebServiceDiscoveryCorePlugin.getInstance());
  }

  @Test
  void registryKeepsOnlyGeneratorsWithAnId()
  {
    // Three generators in order: one whose class is not a generator, one without a usable id, and
    // a valid one; the registry must skip the first two. The point id is the plug-in ID plus
    // .webserviceclientgenerator.
    String generators = "<plugin><extension point=\"" + WebServiceDiscoveryCorePlugin.ID + ".webserviceclientgenerator\">"
        + "<generator id=\"other\" class=\"java.lang.Object\"/>"
        + "<generator id=\"\" class=\"" + GeneratorWithoutId.class.getName() + "\"/>"
        + "<generator id=\"good\" class=\"" + Generator.class.getName() + "\"/></extension></plugin>";
    Platform.getExtensionRegistry().addContribution(new ByteArrayInputStream(generators.getBytes()),
        ContributorFactorySimple.createContributor("tests"), false, null, null, null);
    assertEquals(Generator.class, WebServiceClientGeneratorRegistry.getInstance().getFirstGenerator().getClass());
  }

  @Test
  void transformerOfPluginXmlGivesTheSoap12LocationOnly() throws Exception
  {
    IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(DiscoveryExample.TRANSFORMER_POINT);
    // Takes the first element for the point; in these tests only the plug-in's plugin.xml
    // contributes a transformer there.
    IExtensibilityElementTransformer transformer = (IExtensibilityElementTransformer)elements[0].createExecutableExtension("class");
    Definition definition = new WebServicesParser().getWSDLDefinition(DiscoveryTest.sample("services.wsdl"));
    Service service = definition.getService(new QName("http://samples.example.org/quotes", "WeatherService"));
    // get(0) is the port's first extensibility element; the SOAP 1.2 port gives its Weather12
    // location and the SOAP 1.1 port gives null.
    ExtensibilityElement soap12 = (ExtensibilityElement)service.getPort("WeatherSoap12Port").getExtensibilityElements().get(0);
    ExtensibilityElement soap11 = (ExtensibilityElement)service.getPort("WeatherPort").getExtensibilityElements().get(0);
    assertEquals("http://localhost:8080/Samples/services/Weather12", transformer.transform(soap12));
    assertNull(transformer.transform(soap11));
  }
}
