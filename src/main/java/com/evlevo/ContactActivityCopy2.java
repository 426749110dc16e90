/*
 * Lists the contacts of one account and groups likely duplicates so DuplicateContactActivity can
 * show them for removal. On create it reads the account extras, titles the toolbar and shows the
 * account's list from DataController.contactMap, or loads that list with ReadContacts when it is
 * absent. A search view filters the list by word prefix. The find button runs
 * FindDuplicateAsyncTask, which clones the contacts in the background, groups them by shared
 * phone-number checksums or, for contacts without numbers, by display-name checksum, then marks
 * parents and selected duplicates according to purchase state, a daily reset and the stored
 * "group_active" count. The marked groups land in DataController.duplicateMap and headerList, and
 * onPostExecute chooses which count to publish before starting the next screen.
 */
package com.evlevo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevo.adapter.ContactRow;
import com.evlevo.listener.ContactListener;
import com.evlevo.listener.ViewChangeListener;
import com.evlevo.model.AddressModel;
import com.evlevo.model.ContactsWrapper;
import com.evlevo.model.TypeValueModel;
import com.evlevo.utils.BillingHandler;
import com.evlevo.utils.ContactDetailsQueryClass;
import com.evlevo.utils.DataController;
import com.evlevo.utils.ReadContacts;
import com.evlevo.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click, contact and view-change listener; of the listener callbacks, only
 * updateView does any work here.
 */
public class ContactActivityCopy2 extends AppCompatActivity implements View.OnClickListener, ContactListener, ViewChangeListener {

