/*
 * Stand-in for WTP's WSDLUtils (org.eclipse.jst.ws.internal.axis.consumption.ui.util), which is served by
 * no registry: the Java package of a port type, as Axis 1.4 makes it from the namespace.
 */
package org.eclipse.jst.ws.internal.axis.consumption.ui.util;

import java.util.Map;

import javax.wsdl.PortType;

import org.apache.axis.wsdl.toJava.Utils;

public class WSDLUtils
{
  /**
   * @param namespaceToPackage a namespace to package mapping that wins over Axis's rule, or null
   */
  public static String getPackageName(PortType portType, Map namespaceToPackage)
  {
    String namespace = portType.getQName().getNamespaceURI();
    if (namespaceToPackage != null && namespaceToPackage.get(namespace) != null)
      return (String)namespaceToPackage.get(namespace);
    return Utils.makePackageName(namespace);
  }
}
