// Stand-in for the ksoap2 SOAP client library (not served here): a small working replacement that
// writes a SOAP 1.1 envelope, POSTs it over HTTP(S) with its SOAPAction and reads the response
// element or the fault back.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The body's first element of the reply, set by the transport. */
    public Object bodyIn;
    public Object bodyOut;

    /**
     * Version ignored: always SOAP 1.1, unlike ksoap2.
     */
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
