/*
 * Stand-in for WTP's WSDLParserFactory (org.eclipse.jst.ws.internal.consumption.common), which is served
 * by no registry: hands out a parser for WSDL documents.
 */
package org.eclipse.jst.ws.internal.consumption.common;

import org.eclipse.wst.ws.internal.parser.wsil.WebServicesParser;

public class WSDLParserFactory
{
  public static WebServicesParser getWSDLParser()
  {
    return new WebServicesParser();
  }
}
