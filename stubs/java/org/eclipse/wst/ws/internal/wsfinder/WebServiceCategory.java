/*
 * Stand-in for WTP's WebServiceCategory (org.eclipse.wst.ws.internal.wsfinder), which is served by no
 * registry: here a category is one project of the workspace, named by its id.
 */
package org.eclipse.wst.ws.internal.wsfinder;

public class WebServiceCategory
{
  private String id_;

  public WebServiceCategory(String id)
  {
    id_ = id;
  }

  public String getId()
  {
    return id_;
  }
}
