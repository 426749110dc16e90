/*
 * Backs up chosen contacts as vCards in a background service. Each intent runs createBackup, which
 * builds one timestamped .vcf path under Utils.folderPath and walks DataController's duplicate
 * list. For each contact that is both selected and visible, it queries the contact's lookup key by
 * ID. get then reads that contact's vCard through the contacts provider and appends it to the same
 * file, so one run writes all chosen contacts into one file.
 */
package com.evlevo.utils;

import android.app.IntentService;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evlevo.model.ContactsWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class VCFService extends IntentService {

    /**
     * Holds the shared DataController list itself, not a copy, for the current backup run.
     */
    private ArrayList<ContactsWrapper> duplicateContactsList;


    public VCFService() {
        // IntentService uses this name for its worker thread, which handles intents one at a time.
        super("VCf");
    }


    private StringBuilder changeDateFormatToFileNameFormat() {
        String dateToBeChanged = Utils.getDate(System.currentTimeMillis());
        // Colons are swapped for dashes, so a value such as "10:15:30" becomes "10-15-30"; a date
        // without a colon returns null.
        if (dateToBeChanged.contains(":")) {
            String dateInFileNameFormat = dateToBeChanged.replace(":", "-");
            return new StringBuilder(dateInFileNameFormat);
        }
        return null;
    }


    private void createBackup() {
        File file = new File(Utils.folderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The path is built once per run, so every contact in this run goes into the same file.
        String filePath = Utils.folderPath + "/" + changeDateFormatToFileNameFormat() + ".vcf";

        ContentProviderClient contentResolverClient =
                getContentResolver().acquireContentProviderClient(ContactsContract.Contacts.CONTENT_URI);
        String[] PROJECTION = new String[]{ContactsContract.Contacts.LOOKUP_KEY};
        // The provider client is released before the early return.
        if (DataController.getInstance().duplicateList == null) {
            contentResolverClient.release();
            return;
        }
        duplicateContactsList = DataController.getInstance().duplicateList;
        for (ContactsWrapper contactwrapper : duplicateContactsList) {
            if (contactwrapper.isSelected() && contactwrapper.isVisible()) {
                long contactId = contactwrapper.getContactId();

                try {
                    // Only LOOKUP_KEY is projected; the contact's _ID is bound as the single
                    // selection argument.
                    Cursor contactVCFCursor = contentResolverClient.query(ContactsContract.Contacts.CONTENT_URI,
                            PROJECTION, ContactsContract.Contacts._ID + "= ?  ",
                            new String[]{String.valueOf(contactId)}, null);
                    get(this, contactVCFCursor, filePath);
                    contactVCFCursor.close();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        contentResolverClient.release();
    }

    public static void get(Context context, Cursor cursor, String pathname) {

        // Moves onto the first row; the return value is not checked.
        cursor.moveToNext();
        String lookupKey = null;
        try {
            lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        Uri uri = null;
        try {
            // The lookup key is appended as a path segment to the vCard URI to address one
            // contact's vCard.
            uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (uri != null) {
            try {
                AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                FileInputStream fis = fd.createInputStream();
                // The whole vCard is read to the end of the stream, whatever length is declared.
                byte[] buf = IOUtils.toByteArray(fis);
                fis.close();
                String vCard = new String(buf);
                // Opened in append mode, so each vCard is added after the previous ones.
                FileOutputStream mFileOutputStream = new FileOutputStream(pathname, true);
                mFileOutputStream.write(vCard.getBytes());
                mFileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Serviec ", "Service Finished");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The whole backup runs on the worker thread, off the main thread.
        createBackup();
    }


}
