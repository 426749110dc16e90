/*
 * Removes duplicate contacts for one account, whose name, type and alias come from the launching
 * intent. The groups and the selection state live in the DataController singleton and in the
 * adapter's static UNSELECTED_COUNT, which onDestroy resets. A delete click first checks the
 * free-use flags in shared preferences. It then flattens the groups into duplicateContactsList,
 * counts the selected contacts and groups, and asks for confirmation. DeleteDuplicateAsyncTask
 * then saves the selected contacts to a vCard file and deletes their raw contacts, plus the first
 * unselected contact of each group that had a selection. It merges each group's data into one
 * wrapper, inserts that as a new contact, and finishes with result 2.
 */
package com.evlevo;

import android.app.ProgressDialog;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.evlevo.adapter.ContactExpandbleAdapter;
import com.evlevo.listener.ViewChangeListener;
import com.evlevo.model.AddressModel;
import com.evlevo.model.ContactsWrapper;
import com.evlevo.model.TypeValueModel;
import com.evlevo.utils.BillingHandler;
import com.evlevo.utils.DataController;
import com.evlevo.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Shows the duplicate groups that ContactActivityCopy2 found, lets the user change the selection,
 * and backs up, deletes and merges the selected contacts of each group.
 */
public class DuplicateContactActivity extends AppCompatActivity implements View.OnClickListener, ViewChangeListener,
        BillingHandler.BillingHandlerCallBack {

    /*deleteDuplicates btn clicked task*/
    DeleteDuplicateAsyncTask deleteTask;
    /**
     * Rebuilt on every delete click, so it always reflects the selection at the moment the user
     * confirmed.
     */
    ArrayList<ContactsWrapper> duplicateContactsList;
    /**
     * Total duplicate count read once in onCreate; showDeleteWarnDialog compares it with the
     * unselected count to find out whether anything is selected.
     */
    private int DUPLICATE_COUNT = 0;
    /**
     * Number of selected contacts, used as the denominator for the delete progress percentage.
     */
    private int totalDeletes = 0;
    /**
     * Number of groups with at least one selected contact; updateFreeLimit adds it to the free-use
     * counter.
     */
    private int selectedGroups = 0;
    String filePath;
    String accountName, accountType, alias;
    private ContactExpandbleAdapter adapter;
    private TextView selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_contact);
        // The backup file gets a timestamped name in Utils.folderPath, with colons in the
        // formatted date turned into dashes so the name is valid. Every contact backed up in this
        // session is appended to this one file.
        filePath = Utils.folderPath + "/" + Utils.getDate(System.currentTimeMillis()).replace(":", "-") + ".vcf";
        accountName = getIntent().getStringExtra("account_name");
        accountType = getIntent().getStringExtra("account_type");
        alias = getIntent().getStringExtra("alias");
        // Read before any selection changes, so it holds the full number of listed duplicates.
        DUPLICATE_COUNT = DataController.getInstance().totalCounts;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.title)).setText(accountName.contains("sim2") ? "Sim2" : accountName.contains("sim") ? "Sim1"
                : accountName.contains("phone") ? "Phone" : alias != null && !alias.isEmpty() ? alias : accountName);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn);

        selectedCount = (TextView) findViewById(R.id.selectedCount);
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.duplicateContactList);
        adapter = new ContactExpandbleAdapter(this);
        listView.setAdapter(adapter);
        // Every group starts expanded, so all duplicates are visible without tapping the headers.
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            listView.expandGroup(group);
        }
        findViewById(R.id.deleteDuplicates).setOnClickListener(this);
        // Sets the label from the current unselected count before the user touches anything.
        onClickViewChanged(ContactExpandbleAdapter.UNSELECTED_COUNT);
    }

    @Override
    public void onClick(View view) {
        // Once the free quota is used up (deleted_contacts set to 1 by updateFreeLimit) and no
        // purchase is recorded, the payment dialog replaces the delete flow.
        SharedPreferences preferences = Utils.getSharedPrefrences(this);
        if (preferences.getInt("purchased", 0) != 1 && preferences.getInt("deleted_contacts", 0) == 1) {
            setAlertDialogPayment();
            return;
        }
        duplicateContactsList = new ArrayList<>();
        totalDeletes = 0;
        selectedGroups = 0;
        // Each contact is stamped with its group key so deleteDuplicateContacts can regroup the
        // flat list. A group counts once toward selectedGroups, however many of its contacts are
        // selected.
        for (Map.Entry<Integer, ArrayList<ContactsWrapper>> group : DataController.getInstance().duplicateMap.entrySet()) {
            boolean groupSelected = false;
            for (ContactsWrapper contact : group.getValue()) {
                contact.setGrpId(group.getKey());
                duplicateContactsList.add(contact);
                if (contact.isSelected()) {
                    totalDeletes++;
                    groupSelected = true;
                }
            }
            if (groupSelected) {
                selectedGroups++;
            }
        }
        showDeleteWarnDialog(getString(R.string.delete_warning));
    }

    /**
     * The free version handles 5 duplicate groups a day: each deletion adds the groups it touched.
     */
    private void updateFreeLimit() {
        SharedPreferences preferences = Utils.getSharedPrefrences(this);
        if (preferences.getInt("purchased", 0) == 1) {
            return;
        }
        // Adds the groups touched by this run to the stored counter. For example, a stored 3 plus
        // 2 selected groups gives 5, which sets the flag, so the next delete click opens the
        // payment dialog.
        int groupActive = preferences.getInt("group_active", 0) + selectedGroups;
        preferences.edit().putInt("group_active", groupActive).apply();
        if (groupActive >= 5) {
            preferences.edit().putInt("deleted_contacts", 1).apply();
        }
    }

    /**
     * Upgrade registers this activity as the billing listener before asking BillingHandler to
     * query purchases. The listener is what later receives launchCallBack and purchaseDone.
     */
    public void setAlertDialogPayment() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.payment_title)
                .setMessage(R.string.payment_message)
                .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BillingHandler billingHandler = BillingHandler.getInsatnce();
                        billingHandler.setlistener(DuplicateContactActivity.this);
                        billingHandler.queryPurchase();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void launchCallBack(BillingClient billingClient, BillingFlowParams flowParams) {
        // Starts the billing UI from this activity, using the client and parameters BillingHandler
        // prepared.
        billingClient.launchBillingFlow(this, flowParams);
    }

    @Override
    public void purchaseDone() {
        // Refreshes the list after a purchase so its rows are redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClickViewChanged(int index) {
        // index is the adapter's unselected count, so the label shows the selected count: 10
        // duplicates with 3 unselected show 7.
        selectedCount.setText(getString(R.string.selected_count, DataController.getInstance().totalCounts - index));
    }

    /**
     * Long clicks need no handling on this screen.
     */
    @Override
    public void onClickViewChanged(int index, boolean isLongClick) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unselected count and the duplicate collections are static or shared singleton state.
        // Clearing them here keeps the next duplicate scan from seeing this screen's leftovers.
        ContactExpandbleAdapter.UNSELECTED_COUNT = 0;
        DataController.getInstance().duplicateMap.clear();
        DataController.getInstance().headerList.clear();
    }

    public void showDeleteWarnDialog(String message) {
        // When every duplicate is unselected (for example 6 of 6), there is nothing to delete, so
        // only a toast is shown.
        if (DUPLICATE_COUNT == ContactExpandbleAdapter.UNSELECTED_COUNT) {
            Toast.makeText(DuplicateContactActivity.this, R.string.please_select_atleast, Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DuplicateContactActivity.this);
            dialogBuilder.setTitle(getResources().getString(R.string.app_name))
                    .setMessage(message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                            // A new task is created on each confirmation, and the field is kept
                            // because deleteDuplicateContacts reaches its progress dialogs through
                            // deleteTask.
                            deleteTask = new DeleteDuplicateAsyncTask();
                            deleteTask.execute();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Builds a separate wrapper so merging can grow its lists without changing the adapter's
     * wrappers. New lists are created for numbers, emails and addresses, but they hold the same
     * element objects. Event dates and IM lists are set straight from the getters, with no new
     * list.
     */
    private ContactsWrapper setAndUpdateTempContactWrapper(ContactsWrapper contactWrapper) {
        ContactsWrapper tempWrapper = new ContactsWrapper();
        tempWrapper.setContactId(contactWrapper.getContactId());
        tempWrapper.setContactPhoto(contactWrapper.getContactPhoto());
        tempWrapper.setDisplayName(contactWrapper.getDisplayName());
        ArrayList<TypeValueModel> tempContactList = new ArrayList<>(contactWrapper.getContactTypeWithNumber().size());
        ArrayList<TypeValueModel> tempEmailList = new ArrayList<>(contactWrapper.getContactTypeWithNumber().size());
        ArrayList<AddressModel> tempPOList = new ArrayList<>(contactWrapper.getPostalAddressList().size());
        for (TypeValueModel typeValueModel : contactWrapper.getContactTypeWithNumber()) {
            tempContactList.add(typeValueModel);
        }
        tempWrapper.setContactTypeWithNumber(tempContactList);

        for (TypeValueModel typeValueModel : contactWrapper.getEmailByTypeList()) {
            tempEmailList.add(typeValueModel);
        }
        tempWrapper.setEmailByTypeList(tempEmailList);

        for (AddressModel addressModel : contactWrapper.getPostalAddressList()) {
            tempPOList.add(addressModel);
        }
        tempWrapper.setPostalAddressList(tempPOList);

        tempWrapper.setPrefix(contactWrapper.getPrefix());
        tempWrapper.setFirstName(contactWrapper.getFirstName());
        tempWrapper.setMiddleName(contactWrapper.getMiddleName());
        tempWrapper.setLastName(contactWrapper.getLastName());
        tempWrapper.setSuffix(contactWrapper.getSuffix());
        tempWrapper.setOrganisation(contactWrapper.getOrganisation());
        tempWrapper.setEventDateList(contactWrapper.getEventDateList());
        tempWrapper.setIMList(contactWrapper.getIMList());


        tempWrapper.setWebsite(contactWrapper.getWebsite());
        tempWrapper.setNotes(contactWrapper.getNotes());
        return tempWrapper;
    }

    /**
     * All rows go into one batch, so the raw contact and its data rows are applied together by
     * applyBatch. Remote or apply failures are only printed, and the group's merged contact is
     * then not created. Type fields are stored as strings and must parse as integers.
     */
    private void createUpdatedContact(ContactsWrapper updatedContactWrapper) {
        int rawContactId;
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // ops is still empty, so this is 0, the index of the raw contact insert added next. Every
        // data row back-references that index to get the new raw contact's id.
        rawContactId = ops.size();

        // The merged contact is created in the same account the duplicates were deleted from.
        ops.add(ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
                .build());
        // The stored photo object is turned into bytes by Utils.toByteArray, because the provider
        // stores photos as a blob.
        if (updatedContactWrapper.getContactPhoto() != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID,
                            rawContactId)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,
                            Utils.toByteArray(updatedContactWrapper.getContactPhoto()))
                    .build());
        }
        // Only the display name is written as the structured name; prefix, first, middle, last
        // name and suffix are not inserted here.
        if (updatedContactWrapper.getDisplayName() != null) {
            ops.add(ContentProviderOperation.newInsert(
                    ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                            rawContactId)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            updatedContactWrapper.getDisplayName()).build());
        }
        if (updatedContactWrapper.getContactTypeWithNumber() != null) {
            for (TypeValueModel model : updatedContactWrapper.getContactTypeWithNumber()) {
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactId)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, model.getValue())
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                Integer.parseInt(model.getType())).build());
            }
        }
        if (updatedContactWrapper.getEmailByTypeList() != null) {
            for (TypeValueModel model : updatedContactWrapper.getEmailByTypeList()) {
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
                                rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, model.getValue())
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                                Integer.parseInt(model.getType())).build());
            }
        }
        if (updatedContactWrapper.getPostalAddressList() != null) {
            for (AddressModel model : updatedContactWrapper.getPostalAddressList()) {

                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
                                rawContactId)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                                model.getStreet())
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                                model.getCity())
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
                                model.getCountry())
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD,
                                model.getNeighbourHood())
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                                model.getState())
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                                model.getPostCode())
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredPostal.POBOX,
                                model.getPoBox())
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                                (Integer.parseInt(model.getAddType()))).build());
            }
        }
        // Event dates are written as given; the value string becomes START_DATE unchanged.
        if (updatedContactWrapper.getEventDateList() != null) {
            for (TypeValueModel model : updatedContactWrapper.getEventDateList()) {

                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID,
                                rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Event.START_DATE,
                                model.getValue())
                        .withValue(ContactsContract.CommonDataKinds.Event.TYPE,
                                (Integer.parseInt(model.getType()))).build());
            }
        }
        if (updatedContactWrapper.getOrganisation() != null) {
            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY,
                            updatedContactWrapper.getOrganisation()).build());
        }
        if (updatedContactWrapper.getNotes() != null) {
            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID,
                            rawContactId)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Note.NOTE,
                            updatedContactWrapper.getNotes()).build());
        }
        // For IM rows the stored type is written as the protocol column, not as the address type.
        if (updatedContactWrapper.getIMList() != null) {
            for (TypeValueModel model : updatedContactWrapper.getIMList()) {
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Im.RAW_CONTACT_ID,
                                rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Im.DATA, model.getValue())
                        .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL,
                                Integer.parseInt(model.getType())).build());
            }
        }
        // One website row is inserted for each string the wrapper holds.
        if (updatedContactWrapper.getWebsite() != null) {
            for (String website : updatedContactWrapper.getWebsite()) {
            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,
                            rawContactId)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Website.URL,
                            website).build());
            }
        }
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the raw contacts that belong to the aggregate contact dupID and to the given
     * account, so raw contacts of the same person in other accounts stay. Failures are printed and
     * otherwise ignored.
     */
    private void deleteRawContact(String account, long dupID) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ContentResolver cr = getContentResolver();
        // result is the return value of ArrayList.add, which is true on every call; the outcome of
        // the delete itself only shows in applyBatch.
        boolean result = ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection(ContactsContract.RawContacts.CONTACT_ID + " = ? AND " + ContactsContract.RawContacts.ACCOUNT_NAME + " = ?  ", new String[]{String.valueOf(dupID), account}).build());
        System.out.println("Is delete success = " + result);
        try {
            cr.applyBatch(ContactsContract.AUTHORITY, ops);
            ops.clear();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the task's background thread; any exception thrown outside the inner try blocks ends
     * the whole method, and onPostExecute still runs afterwards.
     */
    private void deleteDuplicateContacts() {

        File destination = new File(Utils.folderPath);
        try {

            // Maps each group id to the wrapper that collects the merged data for that group.
            HashMap<Integer, ContactsWrapper> defaultContact = new HashMap<>();
            ArrayList<ContactsWrapper> contacts = new ArrayList<>(duplicateContactsList.size());

            // Selected contacts are placed before unselected ones. This way each group's default
            // wrapper already exists by the time its unselected contacts are checked against
            // defaultContact.
            for (ContactsWrapper contactsWrapper : duplicateContactsList) {
                if (contactsWrapper.isSelected()) {
                    contacts.add(contactsWrapper);
                }
            }
            for (ContactsWrapper contactsWrapper : duplicateContactsList) {
                if (!contactsWrapper.isSelected()) {
                    contacts.add(contactsWrapper);
                }
            }

            // The provider client is only used for the lookup-key queries of the backup step.
            ContentProviderClient cpc = getContentResolver().acquireContentProviderClient(ContactsContract.Contacts.CONTENT_URI);
            if (!destination.exists()) {
                destination.mkdirs();
            }
            // Despite its name, this array is the query projection: only the LOOKUP_KEY column is
            // requested.
            String[] selectionArgs = {ContactsContract.Contacts.LOOKUP_KEY};
            /*back up each selected contact as vCard before deleting*/
            for (ContactsWrapper wrapper : duplicateContactsList) {
                // Backups are written before any deletion, while the contacts still exist. Only
                // contacts that are both selected and visible are saved, and a failure for one
                // contact is printed and skipped.
                if (wrapper.isSelected() && wrapper.isVisible()) {
                    long mId = wrapper.getContactId();
                    try {
                        Cursor phoneCursor = cpc.query(ContactsContract.Contacts.CONTENT_URI, selectionArgs, ContactsContract.Contacts._ID + "= ?  ", new String[]{String.valueOf(mId)}, null);
                        get(this, phoneCursor, filePath);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            int mProgressDelete = 0;
            ArrayList<Integer> duplicateGrouId = new ArrayList<>();
            // Dialogs can only be changed on the UI thread. This swaps the backup spinner for the
            // delete progress bar once all backups are written.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (deleteTask.backUpProgressDialog != null) {
                        deleteTask.backUpProgressDialog.dismiss();
                    }
                    if (deleteTask.deleteProgressDialog != null) {
                        deleteTask.deleteProgressDialog.show();
                    }
                }
            });
            for (ContactsWrapper contactsWrapper : contacts) {
                if (contactsWrapper.isSelected()) {
                    ContactsWrapper tempWrapper = setAndUpdateTempContactWrapper(contactsWrapper);
                    int groupId = contactsWrapper.getGrpId();
                    // The first selected contact of a group becomes its default wrapper; later
                    // selected ones are merged into it as non-updater contacts. For example, "Ann"
                    // then "Anna" gives "Ann, Anna", and a third "Ann" leaves the name unchanged
                    // because it is already contained.
                    if (!defaultContact.containsKey(groupId)) {
                        defaultContact.put(groupId, tempWrapper);
                    } else {
                        ContactsWrapper dupContactWrapper = defaultContact.get(groupId);
                        MergeContactWrapper(dupContactWrapper, tempWrapper, false);
                    }
                    // Each selected contact's raw contacts in this account are deleted right after
                    // its data has been copied into the group wrapper.
                    deleteRawContact(accountName, tempWrapper.getContactId());
                    mProgressDelete++;
                } else {
                    // An unselected contact is only touched if its group had a selected one, and
                    // only the first such contact per group, which duplicateGrouId tracks. It is
                    // deleted too and merged as the updater contact: default "Ann, Anna" and
                    // unselected "Annie" give "Annie(Ann, Anna)". mProgressDelete is not increased
                    // for it.
                    if (defaultContact.containsKey(contactsWrapper.getGrpId())) {
                        ContactsWrapper tempWrapper = setAndUpdateTempContactWrapper(contactsWrapper);
                        if (!duplicateGrouId.contains(contactsWrapper.getGrpId())) {
                            deleteRawContact(accountName, tempWrapper.getContactId());
                            MergeContactWrapper(defaultContact.get(contactsWrapper.getGrpId()), tempWrapper, true);
                            duplicateGrouId.add(contactsWrapper.getGrpId());
                        }
                    }
                }

                // Progress counts selected contacts only, against totalDeletes.
                deleteTask.updateProgressBar(mProgressDelete, totalDeletes);
                // Integer division reaches exactly 100 only when every selected contact has been
                // processed. With 4 selected, 3 gives 300/4 = 75, and 4 gives 100, which swaps the
                // delete bar for the refresh spinner.
                if ((mProgressDelete * 100 / totalDeletes) == 100) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (deleteTask.deleteProgressDialog != null) {
                                deleteTask.deleteProgressDialog.dismiss();
                            }
                            if (deleteTask.refreshProgressDialog != null) {
                                deleteTask.refreshProgressDialog.show();
                            }
                        }
                    });

                }
            }
            // Runs only after every deletion, so each group's merged wrapper is complete before it
            // is inserted as one new contact.
            for (Integer key : defaultContact.keySet()) {
                createUpdatedContact(defaultContact.get(key));
            }
            // Resets the selected tab and drops this account's cached contacts from
            // DataController.
            DataController.SELECTED_TAB = -1;
            DataController.getInstance().contactMap.remove(accountName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first cursor row's lookup key and fetches that contact's vCard from the provider.
     * It then appends the vCard to the file at path. The stream is read to its end, whatever length
     * is declared. Failures while reading or writing are ignored.
     */
    public static void get(Context context, Cursor phoneCursor, String path) {
        // Moves to the first row of the query result. If the cursor is empty, the next read
        // throws, the exception is caught, and lookup_key stays null.
        phoneCursor.moveToNext();
        String lookup_key = null;
        try {
            lookup_key = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri vCard_uri = null;
        try {
            vCard_uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookup_key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (vCard_uri != null) {
            try {
                // The provider serves the contact as a vCard stream for the lookup-key URI.
                AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(vCard_uri, "r");
                FileInputStream fis = afd.createInputStream();
                byte[] buf = IOUtils.toByteArray(fis);
                fis.close();
                String vCard = new String(buf);
                // Opened in append mode, so each contact's vCard is added after the previous ones
                // in the single backup file.
                FileOutputStream mFileOutputStream = new FileOutputStream(path, true);
                mFileOutputStream.write(vCard.getBytes());
                mFileOutputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Folds dupContactWrapper into defaultWrapper in place. isUpdaterContact picks the
     * display-name rule: true puts the other name in front of the default in parentheses, false
     * appends it after a comma. Other fields are only filled where the default is empty.
     * Organisation, website and notes must be non-null on both wrappers, because equals is called
     * on them.
     */
    private void MergeContactWrapper(ContactsWrapper defaultWrapper, ContactsWrapper dupContactWrapper, boolean isUpdaterContact) {

        if (isUpdaterContact) {
            if (defaultWrapper.getDisplayName().contains(dupContactWrapper.getDisplayName())) {
                defaultWrapper.getDisplayName().replaceAll(dupContactWrapper.getDisplayName() + ", ", "");
            } else {
                String displayName = dupContactWrapper.getDisplayName() + "(" + defaultWrapper.getDisplayName() + ")";
                defaultWrapper.setDisplayName(displayName);
            }
        } else {
            if (!defaultWrapper.getDisplayName().contains(dupContactWrapper.getDisplayName())) {
                String displayName = defaultWrapper.getDisplayName() + ", " + dupContactWrapper.getDisplayName();
                defaultWrapper.setDisplayName(displayName);
            }
        }

        // Name parts are taken from the other wrapper only when the default's part is null or
        // empty; a filled part is never replaced.
        if (defaultWrapper.getSuffix() == null || defaultWrapper.getSuffix().equals("")) {
            defaultWrapper.setSuffix(dupContactWrapper.getSuffix());
        }
        if (defaultWrapper.getPrefix() == null || defaultWrapper.getPrefix().equals("")) {
            defaultWrapper.setPrefix(dupContactWrapper.getPrefix());
        }
        if (defaultWrapper.getFirstName() == null || defaultWrapper.getFirstName().equals("")) {
            defaultWrapper.setFirstName(dupContactWrapper.getFirstName());
        }
        if (defaultWrapper.getMiddleName() == null || defaultWrapper.getMiddleName().equals("")) {
            defaultWrapper.setMiddleName(dupContactWrapper.getMiddleName());
        }
        if (defaultWrapper.getLastName() == null || defaultWrapper.getLastName().equals("")) {
            defaultWrapper.setLastName(dupContactWrapper.getLastName());
        }
        if (dupContactWrapper.getContactTypeWithNumber() != null && dupContactWrapper.getContactTypeWithNumber().size() > 0) {
            if (defaultWrapper.getContactTypeWithNumber().size() < 0) {
                defaultWrapper.setContactTypeWithNumber(dupContactWrapper.getContactTypeWithNumber());
            } else {
                // A number is added only if the default list does not already contain an equal
                // entry, so the result depends on TypeValueModel's equals.
                for (TypeValueModel model : dupContactWrapper.getContactTypeWithNumber()) {
                    if(!defaultWrapper.getContactTypeWithNumber().contains(model)) {
                        defaultWrapper.getContactTypeWithNumber().add(model);
                    }
                }
            }
        }
        // The default photo is kept; the other photo is used only when the default has none.
        if (defaultWrapper.getContactPhoto() == null && dupContactWrapper.getContactPhoto() != null) {
            defaultWrapper.setContactPhoto(dupContactWrapper.getContactPhoto());
        }

        if (dupContactWrapper.getEmailByTypeList() != null && dupContactWrapper.getEmailByTypeList().size() > 0) {
            // An empty default email list is replaced by the other wrapper's list object itself;
            // otherwise only emails not already contained are added.
            if (defaultWrapper.getEmailByTypeList().size() == 0) {
                defaultWrapper.setEmailByTypeList(dupContactWrapper.getEmailByTypeList());
            } else {
                for (TypeValueModel model : dupContactWrapper.getEmailByTypeList()) {
                    if (!defaultWrapper.getEmailByTypeList().contains(model)) {
                        defaultWrapper.getEmailByTypeList().add(model);
                    }
                }
            }
        }

        if (dupContactWrapper.getPostalAddressList() != null && dupContactWrapper.getPostalAddressList().size() > 0) {
            if (defaultWrapper.getPostalAddressList().size() < 0) {
                defaultWrapper.setPostalAddressList(dupContactWrapper.getPostalAddressList());
            } else {
                // Addresses are appended without a duplicate check, so two identical addresses
                // both end up in the merged contact.
                for (AddressModel model : dupContactWrapper.getPostalAddressList()) {
                    defaultWrapper.getPostalAddressList().add(model);
                }
            }
        }
        if (defaultWrapper.getOrganisation().equals("") && !dupContactWrapper.getOrganisation().equals("")) {
            defaultWrapper.setOrganisation(dupContactWrapper.getOrganisation());
        }
        if (defaultWrapper.getWebsite().equals("") && !dupContactWrapper.getWebsite().equals("")) {
            defaultWrapper.setWebsite(dupContactWrapper.getWebsite());
        }
        if (dupContactWrapper.getIMList() != null && dupContactWrapper.getIMList().size() > 0) {
            if (defaultWrapper.getIMList().size() < 0) {
                defaultWrapper.setIMList(dupContactWrapper.getIMList());
            } else {
                // IM entries, like event dates below, are appended without checking for existing
                // equal entries.
                for (TypeValueModel model : dupContactWrapper.getIMList()) {
                    defaultWrapper.getIMList().add(model);
                }
            }
        }
        if (defaultWrapper.getNotes().equals("") && !dupContactWrapper.getNotes().equals("")) {
            defaultWrapper.setNotes(dupContactWrapper.getNotes());
        }
        if (dupContactWrapper.getEventDateList() != null && dupContactWrapper.getEventDateList().size() > 0) {
            if (defaultWrapper.getEventDateList().size() < 0) {
                defaultWrapper.setEventDateList(dupContactWrapper.getEventDateList());
            } else {
                for (TypeValueModel model : dupContactWrapper.getEventDateList()) {
                    defaultWrapper.getEventDateList().add(model);
                }
            }
        }
    }

    /**
     * onPreExecute creates all three dialogs but shows only the backup spinner.
     * deleteDuplicateContacts switches between them as its work moves on, and onPostExecute
     * dismisses whichever is still showing.
     */
    class DeleteDuplicateAsyncTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Public because deleteDuplicateContacts, in the outer activity, shows and dismisses them
         * from its UI-thread runnables.
         */
        public ProgressDialog backUpProgressDialog, deleteProgressDialog, refreshProgressDialog;

        /**
         * Publishes a percentage and sets the label to raw counts: 3 of 4 gives 75 and "3/4".
         * total must not be 0.
         */
        private void updateProgressBar(int progress, int total) {
            int percent = progress * 100 / total;
            publishProgress(percent);
            deleteProgressDialog.setProgressNumberFormat(progress + "/" + total);
        }

        private void initializeProgressBar() {
            deleteProgressDialog = new ProgressDialog(DuplicateContactActivity.this);
            deleteProgressDialog.setMessage(getString(R.string.please_wait));
            deleteProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The maximum is 100 because onProgressUpdate receives percentages, not contact
            // counts.
            deleteProgressDialog.setMax(100);
            deleteProgressDialog.setCancelable(false);
            deleteProgressDialog.setIndeterminate(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            deleteDuplicateContacts();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the percentage computed in updateProgressBar.
            deleteProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (deleteProgressDialog != null) {
                deleteProgressDialog.dismiss();
            }
            if (backUpProgressDialog != null) {
                backUpProgressDialog.dismiss();
            }
            if (refreshProgressDialog != null) {
                refreshProgressDialog.dismiss();
            }
            // Shows the backup path even when some backups failed, because those failures were
            // only printed.
            Toast.makeText(DuplicateContactActivity.this, getString(R.string.backup_created) + filePath, Toast.LENGTH_LONG).show();
            // Counted only after the task has finished, so the groups of this run count toward the
            // free limit.
            updateFreeLimit();
            Intent intent = new Intent();
            // Result code 2 is returned to the launching activity on every completion.
            setResult(2, intent);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user cannot leave the dialogs while contacts are being
            // backed up or deleted.
            backUpProgressDialog = new ProgressDialog(DuplicateContactActivity.this);
            backUpProgressDialog.setTitle(getString(R.string.app_name));
            backUpProgressDialog.setMessage(getString(R.string.pls_wait_bckup));
            backUpProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            backUpProgressDialog.setCancelable(false);
            backUpProgressDialog.show();

            initializeProgressBar();

            // Created here but shown only when delete progress reaches 100 percent.
            refreshProgressDialog = new ProgressDialog(DuplicateContactActivity.this);
            refreshProgressDialog.setTitle("Duplicate Contact Fixer");
            refreshProgressDialog.setMessage("Please wait while we update and Refresh your Contacts");
            refreshProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            refreshProgressDialog.setCancelable(false);

        }
    }
}
