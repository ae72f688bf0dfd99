/*
 * Stand-in for WTP's J2EEUtils (org.eclipse.jst.ws.internal.common), which is served by no registry: the
 * projects of ResourcesPlugin's plain workspace.
 */
package org.eclipse.jst.ws.internal.common;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

public class J2EEUtils
{
  public static IProject[] getAllFlexibleProjects()
  {
    File[] folders = ResourcesPlugin.getWorkspaceDirectory().listFiles(File::isDirectory);
    IProject[] projects = new IProject[folders == null ? 0 : folders.length];
    for (int i = 0; i < projects.length; i++)
      projects[i] = ResourcesPlugin.getProject(folders[i].getName());
    return projects;
  }
}
