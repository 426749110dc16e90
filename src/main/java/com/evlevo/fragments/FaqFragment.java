/*
 * Shows the FAQ as an expandable list built from two parallel string arrays, one of questions and
 * one of answers. onCreateView only inflates the layout; onViewCreated then builds the data and
 * attaches the adapter to the view it receives.
 */
package com.evlevo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evlevo.R;
import com.evlevo.adapter.FAQExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaqFragment extends Fragment {

    private Context context;
    private View view;
    ExpandableListView expListView;
    List<String> headers;
    HashMap<String, String> details;
    FAQExpandableListAdapter expandableAdapter;
    int pos;

    private TextView verstoinTextView;

    /**
     * Uses the view passed in from onViewCreated, which is the one onCreateView returned.
     */
    private void findView(View view) {
        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
        prepareListData();
        expandableAdapter = new FAQExpandableListAdapter(getActivity(), headers, details);
        expListView.setAdapter(expandableAdapter);


    }

    // Preparing the list data
    private void prepareListData() {
        // Fresh collections on each call, so building the view again does not duplicate entries.
        headers = new ArrayList<String>();
        details = new HashMap<String, String>();


        // pos keeps its default of 0 unless set elsewhere; any other value leaves both collections
        // empty.
        if (pos == 0) {
            String[] hd = getResources().getStringArray(R.array.faq_headersPG1);
            for (String head : hd) {
                headers.add(head);
            }
            String[] detail = getResources().getStringArray(R.array.faq_detailPG1);
            // Answer i is keyed by question i, so the arrays must line up; an answer array longer
            // than the question array throws, and a repeated question text keeps only its last
            // answer.
            for (int count = 0; count < detail.length; count++) {
                details.put(headers.get(count), detail[count]);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.faq_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
    }
}
