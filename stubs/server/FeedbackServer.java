// Stand-in for the vendor's feedback service (SOAP, MiscService.asmx UploadFeedback) and its
// install-tracking service (InstallTracking.aspx), which cannot be reached from here. Run it with
//   java stubs/server/FeedbackServer.java PORT [FOLDER]
// (PORT 0 picks a free one). Feedback documents are stored in FOLDER under the file name the app
// sends; each install report is appended to FOLDER/installs.log.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

import javax.xml.parsers.DocumentBuilderFactory;

public class FeedbackServer {

    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
            + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>%s</soap:Body></soap:Envelope>";

    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args.length > 1 ? args[1] : "target/feedback-server").toAbsolutePath();
        Files.createDirectories(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.endsWith("/MiscService.asmx") && exchange.getRequestMethod().equals("POST")) {
                    uploadFeedback(exchange, folder);
                } else if (path.endsWith("/InstallTracking.aspx") && exchange.getRequestMethod().equals("GET")) {
                    String line = LocalDateTime.now() + " " + exchange.getRequestURI().getRawQuery() + "\n";
                    Files.write(folder.resolve("installs.log"), line.getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    System.out.print("install: " + line);
                    reply(exchange, 200, "text/plain", "OK");
                } else {
                    reply(exchange, 404, "text/plain", "not found");
                }
            } catch (RuntimeException e) {
                reply(exchange, 500, "text/plain", e.toString());
            }
        });
        server.start();
        System.out.println("feedback and tracking server on http://127.0.0.1:" + server.getAddress().getPort()
                + "/ storing in " + folder);
    }

    /** UploadFeedback(input, filename): stores input as FOLDER/filename; OK only when stored. */
    private static void uploadFeedback(HttpExchange exchange, Path folder) throws IOException {
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        byte[] body = exchange.getRequestBody().readAllBytes();
        String input = null, fileName = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            input = text(document, "input");
            fileName = text(document, "filename");
        } catch (Exception e) {
            fault(exchange, "soap:Client", "unreadable request: " + e.getMessage());
            return;
        }
        if (action == null || !action.replace("\"", "").endsWith("/UploadFeedback")) {
            fault(exchange, "soap:Client", "unknown SOAPAction " + action);
        } else if (input == null || fileName == null || fileName.isEmpty() || fileName.contains("/")
                || fileName.contains("\\") || fileName.startsWith(".")) {
            fault(exchange, "soap:Client", "input and a plain filename are required");
        } else {
            Files.write(folder.resolve(fileName), input.getBytes(StandardCharsets.UTF_8));
            System.out.println("feedback stored: " + folder.resolve(fileName));
            reply(exchange, 200, "text/xml; charset=utf-8", String.format(ENVELOPE,
                    "<UploadFeedbackResponse xmlns=\"http://service.example/\"><UploadFeedbackResult>OK"
                            + "</UploadFeedbackResult></UploadFeedbackResponse>"));
        }
    }

    private static String text(Document document, String name) {
        NodeList nodes = document.getElementsByTagNameNS("*", name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static void fault(HttpExchange exchange, String code, String message) throws IOException {
        reply(exchange, 500, "text/xml; charset=utf-8", String.format(ENVELOPE, "<soap:Fault><faultcode>" + code
                + "</faultcode><faultstring>" + message.replace("&", "&amp;").replace("<", "&lt;")
                + "</faultstring></soap:Fault>"));
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
