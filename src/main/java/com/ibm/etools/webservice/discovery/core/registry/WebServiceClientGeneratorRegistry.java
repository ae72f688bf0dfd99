/*
 * Lazily built singleton that collects client generators contributed through this plugin's
 * webserviceclientgenerator extension point and hands one out. The first getInstance call creates
 * the registry and loads it, so the table is filled before any lookup.
 */
package com.ibm.etools.webservice.discovery.core.registry;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

import com.ibm.etools.webservice.discovery.core.plugin.WebServiceDiscoveryCorePlugin;

public class WebServiceClientGeneratorRegistry {

  private static WebServiceClientGeneratorRegistry instance_;

  /**
   * Maps each extension id to its generator instance; it is set only by load, and
   * getFirstGenerator needs it to be non-null.
   */
  private Hashtable clientGenerators_;

  protected WebServiceClientGeneratorRegistry() {
    super();
  }

  /**
   * Synchronized so that concurrent first calls create and load a single registry.
   */
  public static synchronized WebServiceClientGeneratorRegistry getInstance() {
    if (instance_ == null) {
      instance_ = new WebServiceClientGeneratorRegistry();
      instance_.load();
    }
    return instance_;
  }

  private void load() {
    IExtensionRegistry reg = Platform.getExtensionRegistry();
    IConfigurationElement[] elems = reg.getConfigurationElementsFor(
        WebServiceDiscoveryCorePlugin.ID, "webserviceclientgenerator"); //$NON-NLS-1$
    clientGenerators_ = new Hashtable();
    // A CoreException from an extension skips that extension alone.
    for (int i = 0; i < elems.length; ++i) {
      try {
        Object obj = elems[i].createExecutableExtension("class"); //$NON-NLS-1$
        // Objects of any other type are dropped, as are elements with a missing or empty id; a
        // repeated id replaces the earlier generator.
        if (obj instanceof DiscoveryDialogClientGenerator) {
          String id = elems[i].getAttribute("id"); //$NON-NLS-1$
          if (id != null && id.length() > 0) {
            clientGenerators_.put(id, obj);
          }
        }
      } catch (CoreException e) {
      }
    }
  }

  /**
   * Answer the first found web service client generator.
   * 
   * @return the first generator, or null if there is none
   */
  public DiscoveryDialogClientGenerator getFirstGenerator() {
    DiscoveryDialogClientGenerator generator = null;

    // Hashtable key order is not declaration order, so "first" is whichever key the enumeration
    // yields first; an empty table leaves generator null.
    for (Enumeration ids = clientGenerators_.keys(); ids.hasMoreElements();) {
      String id = (String) ids.nextElement();
      generator = (DiscoveryDialogClientGenerator) clientGenerators_.get(id);
      break;
    }

    return generator;
  }

}
