/*
 * Stand-in for wsil4j's WSDLDocument (org.apache.wsil.util), which no registry serves: a WSDL document
 * held as its wsdl4j Definition.
 */
package org.apache.wsil.util;

import java.io.Writer;

import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;

public class WSDLDocument
{
  private Definition definition_;

  public WSDLDocument(Definition definition) throws WSDLException
  {
    if (definition == null)
      throw new WSDLException(WSDLException.INVALID_WSDL, "no WSDL definition"); //$NON-NLS-1$
    definition_ = definition;
  }

  public Service[] getServices()
  {
    return (Service[])definition_.getServices().values().toArray(new Service[0]);
  }

  public void write(Writer writer) throws WSDLException
  {
    WSDLFactory.newInstance().newWSDLWriter().writeWSDL(definition_, writer);
  }
}
