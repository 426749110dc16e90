package com.evlevo.model;

/**
 * A label paired with a flag; both fields are public and can change.
 */
public class ListData {
    public String str;
    public boolean val;

    public ListData(String str, boolean val) {
        this.str = str;
        this.val = val;
    }
}
