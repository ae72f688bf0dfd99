/*
 * Stand-in for WTP's WebServiceClientGenerator (org.eclipse.jst.j2ee.internal.webservices), which is
 * served by no registry: the type that client generator extensions extend.
 */
package org.eclipse.jst.j2ee.internal.webservices;

public abstract class WebServiceClientGenerator
{
}
