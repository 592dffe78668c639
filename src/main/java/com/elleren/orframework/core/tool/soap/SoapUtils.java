/*
 * Calls a SOAP 1.1 web service method synchronously with ksoap2 and prints the reply. call builds
 * a request object under a fixed namespace from name/value pairs, wraps it in a .NET-style
 * envelope, posts it to PREFIX_URL plus the given path, then writes the response properties or
 * fault to standard output; HTTP, I/O and XML parse errors are logged and swallowed, so the caller
 * gets nothing back.
 */
package com.elleren.orframework.core.tool.soap;

import com.elleren.orframework.core.tool.util.LogUtils;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SOAP WebService调用工具类
 */
public class SoapUtils {
    
    private static final String NAMESPACE = "http://webservice.soapdemo.example";
    
    /**
     * Server address, a setting that a run may point elsewhere; wsdlUrl is a path appended to it
     * without an added separator.
     */
    public static String PREFIX_URL = "http://192.168.1.21:8080/";
    
    /**
     * 超时时间
     */
    private static final int TIMEOUT      = 5000;

    /**
     * Blocks on network I/O until the reply arrives or the 5000 ms timeout passes, so Android
     * needs it off the main thread.
     */
    public static void call(String wsdlUrl, String methodName, BasicNameValuePair... rawData) {
        SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
        // Each pair becomes one property, in argument order; with no pairs the request holds only
        // the method element.
        if(rawData.length > 0) {
            for(BasicNameValuePair it : rawData) {
                soapObject.addProperty(it.getName(), it.getValue());
            }
        }
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = soapObject;
        // dotNet makes ksoap2 qualify the parameters with the namespace, as .NET services need in
        // order to bind them.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);
        
        HttpTransportSE httpTransportSE = new HttpTransportSE(PREFIX_URL + wsdlUrl, TIMEOUT);
        // debug keeps the raw request and response XML on the transport for inspection.
        httpTransportSE.debug = true;
        
        try {
            // The SOAP action is the namespace and the method name joined by "/", as .NET services
            // expect; NAMESPACE itself has no trailing slash.
            httpTransportSE.call(NAMESPACE + "/" + methodName, envelope);
            if (envelope.getResponse() != null) {
                Object result = envelope.bodyIn;
                if(result instanceof SoapObject) {
                    SoapObject object = (SoapObject) result;
                    System.out.println(object);
                    // After the whole object, each top-level property is printed on its own line.
                    for (int i = 0; i < object.getPropertyCount(); i++) {
                        System.out.println(object.getProperty(i));
                    }
                } else if(result instanceof SoapFault) {
                    SoapFault soapFault = (SoapFault) result;
                    System.out.println(soapFault);
                }
            }
        } catch (HttpResponseException e) {
            LogUtils.printExceptionMessage(SoapUtils.class, "Soap", e);
        } catch (IOException e) {
            LogUtils.printExceptionMessage(SoapUtils.class, "Soap", e);
        } catch (XmlPullParserException e) {
            LogUtils.printExceptionMessage(SoapUtils.class, "Soap", e);
        }
    }
}
