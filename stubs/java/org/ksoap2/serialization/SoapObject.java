// Stand-in for the ksoap2 SOAP client library (not served here): a small working replacement that
// writes a SOAP 1.1 envelope, POSTs it over HTTP(S) with its SOAPAction and reads the response
// element or the fault back.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    /** The request element with one child element a property; with dotNet the children take the method's namespace. */
    void write(StringBuilder xml, boolean dotNet) {
        xml.append('<').append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
        for (PropertyInfo property : properties) {
            String attributes = dotNet ? "" : " xmlns=\"\"";
            xml.append('<').append(property.name).append(attributes).append('>');
            xml.append(escape(property.value == null ? "" : property.value.toString()));
            xml.append("</").append(property.name).append('>');
        }
        xml.append("</").append(name).append('>');
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
