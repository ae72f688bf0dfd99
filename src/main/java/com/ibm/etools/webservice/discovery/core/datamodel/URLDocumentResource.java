/*
 * Base for resources read from a document URL. It supplies the parser that subclasses use for
 * parsing, with HTTP basic authentication applied when credentials are set.
 */
package com.ibm.etools.webservice.discovery.core.datamodel;

import org.eclipse.wst.ws.internal.parser.discovery.WebServicesParserExt;
import org.eclipse.wst.ws.internal.parser.wsil.WebServicesParser;

public abstract class URLDocumentResource extends WebServiceResource
{
  protected URLDocumentResource()
  {
	super();
  }
  
  public URLDocumentResource(String uri)
  {
    super(uri);
  }
  
  /**
   * Creates a WebServicesParser, sets credentials and returns it. 
   */
  protected WebServicesParser createWebServicesParser(String uri)
  {
    WebServicesParserExt parser = new WebServicesParserExt(uri);
    // Credentials are applied only when both the user ID and the password are non-null; if only
    // one is set, it is ignored.
    if (userId_ != null && password_ != null)
    {
      parser.setHTTPBasicAuthUsername(userId_);
      parser.setHTTPBasicAuthPassword(password_);
    }
    return parser;
  }
}
