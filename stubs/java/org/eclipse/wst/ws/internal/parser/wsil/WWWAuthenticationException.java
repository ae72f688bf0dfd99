/*
 * Stand-in for WTP's WWWAuthenticationException (org.eclipse.wst.ws.internal.parser.wsil), which is
 * served by no registry: the server asked for HTTP authentication (status 401).
 */
package org.eclipse.wst.ws.internal.parser.wsil;

import java.io.IOException;

public class WWWAuthenticationException extends IOException
{
  private static final long serialVersionUID = 1L;

  public WWWAuthenticationException(String message)
  {
    super(message);
  }
}
