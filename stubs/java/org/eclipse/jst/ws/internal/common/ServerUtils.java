/*
 * Stand-in for WTP's ServerUtils (org.eclipse.jst.ws.internal.common), which is served by no registry:
 * every existing workspace project is a module, and this stand-in host runs no server.
 */
package org.eclipse.jst.ws.internal.common;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;

public class ServerUtils
{
  public static IModule getModule(IProject project)
  {
    return project.exists() ? new IModule() {} : null;
  }

  public static IServer getServerForModule(IModule module)
  {
    return null;
  }
}
