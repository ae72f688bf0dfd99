/*
 * Stand-in for WTP's WebServicesParserExt (org.eclipse.wst.ws.internal.parser.discovery), which is served
 * by no registry: the parser that the discovery dialog creates for a URI; the base parser does the work.
 */
package org.eclipse.wst.ws.internal.parser.discovery;

import org.eclipse.wst.ws.internal.parser.wsil.WebServicesParser;

public class WebServicesParserExt extends WebServicesParser
{
  public WebServicesParserExt()
  {
    super();
  }

  public WebServicesParserExt(String uri)
  {
    super();
    setURI(uri);
  }
}
