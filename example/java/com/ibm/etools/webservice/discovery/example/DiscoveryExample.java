/*
 * Boots the discovery plug-in outside an Eclipse runtime, then walks the web service resources
 * reachable from one URL or one UDDI query and prints them as an indented tree. start reads the
 * plug-in folder's manifest and plugin.xml into a new extension registry and makes it the default,
 * so Platform lookups find it. It then launches an OSGi framework found through ServiceLoader and
 * starts the Bundle-Activator against it. main reads leading option pairs and uses the count of
 * remaining arguments to choose the UDDI or URL form. It hands the root resource to print, which
 * recurses over linked resources. print shares the static shown_ set and failed_ flag across the
 * walk, and failed_ decides the exit code at the end.
 */
package com.ibm.etools.webservice.discovery.example;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.wst.ws.internal.monitor.IExtensibilityElementTransformer;
import org.eclipse.wst.ws.internal.parser.wsil.WebServicesParser;
import org.eclipse.wst.ws.internal.wsfinder.WebServiceCategory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

import com.ibm.etools.webservice.discovery.core.datamodel.SOAPAddressPortInfo;
import com.ibm.etools.webservice.discovery.core.datamodel.UDDIQueryServiceResource;
import com.ibm.etools.webservice.discovery.core.datamodel.UDDIServiceResource;
import com.ibm.etools.webservice.discovery.core.datamodel.URLDocumentResourceWrapper;
import com.ibm.etools.webservice.discovery.core.datamodel.WSDLResource;
import com.ibm.etools.webservice.discovery.core.datamodel.WSDLServiceResource;
import com.ibm.etools.webservice.discovery.core.datamodel.WebServiceResource;
import com.ibm.etools.webservice.discovery.core.registry.DiscoveryDialogClientGenerator;
import com.ibm.etools.webservice.discovery.core.registry.WebServiceClientGeneratorRegistry;

/**
 * Does the host's part in a plain JVM: starts the plug-in as Eclipse does, then does what the discovery
 * dialog does with its command line and prints the tree of resources it finds.
 *
 * <pre>
 * DiscoveryExample [-data WORKSPACE] [-category PROJECT] URL [USER PASSWORD]
 * DiscoveryExample uddi INQUIRY_URL NAME|key:KEY
 * </pre>
 */
public class DiscoveryExample
{
  /**
   * Extension point id under which printService looks up transformers; it is the
   * org.eclipse.wst.ws namespace joined to the point id that WTP_WS_PLUGIN declares, and
   * PluginTest reads it as well.
   */
  public static final String TRANSFORMER_POINT = "org.eclipse.wst.ws.ExtensibilityElementTransformer";
  /**
   * Declares the transformer extension point under the org.eclipse.wst.ws contributor; start adds
   * it before the plug-in's own plugin.xml so the plug-in's transformer extension has a point to
   * attach to.
   */
  private static final String WTP_WS_PLUGIN = "<plugin><extension-point id=\"ExtensibilityElementTransformer\" name=\"Transformer\"/></plugin>";
  /**
   * Labels that main indexes by the wrapper's getActualType code, so the position of each label
   * must match the code the wrapper returns for that kind of document.
   */
  private static final String[] TYPES = {"unknown", "WSDL", "WSIL", "DISCO", "HTML", "workspace"};

  /**
   * Set by print when any getLinkedResources call throws; the walk still finishes, and main then
   * exits with 1 instead of 0.
   */
  private static boolean failed_;
  /**
   * Keys made of the printed kind, a space and the URI of each resource already expanded; never
   * cleared, so within one run each distinct resource has its children walked at most once.
   */
  private static Set<String> shown_ = new HashSet<String>();

