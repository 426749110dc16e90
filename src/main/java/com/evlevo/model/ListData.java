/*
 * Label text paired with a checked flag, both public and freely mutable.
 */
package com.evlevo.model;

public class ListData {
    public String label;
    public boolean checked;

    public ListData(String label, boolean checked) {
        this.label = label;
        this.checked = checked;
    }
}
