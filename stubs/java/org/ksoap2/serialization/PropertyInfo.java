// Stand-in for the ksoap2 SOAP client library (not served here): a small working replacement that
// writes a SOAP 1.1 envelope, POSTs it over HTTP(S) with its SOAPAction and reads the response
// element or the fault back.
package org.ksoap2.serialization;

public class PropertyInfo {

    String name;
    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Ignored here; ksoap2 uses the type when serializing.
     */
    public void setType(Object type) {
    }
}
