/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served here): writes the
 * request envelope for a SoapObject and reads the reply body into a SoapObject or a SoapFault.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET服务：参数元素使用方法的命名空间 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * 返回结果的第一个属性；收到Fault时抛出
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject result = (SoapObject) bodyIn;
		// Only the first property of the reply is returned in this stub. ksoap2 returns all of
		// them together in a Vector when the reply holds more than one.
		return result == null || result.getPropertyCount() == 0 ? null : result.getProperty(0);
	}

	/**
	 * 写出请求消息
	 */
	public String write() throws IOException {
		SoapObject body = (SoapObject) bodyOut;
		StringWriter writer = new StringWriter();
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(writer);
		xml.startDocument("UTF-8", null);
		xml.setPrefix("v", ENV);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Body");
		if (!dotNet) {
			xml.setPrefix("n0", body.namespace);
		}
		writeObject(xml, body.namespace, body.name, body);
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
		xml.endDocument();
		return writer.toString();
	}

	private void writeObject(XmlSerializer xml, String namespace, String name, SoapObject object) throws IOException {
		if (dotNet) {
			xml.setPrefix("", namespace);
		}
		xml.startTag(namespace, name);
		String childNamespace = dotNet ? namespace : "";
		for (int i = 0; i < object.names.size(); i++) {
			Object value = object.values.get(i);
			if (value instanceof SoapObject) {
				writeObject(xml, childNamespace, object.names.get(i), (SoapObject) value);
			} else {
				xml.startTag(childNamespace, object.names.get(i));
				xml.text(String.valueOf(value));
				xml.endTag(childNamespace, object.names.get(i));
			}
		}
		xml.endTag(namespace, name);
	}

	/**
	 * 读取回复消息
	 */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		while (!(parser.next() == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("No SOAP Body in the reply");
			}
		}
		parser.nextTag();
		SoapObject body = readObject(parser);
		if ("Fault".equals(body.name)) {
			bodyIn = new SoapFault(property(body, "faultcode"), property(body, "faultstring"));
		} else {
			bodyIn = body;
		}
	}

	/** 读取当前元素，子元素作为属性 */
	private SoapObject readObject(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				SoapObject child = readObject(parser);
				// A child element with only text becomes a plain String here, and its attributes
				// and xsi:type are dropped. ksoap2 gives a SoapPrimitive for such a value.
				object.addProperty(name, child.getPropertyCount() == 0 ? child.text : child);
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		object.text = text.toString().trim();
		return object;
	}

	private static String property(SoapObject object, String name) {
		int index = object.names.indexOf(name);
		return index < 0 ? null : String.valueOf(object.values.get(index));
	}
}
