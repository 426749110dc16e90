/*
 * Tests that drive the running app against the contacts provider. Some tests first add raw
 * contacts or data rows through the content resolver. Each then clicks through the screens and
 * checks the text shown, the files written to the backup folders and the intents the app sent.
 * Every test starts from the state AppTest's freshInstall sets up.
 */
package com.evlevo;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.evlevo.host.Host;
import com.evlevo.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs that read the phone's contacts: home counts, the first-run offer, the account screen, full backups. */
public class ContactsTest extends AppTest {

    @Test
    public void refreshReadsTheCountsAgain() {
        launch();
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.ACCOUNT_NAME, "vnd.sec.contact.sim");
        raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "vnd.sec.contact.sim");
        // Adds a raw contact in the sim account with no data rows; after the refresh the sim card
        // must read 5.
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw);
        ContentValues ofNoAccount = new ContentValues();
        // A row with no account name must not stop the refresh: the toast and the re-enabled icon
        // are checked after it.
        ofNoAccount.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, ofNoAccount);
        host.click("ll_refresh", 0);
        String screen = screen();
        assertTrue(screen, screen.contains("Sim1\n5\nContacts"));
        assertTrue(screen, screen.contains("[toast] Contacts refreshed"));
        // The icon must be enabled again once the refresh ends, so it can be pressed a second
        // time.
        assertTrue(((MainActivity) host.front()).refreshIcon.isEnabled());
    }

    @Test
    public void firstRunOfferWithNoContactsStillListsTheAccounts() {
        // Launches without launch(), leaving the first-run flag unset so the backup offer comes
        // up.
        host = Host.launch(true);
        // A null selection deletes every raw contact before the offer is accepted, so the account
        // list is built from an empty provider.
        RuntimeEnvironment.getApplication().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        // button1 is the dialog's positive button.
        host.view("button1", 0).performClick();
        host.settle();
        assertTrue(screen(), screen().contains("No contact accounts found"));
    }

    @Test
    public void firstRunOfferWritesEveryContactAndSharesTheFile() throws Exception {
        host = Host.launch(true);
        host.view("button1", 0).performClick();
        host.settle();
        File[] files = new File(Utils.fullBackupFolderPath).listFiles();
        // A single new file holding one vCard per contact: 14, the same count the drawer's full
        // backup writes.
        assertEquals(1, files.length);
        assertEquals(14, Ezvcard.parse(files[0]).all().size());
        // The last request carries the sending intent in EXTRA_INTENT; its attachment must be a
        // content URI under the app's backups path, with the file name encoded as Uri.encode does.
        Intent email = host.systemRequests.get(host.systemRequests.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.evlevo/backups/FullBackup/" + Uri.encode(files[0].getName()), stream.toString());
    }

    @Test
    public void accountScreenListsTheAccountsContacts() {
        launch();
        // Card index 2 opens the sim account; each row lists the full name, the given and family
        // names, the number and the phone type.
        host.click("accountCard", 2);
        assertTrue(host.front() instanceof ContactActivityCopy2);
        String screen = screen();
        assertTrue(screen, screen.startsWith("Sim1"));
        assertTrue(screen, screen.contains("Henry Wilson\nHenry\nWilson\n9876501234\nPhone (mobile)"));
        assertTrue(screen, screen.contains("Jack Taylor\nJack\nTaylor\n5550199\nPhone (home)"));
    }

    private static void addContact(String account, String name, String number) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.ACCOUNT_NAME, account);
        raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, account);
        // The new row's id is the last segment of the returned URI, and both data rows below
        // attach to it.
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        String[][] rows = {{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name},
                {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number}};
        for (String[] row : rows) {
            ContentValues data = new ContentValues();
            data.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            data.put(ContactsContract.Data.MIMETYPE, row[0]);
            // For both mimetypes DATA1 is the main field: a structured name's display name and a
            // phone row's number. No phone type is set.
            data.put(ContactsContract.Data.DATA1, row[1]);
            resolver.insert(ContactsContract.Data.CONTENT_URI, data);
        }
    }

    @Test
    public void accountScreenKeepsContactsWithDottedOrUnparsableNumbers() {
        launch();
        addContact("vnd.sec.contact.sim", "Kim Dot", "555.010.2030");
        addContact("vnd.sec.contact.sim", "Leo Plus", "+999 1234");
        host.click("accountCard", 2);
        String screen = screen();
        // A dotted number must appear as written, and one the app cannot parse keeps its digits
        // with the space removed.
        assertTrue(screen, screen.contains("Kim Dot\n555.010.2030"));
        assertTrue(screen, screen.contains("Leo Plus\n+9991234"));
    }

    @Test
    public void fullBackupWritesOneCardPerContact() throws Exception {
        launch();
        drawer(9);
        host.click("createBackup", 0);
        File[] files = new File(Utils.fullBackupFolderPath).listFiles();
        assertEquals(1, files.length);
        VCard carol = null;
        // If the expected contact is absent, the match stays null and the address check fails with
        // an exception.
        for (VCard card : Ezvcard.parse(files[0]).all()) {
            if (card.getFormattedName().getValue().equals("Carol White")) {
                carol = card;
            }
        }
        assertEquals(14, Ezvcard.parse(files[0]).all().size());
        assertEquals("London", carol.getAddresses().get(0).getLocality());
        // The new file's name must appear as a line of its own on the backup screen.
        assertTrue(screen(), screen().contains(files[0].getName() + "\n"));
    }
}
