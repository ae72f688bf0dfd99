/*
 * Eclipse UI plugin activator that keeps the first instance constructed in a static field,
 * returned by getInstance. It also exposes the bundle ID the generator registry uses to look up
 * extensions.
 */
package com.ibm.etools.webservice.discovery.core.plugin;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class WebServiceDiscoveryCorePlugin extends AbstractUIPlugin {

  private static WebServiceDiscoveryCorePlugin instance_;
  public static final String ID = "com.ibm.etools.webservice.discovery.core"; //$NON-NLS-1$

  public WebServiceDiscoveryCorePlugin(){
    super();
    // Later instances leave the field unchanged, and getInstance returns null until one has been
    // built.
    if (instance_ == null)
      instance_ = this;
  }

  public void start(BundleContext context) throws Exception {
    super.start(context);
  }

  public static WebServiceDiscoveryCorePlugin getInstance() {
    return instance_;
  }
}