  /**
   * Reads the bundle's manifest and plugin.xml from the plug-in's folder, builds the extension registry
   * with the bundle's and WTP's contributions, and starts the Bundle-Activator in an embedded framework.
   */
  public static BundleActivator start(File pluginDir) throws Exception
  {
    Attributes bundle;
    // The manifest is read with java.util.jar, not through OSGi; if META-INF/MANIFEST.MF is
    // missing, FileNotFoundException leaves start.
    try (InputStream in = new FileInputStream(new File(pluginDir, "META-INF/MANIFEST.MF")))
    {
      bundle = new Manifest(in).getMainAttributes();
    }
    // Bundle-SymbolicName may carry directives after a semicolon, as in name;singleton:=true, so
    // only the trimmed part before the first ';' names the contributor; without this header
    // getValue returns null and the split throws NullPointerException.
    String symbolicName = bundle.getValue(Constants.BUNDLE_SYMBOLICNAME).split(";")[0].trim();
    // A registry with no registry strategy and no master or user token, built before any
    // contribution so that both contributions below land in it.
    IExtensionRegistry registry = RegistryFactory.createRegistry(null, null, null);
    // Installing it as the default provider makes Platform.getExtensionRegistry, used by
    // printService, the plug-in and the tests, answer this same registry.
    RegistryFactory.setDefaultRegistryProvider(() -> registry);
    // The WTP contribution goes in first, as a UTF-8 byte stream of the inline plugin.xml,
    // attributed to the org.eclipse.wst.ws contributor.
    registry.addContribution(new ByteArrayInputStream(WTP_WS_PLUGIN.getBytes("UTF-8")), ContributorFactorySimple.createContributor("org.eclipse.wst.ws"), false, null, null, null);
    try (InputStream in = new FileInputStream(new File(pluginDir, "plugin.xml")))
    {
      // The plug-in's own extensions are attributed to a contributor named by its symbolic name.
      registry.addContribution(in, ContributorFactorySimple.createContributor(symbolicName), false, null, null, null);
    }
    Map<String, String> config = new HashMap<String, String>();
    // Each run gets a new temporary storage directory, so framework state from an earlier run is
    // not reused; start does not delete it.
    config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
    // Uses the first FrameworkFactory on the class path; with none, next() throws
    // NoSuchElementException.
    Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
    framework.start();
    // The activator class is loaded from the application class path rather than installed as a
    // bundle, and is built through its no-argument constructor.
    BundleActivator activator = (BundleActivator)Class.forName(bundle.getValue(Constants.BUNDLE_ACTIVATOR)).getDeclaredConstructor().newInstance();
    // The activator gets the system bundle's context, since no bundle of its own is installed in
    // the framework; returning it lets callers such as PluginTest check the instance.
    activator.start(framework.getBundleContext());
    return activator;
  }

  /**
   * Runs one discovery request from the command line and exits with 2 for bad usage, with 1 on an
   * exception or when any linked lookup failed, and with 0 otherwise.
   */
  public static void main(String[] args)
  {
    try
    {
      // The plug-in folder is the current directory, so the example must be run from the folder
      // holding META-INF/MANIFEST.MF and plugin.xml.
      start(new File("."));
      WebServiceCategory category = null;
      int a = 0;
      for (; a + 1 < args.length && args[a].startsWith("-"); a += 2)
      {
        // -data sets osgi.instance.area, which WorkspaceTest also sets to place the workspace,
        // before any resource is built.
        if (args[a].equals("-data"))
          System.setProperty("osgi.instance.area", new File(args[a + 1]).getAbsolutePath());
        else if (args[a].equals("-category"))
          category = new WebServiceCategory(args[a + 1]);
      }
      // Exactly three remaining arguments whose first is uddi select the query form; any other
      // three are read below as URL, user and password.
      if (args.length - a == 3 && args[a].equals("uddi"))
      {
        // A key: prefix makes a key query with its four characters removed, so key:uddi:x queries
        // the key uddi:x; any other text is a name query.
        boolean byKey = args[a + 2].startsWith("key:");
        print(new UDDIQueryServiceResource(byKey ? args[a + 2].substring(4) : args[a + 2], args[a + 1], byKey), 0);
      }
      else if (args.length - a == 1 || args.length - a == 3)
      {
        // The user and password constructor is used only when exactly three arguments remain;
        // otherwise a single URL is fetched without credentials.
        URLDocumentResourceWrapper wrapper = args.length - a == 3
            ? new URLDocumentResourceWrapper(args[a], args[a + 1], args[a + 2], category)
            : new URLDocumentResourceWrapper(args[a], category);
        // The wrapper has already fetched and classified the document in its constructor, so an
        // unreadable or unrecognised document has already thrown to the catch below.
        System.out.println("document type: " + TYPES[wrapper.getActualType()]);
        // The tree starts at the resource the wrapper resolved to, not at the wrapper itself.
        print(wrapper.getActualWebServiceResource(), 0);
      }
      else
      {
        System.err.println("usage: DiscoveryExample [-data WORKSPACE] [-category PROJECT] URL [USER PASSWORD]");
        System.err.println("       DiscoveryExample uddi INQUIRY_URL NAME|key:KEY");
        System.exit(2);
      }
      // Runs after the walk and reports the generator the registry picks first, or none when it
      // has none.
      DiscoveryDialogClientGenerator generator = WebServiceClientGeneratorRegistry.getInstance().getFirstGenerator();
      System.out.println("first client generator: " + (generator == null ? "none" : generator.getClass().getName()));
    }
    catch (Exception e)
    {
      // Only the exception's message is printed, not the stack trace.
      System.err.println("error: " + e.getMessage());
      System.exit(1);
    }
    // Reached only when no exception was caught; failed_ turns a walk with failed lookups into
    // exit code 1.
    System.exit(failed_ ? 1 : 0);
  }

