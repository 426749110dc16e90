/*
 * Reads the saved language code (0 when none was saved) and applies it through Utils.changeLang
 * before MainActivity starts, so its first screen is already in that language.
 */
package com.evlevo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evlevo.fragments.SettingFragment;
import com.evlevo.utils.Utils;

/**
 * Launcher: applies the language saved on the language screen, then opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int languageCode = Utils.getLanguageSharedPrefrences(this).getInt("code", 0);
        Utils.changeLang(new SettingFragment().setLangID(languageCode), this);
        startActivity(new Intent(this, MainActivity.class));
        // Removing this screen from the back stack keeps Back in MainActivity from returning here.
        finish();
    }
}
