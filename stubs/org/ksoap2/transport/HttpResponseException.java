/*
 * Stand-in for ksoap2's HttpResponseException (ksoap2 is not served here): an HTTP error status
 * without a SOAP reply.
 */
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

	private int statusCode;

	public HttpResponseException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
