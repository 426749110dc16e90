package com.evlevo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlevo.R;
import com.evlevo.utils.Utils;

import java.util.Calendar;

public class AboutFragment extends Fragment {

    private Context context;
    private View view;
    private TextView verstoinTextView, copyRight;

    private void exectution() {

        verstoinTextView = (TextView) view.findViewById(R.id.version);
        copyRight = (TextView) view.findViewById(R.id.copyRight);
        verstoinTextView.setText("Version " + Utils.getAppVersion(getActivity()));
        // The year comes from the device clock each time the view is created and sits between the
        // two resource strings with single spaces.
        copyRight.setText(getResources().getString(R.string.copyright_2017_all_rights_reserved) + " " + Calendar.getInstance().get(Calendar.YEAR) + " " + getResources().getString(R.string.rights_reserved));
        Utils.Log("AboutFragment : ", "Version " + Utils.getAppVersion(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.about_fragment, container, false);
        exectution();
        return view;
    }
}
