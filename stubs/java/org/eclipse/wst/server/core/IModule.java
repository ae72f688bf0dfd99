/*
 * Stand-in for WTP's IModule (org.eclipse.wst.server.core), which is served by no registry: a project that
 * can be deployed to a server.
 */
package org.eclipse.wst.server.core;

public interface IModule
{
}