  /**
   * Prints one line with the kind and URI, then detail lines one level deeper, then recurses into
   * the linked resources. The kind is the class's simple name with Resource removed, so
   * WSDLServiceResource prints as WSDLService. Because the instanceof checks are independent, a
   * class matching more than one of them prints every matching block.
   */
  private static void print(WebServiceResource resource, int depth) throws Exception
  {
    String indent = "  ".repeat(depth);
    String kind = resource.getClass().getSimpleName().replace("Resource", "");
    System.out.println(indent + kind + " " + resource.getURI());
    indent += "  ";
    // Documentation is trimmed, so leading and trailing whitespace from the source document is
    // dropped.
    if (resource.getDocumentation() != null)
      System.out.println(indent + "documentation: " + resource.getDocumentation().trim());
    if (resource instanceof WSDLResource)
    {
      WSDLResource wsdl = (WSDLResource)resource;
      System.out.println(indent + "location: " + wsdl.getLocation() + ", status: " + wsdl.getServiceStatus());
    }
    if (resource instanceof WSDLServiceResource)
      printService((WSDLServiceResource)resource, indent);
    if (resource instanceof UDDIServiceResource)
    {
      UDDIServiceResource uddi = (UDDIServiceResource)resource;
      System.out.println(indent + "name: " + uddi.getName() + ", key: " + uddi.getServiceKey());
      System.out.println(indent + "description: " + uddi.getDescription());
      System.out.println(indent + "WSDL URL: " + uddi.getWSDLURL() + ", fast URL: " + uddi.getFastURL());
    }
    // a resource already shown is not expanded again, so that documents that link each other end
    if (!shown_.add(kind + " " + resource.getURI()))
      return;
    // The shown_ check comes after the details, so a repeated resource still prints its line and
    // details; only its children are not walked again.
    WebServiceResource[] children;
    try
    {
      // A failure is printed in place of the children, marks the run failed and ends only this
      // branch; siblings and the rest of the tree still print.
      children = resource.getLinkedResources();
    }
    catch (Exception e)
    {
      failed_ = true;
      System.out.println(indent + "error: " + e.getMessage());
      return;
    }
    // A null array is treated as no children, as DiscoveryTest shows for a DISCO document without
    // links.
    for (int i = 0; children != null && i < children.length; i++)
      print(children[i], depth + 1);
  }

  /**
   * Prints the SOAP address ports the data model derived, then parses the WSDL again to offer each
   * port's extensibility elements to every registered transformer, printing each endpoint a
   * transformer returns.
   */
  private static void printService(WSDLServiceResource service, String indent) throws Exception
  {
    System.out.println(indent + "QName: " + service.getQNameString() + ", local name: " + service.getQNameLocalString());
    SOAPAddressPortInfo[] ports = service.getSoapAddressPortInformation();
    for (int i = 0; ports != null && i < ports.length; i++)
    {
      System.out.println(indent + "port " + ports[i].getPortName() + ": address " + ports[i].getSoapAddressLocationURI()
          + ", proxy bean " + ports[i].getProxyBeanClassName() + ", binding " + ports[i].getBindingQNameString()
          + ", service " + ports[i].getServiceQNameString());
    }
    // Transformers come from the registry installed in start; with no extensions the array is
    // empty and nothing is printed for the ports below.
    IConfigurationElement[] transformers = Platform.getExtensionRegistry().getConfigurationElementsFor(TRANSFORMER_POINT);
    // The service resource's URI is used as the WSDL location, so this parse reads the same
    // document the service came from.
    Definition definition = new WebServicesParser().getWSDLDefinition(service.getURI());
    // QName.valueOf parses the {namespace}local form that getQNameString returns, as DiscoveryTest
    // asserts for WeatherService.
    Map wsdlPorts = definition.getService(QName.valueOf(service.getQNameString())).getPorts();
    for (Iterator p = wsdlPorts.values().iterator(); p.hasNext();)
    {
      Port port = (Port)p.next();
      for (Iterator e = port.getExtensibilityElements().iterator(); e.hasNext();)
      {
        ExtensibilityElement element = (ExtensibilityElement)e.next();
        for (int t = 0; t < transformers.length; t++)
        {
          // A new transformer instance is created for each element and each extension; null means
          // the transformer gives no endpoint for that element, as PluginTest shows for a SOAP 1.1
          // address.
          String endpoint = ((IExtensibilityElementTransformer)transformers[t].createExecutableExtension("class")).transform(element);
          if (endpoint != null)
            System.out.println(indent + "monitor endpoint of port " + port.getName() + ": " + endpoint);
        }
      }
    }
  }
}
