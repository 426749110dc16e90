/*
 * Backs a list of labelled items with single-choice rows and reuses each row's views through a
 * holder stored in the row's tag. getView fills a row from its item's label and checked flag and
 * attaches a click handler that rewrites every item's flag so only that row's position stays set,
 * then redraws the list. getCheckedItemPos reads the selection back from those same flags.
 */
package com.evlevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.evlevo.R;
import com.evlevo.model.ListData;

import java.util.ArrayList;

/**
 * Single-choice list adapter. The checked state lives in each item's checked flag, and a click
 * leaves exactly one item set.
 */
public class FontArrayAdpter extends BaseAdapter {
    ArrayList<ListData> items;
    int checkedPosition = 0;

    public FontArrayAdpter(ArrayList<ListData> items, int checkedPosition) {
        this.items = items;
        this.checkedPosition = checkedPosition;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View previousView, ViewGroup parent) {
        ViewHandler v;
        // A new row is inflated only when there is no recycled view; its holder is created once
        // and kept as the tag, so later binds skip findViewById.
        if (previousView == null) {
            previousView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.simple_list_item_single_choice, parent, false);


            v = new ViewHandler(previousView);
            SetValue(v, position);
            previousView.setTag(v);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            v = (ViewHandler) previousView.getTag();
            SetValue(v, position);
        }
        return previousView;
    }

    private void SetValue(ViewHandler v, final int position) {


        v.textView.setText(items.get(position).label);
        v.textView.setChecked(items.get(position).checked);
        // The listener is replaced on every bind, so it always captures the position the row shows
        // now rather than the one it showed before recycling.
        v.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, clicking position 2 in a four-item list leaves the flags false,
                // false, true, false, whatever was set before.
                for (int i = 0; i < items.size(); i++) {
                    if (i == position)
                        items.get(i).checked = true;
                    else
                        items.get(i).checked = false;

                }
                // The redraw is what makes the previously checked row show as unchecked.
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Returns the first index whose flag is set; when no flag is set or the list is empty it
     * returns 0, the same as when the first item is checked.
     */
    public int getCheckedItemPos() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checked) {
                return i;
            }
        }
        return 0;
    }

    class ViewHandler {

        CheckedTextView textView;

        public ViewHandler(View v) {
            textView = (CheckedTextView) v.findViewById(R.id.text1);
        }


    }
}
