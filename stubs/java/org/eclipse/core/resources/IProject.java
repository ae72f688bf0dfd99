/*
 * Stand-in for Eclipse's IProject (org.eclipse.core.resources), which runs only inside a started Eclipse:
 * a project of the workspace, as ResourcesPlugin's plain workspace gives it.
 */
package org.eclipse.core.resources;

public interface IProject
{
  public boolean exists();
}
