/*
 * Stand-in for WTP's monitor interface (org.eclipse.wst.ws.internal.monitor), which is served by no
 * registry: turns a WSDL extensibility element into the endpoint it names, or null.
 */
package org.eclipse.wst.ws.internal.monitor;

import javax.wsdl.extensions.ExtensibilityElement;

public interface IExtensibilityElementTransformer
{
  public String transform(ExtensibilityElement element);
}
