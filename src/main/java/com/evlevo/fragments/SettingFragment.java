/*
 * Shows the saved app language and lets the user pick another from a dialog, then restarts the app
 * from SplashActivity so the choice takes effect. The choice is saved as an int under the key
 * code; it indexes the language_arrays names and setLangID turns it into a locale tag.
 * onCreateView runs initialization before exectution because exectution indexes languageItem.
 */
package com.evlevo.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevo.R;
import com.evlevo.SplashActivity;
import com.evlevo.adapter.FontArrayAdpter;
import com.evlevo.model.ListData;
import com.evlevo.utils.Utils;

import java.util.ArrayList;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private View view;
    private RelativeLayout rel_lang_tab;
    private TextView language;
    private AlertDialog languageAlert = null;
    private String[] languageItem;
    private SharedPreferences sharedPreferences;
    /**
     * Index into languageItem; 0 when nothing has been saved yet.
     */
    private int languageCode;
    private FontArrayAdpter adpter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.setting_fragment, container, false);
        initialization();
        exectution();
        return view;
    }

    /**
     * A saved code n shows entry n of language_arrays, so saved codes have to stay within that
     * array.
     */
    private void exectution() {
        sharedPreferences =
                Utils.getLanguageSharedPrefrences(getActivity());
        languageCode =
                sharedPreferences.getInt("code", 0);
        language.setText(languageItem[languageCode]);
    }

    private void initialization() {
        languageItem = getResources().getStringArray(R.array.language_arrays);
        rel_lang_tab = (RelativeLayout) view.findViewById(R.id.rel_lang_tab);
        language = (TextView) view.findViewById(R.id.language);
        rel_lang_tab.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        openAlertDialogLanguage();
    }

    /**
     * Builds a fresh, unchecked row for each language on every opening, then checks the saved one.
     */
    private void openAlertDialogLanguage() {
        ArrayList<ListData> languageList = new ArrayList<ListData>();
        for (String item : languageItem) {
            languageList.add(new ListData(item, false));
        }

        // custom dialog
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View alertView = layoutInflater.inflate(R.layout.alert_list, null);
        ListView altList = (ListView) alertView.findViewById(R.id.listview);
        // The row of the saved code starts out checked; any code that is not Hindi or French is
        // English.
        boolean isEnglish = setLangID(languageCode).equals("en");
        if (isEnglish) {
            languageList.get(0).checked = true;
        } else {
            languageList.get(languageCode).checked = true;
        }
        adpter = new FontArrayAdpter(languageList, 1);
        altList.setAdapter(adpter);

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
        alt_bld.setTitle(R.string.select_ur_choice);
        alt_bld.setMessage(getResources().getString(R.string.app_restart_language));
        alt_bld.setView(alertView);
        alt_bld.setPositiveButton(getResources().getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // If the checked row equals the saved code, OK only closes the dialog. Otherwise
                // the index is saved, the locale from setLangID is applied, SplashActivity starts
                // and this activity finishes; picking row 2, for example, saves 2 and applies fr.
                int i = adpter.getCheckedItemPos();
                if (languageCode != i) {
                    sharedPreferences.edit().putInt("code", i).apply();
                    Utils.changeLang(setLangID(i), getActivity());
                    Intent j = new Intent(getActivity(), SplashActivity.class);
                    startActivity(j);
                    getActivity().finish();
                }
            }
        });

        languageAlert = alt_bld.create();
        languageAlert.show();
        TextView messagetext = (TextView) languageAlert.getWindow().findViewById(android.R.id.message);
        TextView titleText = (TextView) languageAlert.getWindow().findViewById(R.id.alertTitle);
        Button btnPositive = (Button) languageAlert.getWindow().findViewById(android.R.id.button1);
    }

    /**
     * Maps 1 to hi and 2 to fr; 0 and every other value give en, which is why
     * openAlertDialogLanguage checks row 0 for them.
     */
    public String setLangID(int i) {
        switch (i) {
            case 1:
                return "hi";
            case 2:
                return "fr";
            default:
                return "en";
        }
    }
}
