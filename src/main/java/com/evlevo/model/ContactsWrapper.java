/*
 * Holds one contact's details for display and selection: names, phone numbers and e-mails as typed
 * value lists, addresses, events, IM entries, websites and a photo, plus UI flags such as
 * selection, visibility and see-more. Identity rests on contactId alone through equals and
 * hashCode, while compareTo orders contacts by how many numbers and e-mails they carry. Lists are
 * held and returned by reference, so a caller that changes a list returned by a getter changes
 * this contact.
 */
package com.evlevo.model;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;

public class ContactsWrapper implements Cloneable, Comparable<ContactsWrapper> {
    /**
     * dataId has no initializer and starts null, unlike the other strings here, which start empty.
     */
    private String dataId, postalAddress = "", IM = "", eventDate = "", orgTitle = "";
    private String organisation = "", notes = "", website = "";
    private String firstName = "", lastName = "", middleName = "", suffix = "", prefix = "", nickName = "";
    private Bitmap contactPhoto;
    private int type;
    private long contactId;
    private String displayName = "";
    private ArrayList<AddressModel> postalAddressList = new ArrayList<>();
    /**
     * Each list starts empty, so a contact made with the no-argument constructor can be iterated
     * without null checks until a constructor or setter stores null.
     */
    private ArrayList<TypeValueModel> eventDateList = new ArrayList<>(), IMList = new ArrayList<>(),  contactTypeWithNumber = new ArrayList<>();
    private ArrayList<TypeValueModel> emailByTypeList = new ArrayList<>();
    private ArrayList<String> webSiteList = new ArrayList<>();
    private int grpId;
    /**
     * skipNeeded and isParent have no initializer and so start false, like the two explicit ones.
     */
    private boolean isVisible = false, isSelected = false, skipNeeded, isParent;
    private int colorCode = 0;
    private String lookUpKey = "";
    private boolean isSeeMore = false;

