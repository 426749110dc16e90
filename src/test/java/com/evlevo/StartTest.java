/*
 * Checks the first screens. Host.launch(true) or launch(false) starts the app with contacts
 * permission granted or denied, and the tests then open drawer indices 1, 2, 4, 5 and 10. For each
 * one they assert the screen text, the WebView's loaded URL or the last recorded outgoing intent.
 */
package com.evlevo;

import android.content.Intent;
import android.webkit.WebView;

import com.evlevo.host.Host;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the drawer and the screens it opens. */
public class StartTest extends AppTest {

    @Test
    public void startShowsOneCardPerAccountAndTheDrawer() {
        host = Host.launch(true);
        assertTrue(host.front() instanceof MainActivity);
        String screen = screen();
        // Each card reads name, count and the word Contacts; three cards with 6, 4 and 4 contacts
        // are expected, in this order.
        assertTrue(screen, screen.contains("Google\nsomeone@gmail.com\n6\nContacts\nPhone\n4\nContacts\nSim1\n4\nContacts"));
        assertTrue(screen, screen.contains("Home\nAbout\nFAQ\nCommunicate\nShare\nRate us\nFeedback"));
        assertTrue(screen, screen.contains("[dialog]\nBackup\nDo you want to back up all contacts"));
    }

    @Test
    public void deniedPermissionsShowTheSettingsDialog() {
        host = Host.launch(false);
        assertTrue(screen(), screen().contains("[dialog]\nDuplicate Contact Fixer\nThe app needs the contacts"));
    }

    @Test
    public void aboutShowsVersionAndThisYear() {
        launch();
        drawer(1);
        // The year is read when the test runs, so the expected text follows the current year.
        assertTrue(screen(), screen().contains("Version 1.0\nCopyright © " + Calendar.getInstance().get(Calendar.YEAR)));
    }

    @Test
    public void turningTheDeviceKeepsTheOpenScreen() {
        launch();
        drawer(1);
        // After rotation the About text must still be shown rather than the home screen.
        host.rotate();
        assertTrue(screen(), screen().contains("Version 1.0"));
    }

    @Test
    public void faqListsItsQuestions() {
        launch();
        drawer(2);
        assertTrue(screen(), screen().contains("What does the app do?\nHow are duplicates found?"));
    }

    @Test
    public void privacyPolicyLoadsItsPage() {
        launch();
        drawer(10);
        WebView webView = (WebView) host.view("webView", 0);
        assertEquals("https://www.app-vendor.example/privacy-policy", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void shareSendsTheStoreLinkAndRateShowsItsDialog() {
        launch();
        drawer(4);
        // Share is checked through the last intent in systemRequests, which must be a chooser that
        // wraps the real send intent in EXTRA_INTENT.
        Intent chooser = host.systemRequests.get(host.systemRequests.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the store link, ending in the app's package id, is compared.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.evlevo"));
        drawer(5);
        assertTrue(screen(), screen().contains("[dialog]\nIf you like the app, please rate it.\nRate now"));
    }
}
