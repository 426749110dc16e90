// Stand-in for the ksoap2 SOAP client library (not served here): a small working replacement that
// writes a SOAP 1.1 envelope, POSTs it over HTTP(S) with its SOAPAction and reads the response
// element or the fault back.
package org.ksoap2.transport;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + status);
        }
        String reply;
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            reply = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
        envelope.bodyIn = parseBody(reply);
    }

    /** The first element in the Body: a SoapFault for a fault, else its first child's text. */
    private Object parseBody(String reply) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(reply));
        int depth = -1;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (depth < 0 && "Body".equals(parser.getName())) {
                depth = parser.getDepth();
            } else if (depth > 0 && parser.getDepth() == depth + 1) {
                return "Fault".equals(parser.getName()) ? readFault(parser) : readResult(parser);
            }
        }
        throw new XmlPullParserException("no SOAP body in the reply");
    }

    /**
     * This stub returns all text below the response element joined into one String. ksoap2 instead
     * parses the body into a SoapObject, and its getResponse hands out a SoapPrimitive rather than
     * a String.
     */
    private Object readResult(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_DOCUMENT && parser.getDepth() > depth) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return text.toString();
    }

    private SoapFault readFault(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        String code = "", message = "", name = "";
        while (parser.next() != XmlPullParser.END_DOCUMENT && parser.getDepth() >= depth) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                name = parser.getName();
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                if ("faultcode".equals(name)) code = parser.getText();
                if ("faultstring".equals(name)) message = parser.getText();
            }
        }
        return new SoapFault(code, message);
    }
}
