/*
 * Tests for the duplicate flow on the first account card: finding groups, choosing which contacts
 * go, deleting after a confirmation, the daily free limit kept in preferences, and listing and
 * removing backup files. Helpers read the preference file the app writes and query the contacts
 * provider directly for what a delete left behind. They also list the backup files the app wrote.
 */
package com.evlevo;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.CheckBox;

import com.evlevo.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ezvcard.Ezvcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Find, select and delete duplicates, the free limit, and the Backups screen that lists the backups. */
public class DuplicatesTest extends AppTest {

    private SharedPreferences preferences() {
        // The app keeps its counters in this file; tests preset or read group_active,
        // deleted_contacts and purchased here.
        return Utils.getSharedPrefrences(RuntimeEnvironment.getApplication());
    }

    private String findDuplicatesOfGoogle() {
        launch();
        host.click("accountCard", 0);
        host.click("findDuplicates", 0);
        assertTrue(host.front() instanceof DuplicateContactActivity);
        return screen();
    }

    private List<String> googleContact(String name, String mimetype) {
        List<String> values = new ArrayList<>();
        // Selects the account's data rows whose display name contains the given text, for one
        // mimetype, sorted by data1 so the lists compare in a fixed order.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{"data1"}, "account_name = ? AND display_name LIKE ? AND mimetype = ?",
                new String[]{"someone@gmail.com", "%" + name + "%", mimetype}, "data1")) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    private File[] backups() {
        // Only plain files count, so the FullBackup folder is skipped; listFiles returns null
        // while the folder does not exist.
        return new File(Utils.folderPath).listFiles(File::isFile);
    }

    @Test
    public void deletingKeepsOneMergedContactPerGroupAndBacksUpTheOthers() throws Exception {
        String screen = findDuplicatesOfGoogle();
        assertTrue(screen, screen.contains("Duplicate Group 1\nBob Smith"));
        assertTrue(screen, screen.contains("Duplicate Group 2\nAlice"));
        // Two contacts across the two groups are preselected before any click.
        assertTrue(screen, screen.contains("2 contacts selected"));
        host.click("deleteDuplicates", 0);
        host.click("button1", 0);

        assertTrue(host.front() instanceof MainActivity);
        assertTrue(screen(), screen().contains("Google\nsomeone@gmail.com\n4\nContacts"));
        assertEquals(1, backups().length);
        // The one backup file holds the two removed contacts; the kept contacts must hold the
        // merged phone and email values checked below.
        assertEquals(2, Ezvcard.parse(backups()[0]).all().size());
        assertEquals(List.of("+14155550101"), googleContact("Alice", "vnd.android.cursor.item/phone_v2"));
        assertEquals(List.of("alice.work@example.com", "alice@example.com"), googleContact("Alice", "vnd.android.cursor.item/email_v2"));
        assertEquals(List.of("bob.smith@example.org", "bob@example.com"), googleContact("Bob", "vnd.android.cursor.item/email_v2"));
        // Each deleted group adds one to group_active, so two groups give 2.
        assertEquals(2, preferences().getInt("group_active", 0));

        drawer(8);
        assertTrue(screen(), screen().contains(backups()[0].getName() + "\n2 Contacts"));
        host.click("delFile", 0);
        host.click("button1", 0);
        assertEquals(0, backups().length);
        assertTrue(screen(), screen().contains("No backups yet"));
    }

    @Test
    public void backupsScreenListsFilesWithADotBeforeTheUnderscoreOrNoDot() throws Exception {
        launch();
        new File(Utils.folderPath).mkdirs();
        Files.write(new File(Utils.folderPath, "old.list_Phone.vcf").toPath(), "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:A\r\nEND:VCARD\r\n".getBytes());
        Files.write(new File(Utils.folderPath, "notes_Sim").toPath(), new byte[0]);
        drawer(8);
        // The shown name is the part before the underscore plus ".vcf": "old.list_Phone.vcf"
        // becomes "old.list.vcf" and "notes_Sim" becomes "notes.vcf".
        assertTrue(screen(), screen().contains("old.list.vcf"));
        assertTrue(screen(), screen().contains("notes.vcf"));
    }

    @Test
    public void duplicatesScreenHasTheTitleOfItsAccountScreen() {
        launch();
        String[] titles = {"Google", "Phone", "Sim1"};
        for (int card = 0; card < titles.length; card++) {
            host.click("accountCard", card);
            assertTrue(screen(), screen().startsWith(titles[card] + "\n"));
            host.click("findDuplicates", 0);
            assertTrue(host.front() instanceof DuplicateContactActivity);
            assertTrue(screen(), screen().startsWith(titles[card] + "\n"));
            host.front().onBackPressed();
            host.settle();
        }
    }

    @Test
    public void deleteWithNothingSelectedAsksForASelection() {
        findDuplicatesOfGoogle();
        for (int group = 0; group < 2; group++) {
            // The loop has no end test: it walks rows from 0 to the first checked box, unchecks it
            // and stops, so each pass clears one box that is still checked.
            for (int child = 0; ; child++) {
                if (((CheckBox) host.view("contactChkBox", child)).isChecked()) {
                    host.click("delCheckbox", child);
                    break;
                }
            }
        }
        assertTrue(screen(), screen().contains("0 contacts selected"));
        host.click("deleteDuplicates", 0);
        assertTrue(screen(), screen().contains("[toast] Please select at least one contact"));
        // No backup may be written; a missing folder makes backups() null, which counts as zero.
        assertEquals(0, backups() == null ? 0 : backups().length);
    }

    @Test
    public void theFifthGroupOfADayEndsTheFreeDeletions() {
        // Four groups are already counted, so this delete is the fifth.
        preferences().edit().putInt("group_active", 4).apply();
        String screen = findDuplicatesOfGoogle();
        assertTrue(screen, screen.contains("1 contacts selected"));
        host.click("deleteDuplicates", 0);
        host.click("button1", 0);
        assertEquals(5, preferences().getInt("group_active", 0));
        // After the fifth group the app sets deleted_contacts to 1, the value the next test
        // presets to start past the limit.
        assertEquals(1, preferences().getInt("deleted_contacts", 0));
    }

    @Test
    public void pastTheFreeLimitDeleteOffersTheUpgradeAndDeletesNothing() {
        preferences().edit().putInt("deleted_contacts", 1).apply();
        findDuplicatesOfGoogle();
        host.click("deleteDuplicates", 0);
        String screen = screen();
        assertTrue(screen, screen.contains("[dialog]\nFree version\nThe free version removes duplicates of 5 groups a day."));
        // Accepting the offer must not set purchased, and the duplicates screen stays open.
        host.click("button1", 0);
        assertEquals(0, preferences().getInt("purchased", 0));
        assertTrue(host.front() instanceof DuplicateContactActivity);
        assertEquals(2, googleContact("Alice", "vnd.android.cursor.item/name").size());
        // Both name rows remain, and the backup folder was never created.
        assertEquals(null, backups());
    }
}
