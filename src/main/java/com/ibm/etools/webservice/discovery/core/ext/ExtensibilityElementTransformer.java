/*
 * Maps a WSDL extensibility element to an endpoint string for the monitor. Only a SOAP 1.2 address
 * yields a value, which is taken from its location URI.
 */
package com.ibm.etools.webservice.discovery.core.ext;

import com.ibm.xwt.wsdl.binding.soap12.SOAP12Address;

import javax.wsdl.extensions.ExtensibilityElement;

import org.eclipse.wst.ws.internal.monitor.IExtensibilityElementTransformer;

public class ExtensibilityElementTransformer implements IExtensibilityElementTransformer {
	
	public String transform(ExtensibilityElement element) {

		// Return the target end point, in case there is one
	  if (element instanceof SOAP12Address) {
	    return ((SOAP12Address) element).getLocationURI();
	  }
    // Every other element kind, and a null element, gives null.
    return null;
		
	}
}
