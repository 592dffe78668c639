/*
 * Stand-in for ksoap2's HttpTransportSE (ksoap2 is not served here): POSTs the envelope with its
 * SOAPAction header and reads the reply. An error status whose body is a SOAP reply (a Fault) is
 * read like any reply; any other error status is an HttpResponseException.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

	private String url;

	private int timeout;

	/** 保留请求和回复的文本 */
	public boolean debug;

	public String requestDump;

	public String responseDump;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		// This stub needs a SoapSerializationEnvelope and throws ClassCastException for a plain
		// SoapEnvelope, which ksoap2 can send as well.
		SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
		byte[] request = soapEnvelope.write().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		connection.setFixedLengthStreamingMode(request.length);
		try {
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status >= 300 ? connection.getErrorStream() : connection.getInputStream();
			byte[] response = in == null ? new byte[0] : readAll(in);
			if (debug) {
				requestDump = new String(request, "UTF-8");
				responseDump = new String(response, "UTF-8");
			}
			try {
				soapEnvelope.parse(new ByteArrayInputStream(response));
			} catch (XmlPullParserException e) {
				if (status >= 300) {
					throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
				}
				throw e;
			}
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int count; (count = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}
}
