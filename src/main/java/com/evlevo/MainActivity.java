/*
 * Hosts the app's shell: a toolbar, a navigation drawer whose list positions map to content
 * fragments or actions, and a frame whose contents selectItem swaps through addFragment. onCreate
 * builds the toolbar first, because InitalizeVariables passes that toolbar to the drawer toggle.
 * It then checks five contact, storage and account permissions; on API 23 and above, execution
 * fills the drawer and shows the home fragment only once all five are granted. Back presses return
 * to the home fragment before a two-press exit. Rate-us prompts are timed through preference keys
 * that checkTimeForRateDialog reads and the after-delete dialog writes.
 */
package com.evlevo;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevo.adapter.DrawerItemAdapter;
import com.evlevo.fragments.AboutFragment;
import com.evlevo.fragments.BackUpFragment;
import com.evlevo.fragments.BackupAllContactFragment;
import com.evlevo.fragments.FaqFragment;
import com.evlevo.fragments.FeedbackFragment;
import com.evlevo.fragments.HomeFragment;
import com.evlevo.fragments.PrivacyPolicyFeedback;
import com.evlevo.fragments.SettingFragment;
import com.evlevo.utils.Connectivity;
import com.evlevo.utils.DataController;
import com.evlevo.utils.Session;
import com.evlevo.utils.Utils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView refreshIcon;
    /**
     * Shared with addFragment, which overwrites it on every call.
     */
    FragmentTransaction fragmentTransaction;
    private Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private String[] drawerItemTitle;
    private TypedArray drawerItemIcon;
    private HomeFragment homeFragment;
    private ListView navigationList;
    /**
     * Set only by addFragment; onBackPressed reuses it to swap the home fragment back in.
     */
    private FragmentManager fragmentManager;
    private TextView title;
    /**
     * Drawer position last chosen, or -1 for none; selectItem skips rebuilding a fragment when the
     * same position is picked again, so resetting it to -1 forces the next pick to run.
     */
    private int selected = -1;
    /**
     * Request code sent with the five-permission request in checkRuntimePermission.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 10;
    /**
     * doubleBackToExitPressedOnce stays true for two seconds after a first back press on the home
     * fragment; permission results are acted on only while isPermissionDisabled is false.
     */
    private boolean isSettingPageOpen, doubleBackToExitPressedOnce, isPermissionDisabled;
    // Permission check.
    private int PERMISSION_SETTING = 200;
    private RelativeLayout ll_refresh;

    /**
     * True only if every one of the five permissions requested in checkRuntimePermission is
     * granted; a single denial makes it false.
     */
    private boolean CheckingPermissionIsEnabledOrNot() {
        int firstPermissionResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CONTACTS);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int FourthPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int fifthPermissionResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS);
        return firstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ThirdPermissionResult == PackageManager.PERMISSION_GRANTED &&
                FourthPermissionResult == PackageManager.PERMISSION_GRANTED &&
                fifthPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Must run after initToolbar, since the drawer toggle below is built with the toolbar field,
     * which would otherwise still be null.
     */
    private void InitalizeVariables() {
        // UI or Widget .
        title = findViewById(R.id.title);
        mDrawerLayout = findViewById(R.id.drawer);
        drawerItemTitle = getResources().getStringArray(R.array.drawer_item);
        drawerItemIcon = getResources().obtainTypedArray(R.array.drawer_icon);
        navigationList = findViewById(R.id.list_item);
        refreshIcon = findViewById(R.id.refresh_icon);
        ll_refresh = findViewById(R.id.ll_refresh);

        // Variable .
        homeFragment = new HomeFragment();

        // Set Listener .
        ll_refresh.setOnClickListener(this);

        title.setText(getString(R.string.app_name));
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Each drawer row click passes its list position straight to selectItem.
        navigationList.setOnItemClickListener(new DrawerItemClickListener());
    }

    /**
     * Below API 23 the permissions are already granted at install, so the drawer is filled at
     * once. From API 23 on, a missing permission triggers the system request, and execution is
     * left to onRequestPermissionsResult.
     */
    private void checkRuntimePermission() {
        // Checking Marshmallow and Above Version .
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Checking Permission .
            if (!CheckingPermissionIsEnabledOrNot()) {
                // Open Dialog .
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                execution();
            }
        } else {
            execution();
        }
    }

    /**
     * Fills the drawer and opens position 0, the home fragment; because it runs only after the
     * permission gate, the frame stays empty until then.
     */
    private void execution() {
        navigationList.setAdapter(new DrawerItemAdapter(this, drawerItemTitle, drawerItemIcon));
        selectItem(0);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference here because setSupportActionBar was just given a toolbar.
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Builds a plain-text share intent with the slogan and the store link, and lets the user pick
     * the target app through a chooser.
     */
    private void shareCallBack() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Duplicate Contact Fixer");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.slogan_text)
                + " " + Utils.getPlayStoreLink(this));
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    // Showing Alert Dialog with Settings option
    // Navigates user to app settings
    private void showPermissionSettingEnableDialog() {
        // The dialog is not cancelable, so the user must either open the app's settings page or
        // exit.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.permission_alert_layout, null);

        alertDialog.setView(view);

        alertDialog.setTitle(getResources().getString(R.string.app_name))
                .setCancelable(false)
                .setMessage(R.string.permission_setting);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                // Started for a result so that onActivityResult re-runs checkRuntimePermission
                // when the user returns from settings.
                startActivityForResult(intent, PERMISSION_SETTING);
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Declining closes the activity, since nothing can be shown without the
                // permissions.
                finish();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Replaces whatever the frame holds and commits without a back-stack entry, which is why
     * onBackPressed does its own navigation back to the home fragment.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Shows the after-delete dialog once the stored time has passed, unless the user chose
     * "already rated". With no timer saved the default 0 is already in the past, so the first call
     * shows it; that dialog then sets the timer seven days ahead.
     */
    public void checkTimeForRateDialog() {

        SharedPreferences sharedPrefrences = Session.getSharedPrefrences(this);
        Long mTime = sharedPrefrences.getLong("rateUsDialogTimer", 0);
        long currentTimeMillis = System.currentTimeMillis();

        if (currentTimeMillis >= mTime && !sharedPrefrences.getBoolean("ignoreDialog", false))
            showRateUsDialogAfterDelete();
    }

    protected void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    protected boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity returning result code 2 triggers the rate check, whatever the request
        // code was.
        if (resultCode == 2) {
            checkTimeForRateDialog();
        }

        // Returning from the settings screen re-checks all five permissions and either fills the
        // drawer or asks again.
        if (requestCode == PERMISSION_SETTING) {
            checkRuntimePermission();
        }
    }

    @Override
    public void onBackPressed() {
        // Off the home fragment, back first closes an open drawer. Otherwise it swaps home back
        // in, restores the title and refresh button, and clears selected so that picking home from
        // the drawer later still rebuilds it.
        if (!(getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment)) {
            if (isDrawerOpen())
                closeDrawer();
            else {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame, homeFragment);
                fragmentTransaction.commit();
                title.setText(R.string.app_name);
                ll_refresh.setVisibility(View.VISIBLE);
                selected = -1;
            }
        } else {
            // On the home fragment, the first press only arms a two-second window and shows a
            // toast; a second press inside it exits and resets DataController.SELECTED_TAB to -1.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                DataController.SELECTED_TAB = -1;
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.pls_click, Toast.LENGTH_SHORT).show();

            // Disarms the exit window after 2000 ms, so a second press after that just arms it
            // again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_refresh:
                // The refresh area is the only registered click source, so this is the only case
                // handled.
                homeFragment.getAccountNames(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar();
        InitalizeVariables();
        checkRuntimePermission();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced after the activity state is restored, so the drawer indicator matches whether the
        // drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int RC, String[] per, int[] PResult) {

        // Results arrive in the order of the request array: contacts read, contacts write, storage
        // read, storage write, accounts. An empty array, which Android delivers when the request
        // is interrupted, is ignored.
        if (PResult.length > 0) {

            boolean CPermission = PResult[0] == PackageManager.PERMISSION_GRANTED;
            boolean RPermission = PResult[1] == PackageManager.PERMISSION_GRANTED;
            boolean readExtStorage = PResult[2] == PackageManager.PERMISSION_GRANTED;
            boolean writeExtStorage = PResult[3] == PackageManager.PERMISSION_GRANTED;
            boolean getAccountPermission = PResult[4] == PackageManager.PERMISSION_GRANTED;
            if (!isPermissionDisabled) {
                if (CPermission && RPermission && readExtStorage && writeExtStorage && getAccountPermission) {
                    Toast.makeText(MainActivity.this, R.string.permission_granted, Toast.LENGTH_LONG).show();
                    // The drawer is filled 500 ms after the "granted" toast appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            execution();
                        }
                    }, 500);

                } else {
                    Toast.makeText(MainActivity.this, R.string.permission_denied, Toast.LENGTH_LONG).show();
                    // Any single denial leads to the settings dialog, whose return re-runs the
                    // whole check.
                    showPermissionSettingEnableDialog();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {

    }

    public void selectItem(int item) {
        // Picking the current position again does nothing for fragment screens, but 4 (share) and
        // 5 (rate) always run because they open no fragment. For example, with selected at 4,
        // choosing 4 again opens the share chooser again.
        if (item != selected || item == 4 || item == 5) {
            switch (item) {
                case 0:
                    // Reuses the one HomeFragment instance, while every other position below
                    // builds a new fragment each time.
                    addFragment(homeFragment, false);
                    title.setText(R.string.app_name);
                    ll_refresh.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    addFragment(new AboutFragment(), false);
                    // The toolbar title comes from the drawer_item string at the same position, so
                    // the array order must match these cases.
                    title.setText(drawerItemTitle[item]);
                    ll_refresh.setVisibility(View.GONE);
                    break;

                case 2:
                    addFragment(new FaqFragment(), false);
                    title.setText(drawerItemTitle[item]);
                    ll_refresh.setVisibility(View.GONE);
                    break;

                case 4:
                    shareCallBack();
                    break;

                case 5:
                    showRateUsDialog();
                    break;

                case 6:
                    addFragment(new FeedbackFragment(), false);
                    title.setText(drawerItemTitle[item]);
                    ll_refresh.setVisibility(View.GONE);
                    break;

                case 8:
                    addFragment(new BackUpFragment(), false);
                    title.setText(drawerItemTitle[item]);
                    ll_refresh.setVisibility(View.GONE);
                    break;

                case 9:
                    addFragment(new BackupAllContactFragment(), false);
                    title.setText(drawerItemTitle[item]);
                    ll_refresh.setVisibility(View.GONE);
                    break;

                case 10:
                    // Without internet the privacy page is not opened: selected goes back to -1
                    // and the method returns early, skipping the checked-row, drawer-close and
                    // keyboard steps below.
                    if (!Connectivity.isInternetOn(this)) {
                        selected = -1;
                        Toast.makeText(this, R.string.connect_to_internet, Toast.LENGTH_SHORT).show();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        return;
                    }
                    addFragment(new PrivacyPolicyFeedback(), false);
                    title.setText(drawerItemTitle[item]);
                    ll_refresh.setVisibility(View.GONE);
                    break;

                case 11:
                    addFragment(new SettingFragment(), false);
                    title.setText(drawerItemTitle[item]);
                    ll_refresh.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }

        // Stored for every position, including share and rate, which leave the current fragment in
        // place. For example, on About (1), picking share (4) sets selected to 4, so picking About
        // again builds a new AboutFragment.
        selected = item;
        // Positions 3 and 7 are never checked or used as a title, and the drawer stays open for
        // them; for any other position, item must be a valid index into drawerItemTitle.
        if (item != 3 && item != 7) {
            navigationList.setItemChecked(item, true);
            setTitle(drawerItemTitle[item]);
            mDrawerLayout.closeDrawer(Gravity.START);
        }

        // Hides the soft keyboard from whichever view has focus, so a keyboard opened on the
        // previous screen does not stay up over the new one.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A plain rate prompt opened from the drawer; unlike the after-delete variant it reads and
     * writes no preferences.
     */
    public void showRateUsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.rate_us_layout);

        Button btnOk;
        btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getPlayStoreLink(MainActivity.this))));
                dialog.dismiss();
            }
        });

        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * The first time it is shown, it only offers OK, stays cancelable and starts a seven-day
     * timer. On later showings it also offers "ask later" and "already rated" and cannot be
     * cancelled, so the user must pick one of the three.
     */
    public void showRateUsDialogAfterDelete() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        final SharedPreferences.Editor editor = Session.getSharedPrefrencesEditor(this);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.rate_us_after_delete);

        TextView btnOk, desc, title;
        final TextView askLater, alrdy_rated;
        btnOk = (TextView) dialog.findViewById(R.id.btn_ok);
        btnOk.setTypeface(tf);
        askLater = (TextView) dialog.findViewById(R.id.ask_later);
        desc = (TextView) dialog.findViewById(R.id.description);
        title = (TextView) dialog.findViewById(R.id.title);
        desc.setTypeface(tf);
        title.setTypeface(tf);
        alrdy_rated = (TextView) dialog.findViewById(R.id.alrdy_rated);
        if (Session.getSharedPrefrences(this).getBoolean("isFirstTime", true)) {
            // For example, shown at time t, the timer becomes t + 7 × 86,400,000 ms, so
            // checkTimeForRateDialog stays quiet for a week.
            editor.putLong("rateUsDialogTimer", System.currentTimeMillis() + AlarmManager.INTERVAL_DAY * 7);
            editor.putBoolean("isFirstTime", false);
            editor.apply();
        } else {
            askLater.setTypeface(tf);
            alrdy_rated.setTypeface(tf);
            askLater.setVisibility(View.VISIBLE);
            alrdy_rated.setVisibility(View.VISIBLE);
            dialog.setCancelable(false);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK writes no preference, so on later showings the timer stays in the past and
                // the next result code 2 shows the dialog again.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getPlayStoreLink(MainActivity.this))));
                dialog.dismiss();
            }
        });

        askLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes the next showing seven days from this tap.
                editor.putLong("rateUsDialogTimer", System.currentTimeMillis() + AlarmManager.INTERVAL_DAY * 7);
                editor.apply();
                dialog.dismiss();
            }
        });

        alrdy_rated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once set, ignoreDialog stops checkTimeForRateDialog from ever showing this
                // dialog again.
                Session.getSharedPrefrencesEditor(MainActivity.this).putBoolean("ignoreDialog", true).apply();
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Adapts drawer row clicks to selectItem, using the row position as the drawer index.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }
}
