package com.evlevo.utils;

import com.evlevo.model.ContactsWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Holds the contacts read for each account and the duplicate groups found in them, shared by the
 * screens of one run of the app.
 */
public class DataController {

    /**
     * Value of SELECTED_TAB after contacts were deleted; HomeFragment then re-reads the counts.
     */
    public static final int CONTACT_DELETED = -1;
    /**
     * This starts equal to CONTACT_DELETED, so the first visit to the home screen reads the
     * counts.
     */
    public static int SELECTED_TAB = -1;

    private static DataController instance;

    public HashMap<String, ArrayList<ContactsWrapper>> contactMap = new HashMap<>();
    /**
     * Insertion order is kept, so the duplicate groups appear in the order they were found.
     */
    public LinkedHashMap<Integer, ArrayList<ContactsWrapper>> duplicateMap = new LinkedHashMap<>();
    public ArrayList<Integer> headerList = new ArrayList<>();
    public ArrayList<Integer> duplicategrouplist = new ArrayList<>();
    public ArrayList<ContactsWrapper> duplicateList;
    public ArrayList<ContactsWrapper> contactList;
    public int totalgroupcounts;
    public int totalCounts;

    /**
     * One instance per process, created on first use. Every screen shares and mutates the same
     * public fields.
     */
    public static synchronized DataController getInstance() {
        if (instance == null) {
            instance = new DataController();
        }
        return instance;
    }

    public void setContactList(ArrayList<ContactsWrapper> contactList) {
        this.contactList = contactList;
    }

    /**
     * A second list for the same account name replaces the first.
     */
    public void setContactMap(String accountName, ArrayList<ContactsWrapper> contactList) {
        contactMap.put(accountName, contactList);
    }
}