    /**
     * Sets only id, name, numbers, e-mails and photo; addresses, events, IM entries and websites
     * keep their empty lists.
     */
    public ContactsWrapper(long contactId, String displayName, ArrayList<TypeValueModel> contactTypeWithNumber, ArrayList<TypeValueModel> emailByTypeList, Bitmap contactPhoto) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.contactTypeWithNumber = contactTypeWithNumber;
        this.emailByTypeList = emailByTypeList;
        this.contactPhoto = contactPhoto;
    }

    /**
     * Also stores the address, event and IM lists; a null argument replaces the empty default with
     * null.
     */
    public ContactsWrapper(long contactId, String displayName, ArrayList<TypeValueModel> contactTypeWithNumber, ArrayList<TypeValueModel> emailByTypeList, Bitmap contactPhoto, ArrayList<AddressModel> postalAddressList, ArrayList<TypeValueModel> EventDateList, ArrayList<TypeValueModel> IMList) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.contactTypeWithNumber = contactTypeWithNumber;
        this.emailByTypeList = emailByTypeList;
        this.contactPhoto = contactPhoto;
        this.postalAddressList = postalAddressList;
        this.eventDateList = EventDateList;
        this.IMList = IMList;
    }

    /**
     * Leaves every field at its default, with contactId 0 until setContactId is called.
     */
    public ContactsWrapper() {
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one, so the clone shares the same lists and Bitmap
        // with the original, and changing a list through either one affects both.
        return super.clone();
    }

    /**
     * For example, 3 numbers against 1 gives Integer.compare(1, 3) = -1, so this contact sorts
     * ahead; with 2 numbers each, 4 e-mails against 1 also gives -1. Only list sizes are looked
     * at, so two different contacts with equal counts compare as 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int compareTo(@NonNull ContactsWrapper secondContactWrapper) {
        // A null number list on either side makes the pair compare as equal without looking at
        // e-mails.
        if (this.getContactTypeWithNumber() == null) {
            return 0;
        } else if (secondContactWrapper.getContactTypeWithNumber() == null) {
            return 0;
        }

        // More phone numbers sort first; on a tie, more e-mail addresses sort first.
        return this.getContactTypeWithNumber().size() != secondContactWrapper.getContactTypeWithNumber().size() ?
                Integer.compare(secondContactWrapper.getContactTypeWithNumber().size(), this.getContactTypeWithNumber().size()) : this.getEmailByTypeList() == null ? 0 : secondContactWrapper.getEmailByTypeList() == null ? 0 : Integer.compare(secondContactWrapper.getEmailByTypeList().size(), this.getEmailByTypeList().size());
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a ContactsWrapper, null included, returns false; otherwise two
        // wrappers are equal exactly when their contactIds match, whatever their names or lists.
        if (!(obj instanceof ContactsWrapper)) return false;
        ContactsWrapper wrapperObj = ((ContactsWrapper) (obj));
        return wrapperObj.getContactId() == this.getContactId();
    }

    @Override
    public int hashCode() {
        // Hashes contactId, the same value equals compares, so sets and maps treat wrappers with
        // one id as duplicates.
        return Long.valueOf(contactId).hashCode();
    }

    public int getColorCode() {
        return colorCode;
    }

    public long getContactId() {
        return contactId;
    }

    public Bitmap getContactPhoto() {
        return contactPhoto;
    }

    /**
     * Returns the stored list itself; adding to it also changes what compareTo sees.
     */
    public ArrayList<TypeValueModel> getContactTypeWithNumber() {
        return contactTypeWithNumber;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ArrayList<TypeValueModel> getEmailByTypeList() {
        return emailByTypeList;
    }

    public String getEventDate() {
        return eventDate;
    }

    public ArrayList<TypeValueModel> getEventDateList() {
        return eventDateList;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getGrpId() {
        return grpId;
    }

    public String getIM() {
        return IM;
    }

    public ArrayList<TypeValueModel> getIMList() {
        return IMList;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLookUpKey() {
        return lookUpKey;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNotes() {
        return notes;
    }

    public String getOrgTitle() {
        return orgTitle;
    }

    public String getOrganisation() {
        return organisation;
    }

    public String getPostalAddress() {
        return postalAddress;
    }

    public ArrayList<AddressModel> getPostalAddressList() {
        return postalAddressList;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getType() {
        return type;
    }

    /**
     * Reads webSiteList, not the website string field.
     */
    public ArrayList<String> getWebsite() {
        return webSiteList;
    }

    public boolean isParent() {
        return isParent;
    }

    public boolean isSeeMore() {
        return isSeeMore;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSkipNeeded() {
        return skipNeeded;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    /**
     * Changing contactId changes equals and hashCode, so a wrapper already held in a HashSet or as
     * a HashMap key may no longer be found under its new hash.
     */
    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setContactPhoto(Bitmap contactPhoto) {
        this.contactPhoto = contactPhoto;
    }

    /**
     * Stores the caller's list by reference; passing null makes compareTo return 0 for this
     * contact.
     */
    public void setContactTypeWithNumber(ArrayList<TypeValueModel> contactTypeWithNumber) {
        this.contactTypeWithNumber = contactTypeWithNumber;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * A null e-mail list only matters when the phone counts tie, where compareTo then returns 0.
     */
    public void setEmailByTypeList(ArrayList<TypeValueModel> emailByTypeList) {
        this.emailByTypeList = emailByTypeList;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventDateList(ArrayList<TypeValueModel> eventDateList) {
        this.eventDateList = eventDateList;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGrpId(int grpId) {
        this.grpId = grpId;
    }

    public void setIM(String IM) {
        this.IM = IM;
    }

    public void setIMList(ArrayList<TypeValueModel> IMList) {
        this.IMList = IMList;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrgTitle(String orgTitle) {
        this.orgTitle = orgTitle;
    }

    public void setOrganisation(String organisation) {
        this.organisation = organisation;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    public void setPostalAddress(String postalAddress) {
        this.postalAddress = postalAddress;
    }

    /**
     * Replaces the list reference; a null here undoes the empty-list default set on the field.
     */
    public void setPostalAddressList(ArrayList<AddressModel> postalAddressList) {
        this.postalAddressList = postalAddressList;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSeeMore(boolean seeMore) {
        isSeeMore = seeMore;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSkipNeeded(boolean skipNeeded) {
        this.skipNeeded = skipNeeded;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * Stores into webSiteList, the same list getWebsite returns.
     */
    public void setWebsite(ArrayList<String> websiteList) {
        this.webSiteList = websiteList;
    }
}