    ListView contactListView;
    ContactRow contactAdapter;
    /*findDuplicates btn clicked task*/
    FindDuplicateAsyncTask findTask;
    private Button findDuplicates;
    private TextView noContact, title;
    private LinearLayout btn_ll;
    /**
     * Tab index from the "selected_tab" extra, or -1 when absent; it is mirrored into
     * DataController.SELECTED_TAB, passed to ReadContacts and forwarded to the duplicate screen.
     */
    int selectedPos;
    String accountName, accountType, alias;
    ContactDetailsQueryClass contactDetailsQuery;
    /**
     * Grows by one for every member of every listed group while the set_* methods run; the show*
     * methods subtract one per header and then reset it to 0.
     */
    private int totalDeletes = 0;
    /**
     * Fixed once in initialize, so every vCard written by this activity instance goes to the same
     * file.
     */
    String filePath;
    SearchView searchView = null;
    BillingHandler billingHandler;
    /**
     * Counts groups of two or more, across name groups and then number groups, in visiting order;
     * the set_check_* methods compare it with the preselect limit.
     */
    int mGroupCount = 0;
    /**
     * Counts selected non-parent members inside preselected groups; showPreselectedDuplicates
     * publishes it as the total.
     */
    int mDuplicateCount = 0;
    /**
     * Reset at the start of each search; counts members of listed groups in every set_* method
     * except set_uncheck_map.
     */
    int totalContacts = 0;
    private int groupId;
    private ArrayList<ContactsWrapper> searchResultList;
    boolean mFindInProgress;
    Toolbar toolbar;
    /**
     * Only used to give the very first contact's group key 1; every later group takes its map's
     * size plus one instead.
     */
    int next_group_id;
    /**
     * Groups of contacts that have phone numbers. Keys run 1..n with no gaps, because new keys are
     * size()+1 and nothing is removed. Both maps are replaced at the start of each search and
     * nulled afterwards.
     */
    HashMap<Integer, ArrayList<ContactsWrapper>> duplicategroup = new HashMap<Integer, ArrayList<ContactsWrapper>>();
    /**
     * Groups of contacts without phone numbers, matched on display name.
     */
    HashMap<Integer, ArrayList<ContactsWrapper>> duplicategroup_name = new HashMap<Integer, ArrayList<ContactsWrapper>>();
    private ContactsWrapper cloneContact;
    /**
     * Clones of the account's contacts, so selection flags set during grouping land on new
     * wrappers rather than on the objects held in contactMap.
     */
    ArrayList<ContactsWrapper> contactsCopy;
    /**
     * 1-based position given to each listed group in duplicateMap and headerList; numbering
     * continues from name groups into number groups.
     */
    int duplicateGroupIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        billingHandler = BillingHandler.getInsatnce();
        // initialize must run before initToolbar, which reads accountName and alias from the
        // extras loaded here.
        initialize();
        initToolbar();
        execution();
    }

    /*hide keyboard on any touch*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Closes the soft keyboard on every touch, then lets normal dispatch continue.
        Utils.hideKeyboard(this);
        return super.dispatchTouchEvent(ev);
    }

    private void initialize() {
        /*initialize backup file path*/
        filePath = Utils.folderPath + "/" + changeDateFormatToFileNameFormat() + ".vcf";
        selectedPos = getIntent().getIntExtra("selected_tab", -1);
        accountName = getIntent().getStringExtra("account_name");
        accountType = getIntent().getStringExtra("account_type");
        alias = getIntent().getStringExtra("alias");
        // Stored globally so other classes can read which tab opened this screen.
        DataController.SELECTED_TAB = selectedPos;
        contactDetailsQuery = new ContactDetailsQueryClass(getContentResolver());
        findDuplicates = (Button) findViewById(R.id.findDuplicates);
        noContact = (TextView) findViewById(R.id.noContact);
        btn_ll = (LinearLayout) findViewById(R.id.btn_ll);
        contactListView = (ListView) findViewById(R.id.contactDetailsList);
        findDuplicates.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.title);
        // "sim2" is tested before "sim" because any name containing "sim2" also contains "sim"; an
        // alias is used only for names matching none of the three keywords.
        if (accountName.contains("sim2")) {
            title.setText("Sim2");
        } else if (accountName.contains("sim")) {
            title.setText("Sim1");
        } else if (accountName.contains("phone")) {
            title.setText("Phone");
        } else if (!alias.isEmpty()) {
            title.setText(alias);
        } else {
            title.setText(accountName);
        }
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn);
    }

    /**
     * Returns the current date text from Utils.getDate with every colon replaced by a dash.
     */
    private StringBuilder changeDateFormatToFileNameFormat() {
        String date = Utils.getDate(System.currentTimeMillis());
        if (date.contains(":")) {
            date = date.replace(":", "-");
            return new StringBuilder(date);
        }
        // Reached when the date text has no colon, so the caller receives null.
        return null;
    }

    //read contacts from local DB
    private void execution() {
        Log.e("ContactMap->", "ContactMap->" + DataController.getInstance().contactMap.keySet());
        // Reuses the cached list when this account was already read; otherwise ReadContacts loads
        // it from the contacts provider.
        if (DataController.getInstance().contactMap.containsKey(accountName)) {
            contactAdapter = new ContactRow(ContactActivityCopy2.this, accountName);
            contactListView.setAdapter(contactAdapter);
        } else {
            new ReadContacts(ContactActivityCopy2.this, accountName, selectedPos).execute();
        }
    }

    /*get updated local contacts rawlist and do processing  of duplicates*/
    private void findDuplicateContactByNumber() {
        // Per-search counters start over; group keys in both maps start again at 1.
        totalContacts = 0;
        groupId = 1;
        /*reset total duplicate contacts count in sharedpreference*/
        Utils.getSharedPrefrences(this).edit().putInt("totaldeleted", 0).apply();
        try {
            // Throws NullPointerException when contactMap holds no list for this account; the
            // catch below absorbs it and the finally block still clears the maps.
            int size = DataController.getInstance().contactMap.get(accountName).size();
            Log.e("ContactMapSize->", "ContactMapSize->" + size);
            contactsCopy = new ArrayList<>(DataController.getInstance().contactMap.get(accountName).size());
            for (ContactsWrapper wrapper : DataController.getInstance().contactMap.get(accountName)) {
                // A new wrapper takes the original's id, name and detail lists; the setters below
                // copy the remaining scalar fields.
                ContactsWrapper clone = new ContactsWrapper(wrapper.getContactId(), wrapper.getDisplayName(), wrapper.getContactTypeWithNumber(), wrapper.getEmailByTypeList(), wrapper.getContactPhoto(), wrapper.getPostalAddressList(), wrapper.getEventDateList(), wrapper.getIMList());
                clone.setPrefix(wrapper.getPrefix());
                clone.setFirstName(wrapper.getFirstName());
                clone.setMiddleName(wrapper.getMiddleName());
                clone.setLastName(wrapper.getLastName());
                clone.setSuffix(wrapper.getSuffix());
                clone.setWebsite(wrapper.getWebsite());
                clone.setOrganisation(wrapper.getOrganisation());
                clone.setNotes(wrapper.getNotes());
                clone.setDataId(wrapper.getDataId());
                clone.setNickName(wrapper.getNickName());
                clone.setLookUpKey(wrapper.getLookUpKey());
                clone.setOrgTitle(wrapper.getOrgTitle());
                contactsCopy.add(clone);
            }

            // Fresh maps for each search, so groups from an earlier run never mix with this one.
            next_group_id = 1;
            duplicategroup = new HashMap<Integer, ArrayList<ContactsWrapper>>();
            duplicategroup_name = new HashMap<Integer, ArrayList<ContactsWrapper>>();
            for (int i = 0; i < contactsCopy.size(); i++) {
                // The first contact seeds a group in the number map or the name map, depending on
                // whether it has any phone numbers.
                if (i == 0) {
                    if (contactsCopy.get(i).getContactTypeWithNumber().size() != 0) {
                        ArrayList<ContactsWrapper> subList = new ArrayList<ContactsWrapper>();
                        subList.add(contactsCopy.get(i));
                        duplicategroup.put(next_group_id, subList);
                        next_group_id++;
                    } else {
                        ArrayList<ContactsWrapper> subList = new ArrayList<ContactsWrapper>();
                        subList.add(contactsCopy.get(i));
                        duplicategroup_name.put(next_group_id, subList);
                        next_group_id++;
                    }
                } else {
                    cloneContact = contactsCopy.get(i);
                    if (cloneContact.getContactTypeWithNumber().size() != 0) {
                        HashMap<Integer, ArrayList<ContactsWrapper>> finalMap = new HashMap<>();
                        int numberGroupFound = 0;
                        for (Map.Entry<Integer, ArrayList<ContactsWrapper>> entry : duplicategroup.entrySet()) {
                            int key = entry.getKey();
                            ArrayList<ContactsWrapper> phnoNumlist = entry.getValue();
                            // For each of this contact's numbers, count adds one for every group
                            // member that holds the same checksum. The outer loop stops once count
                            // reaches the group size.
                            int count = 0;
                            // count the numbers of this contact found among the group members
                            ArrayList<TypeValueModel> phoneCounts = cloneContact.getContactTypeWithNumber();
                            for (int phLen = 0; phLen < phoneCounts.size(); phLen++) {
                                // Once every member has been matched, checking the remaining
                                // numbers of this contact is skipped.
                                if (count != phnoNumlist.size()) {
                                    for (int count2 = 0; count2 < phnoNumlist.size(); count2++) {
                                        ArrayList<TypeValueModel> listTypeValue = phnoNumlist.get(count2).getContactTypeWithNumber();
                                        for (int count1 = 0; count1 < listTypeValue.size(); count1++) {
                                            // Numbers are compared by their CRC64 value, not by
                                            // their text.
                                            if (listTypeValue.get(count1).getCrc64Val() == phoneCounts.get(phLen).getCrc64Val()) {
                                                count += 1;
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                            // Joins the first group whose count equals its size. Example: group
                            // [A:555], new B:[555] gives count 1 == 1, so B joins; then C:[555]
                            // against [A,B] gives 2 == 2, so C joins too. If the count overshoots
                            // the size, the contact does not join.
                            if (count == phnoNumlist.size()) {
                                phnoNumlist.add(cloneContact);
                                duplicategroup.put(key, phnoNumlist);
                                numberGroupFound = 1;
                                break;
                            }
                        }
                        if (numberGroupFound == 0) {
                            ArrayList<ContactsWrapper> subList = new ArrayList<ContactsWrapper>();
                            subList.add(cloneContact);
                            // Size plus one keeps keys contiguous. If the first contact seeded the
                            // name map, the first number group still gets key 1 here.
                            int key = duplicategroup.size() + 1;
                            duplicategroup.put(key, subList);
                            // Progress is published only when a contact opens a new group, so the
                            // bar can jump over stretches of contacts that join existing groups.
                            findTask.updateProgressBar(i, contactsCopy.size());
                        }
                    } else {
                        // A contact without numbers is compared by display name against the first
                        // member of each name group only.
                        int nameGroupFound = 0;
                        for (Map.Entry<Integer, ArrayList<ContactsWrapper>> entry : duplicategroup_name.entrySet()) {
                            int key = entry.getKey();
                            ArrayList<ContactsWrapper> phnoNumlist = entry.getValue();
                            if (phnoNumlist.size() > 0) {
                                ContactsWrapper wrapper = phnoNumlist.get(0);
                                // Names are trimmed before checksumming, so leading or trailing
                                // spaces do not keep two contacts apart.
                                if (Utils.convertCRC64(wrapper.getDisplayName().trim()) == Utils.convertCRC64(cloneContact.getDisplayName().trim())) {
                                    phnoNumlist.add(cloneContact);
                                    duplicategroup_name.put(key, phnoNumlist);
                                    nameGroupFound = 1;
                                    break;
                                }
                            }
                        }
                        if (nameGroupFound == 0) {
                            ArrayList<ContactsWrapper> subList = new ArrayList<ContactsWrapper>();
                            subList.add(cloneContact);
                            int key = duplicategroup_name.size() + 1;
                            duplicategroup_name.put(key, subList);
                            findTask.updateProgressBar(i, contactsCopy.size());
                        }
                    }
                }
            }
            Log.e("list_size->", "list_size->" + duplicategroup_name.size());
            // Called exactly once, before the branches, because getDate stores today's date when
            // it returns true; a second call the same day would return false.
            boolean getdate = getDate();
            // Buyers get every group fully preselected; the remaining branches restrict how many
            // groups are preselected.
            if (Utils.getSharedPrefrences(ContactActivityCopy2.this).getInt("purchased", 0) == 1) {
                /*mark every duplicate except the first contact of each group*/
                set_all_check();
            } else if (getdate) {
                DataController.getInstance().totalgroupcounts = 5;
                Utils.getSharedPrefrences(ContactActivityCopy2.this).edit().putInt("group_active", 0).apply();
                Utils.getSharedPrefrences(ContactActivityCopy2.this).edit().putInt("deleted_contacts", 0).apply();
                mGroupCount = 0;
                mDuplicateCount = 0;
                /*set 5 duplicate checkbox to true except the first contact*/
                set_check_map();
            } else if (Utils.getSharedPrefrences(ContactActivityCopy2.this).getInt("deleted_contacts", 0) == 1 || Utils.getSharedPrefrences(ContactActivityCopy2.this).getInt("group_active", 0) >= 5) {
                set_all_check();
            } else if (Utils.getSharedPrefrences(ContactActivityCopy2.this).getInt("group_active", 0) == 0) {
                mGroupCount = 0;
                mDuplicateCount = 0;
                DataController.getInstance().totalgroupcounts = 5;
                /*set 5 duplicate checkbox to true except the first contact*/
                set_check_map();
            } else {
                // Reached when group_active is 1 to 4. The totalgroupcounts value set below is
                // overwritten by set_check_map_group_active with the stored count itself.
                Utils.getSharedPrefrences(ContactActivityCopy2.this).edit().putInt("deleted_contacts", 0).apply();
                mGroupCount = 0;
                mDuplicateCount = 0;
                DataController.getInstance().duplicategrouplist.clear();
                DataController.getInstance().totalgroupcounts = Utils.getSharedPrefrences(ContactActivityCopy2.this).getInt("group_active", 0) - 1;
                set_check_map_group_active();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The groups survive only through the lists stored in DataController.duplicateMap; the
            // local maps are dropped so the clones can be released.
            contactsCopy = null;
            duplicateGroupIndex = 0;
            duplicategroup = null;
            duplicategroup_name = null;
        }
    }

    /**
     * Lists every group of two or more, name groups first and then number groups, and preselects
     * duplicates in the first five. Those five headers also go into duplicategrouplist.
     */
    private void set_check_map() {
        boolean hasFirstContact;
        DataController.getInstance().duplicategrouplist.clear();
        DataController.getInstance().duplicategrouplist.add(1);
        DataController.getInstance().duplicategrouplist.add(2);
        DataController.getInstance().duplicategrouplist.add(3);
        DataController.getInstance().duplicategrouplist.add(4);
        DataController.getInstance().duplicategrouplist.add(5);
        duplicateGroupIndex = 0;
        for (Iterator<Map.Entry<Integer, ArrayList<ContactsWrapper>>> iterator = duplicategroup_name.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<Integer, ArrayList<ContactsWrapper>> entry = iterator.next();
            ArrayList<ContactsWrapper> subList = entry.getValue();
            groupId = entry.getKey();
            // Single-member groups have no duplicates and are never listed.
            if (subList.size() < 2) {
                continue;
            }
            mGroupCount++;
            // Within a preselected group, index 0 becomes the unselected parent and every later
            // member is selected and counted in mDuplicateCount.
            if (mGroupCount <= 5) {
                hasFirstContact = false;
                for (int i = 0; i < subList.size(); i++) {
                    ContactsWrapper wrapper = subList.get(i);
                    // hasFirstContact is false only for index 0, so for example a group [A,B,C]
                    // ends as A parent, B and C selected.
                    wrapper.setSelected(hasFirstContact);
                    wrapper.setParent(!hasFirstContact);
                    wrapper.setVisible(true);
                    Log.e("Name--", wrapper.getDisplayName());
                    subList.set(i, wrapper);
                    totalDeletes++;
                    totalContacts++;
                    if (i != 0) {
                        hasFirstContact = true;
                        mDuplicateCount += 1;
                    } else {
                        hasFirstContact = true;
                    }
                }
            } else {
                // Groups beyond the fifth are still listed, but with no parent and nothing
                // selected.
                for (int i = 0; i < subList.size(); i++) {
                    ContactsWrapper wrapper = subList.get(i);
                    wrapper.setSelected(false);
                    wrapper.setParent(false);
                    wrapper.setVisible(true);
                    Log.e("Name--", wrapper.getDisplayName());
                    subList.set(i, wrapper);

                    totalDeletes++;
                    totalContacts++;
                }
            }
            // Increments before the put, so the first listed group is 1, matching the values
            // placed in duplicategrouplist.
            duplicateGroupIndex++;
            DataController.getInstance().duplicateMap.put(duplicateGroupIndex, subList);
            DataController.getInstance().headerList.add(duplicateGroupIndex);
        }

        //Number
        Log.e("list_size_new->", "list_size_new->" + duplicategroup.size());
        for (Map.Entry<Integer, ArrayList<ContactsWrapper>> entry : duplicategroup.entrySet()) {
            ArrayList<ContactsWrapper> subList = entry.getValue();
            groupId = entry.getKey();
            if (subList.size() < 2) {
                continue;
            }
            mGroupCount++;
            if (mGroupCount <= 5) {
                // Number groups are sorted with ContactsWrapper's natural order before the parent
                // is picked; name groups keep contactMap order.
                Collections.sort(subList);
                hasFirstContact = false;
                for (int i = 0; i < subList.size(); i++) {
                    ContactsWrapper wrapper = subList.get(i);
                    Log.e("Name--", wrapper.getDisplayName());
                    wrapper.setSelected(hasFirstContact);
                    wrapper.setParent(!hasFirstContact);
                    wrapper.setVisible(true);
                    subList.set(i, wrapper);

                    totalDeletes++;
                    totalContacts++;
                    if (i != 0) {
                        hasFirstContact = true;
                        mDuplicateCount += 1;
                    } else {
                        hasFirstContact = true;
                    }
                }
            } else {

                Collections.sort(subList);
                for (int i = 0; i < subList.size(); i++) {
                    ContactsWrapper wrapper = subList.get(i);
                    Log.e("Name--", wrapper.getDisplayName());

                    wrapper.setSelected(false);
                    wrapper.setParent(false);
                    wrapper.setVisible(true);
                    subList.set(i, wrapper);
                    totalDeletes++;
                    totalContacts++;

                }
            }
            duplicateGroupIndex++;
            DataController.getInstance().duplicateMap.put(duplicateGroupIndex, subList);
            DataController.getInstance().headerList.add(duplicateGroupIndex);
        }

        // Members minus one parent per header. Example: groups of 3 and 2 give totalDeletes 5 and
        // two headers, so 3 is stored.
        int total = totalDeletes - DataController.getInstance().headerList.size();
        Utils.getSharedPrefrences(ContactActivityCopy2.this).edit().putInt("totaldeleted", total).apply();
        Log.e("Total_contacts->", "Total_contacts->" + totalContacts);
        Log.e("total_deletes->", "total_deletes->" + totalDeletes);
    }

    /**
     * Returns true when the stored "date" is earlier than today, and then stores today. It returns
     * false on the same day, and when the stored value is missing or empty, because parsing ""
     * throws ParseException and nothing is written.
     */
    private boolean getDate() {
        String currentData = Utils.getSharedPrefrences(ContactActivityCopy2.this).getString("date", "");
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        String currentDate = sdf.format(new Date());
        SimpleDateFormat datePipe = new SimpleDateFormat("MM/dd/yyyy");
        Date startDate = new Date();
        Date convertedDate = new Date();
        try {
            startDate = datePipe.parse(currentData);
            convertedDate = datePipe.parse(currentDate);
            // Both strings use the MM/dd/yyyy pattern, so only the calendar day is compared; a
            // time of day has no effect.
            if (startDate.before(convertedDate)) {
                Utils.getSharedPrefrences(ContactActivityCopy2.this).edit().putString("date", currentDate).apply();
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Performs the same date check and the same write of today's date as getDate.
     */
    private boolean getDatebefore() {
        String currentData = Utils.getSharedPrefrences(ContactActivityCopy2.this).getString("date", "");
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        String currentDate = sdf.format(new Date());
        SimpleDateFormat datePipe = new SimpleDateFormat("MM/dd/yyyy");
        Date startDate = new Date();
        Date convertedDate = new Date();
        try {
            startDate = datePipe.parse(currentData);
            convertedDate = datePipe.parse(currentDate);
            if (startDate.before(convertedDate)) {
                Utils.getSharedPrefrences(ContactActivityCopy2.this).edit().putString("date", currentDate).apply();
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Preselects only the groups left from the allowance of five. Example: group_active 2 gives
     * selection_group_count 3, so three groups are preselected and duplicategrouplist becomes
     * [1,2,3].
     */
    private void set_check_map_group_active() {
        boolean hasFirstContact;
        int active_group_count = Utils.getSharedPrefrences(ContactActivityCopy2.this).getInt("group_active", 0);
        Log.e("after_delete_group", "after_delete_group->" + active_group_count);
        DataController.getInstance().totalgroupcounts = active_group_count;
        int selection_group_count = 5 - active_group_count;
        // For any other result the list is left as it was; the caller's branch reaches this method
        // only when group_active is 1 to 4.
        if (selection_group_count == 4) {
            DataController.getInstance().duplicategrouplist.clear();
            DataController.getInstance().duplicategrouplist.add(1);
            DataController.getInstance().duplicategrouplist.add(2);
            DataController.getInstance().duplicategrouplist.add(3);
            DataController.getInstance().duplicategrouplist.add(4);
        } else if (selection_group_count == 3) {
            DataController.getInstance().duplicategrouplist.clear();
            DataController.getInstance().duplicategrouplist.add(1);
            DataController.getInstance().duplicategrouplist.add(2);
            DataController.getInstance().duplicategrouplist.add(3);
        } else if (selection_group_count == 2) {
            DataController.getInstance().duplicategrouplist.clear();
            DataController.getInstance().duplicategrouplist.add(1);
            DataController.getInstance().duplicategrouplist.add(2);
        } else if (selection_group_count == 1) {
            DataController.getInstance().duplicategrouplist.clear();
            DataController.getInstance().duplicategrouplist.add(1);
        }

        duplicateGroupIndex = 0;
        for (Iterator<Map.Entry<Integer, ArrayList<ContactsWrapper>>> iterator = duplicategroup_name.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<Integer, ArrayList<ContactsWrapper>> entry = iterator.next();
            ArrayList<ContactsWrapper> subList = entry.getValue();
            groupId = entry.getKey();
            if (subList.size() < 2) {
                continue;
            }
            mGroupCount++;
            // Applies the same parent-and-selection marking as set_check_map, with the reduced
            // limit in place of five.
            if (mGroupCount <= selection_group_count) {
                hasFirstContact = false;
                for (int i = 0; i < subList.size(); i++) {
                    ContactsWrapper wrapper = subList.get(i);
                    wrapper.setSelected(hasFirstContact);
                    wrapper.setParent(!hasFirstContact);
                    wrapper.setVisible(true);
                    Log.e("Name--", wrapper.getDisplayName());
                    subList.set(i, wrapper);
                    totalDeletes++;
                    totalContacts++;
                    if (i != 0) {
                        hasFirstContact = true;
                        mDuplicateCount += 1;
                    } else {
                        hasFirstContact = true;
                    }
                }
            } else {
                for (int i = 0; i < subList.size(); i++) {
                    ContactsWrapper wrapper = subList.get(i);
                    wrapper.setSelected(false);
                    wrapper.setParent(false);
                    wrapper.setVisible(true);
                    Log.e("Name--", wrapper.getDisplayName());
                    subList.set(i, wrapper);
                    totalDeletes++;
                    totalContacts++;
                }
            }
            duplicateGroupIndex++;
            DataController.getInstance().duplicateMap.put(duplicateGroupIndex, subList);
            DataController.getInstance().headerList.add(duplicateGroupIndex);
        }

        //Number
        Log.e("list_size_new->", "list_size_new->" + duplicategroup.size());
        for (Map.Entry<Integer, ArrayList<ContactsWrapper>> entry : duplicategroup.entrySet()) {
            ArrayList<ContactsWrapper> subList = entry.getValue();
            groupId = entry.getKey();
            if (subList.size() < 2) {
                continue;
            }
            mGroupCount++;
            // mGroupCount continues from the name groups, so name groups use up the limit first.
            if (mGroupCount <= selection_group_count) {
                Collections.sort(subList);
                hasFirstContact = false;
                for (int i = 0; i < subList.size(); i++) {
                    ContactsWrapper wrapper = subList.get(i);
                    Log.e("Name--", wrapper.getDisplayName());
                    wrapper.setSelected(hasFirstContact);
                    wrapper.setParent(!hasFirstContact);
                    wrapper.setVisible(true);
                    subList.set(i, wrapper);
                    totalDeletes++;
                    totalContacts++;
                    if (i != 0) {
                        hasFirstContact = true;
                        mDuplicateCount += 1;
                    } else {
                        hasFirstContact = true;
                    }
                }
            } else {
                Collections.sort(subList);
                for (int i = 0; i < subList.size(); i++) {
                    ContactsWrapper wrapper = subList.get(i);
                    Log.e("Name--", wrapper.getDisplayName());
                    wrapper.setSelected(false);
                    wrapper.setParent(false);
                    wrapper.setVisible(true);
                    subList.set(i, wrapper);
                    totalDeletes++;
                    totalContacts++;
                }
            }
            duplicateGroupIndex++;
            DataController.getInstance().duplicateMap.put(duplicateGroupIndex, subList);
            DataController.getInstance().headerList.add(duplicateGroupIndex);
        }

        // Stores members minus headers, the same formula set_check_map uses.
        int total = totalDeletes - DataController.getInstance().headerList.size();
        Utils.getSharedPrefrences(ContactActivityCopy2.this).edit().putInt("totaldeleted", total).apply();
        Log.e("Duplicate_map_size->", "Duplicate_map_size->" + mDuplicateCount);
        Log.e("Total_contacts->", "Total_contacts->" + totalContacts);
        Log.e("total_deletes->", "total_deletes->" + totalDeletes);
    }

    /**
     * Lists every group of two or more and preselects every duplicate, with index 0 of each group
     * as the unselected parent; mDuplicateCount is not updated here.
     */
    private void set_all_check() {
        duplicateGroupIndex = 0;
        for (Iterator<Map.Entry<Integer, ArrayList<ContactsWrapper>>> iterator = duplicategroup_name.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<Integer, ArrayList<ContactsWrapper>> entry = iterator.next();
            ArrayList<ContactsWrapper> subList = entry.getValue();
            groupId = entry.getKey();
            if (subList.size() < 2) {
                continue;
            }
            boolean hasFirstContact = false;
            for (int i = 0; i < subList.size(); i++) {
                ContactsWrapper wrapper = subList.get(i);
                wrapper.setSelected(hasFirstContact);
                wrapper.setParent(!hasFirstContact);
                wrapper.setVisible(true);
                Log.e("Name--", wrapper.getDisplayName());
                subList.set(i, wrapper);

                totalDeletes++;
                totalContacts++;
                // After the first member, every later one is selected.
                hasFirstContact = true;
            }
            duplicateGroupIndex++;
            DataController.getInstance().duplicateMap.put(duplicateGroupIndex, subList);
            DataController.getInstance().headerList.add(duplicateGroupIndex);
        }

        /*number*/
        for (Map.Entry<Integer, ArrayList<ContactsWrapper>> entry : duplicategroup.entrySet()) {
            ArrayList<ContactsWrapper> subList = entry.getValue();
            groupId = entry.getKey();
            if (subList.size() < 2) {
                continue;
            }
            Collections.sort(subList);
            boolean hasFirstContact = false;
            for (int i = 0; i < subList.size(); i++) {
                ContactsWrapper wrapper = subList.get(i);
                Log.e("Name--", wrapper.getDisplayName());
                wrapper.setSelected(hasFirstContact);
                wrapper.setParent(!hasFirstContact);
                wrapper.setVisible(true);
                subList.set(i, wrapper);
                totalDeletes++;
                totalContacts++;
                hasFirstContact = true;
            }
            duplicateGroupIndex++;
            DataController.getInstance().duplicateMap.put(duplicateGroupIndex, subList);
            DataController.getInstance().headerList.add(duplicateGroupIndex);
        }
        // Each listed group keeps its parent, so the deletions are the members minus the headers.
        Utils.getSharedPrefrences(ContactActivityCopy2.this).edit().putInt("totaldeleted", totalContacts - DataController.getInstance().headerList.size()).apply();
    }

    /**
     * Lists every group of two or more with no parent and nothing selected, then zeroes
     * mDuplicateCount; totalDeletes grows, but totalContacts does not.
     */
    private void set_uncheck_map() {
        duplicateGroupIndex = 0;
        for (Iterator<Map.Entry<Integer, ArrayList<ContactsWrapper>>> iterator = duplicategroup_name.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<Integer, ArrayList<ContactsWrapper>> entry = iterator.next();
            ArrayList<ContactsWrapper> subList = entry.getValue();
            groupId = entry.getKey();
            if (subList.size() < 2) {
                continue;
            }
            for (int i = 0; i < subList.size(); i++) {
                ContactsWrapper wrapper = subList.get(i);
                wrapper.setSelected(false);
                wrapper.setParent(false);
                wrapper.setVisible(true);
                Log.e("Name--", wrapper.getDisplayName());
                subList.set(i, wrapper);
                totalDeletes++;
            }
            duplicateGroupIndex++;
            DataController.getInstance().duplicateMap.put(duplicateGroupIndex, subList);
            DataController.getInstance().headerList.add(duplicateGroupIndex);

        }
        //number
        Log.e("list_size_new->", "list_size_new->" + duplicategroup.size());
        for (Map.Entry<Integer, ArrayList<ContactsWrapper>> entry : duplicategroup.entrySet()) {
            ArrayList<ContactsWrapper> subList = entry.getValue();
            groupId = entry.getKey();
            if (subList.size() < 2) {
                continue;
            }
            Collections.sort(subList);
            for (int i = 0; i < subList.size(); i++) {
                ContactsWrapper wrapper = subList.get(i);
                Log.e("Name--", wrapper.getDisplayName());
                wrapper.setSelected(false);
                wrapper.setParent(false);
                wrapper.setVisible(true);
                subList.set(i, wrapper);
                totalDeletes++;
            }
            duplicateGroupIndex++;
            DataController.getInstance().duplicateMap.put(duplicateGroupIndex, subList);
            DataController.getInstance().headerList.add(duplicateGroupIndex);

        }
        mDuplicateCount = 0;
    }

    /**
     * Filters the account's contacts to those with a space-separated name word that starts with
     * the query, ignoring case. Example: query "le" matches "Ann Lee" through "Lee".
     */
    private void SearchList(String mQueryString) {
        // Works directly on the cached list in contactMap, so results are references to the same
        // wrappers.
        ArrayList<ContactsWrapper> mPhoneClone = DataController.getInstance().contactMap.get(accountName);
        if (mPhoneClone != null) {
            searchResultList = new ArrayList<ContactsWrapper>();
            int qlength = mQueryString.length();

            String q = mQueryString;

            for (int i = 0; i < mPhoneClone.size(); i++) {
                String[] fullname = mPhoneClone.get(i).getDisplayName().split(" ");
                for (String name : fullname) {
                    // A query longer than a word cannot be a prefix of it, so the startsWith test
                    // is skipped for that word.
                    if (qlength <= name.length()) {
                        if (name.toLowerCase().startsWith(q.toLowerCase())) {
                            searchResultList.add(mPhoneClone.get(i));
                            // break stops at the first matching word, so a contact is added at
                            // most once.
                            break;
                        }
                    }
                }
            }
            // An empty query restores the full list instead of the empty result the loop produces.
            if (q.length() == 0) {
                searchResultList.clear();
                searchResultList.addAll(mPhoneClone);
            }

            try {

                // No hits hides the list and the button row and shows the empty-state text
                // instead.
                if (searchResultList.size() == 0) {
                    hideListView(View.GONE, View.VISIBLE);
                } else {
                    hideListView(View.VISIBLE, View.GONE);
                    contactAdapter.setSearchResult(searchResultList);
                    contactAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides the list view and the button row together, with their own visibility value,
     * and sets the "no contact" text separately.
     */
    private void hideListView(int visibility, int noContactVisibility) {
        contactListView.setVisibility(visibility);
        btn_ll.setVisibility(visibility);
        noContact.setVisibility(noContactVisibility);
    }

    /*on click btn clicked try to find duplicates after updating the rawlist data*/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.findDuplicates:
                try {
                    // Collapses the search so the search runs from the unfiltered screen.
                    searchView.setIconified(true);
                    findTask = new FindDuplicateAsyncTask();
                    findTask.execute();
                    // Disabled while the task runs; it is re-enabled in onPostExecute and in
                    // onStop.
                    findDuplicates.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Publishes members minus headers as the total and resets duplicategrouplist to the five
     * headers 1 to 5.
     */
    private void showDuplicates() {
        DataController.getInstance().totalCounts = totalDeletes - DataController.getInstance().headerList.size();
        DataController.getInstance().duplicategrouplist.clear();
        DataController.getInstance().duplicategrouplist.add(1);
        DataController.getInstance().duplicategrouplist.add(2);
        DataController.getInstance().duplicategrouplist.add(3);
        DataController.getInstance().duplicategrouplist.add(4);
        DataController.getInstance().duplicategrouplist.add(5);
        if (DataController.getInstance().duplicateMap.size() > 0) {
            Intent intent = new Intent(this, DuplicateContactActivity.class);
            intent.putExtra("selected_tab", selectedPos);
            intent.putExtra("account_name", accountName);
            intent.putExtra("account_type", accountType);
            intent.putExtra("alias", alias);
            // Closes this screen right after starting the duplicate screen.
            startActivityForResult(intent, 2);
            finish();
        } else {
            Toast.makeText(this, R.string.no_duplicates, Toast.LENGTH_SHORT).show();
        }
        // Cleared so the next search starts its member count from zero.
        totalDeletes = 0;
    }

    /**
     * Publishes only the preselected duplicates counted in mDuplicateCount as the total.
     */
    private void showPreselectedDuplicates() {
        DataController.getInstance().totalCounts = mDuplicateCount;
        if (DataController.getInstance().duplicateMap.size() > 0) {
            Intent intent = new Intent(this, DuplicateContactActivity.class);
            intent.putExtra("selected_tab", selectedPos);
            intent.putExtra("account_name", accountName);
            intent.putExtra("account_type", accountType);
            intent.putExtra("alias", alias);
            startActivityForResult(intent, 2);
            finish();
        } else {
            Toast.makeText(this, R.string.no_duplicates, Toast.LENGTH_SHORT).show();
        }
        totalDeletes = 0;
    }

    /**
     * Unlike the other two show methods, this one keeps this activity open, so a result code of 2
     * from the next screen reaches onActivityResult and closes it.
     */
    private void showDuplicatesALL() {

        DataController.getInstance().totalCounts = totalDeletes - DataController.getInstance().headerList.size();
        if (DataController.getInstance().duplicateMap.size() > 0) {
            Intent intent = new Intent(this, DuplicateContactActivity.class);
            intent.putExtra("selected_tab", selectedPos);
            intent.putExtra("account_name", accountName);
            intent.putExtra("account_type", accountType);
            intent.putExtra("alias", alias);
            startActivityForResult(intent, 2);
        } else {
            Toast.makeText(this, R.string.no_duplicates, Toast.LENGTH_SHORT).show();
        }
        totalDeletes = 0;
    }

    /**
     * Writes every wrapper that is both selected and visible as a vCard 3.0 entry with CRLF line
     * endings into filePath.
     */
    private void createDeletedContactVCF(ArrayList<ContactsWrapper> deletedList) {

        File destination = new File(Utils.folderPath);
        if (!destination.exists()) {
            // Creates the backup folder and any missing parents first, so the file can be created
            // inside it.
            destination.mkdirs();
        }
        File file = new File(filePath);
        try {
            file.createNewFile();
            // FileWriter without append replaces any earlier content of the same file.
            FileWriter fileWriter = new FileWriter(file);
            for (ContactsWrapper vcard : deletedList) {
                if (vcard.isSelected() && vcard.isVisible()) {
                    fileWriter.write("BEGIN:VCARD\r\n");
                    fileWriter.write("VERSION:3.0\r\n");
                    // Null name parts are replaced with empty strings on the wrapper itself, so
                    // "null" is never written into the N line.
                    if (vcard.getFirstName() == null) vcard.setFirstName("");
                    if (vcard.getLastName() == null) vcard.setLastName("");
                    if (vcard.getMiddleName() == null) vcard.setMiddleName("");
                    if (vcard.getSuffix() == null) vcard.setSuffix("");
                    if (vcard.getPrefix() == null) vcard.setPrefix("");
                    // Name parts are written in the order last;first;middle;prefix.
                    fileWriter.write("N:" + vcard.getLastName() + ";" + vcard.getFirstName() + ";" + vcard.getMiddleName() + ";" + vcard.getPrefix() + ";\r\n");
                    if (vcard.getContactTypeWithNumber() != null) {
                        for (TypeValueModel contact : vcard.getContactTypeWithNumber()) {
                            // The numeric phone type is mapped to a label by
                            // ContactDetailsQueryClass and upper-cased for the TYPE parameter.
                            fileWriter.write("TEL;TYPE=" + contactDetailsQuery.getContactType(contact.getType()).toUpperCase() + ",VOICE:" + contact.getValue() + "\r\n");
                        }
                    }
                    if (vcard.getPostalAddressList() != null) {
                        for (AddressModel contact : vcard.getPostalAddressList()) {
                            // The address parts are joined with spaces into the street position
                            // after two empty components.
                            fileWriter.write("ADR;TYPE=" + contactDetailsQuery.getEmailType(contact.getAddType()).toUpperCase() + ":;;" + contact.getStreet() + " " + contact.getPoBox() + " " + contact.getNeighbourHood() + " " + contact.getCity() + " " + contact.getState() + " " + contact.getCountry() + " " + contact.getPostCode() + "\r\n");
                        }
                    }
                    if (vcard.getIMList() != null) {
                        for (TypeValueModel contact : vcard.getIMList()) {
                            fileWriter.write("IMPP:" + contact.getValue() + "\r\n");
                        }
                    }
                    if (vcard.getEmailByTypeList() != null) {
                        for (TypeValueModel contact : vcard.getEmailByTypeList()) {
                            fileWriter.write("EMAIL;TYPE=" + contactDetailsQuery.getEmailType(contact.getType()) + ":" + contact.getValue() + "\r\n");
                        }
                    }
                    if (vcard.getEventDateList() != null) {
                        for (TypeValueModel contact : vcard.getEventDateList()) {
                            // The event type must parse as an integer; anniversary events become
                            // ANNIVERSARY lines and every other event type becomes BDAY.
                            if (Integer.parseInt(contact.getType()) == ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY) {
                                fileWriter.write("ANNIVERSARY:" + contact.getValue() + "\r\n");
                            } else {
                                fileWriter.write("BDAY:" + contact.getValue() + "\r\n");
                            }
                        }
                    }
                    if (vcard.getOrganisation() != null) {
                        fileWriter.write("ORG:" + vcard.getOrganisation() + "\r\n");
                    }
                    if (vcard.getNotes() != null) {
                        fileWriter.write("NOTE:" + vcard.getNotes() + "\r\n");
                    }
                    if (vcard.getWebsite() != null) {
                        fileWriter.write("URL:" + vcard.getWebsite() + "\r\n");
                    }
                    fileWriter.write("END:VCARD\r\n");
                }
            }
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * No reaction to view changes on this screen.
     */
    @Override
    public void onClickViewChanged(int visibility) {

    }

    @Override
    public void onClickViewChanged(int visibility, boolean isClicked) {
    }

    /**
     * When called with false and a contact map exists, the adapter is rebuilt so the list shows
     * the current data for this account.
     */
    @Override
    public void updateView(boolean visibility) {
        if (!visibility && DataController.getInstance().contactMap != null) {
            contactAdapter = new ContactRow(ContactActivityCopy2.this, accountName);
            contactListView.setAdapter(contactAdapter);
        }
    }

    /**
     * A result code of 2 from the duplicate screen is passed up to this activity's caller with the
     * same code, and this screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2) {
            setResult(2, new Intent());
            finish();
        }
    }

    /**
     * Back first collapses an open search and only closes the screen when the search is already
     * collapsed.
     */
    @Override
    public void onBackPressed() {
        if (!searchView.isIconified()) {
            Utils.hideKeyboard(this);
            searchView.setIconified(true);
            return;
        }
        finish();
    }

    @Override
    public void inBackGround() {
    }

    /**
     * Runs the grouping in doInBackground behind a modal progress dialog, then on the UI thread
     * picks which screen-opening method to call.
     */
    class FindDuplicateAsyncTask extends AsyncTask<Void, Integer, Void> {

        private ProgressDialog findDuplicatePogressDialog;

        /**
         * Converts a contact index into a percentage for the dialog, whose maximum is 100; for
         * example, 50 of 200 gives 25. total is never 0 here, because the method is called only
         * from inside the loop over contacts.
         */
        private void updateProgressBar(int progress, int total) {
            int percent = progress * 100 / total;
            publishProgress(percent);
            // The dialog's number text shows the raw index and total, such as 50/200.
            findDuplicatePogressDialog.setProgressNumberFormat(progress + "/" + total);
        }

        /**
         * The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
         */
        private void initializeProgressBar() {
            findDuplicatePogressDialog = new ProgressDialog(ContactActivityCopy2.this);
            findDuplicatePogressDialog.setMessage(getString(R.string.please_wait_duplicates));
            findDuplicatePogressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            findDuplicatePogressDialog.setProgress(0);
            findDuplicatePogressDialog.setMax(100);
            findDuplicatePogressDialog.setCancelable(false);
            findDuplicatePogressDialog.setIndeterminate(false);
            findDuplicatePogressDialog.show();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog must exist before doInBackground, since the grouping calls
            // updateProgressBar.
            initializeProgressBar();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs the whole grouping and marking pass off the UI thread; it fills DataController
            // before onPostExecute reads it.
            findDuplicateContactByNumber();
            return null;
        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // publishProgress delivers percentages here on the UI thread.
            findDuplicatePogressDialog.setProgress(values[0]);
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (findDuplicatePogressDialog != null) {
                findDuplicatePogressDialog.dismiss();
            }
            // The preferences are read again after the background pass, which may have reset
            // group_active to 0 on a new day.
            if (Utils.getSharedPrefrences(ContactActivityCopy2.this).getInt("purchased", 0) == 1) {
                showDuplicatesALL();
            } else if (Utils.getSharedPrefrences(ContactActivityCopy2.this).getInt("group_active", 0) >= 5) {
                showDuplicates();
            } else {
                showPreselectedDuplicates();
            }
            // Lets the user start another search whichever screen was opened.
            findDuplicates.setEnabled(true);
            mFindInProgress = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchmenu, menu);
        // searchView is assigned only here; onClick, onBackPressed, onOptionsItemSelected and
        // onStop all read it.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // Every text change re-runs the filter, so the list updates as the user types.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                SearchList(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit action to SearchView's default handling.
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The hint is set each time the search icon is opened.
                searchView.setQueryHint("Search..");

            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets SearchView close in its normal way.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item collapses an open search; when the search is already closed, the screen
        // finishes.
        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            searchView.setIconified(true);
        } else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The unselected count is static, so it is zeroed here to keep the next screen from
        // starting with this screen's value.
        super.onDestroy();
        /*no of unselect items count*/
        ContactRow.UNSELECTED_COUNT = 0;
    }

    //on stop() reset the search view
    @Override
    protected void onStop() {
        super.onStop();
        // Collapses an open search and closes the keyboard when the screen leaves view.
        if (!searchView.isIconified()) {
            Utils.hideKeyboard(this);
            searchView.setIconified(true);
        }
        // Restores the button in case a search was started but the screen was stopped before it
        // finished.
        findDuplicates.setEnabled(true);
    }


}
