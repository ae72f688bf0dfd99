/*
 * Abstract base that discovery client generators must extend, since the registry keeps only
 * extensions of this type. Subclasses build client artifacts from a data helper and a type-mapping
 * location, and report the outcome as an IStatus.
 */
package com.ibm.etools.webservice.discovery.core.registry;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jst.j2ee.internal.webservices.WebServiceClientGenerator;
import org.eclipse.jst.j2ee.internal.webservices.WebServicesClientDataHelper;

public abstract class DiscoveryDialogClientGenerator extends
        WebServiceClientGenerator {

  public DiscoveryDialogClientGenerator() {
    super();
  }

  public abstract IStatus genWebServiceClientArtifacts(
      WebServicesClientDataHelper dataHelper,
      java.lang.String typeMappingsLocation);

}
