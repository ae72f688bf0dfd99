/*
 * Stand-in for WTP's WebServiceEntity (org.eclipse.wst.ws.internal.parser.wsil), which is served by no
 * registry: one document found by WebServicesParser, or one reference that such a document makes.
 */
package org.eclipse.wst.ws.internal.parser.wsil;

import java.util.List;
import java.util.Vector;

public class WebServiceEntity
{
  public static final int TYPE_HTML = 0;
  public static final int TYPE_WSIL = 1;
  public static final int TYPE_WSDL = 2;
  public static final int TYPE_UDDI_SERVICE = 3;
  public static final int TYPE_DISCO = 4;
  public static final int TYPE_UNKNOWN = -1;

  int type_;
  String uri_;
  String documentation_;
  Object model_;
  List children_ = new Vector();

  WebServiceEntity(int type, String uri, String documentation)
  {
    type_ = type;
    uri_ = uri;
    documentation_ = documentation;
  }

  public int getType()
  {
    return type_;
  }

  public String getURI()
  {
    return uri_;
  }

  public String getDocumentation()
  {
    return documentation_;
  }

  /**
   * The wsdl4j Definition of a WSDL document; null for any other kind.
   */
  public Object getModel()
  {
    return model_;
  }

  /**
   * The references the document makes, typed by the reference and not fetched.
   */
  public List getChildren()
  {
    return children_;
  }
}
