/*
 * Feeds an ExpandableListView from a list of question strings and a map from each question to its
 * answer. Group positions index the header list, and the answer is found by looking the question
 * up in the map. Two equal questions therefore share one answer, and a question with no map entry
 * is a group with nothing to expand. Rows are inflated from faq_group and faq_item and reused when
 * the list hands back an old view.
 */
package com.evlevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evlevo.R;

import java.util.HashMap;
import java.util.List;

/**
 * FAQ list: each question is a group whose one child is its answer.
 */
public class FAQExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> headers;
    private HashMap<String, String> details;

    public FAQExpandableListAdapter(Context context, List<String> headers, HashMap<String, String> details) {
        this.context = context;
        this.headers = headers;
        this.details = details;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A question missing from the map reports no children, so the list never asks getChild for
        // it and never shows the map's null.
        return details.containsKey(headers.get(groupPosition)) ? 1 : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return details.get(headers.get(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A group has at most one child, so this id is 0 for its answer row; with hasStableIds
        // false the ids carry no meaning across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflate only when there is no recycled row; a reused row just gets its text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.faq_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.faqHeader)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.faq_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.faqDetail)).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answer rows only show text and cannot be selected.
        return false;
    }
}
