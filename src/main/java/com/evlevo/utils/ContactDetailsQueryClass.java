/*
 * Reads single fields of one contact from the device contacts provider by contact id and turns
 * stored numeric type codes into display labels. Every query goes through the one
 * ContentProviderClient acquired in the constructor. Each one filters by contact id, and by MIME
 * type for generic Data rows, then reads the cursor row by row and closes it before returning.
 * List getters return TypeValueModel pairs holding the raw type code and the value, for the
 * matching label method to convert later; single-value getters keep the last row read, or the
 * first for names. Label methods use no provider state, so they also work on an instance made with
 * the no-argument constructor, which leaves the client null.
 */
package com.evlevo.utils;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.evlevo.model.ContactsWrapper;
import com.evlevo.model.TypeValueModel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class ContactDetailsQueryClass {


    private ContentResolver cResolver;
    /**
     * Acquired for the Contacts URI but reused for Data, Email, StructuredPostal and photo URIs,
     * which the same contacts provider authority serves.
     */
    ContentProviderClient mCProviderClient;


    public ContactDetailsQueryClass(ContentResolver cResolver) {
        this.cResolver=cResolver;
        mCProviderClient = cResolver.acquireContentProviderClient(ContactsContract.Contacts.CONTENT_URI);

    }

    /**
     * Leaves the provider client null, so only the type-to-label methods can be called on an
     * instance built this way.
     */
    public ContactDetailsQueryClass() {

    }

    /**
     * Maps a postal type code to a label; a null code gives "Home" and a non-numeric one makes
     * parseInt throw NumberFormatException. Unmatched codes fall through to "Custom", the same
     * label as TYPE_CUSTOM: for example "2" matches TYPE_WORK and gives "Work", while "9" gives
     * "Custom".
     */
    public String getAddType(String typeId){

        if(typeId==null){
            return "Home";
        }

        String addType=null;
        switch (Integer.parseInt(typeId)) {

            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
                addType = "Home";
                break;
            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
                addType = "Work";
                break;
            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:
                addType = "Other";
                break;
            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
                addType = "Custom";
                break;
            case 4:
                addType = "Mobile";
                break;
            default:
                addType = "Custom";
                break;
        }
        return addType;
    }

    /**
     * Returns one TypeValueModel per postal row of the contact, in provider order, with the raw
     * TYPE column as the type for getAddType to label. The id is a long, so concatenating it into
     * the selection yields only digits.
     */
    public ArrayList<TypeValueModel> getAddressFromId(long contactId){
        ArrayList<TypeValueModel> addressValueTypes = new ArrayList<>();
        Cursor addressCur=null;
        //GET ADDRESS
        final String[] proj = new String[]{
                ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE};

        Uri addressUri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
        try {
            addressCur = mCProviderClient.query(
                    addressUri,
                    proj,
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
                            + " = " + String.valueOf(contactId), null,
                    null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Rows are read until moveToNext returns false, so a contact with no postal rows gets an
        // empty list.
        while (addressCur.moveToNext()) {
            String straddRess = addressCur
                    .getString(addressCur
                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
            String strCity = addressCur
                    .getString(addressCur
                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
            String strCountry = addressCur
                    .getString(addressCur
                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
            String strAddType = addressCur
                    .getString(addressCur
                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));

            // Missing parts become empty strings so the joined text never contains "null"; for
            // street null, city "Lyon" and country "France" the value is " Lyon France", with a
            // leading space, because both separators are always added.
            if (straddRess == null) {
                straddRess = "";
            }
            if (strCity == null) {
                strCity = "";
            }

            if (strCountry == null) {
                strCountry = "";
            }
            String strAddress = straddRess + " " + strCity + " "
                    + strCountry;

            TypeValueModel addressValueType = new TypeValueModel(strAddType, strAddress);
            addressValueTypes.add(addressValueType);
        }
        addressCur.close();
        return addressValueTypes;
    }

    /**
     * Passing null as projection fetches every Data column, though only DATA and PROTOCOL are
     * read; the selection arguments bind the Im MIME type and the contact id in that order.
     */
    public ArrayList<TypeValueModel> getContactIMList(long mContactId) {
        Cursor imCursor = null;
        ArrayList<TypeValueModel> imValueType = new ArrayList<>();

        Uri imUri = ContactsContract.Data.CONTENT_URI;
        try {
            imCursor = mCProviderClient.query(imUri, null,
                    "mimetype = ? AND contact_id = ? ",
                    new String[]{ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, String.valueOf(mContactId)}, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        while (imCursor.moveToNext()) {

            String im = imCursor.getString(imCursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));

            // the IM protocol is used as the type
            String imType = imCursor.getString(imCursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
            // The protocol code is kept raw here; getImType later turns it into a service name.
            TypeValueModel imValue = new TypeValueModel(imType, im);
            imValueType.add(imValue);
        }
        imCursor.close();

        return imValueType;
    }

    /**
     * Maps a phone type code to a lowercase label. There is no default branch, so an unknown code
     * returns an empty string, while a null or non-numeric string makes parseInt throw. For
     * example "2" matches TYPE_MOBILE and gives "mobile".
     */
    public String getContactType(String typeId) {

        String returnValue = "";
        switch (Integer.parseInt(typeId)) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                returnValue = "Assistant";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                returnValue = "callback";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                returnValue = "car";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                returnValue = "company main";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                returnValue = "custom";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                returnValue = "home fax";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                returnValue = "work fax";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                returnValue = "home";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                returnValue = "isdn";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                returnValue = "main";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                returnValue = "mms";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                returnValue = "mobile";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                returnValue = "other";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                returnValue = "other fax";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                returnValue = "pager";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                returnValue = "radio";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                returnValue = "telex";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                returnValue = "tty tdd";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                returnValue = "work";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                returnValue = "work mobile";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                returnValue = "work pager";
                break;
        }
        return returnValue;
    }



    /**
     * Unlike the other list getters, returns null rather than an empty list when no cursor was
     * obtained, so callers must check for it; a contact with no email rows still gets an empty
     * list.
     */
    public ArrayList<TypeValueModel> getEmailIdFromContactId(long contactId) {

        String[] emailProjection = {
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.TYPE,
        };
        // Filter the Query for Email
        String emailWhere = ContactsContract.CommonDataKinds.Email.CONTACT_ID
                + " = " + contactId;
        Cursor emails = null;
        Uri emailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

        try {
            // The selection is a plain string built from the numeric id, with no bound arguments.
            emails =  mCProviderClient.query(emailUri, emailProjection,
                    emailWhere, null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        ArrayList<TypeValueModel> emailValueTypes = new ArrayList<>();
        if (emails == null)
            return null;
        while (emails.moveToNext()) {
            String emailId = emails.getString(emails.getColumnIndex(
                    ContactsContract.CommonDataKinds.Email.DATA));
            String emailType = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
            // Substituting code "1" keeps every entry's type parseable, so getEmailType yields a
            // label instead of throwing on a null code; both branches then add the pair the same
            // way.
            if (emailType == null) {
                emailType = "1";//home
                TypeValueModel emailValueType = new TypeValueModel(emailType, emailId);
                emailValueTypes.add(emailValueType);
            } else {
                TypeValueModel emailValueType = new TypeValueModel(emailType, emailId);
                emailValueTypes.add(emailValueType);
            }

        }
        emails.close();
        return emailValueTypes;
    }

    /**
     * Unknown numeric codes share the "custom" label with TYPE_CUSTOM; for example "4" matches
     * TYPE_MOBILE and gives "mobile", and "12" gives "custom". A null or non-numeric code makes
     * parseInt throw.
     */
    public String getEmailType(String typeId) {
        String emailType = "";
        switch (Integer.parseInt(typeId)) {

            case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
                emailType = "custom";
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                emailType = "home";
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                emailType = "work";
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                emailType = "other";
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
                emailType = "mobile";
                break;
            default:
                emailType = "custom";
                break;
        }
        return emailType;
    }

    /**
     * Returns each event row's START_DATE text exactly as stored, paired with its raw TYPE code
     * for getEventType to label.
     */
    public ArrayList<TypeValueModel> getEvent(long contactId) {
        Cursor birthdayCur = null;
        ArrayList<TypeValueModel> eventList = new ArrayList<>();
        //EVENT LIst
        Uri eventUri = ContactsContract.Data.CONTENT_URI;
        try {
            String[] proj = new String[]{
                    ContactsContract.CommonDataKinds.Event.START_DATE,
                    ContactsContract.CommonDataKinds.Event.TYPE
            };

            birthdayCur = mCProviderClient.query(eventUri, proj,
                    ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Event.CONTACT_ID + " = ? ",
                    new String[]{ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                            String.valueOf(contactId)},
                    null);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // moveToFirst returns false on an empty cursor, so a contact without events gets an empty
        // list; otherwise rows are read until isAfterLast.
        if (birthdayCur.moveToFirst()) {
            birthdayCur.moveToFirst();
            while (!birthdayCur.isAfterLast()) {
                String dob = birthdayCur.getString(birthdayCur
                        .getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
                String type = birthdayCur.getString(birthdayCur
                        .getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
                TypeValueModel event = new TypeValueModel(type, dob);
                eventList.add(event);
                birthdayCur.moveToNext();
            }
        }
        birthdayCur.close();
        return eventList;
    }

    /**
     * Only codes 1 and 3 have labels and any other code gives an empty string; for example "3"
     * gives "Birthday" and "2" gives "".
     */
    public String getEventType(String typeCode) {
        String type;
        int typeId = Integer.parseInt(typeCode);
        switch (typeId) {
            case 1:
                type = "Anniversary";
                break;
            case 3:
                type = "Birthday";
                break;
            default:
                type = "";
        }
        return type;
    }

    /**
     * Labels protocol codes -1 to 8 and gives an empty string for any other code; for example "3"
     * gives "Skype" and "9" gives "". A non-numeric code makes parseInt throw.
     */
    public String getImType(String typeCode) {
        String type;
        int typeId = Integer.parseInt(typeCode);
        switch (typeId) {
            case -1:
                type = "Custom";
                break;
            case 0:
                type = "AIM";
                break;
            case 1:
                type = "MSN";
                break;
            case 2:
                type = "Yahoo";
                break;
            case 3:
                type = "Skype";
                break;
            case 4:
                type = "QQ";
                break;
            case 5:
                type = "Hangout";
                break;
            case 6:
                type = "ICQ";
                break;
            case 7:
                type = "Jabber";
                break;
            case 8:
                type = "NetMeeting";
                break;


            default:
                type = "";
        }
        return type;
    }

    /**
     * Returns the NOTE text of the contact's note rows, or an empty string when there are none or
     * the text read is null.
     */
    public String getNotesFromContact(long contactId) {
        Cursor noteCur = null;

        String note = "";

        Uri noteUri = ContactsContract.Data.CONTENT_URI;

        try {
            noteCur = mCProviderClient.query(noteUri, null,
                    ContactsContract.Data.CONTACT_ID
                            + " = ?  AND " + ContactsContract.Data.MIMETYPE + " = ? ",
                    new String[]{String.valueOf(contactId), ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE}, null);

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Each row overwrites the previous value, so with several note rows only the last one read
        // is returned.
        while (noteCur.moveToNext()) {
            note = noteCur.getString(noteCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
        }
        if (note == null)
            note = "";
        noteCur.close();
        return note;
    }

    /**
     * get details about the organization (job title and company)
     */
    public String getOrganisationFromContact(long contactId) {
        // Only the last organization row read counts. Missing parts are left out of the result:
        // company "C" alone gives "C", title "T" alone gives "T", both give "C, T", and neither
        // gives an empty string.
        String company = null;
        String jobTitle = null;
        Cursor organisationCur = null;
        Uri uri = ContactsContract.Data.CONTENT_URI;

        try {

            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Organization.COMPANY,
                    ContactsContract.CommonDataKinds.Organization.TITLE
            };

            // Event.CONTACT_ID names the same contact_id column that every Data row carries, so
            // this still filters organization rows by contact.
            organisationCur = mCProviderClient.query(uri, projection,
                    ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Event.CONTACT_ID + " = ? ",
                    new String[]{ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                            String.valueOf(contactId)},
                    null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }


        while (organisationCur.moveToNext()) {

            company = organisationCur.getString(organisationCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
            jobTitle = organisationCur.getString(organisationCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));

        }
        organisationCur.close();
        if (company == null && jobTitle == null)
            return "";
        else if (jobTitle == null)
            return company;
        else if (company == null)
            return jobTitle;
        else
            return company + ", " + jobTitle;
    }

    /**
     * Decodes the PHOTO blob of the first row under the contact's photo sub-directory into a
     * Bitmap, or returns null when there is no photo data.
     */
    public Bitmap getPhoto(long contactId) {

        Uri mUri = ContactsContract.Contacts.CONTENT_URI;
        // withAppendedId adds the id as the last path segment, so id 42 gives .../contacts/42 and
        // the next line turns that into .../contacts/42/photo.
        mUri = ContentUris.withAppendedId(mUri, contactId);
        Uri photoUri = Uri.withAppendedPath(mUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

        String[] proj = new String[]{
                ContactsContract.CommonDataKinds.Photo.PHOTO,
        };
        Cursor cursor = null;
        try {
            cursor = mCProviderClient.query(photoUri, proj, null, null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Returns null when no cursor was obtained, when there is no row, or when the blob is
        // null; past this check the finally block closes the cursor on every path.
        if (cursor == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            if (cursor.moveToNext()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                    bitmap.compress(Bitmap.CompressFormat.PNG, 10, System.out);
                    return bitmap;
                }
            }
        } catch (Exception e) {
            // On any exception thrown while reading or decoding, returns whatever bitmap was
            // assigned before it, which may be null.
            e.printStackTrace();
            return bitmap;
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns the URL of the last website row read, or an empty string when the contact has no
     * website rows.
     */
    public String getWebsiteFromContacts(long contactId) {
        Cursor websiteCur = null;
        String website = "";

        String[] proj = new String[]{
                ContactsContract.CommonDataKinds.Website.URL,
                ContactsContract.CommonDataKinds.Website.TYPE
        };
        Uri uri = ContactsContract.Data.CONTENT_URI;

        try {
            websiteCur = mCProviderClient.query(uri, proj,
                    ContactsContract.Data.CONTACT_ID
                            + " = ?  AND "
                            + ContactsContract.Data.MIMETYPE
                            + " = ? ",
                    new String[]{String.valueOf(contactId),
                            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE}, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        while (websiteCur.moveToNext()) {
            website = websiteCur.getString(websiteCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));

        }
        websiteCur.close();
        return website;
    }

    /**
     * Fills the wrapper's prefix, first, middle and last name and suffix from the first
     * structured-name row of the wrapper's contact id. When there is no such row, all five are set
     * to empty strings. Values come straight from the cursor, without the null-to-empty step some
     * other methods here apply.
     */
    public void setStructureNames(ContactsWrapper contactsWrapper, Context context) {
        String firstName = "";
        String middleName = "";
        String lastName = "";
        String prefix = "";
        String suffix = "";
        Cursor mCursor;
        Uri uri = ContactsContract.Data.CONTENT_URI;

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.StructuredName.PREFIX,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.SUFFIX
        };
        String selection = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Event.CONTACT_ID + " = ?";
        String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                String.valueOf(contactsWrapper.getContactId())};
        try {
            mCursor = mCProviderClient.query(uri, projection, selection, selectionArgs, null);
        } catch (RemoteException e) {
            e.printStackTrace();
            mCursor = null;
        }

        // Only the first row is read, so if several name rows exist the rest are ignored.
        if (mCursor.moveToFirst()) {
            suffix = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX));
            prefix = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
            firstName = mCursor
                    .getString(mCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            middleName = mCursor
                    .getString(mCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
            lastName = mCursor
                    .getString(mCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

        }
        // The cursor is closed before the setters run, because the values are already copied into
        // locals.
        mCursor.close();
        contactsWrapper.setSuffix(suffix);
        contactsWrapper.setPrefix(prefix);
        contactsWrapper.setFirstName(firstName);
        contactsWrapper.setMiddleName(middleName);
        contactsWrapper.setLastName(lastName);
    }
}
