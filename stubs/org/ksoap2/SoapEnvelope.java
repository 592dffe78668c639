/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served here): part of a small SOAP 1.1
 * client written for SoapUtils.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;

	/** 收到的消息体：SoapObject或SoapFault */
	public Object bodyIn;

	/** 发送的消息体 */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
