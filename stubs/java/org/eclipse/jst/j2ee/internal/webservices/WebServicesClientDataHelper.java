/*
 * Stand-in for WTP's WebServicesClientDataHelper (org.eclipse.jst.j2ee.internal.webservices), which is
 * served by no registry: what a client generator is handed.
 */
package org.eclipse.jst.j2ee.internal.webservices;

public interface WebServicesClientDataHelper
{
}
