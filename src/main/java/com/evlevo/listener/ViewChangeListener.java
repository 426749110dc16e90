/*
 * Click callback keyed by view index, overloaded with a long-click flag.
 */
package com.evlevo.listener;

public interface ViewChangeListener {
    void onClickViewChanged(int index);

    void onClickViewChanged(int index, boolean isLongClick);

}
