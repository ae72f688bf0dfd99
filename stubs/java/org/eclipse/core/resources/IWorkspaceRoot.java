/*
 * Stand-in for Eclipse's IWorkspaceRoot (org.eclipse.core.resources), which runs only inside a started Eclipse:
 * the workspace's root, as ResourcesPlugin's plain workspace gives it.
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IWorkspaceRoot
{
  public IFile getFile(IPath path);
}
