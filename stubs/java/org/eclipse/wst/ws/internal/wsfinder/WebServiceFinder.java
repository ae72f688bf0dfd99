/*
 * Stand-in for WTP's WebServiceFinder (org.eclipse.wst.ws.internal.wsfinder), which is served by no
 * registry: the WSDL files in the projects of ResourcesPlugin's plain workspace, by platform:/resource URL.
 */
package org.eclipse.wst.ws.internal.wsfinder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Vector;
import java.util.stream.Stream;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.ws.internal.wsrt.WebServiceInfo;

public class WebServiceFinder
{
  private static WebServiceFinder instance_;

  public static WebServiceFinder instance()
  {
    if (instance_ == null)
      instance_ = new WebServiceFinder();
    return instance_;
  }

  public Iterator getWebServices(IProgressMonitor monitor)
  {
    return find(ResourcesPlugin.getWorkspaceDirectory().listFiles(File::isDirectory));
  }

  public Iterator getWebServicesByCategory(WebServiceCategory category, IProgressMonitor monitor)
  {
    return find(new File[] {new File(ResourcesPlugin.getWorkspaceDirectory(), category.getId())});
  }

  private Iterator find(File[] projects)
  {
    Vector webServices = new Vector();
    Path workspace = ResourcesPlugin.getWorkspaceDirectory().toPath();
    for (int i = 0; projects != null && i < projects.length; i++)
    {
      try (Stream<Path> files = Files.walk(projects[i].toPath()))
      {
        files.filter(f -> f.toString().endsWith(".wsdl")).sorted().forEach(f -> { //$NON-NLS-1$
          WebServiceInfo info = new WebServiceInfo();
          info.setWsdlURL("platform:/resource/" + workspace.relativize(f).toString().replace(File.separatorChar, '/')); //$NON-NLS-1$
          webServices.add(info);
        });
      }
      catch (IOException e)
      {
        // a project that cannot be read holds no Web services
      }
    }
    return webServices.iterator();
  }
}
