/*
 * Runs the feedback form and the install-referrer broadcast against a local HTTP server started in
 * a separate JVM for each test, and checks what that server writes into a temporary folder. Setup
 * reads the server's first output line to learn its port, then points the app at it through the
 * feedback.url and tracking.url system properties. Teardown kills the process and clears both
 * properties. The feedback tests cover field errors, the stored XML fields, and a refused call
 * that keeps the form filled and stores nothing.
 */
package com.evlevo;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback and install tracking, against the stand-in server started on a free port. */
public class ServerJobsTest extends AppTest {

    private Process server;
    private File folder;
    private String base;

    @Before
    public void startServer() throws Exception {
        // A new folder per test, so each file count starts at zero.
        folder = Files.createTempDirectory("feedback-server").toFile();
        // Port 0 lets the server take a free port; stderr is merged, so if startup fails the first
        // line read is the error, and the port match below fails with it as the message.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/FeedbackServer.java",
                "0", folder.getPath()).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
        Matcher port = Pattern.compile("127\\.0\\.0\\.1:(\\d+)/").matcher(line);
        assertTrue(line, port.find());
        base = "http://127.0.0.1:" + port.group(1);
        // Both properties are set before any test calls launch(); a test that needs another
        // address overrides one first, as the refused-feedback test does.
        System.setProperty("feedback.url", base + "/miscserviceDPR/MiscService.asmx");
        System.setProperty("tracking.url", base + "/InstallTracking.aspx");
    }

    @After
    public void stopServer() {
        // Clearing the properties keeps later test classes from inheriting a port whose server is
        // gone.
        server.destroy();
        System.clearProperty("feedback.url");
        System.clearProperty("tracking.url");
    }

    /**
     * Opens drawer item 6, fills title, e-mail and the brief text, then presses feeedback; the
     * caller checks the screen for the outcome.
     */
    private void fillFeedback(String title, String email) {
        drawer(6);
        host.type("feedbacktitle_edit", title);
        host.type("email_edit", email);
        host.type("feedbacktbriefedit", "Finds every duplicate");
        host.click("feeedback", 0);
    }

    @Test
    public void feedbackReachesTheServerAndReturnsHome() throws Exception {
        launch();
        fillFeedback("", "me@example.com");
        assertTrue(screen(), screen().contains("[error] This field is required"));
        host.type("feedbacktitle_edit", "Great app");
        host.type("email_edit", "me@example");
        host.click("feeedback", 0);
        assertTrue(screen(), screen().contains("[error] Please enter a valid e-mail address"));
        host.type("email_edit", "me@example.com");
        host.click("feeedback", 0);

        String screen = screen();
        // A successful send returns to the home screen with its first account card and shows the
        // success toast.
        assertTrue(screen, screen.contains("Google\nsomeone@gmail.com") && screen.contains("[toast] Feedback submitted successfully"));
        File[] stored = folder.listFiles();
        // Exactly one file: the two rejected attempts above must not have stored anything.
        assertEquals(1, stored.length);
        assertTrue(stored[0].getName().startsWith("DuplicateContactFixer-Feedback"));
        String document = new String(Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8);
        // The fields are matched in the order the app wrote them, with logs_Data sent empty.
        assertTrue(document, document.contains("<appname>Duplicate Contact Fixer</appname><email>me@example.com</email>"
                + "<feedback_type>Suggestion</feedback_type><content>Finds every duplicate</content>"
                + "<feedback_title>Great app</feedback_title><logs_Data></logs_Data><os_version>15</os_version>"));
        assertTrue(document, document.contains("<app_ver>1.0</app_ver>"));
    }

    @Test
    public void feedbackThatTheServerRefusesStaysOnTheForm() {
        // The server answers this path with a 404 plain-text body, so the transport fails while
        // parsing the reply and the upload does not succeed.
        System.setProperty("feedback.url", base + "/miscserviceDPR/Missing.asmx");
        launch();
        fillFeedback("Great app", "me@example.com");
        String screen = screen();
        // The typed title and e-mail are still on screen, no toast was shown and the folder stays
        // empty.
        assertTrue(screen, screen.contains("Great app\nme@example.com"));
        assertTrue(screen, !screen.contains("[toast]"));
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void installReferrerIsReportedToTheTrackingServer() throws Exception {
        launch();
        // Restricting the broadcast to the app's package delivers the referrer only to its own
        // receivers.
        host.front().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage("com.evlevo").putExtra("referrer", "utm_source%3Dtest"));
        host.settle();
        File installs = new File(folder, "installs.log");
        // length() gives 0 while the file does not exist yet, so this loop waits up to 10 s for
        // both its creation and its first line.
        for (int wait = 0; wait < 100 && installs.length() == 0; wait++) {
            Thread.sleep(100);
        }
        String line = new String(Files.readAllBytes(installs.toPath()), StandardCharsets.UTF_8);
        // The server logs the raw query after a timestamp, so the referrer stays percent-encoded;
        // random_number varies and only its key is checked.
        assertTrue(line, line.contains(" productId=47&utm_source%3Dtest&device_name=robolectric&os_version=15&random_number="));
    }
}
