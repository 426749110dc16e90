// Stand-in for the ksoap2 SOAP client library (not served here): a small working replacement that
// writes a SOAP 1.1 envelope, POSTs it over HTTP(S) with its SOAPAction and reads the response
// element or the fault back.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        // Message is "code: text"; ksoap2's getMessage gives only the faultstring.
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
