/*
 * Stand-in for the SOAP 1.2 address element (com.ibm.xwt.wsdl.binding.soap12), which no registry serves:
 * the class that the WebServicesParser stand-in maps soap12:address under a port to, on top of wsdl4j's own
 * SOAP 1.2 address.
 */
package com.ibm.xwt.wsdl.binding.soap12;

import com.ibm.wsdl.extensions.soap12.SOAP12AddressImpl;

public class SOAP12Address extends SOAP12AddressImpl
{
  private static final long serialVersionUID = 1L;
}
