// Stand-in for the phone's contacts provider (authority com.android.contacts), which is part of the
// device and not of the app. It keeps raw contacts and their data rows in SQLite, seeded from
// contacts.txt, with only the URIs and columns the app uses; each raw contact is its own contact.
package com.evlevo.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class PhoneContactsProvider extends ContentProvider {

    private static final String NAME = "vnd.android.cursor.item/name";
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String POSTAL = "vnd.android.cursor.item/postal-address_v2";
    private static final String ORGANIZATION = "vnd.android.cursor.item/organization";
    private static final String NOTE = "vnd.android.cursor.item/note";
    private static final String WEBSITE = "vnd.android.cursor.item/website";
    private static final String EVENT = "vnd.android.cursor.item/contact_event";

    private static final int RAW_CONTACTS = 1, CONTACTS = 2, VCARD = 3, DATA = 4, PHONES = 5, EMAILS = 6, POSTALS = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/as_vcard/*", VCARD);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/postals", POSTALS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so contacts that are inserted or deleted last only as
        // long as this provider object. The device's provider keeps them on storage.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_name TEXT, account_type TEXT)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " raw_contact_id INTEGER, mimetype TEXT");
        for (int i = 1; i <= 14; i++) {
            data.append(", data").append(i).append(" TEXT");
        }
        db.execSQL(data.append(", data15 BLOB)").toString());
        db.execSQL("CREATE VIEW raw_view AS SELECT r._id AS _id, r.contact_id AS contact_id,"
                + " r.account_name AS account_name, r.account_type AS account_type,"
                + " (SELECT data1 FROM data WHERE raw_contact_id = r._id AND mimetype = '" + NAME + "') AS display_name,"
                + " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id AND mimetype = '" + PHONE + "') AS has_phone_number,"
                + " 'lookup' || r._id AS lookup FROM raw_contacts r");
        db.execSQL("CREATE VIEW contact_view AS SELECT contact_id AS _id, display_name, has_phone_number, lookup FROM raw_view");
        db.execSQL("CREATE VIEW data_view AS SELECT d.*, v.contact_id AS contact_id, v.account_name AS account_name,"
                + " v.account_type AS account_type, v.display_name AS display_name,"
                + " v.has_phone_number AS has_phone_number, v.lookup AS lookup"
                + " FROM data d JOIN raw_view v ON d.raw_contact_id = v._id");
        seed();
        return true;
    }

    /** One line of contacts.txt a contact; see the file's header for the fields. */
    private void seed() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                PhoneContactsProvider.class.getResourceAsStream("/contacts.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                ContentValues raw = new ContentValues();
                raw.put("account_name", f[0]);
                raw.put("account_type", f[1]);
                long rawId = ContentUris.parseId(insert(ContactsContract.RawContacts.CONTENT_URI, raw));
                addData(rawId, NAME, (f[2] + " " + f[3]).trim(), f[2], f[3]);
                for (String phone : f[4].isEmpty() ? new String[0] : f[4].split(",")) {
                    String[] typed = phone.split(":", 2);
                    addData(rawId, PHONE, typed[1], typed[0]);
                }
                for (String email : f[5].isEmpty() ? new String[0] : f[5].split(",")) {
                    String[] typed = email.split(":", 2);
                    addData(rawId, EMAIL, typed[1], typed[0]);
                }
                if (!f[6].isEmpty()) {
                    String[] a = f[6].split(";", -1);
                    ContentValues postal = dataValues(rawId, POSTAL);
                    postal.put("data1", String.join(", ", a).replaceAll("(, )+", ", "));
                    postal.put("data2", "1");
                    postal.put("data4", a[0]);
                    postal.put("data7", a[1]);
                    postal.put("data8", a[2]);
                    postal.put("data9", a[3]);
                    postal.put("data10", a[4]);
                    db.insert("data", null, postal);
                }
                if (!f[7].isEmpty()) {
                    addData(rawId, ORGANIZATION, f[7]);
                }
                if (!f[8].isEmpty()) {
                    addData(rawId, NOTE, f[8]);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("contacts.txt", e);
        }
    }

    private ContentValues dataValues(long rawId, String mimetype) {
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", rawId);
        values.put("mimetype", mimetype);
        return values;
    }

    private void addData(long rawId, String mimetype, String... columns) {
        ContentValues values = dataValues(rawId, mimetype);
        for (int i = 0; i < columns.length; i++) {
            values.put("data" + (i + 1), columns[i]);
        }
        db.insert("data", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        String mimetype = null;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                table = "raw_view";
                break;
            case CONTACTS:
                table = "contact_view";
                break;
            case DATA:
                table = "data_view";
                break;
            case PHONES:
                table = "data_view";
                mimetype = PHONE;
                break;
            case EMAILS:
                table = "data_view";
                mimetype = EMAIL;
                break;
            case POSTALS:
                table = "data_view";
                mimetype = POSTAL;
                break;
            default:
                // Any other URI, such as contacts/# or a phone lookup, gives a null cursor here.
                // The device's provider answers these URIs.
                return null;
        }
        if (mimetype != null) {
            selection = "mimetype = '" + mimetype + "'" + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                long rawId = db.insert("raw_contacts", null, values);
                ContentValues contact = new ContentValues();
                contact.put("contact_id", rawId);
                db.update("raw_contacts", contact, "_id = ?", new String[]{String.valueOf(rawId)});
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId);
            case DATA:
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, db.insert("data", null, values));
            default:
                return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != RAW_CONTACTS) {
            // Deletes through contacts or data URIs do nothing here and report 0 rows. The
            // device's provider removes such rows.
            return 0;
        }
        int count = db.delete("raw_contacts", selection, selectionArgs);
        db.delete("data", "raw_contact_id NOT IN (SELECT _id FROM raw_contacts)", null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are ignored here and always report 0 rows. The device's provider changes the
        // matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Only the vCard URI has a type here. The device's provider also gives MIME types for
        // contacts, raw contacts and data URIs.
        return MATCHER.match(uri) == VCARD ? "text/x-vcard" : null;
    }

    /** contacts/as_vcard/LOOKUP: the contact's vCard 3.0, with its true length. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != VCARD) {
            throw new FileNotFoundException(uri.toString());
        }
        byte[] card = vCard(uri.getLastPathSegment()).getBytes(StandardCharsets.UTF_8);
        try {
            File file = File.createTempFile("contact", ".vcf", getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(card);
            }
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, card.length);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    private String vCard(String lookup) throws FileNotFoundException {
        StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        try (Cursor c = db.query("data_view", null, "lookup = ?", new String[]{lookup}, null, null, "_id")) {
            if (c.getCount() == 0) {
                throw new FileNotFoundException(lookup);
            }
            while (c.moveToNext()) {
                String mimetype = c.getString(c.getColumnIndexOrThrow("mimetype"));
                String value = escape(c.getString(c.getColumnIndexOrThrow("data1")));
                String type = c.getString(c.getColumnIndexOrThrow("data2"));
                if (NAME.equals(mimetype)) {
                    card.append("N:").append(escape(get(c, "data3"))).append(';').append(escape(get(c, "data2")))
                            .append(';').append(escape(get(c, "data5"))).append(';').append(escape(get(c, "data4")))
                            .append(';').append(escape(get(c, "data6"))).append("\r\nFN:").append(value).append("\r\n");
                } else if (PHONE.equals(mimetype)) {
                    card.append("TEL;TYPE=").append("1".equals(type) ? "HOME" : "3".equals(type) ? "WORK" : "CELL")
                            .append(':').append(value).append("\r\n");
                } else if (EMAIL.equals(mimetype)) {
                    card.append("EMAIL;TYPE=").append("2".equals(type) ? "WORK" : "HOME").append(':').append(value).append("\r\n");
                } else if (POSTAL.equals(mimetype)) {
                    card.append("ADR;TYPE=HOME:;;").append(escape(get(c, "data4"))).append(';').append(escape(get(c, "data7")))
                            .append(';').append(escape(get(c, "data8"))).append(';').append(escape(get(c, "data9")))
                            .append(';').append(escape(get(c, "data10"))).append("\r\n");
                } else if (ORGANIZATION.equals(mimetype)) {
                    card.append("ORG:").append(value).append("\r\n");
                } else if (NOTE.equals(mimetype)) {
                    card.append("NOTE:").append(value).append("\r\n");
                } else if (WEBSITE.equals(mimetype)) {
                    card.append("URL:").append(get(c, "data1")).append("\r\n");
                } else if (EVENT.equals(mimetype) && "3".equals(type)) {
                    card.append("BDAY:").append(value).append("\r\n");
                }
            }
        }
        return card.append("END:VCARD\r\n").toString();
    }

    private static String get(Cursor c, String column) {
        String value = c.getString(c.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n");
    }
}
