/*
 * Stand-in for Eclipse's IFile (org.eclipse.core.resources), which runs only inside a started Eclipse:
 * a file of the workspace, as ResourcesPlugin's plain workspace gives it.
 */
package org.eclipse.core.resources;

public interface IFile
{
  public IProject getProject();
}
