/*
 * Stand-in for Eclipse's platform: URL handler, which runs only inside a started Eclipse: opens
 * platform:/resource/<project>/<path> as that file of ResourcesPlugin's plain workspace.
 */
package org.eclipse.core.resources;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;

public class PlatformURLStreamHandlerProvider extends URLStreamHandlerProvider
{
  private static final String RESOURCE = "/resource/"; //$NON-NLS-1$

  public URLStreamHandler createURLStreamHandler(String protocol)
  {
    if (!"platform".equals(protocol)) //$NON-NLS-1$
      return null;
    return new URLStreamHandler()
    {
      protected URLConnection openConnection(URL url) throws IOException
      {
        if (!url.getPath().startsWith(RESOURCE))
          throw new IOException(url.toString());
        File file = new File(ResourcesPlugin.getWorkspaceDirectory(), url.getPath().substring(RESOURCE.length()));
        return file.toURI().toURL().openConnection();
      }
    };
  }
}
