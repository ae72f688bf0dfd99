/*
 * Stand-in for WTP's IServer (org.eclipse.wst.server.core), which is served by no registry: a server and
 * its state.
 */
package org.eclipse.wst.server.core;

public interface IServer
{
  public static final int STATE_STARTED = 2;

  public int getServerState();
}
