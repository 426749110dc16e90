/*
 * Carries one contact account's name, type, alias and count, plus a separate sort name, with a
 * shared comparator that orders accounts by that sort name.
 */
package com.evlevo.model;

import java.util.Comparator;

public class ContactAccountDetails {

    /**
     * Compares upper-cased tempAccountName values, so "alice" sorts before "Bob" because "ALICE"
     * precedes "BOB"; a null tempAccountName on either side throws NullPointerException.
     */
    public static Comparator<ContactAccountDetails> contactComprator = new Comparator<ContactAccountDetails>() {
        @Override
        public int compare(ContactAccountDetails contacts1, ContactAccountDetails contacts2) {
            return contacts1.getTempAccountName().toUpperCase().compareTo(contacts2.getTempAccountName().toUpperCase());
        }
    };


    private String accountName, accountType, accountAlias, count, tempAccountName;

    public ContactAccountDetails(String accountName, String accountType, String accountAlias, String count, String tempAccountName) {
        this.accountName = accountName;
        this.accountType = accountType;
        this.accountAlias = accountAlias;
        this.count = count;
        this.tempAccountName = tempAccountName;
    }

    public String getAccountAlias() {
        return accountAlias;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getCount() {
        return count;
    }

    public String getTempAccountName() {
        return tempAccountName;
    }

    /**
     * The only mutable field and the comparator's key, so a list sorted earlier must be sorted
     * again after changing it.
     */
    public void setTempAccountName(String tempAccountName) {
        this.tempAccountName = tempAccountName;
    }

    @Override
    public String toString() {
        // Labels are joined with no separators: name a, type b and count 3 give
        // Account_name->aAccount_type->bcount->3.
        return "Account_name->" + accountName + "Account_type->" + accountType + "count->" + count;
    }
}
