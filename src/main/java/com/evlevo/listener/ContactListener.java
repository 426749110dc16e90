/*
 * Callback contract: a background hook plus a view refresh that takes a selected-count flag.
 */
package com.evlevo.listener;

public interface ContactListener {
    void inBackGround();
    void updateView(boolean isUpdateSelectedCount);
}
