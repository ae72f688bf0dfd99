/*
 * Stand-in for Eclipse's IWorkspace (org.eclipse.core.resources), which runs only inside a started Eclipse:
 * the workspace, as ResourcesPlugin's plain workspace gives it.
 */
package org.eclipse.core.resources;

public interface IWorkspace
{
  public IWorkspaceRoot getRoot();
}
