package com.evlevo;

import android.os.Environment;
import android.util.Base64;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertTrue;

/** The language screen and the log service. */
public class LanguageAndLogsTest extends AppTest {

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
        assertTrue(host.front() instanceof MainActivity);
        assertTrue(screen(), screen().contains("होम\nपरिचय\nसामान्य प्रश्न"));
        chooseLanguage(0);
        assertTrue(screen(), screen().contains("Home\nAbout\nFAQ"));
    }

    @Test
    public void logFileKeepsTheLinesOfLaterScreensEncoded() throws Exception {
        File logs = new File(Environment.getExternalStorageDirectory(), "DCFLogs");
        for (File old : logs.listFiles() == null ? new File[0] : logs.listFiles()) {
            old.delete();
        }
        launch();
        drawer(1);
        File log = new File(logs, "logcat-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        StringBuilder decoded = new StringBuilder();
        for (int wait = 0; wait < 100 && !decoded.toString().contains("I/AboutFragment : "); wait++) {
            Thread.sleep(100);
            decoded.setLength(0);
            for (String line : log.exists() ? Files.readAllLines(log.toPath()) : java.util.List.<String>of()) {
                assertTrue(line, !line.contains(" "));
                decoded.append(new String(Base64.decode(line, Base64.DEFAULT), StandardCharsets.UTF_8));
            }
        }
        assertTrue(decoded.toString(), decoded.toString().contains("I/AboutFragment : ( 0): Version 1.0   Version1.0\n"));
    }
}
