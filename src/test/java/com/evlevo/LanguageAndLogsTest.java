/*
 * Drives the app through its language list and checks the log service. Choosing a row must leave
 * MainActivity in front with the drawer labels in that language, and reopening the list must show
 * the saved row checked. The other two tests start LogService directly or read the daily file
 * under DCFLogs. A second start must add no second child process, and every stored line must be
 * Base64 text that decodes to the later screen's log lines.
 */
package com.evlevo;

import android.os.Environment;
import android.util.Base64;
import android.widget.Checkable;

import com.evlevo.LogService.LogService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The language screen and the log service. */
public class LanguageAndLogsTest extends AppTest {

    /**
     * Opens the list with drawer item 11 and rel_lang_tab, picks row index of text1, then confirms
     * with button1; the tests below treat index 0 as English, 1 as Hindi and 2 as French.
     */
    private void chooseLanguage(int index) {
        drawer(11);
        host.click("rel_lang_tab", 0);
        host.click("text1", index);
        host.click("button1", 0);
    }

    @Test
    public void hindiRestartsTheAppInHindiAndEnglishRestoresIt() {
        launch();
        chooseLanguage(1);
        // After the change, MainActivity must be in front again, so the screen text checked next
        // is the relaunched one.
        assertTrue(host.front() instanceof MainActivity);
        assertTrue(screen(), screen().contains("होम\nपरिचय\nसामान्य प्रश्न"));
        chooseLanguage(0);
        assertTrue(screen(), screen().contains("Home\nAbout\nFAQ"));
    }

    @Test
    public void languageDialogChecksTheSavedFrench() {
        launch();
        chooseLanguage(2);
        drawer(11);
        host.click("rel_lang_tab", 0);
        assertTrue(((Checkable) host.view("text1", 2)).isChecked());
        assertFalse(((Checkable) host.view("text1", 1)).isChecked());
        // Picks English again and confirms, so the test does not end with French saved.
        host.click("text1", 0);
        host.click("button1", 0);
    }

    @Test
    public void startingTheLogServiceAgainKeepsItsOneLogcat() throws Exception {
        ServiceController<LogService> service = Robolectric.buildService(LogService.class).create().startCommand(0, 1);
        // Waits up to 50 x 100 ms (5 s) for the first start to create its child process, so the
        // second start meets a running one instead of racing it.
        for (int wait = 0; wait < 50 && ProcessHandle.current().children().count() == 0; wait++) {
            Thread.sleep(100);
        }
        service.startCommand(0, 2);
        // Gives the repeated start a second to create a process before counting; exactly one child
        // of the test JVM may remain.
        Thread.sleep(1000);
        assertEquals(1, ProcessHandle.current().children().count());
    }

    @Test
    public void logFileKeepsTheLinesOfLaterScreensEncoded() throws Exception {
        File logs = new File(Environment.getExternalStorageDirectory(), "DCFLogs");
        // Removes earlier files so only this run's lines are read; listFiles gives null while the
        // folder does not exist.
        for (File old : logs.listFiles() == null ? new File[0] : logs.listFiles()) {
            old.delete();
        }
        launch();
        drawer(1);
        // The name carries today's date in the yyyy-MM-dd pattern, so it matches the day the test
        // runs.
        File log = new File(logs, "logcat-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        StringBuilder decoded = new StringBuilder();
        // Polls up to 100 x 100 ms, rereading the whole file and rebuilding decoded from scratch
        // each time, until an AboutFragment line appears.
        for (int wait = 0; wait < 100 && !decoded.toString().contains("I/AboutFragment : "); wait++) {
            Thread.sleep(100);
            decoded.setLength(0);
            for (String line : log.exists() ? Files.readAllLines(log.toPath()) : java.util.List.<String>of()) {
                // A space means a line was stored as plain text; each line must be a single Base64
                // token.
                assertTrue(line, !line.contains(" "));
                decoded.append(new String(Base64.decode(line, Base64.DEFAULT), StandardCharsets.UTF_8));
            }
        }
        assertTrue(decoded.toString(), decoded.toString().contains("I/AboutFragment : ( 0): Version 1.0   Version1.0\n"));
    }
}
