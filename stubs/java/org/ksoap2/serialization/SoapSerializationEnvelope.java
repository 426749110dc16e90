// Stand-in for the ksoap2 SOAP client library (not served here): a small working replacement that
// writes a SOAP 1.1 envelope, POSTs it over HTTP(S) with its SOAPAction and reads the response
// element or the fault back.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The SOAP 1.1 request document for bodyOut. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        ((SoapObject) bodyOut).write(xml, dotNet);
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString();
    }

    /** The result of the call: the text of the response element's first child. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        // A String here; ksoap2 returns the first property, such as a SoapPrimitive.
        return bodyIn;
    }
}
