/*
 * Stand-in for the Eclipse workspace (org.eclipse.core.resources), which runs only inside a started
 * Eclipse: a plain workspace whose projects are the folders of one directory, taken from the setting that
 * Eclipse uses for it (the osgi.instance.area system property), else the current folder.
 */
package org.eclipse.core.resources;

import java.io.File;
import java.net.URI;

public final class ResourcesPlugin
{
  public static IWorkspace getWorkspace()
  {
    return () -> path -> () -> path.segmentCount() == 0 ? null : getProject(path.segment(0));
  }

  public static File getWorkspaceDirectory()
  {
    String area = System.getProperty("osgi.instance.area", "."); //$NON-NLS-1$ //$NON-NLS-2$
    return area.startsWith("file:") ? new File(URI.create(area)) : new File(area); //$NON-NLS-1$
  }

  public static IProject getProject(String name)
  {
    return () -> new File(getWorkspaceDirectory(), name).isDirectory();
  }
}
