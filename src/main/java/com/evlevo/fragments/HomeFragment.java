/*
 * Shows the device's contact accounts as a list, and on the first run offers to back up every
 * contact into one vCard file and share it. After the view is built, checkForBackup either shows
 * the backup prompt or goes straight to loading accounts. The No button, the backup's Cancel
 * button, the no-contacts case and a finished backup each load accounts afterwards. Loading runs a
 * CommanAsync that is given this fragment as its ContactListener: inBackGround reads raw contacts
 * into contactAccountDetailsArrayList and sorts it, and updateView shows that list or the
 * empty-state text. isRefresh carries a user refresh from getAccountNames through to updateView.
 */
package com.evlevo.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevo.MainActivity;
import com.evlevo.R;
import com.evlevo.adapter.AccountListAdapter;
import com.evlevo.listener.ContactListener;
import com.evlevo.model.ContactAccountDetails;
import com.evlevo.utils.CommanAsync;
import com.evlevo.utils.DataController;
import com.evlevo.utils.Session;
import com.evlevo.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class HomeFragment extends Fragment implements ContactListener {

    /**
     * Root view from onCreateView; initialization looks the list view up in it.
     */
    private View view;
    private AccountListAdapter accountListAdapter;
    /**
     * Empty-state text, looked up among the activity's views rather than in this fragment's root.
     */
    private TextView noAccount;
    /**
     * Set only by getAccountNames(true) and cleared by updateView, so the refresh icon and toast
     * are handled once per refresh.
     */
    private boolean isRefresh = false;
    private ContentResolver cResolver;
    /**
     * Replaced whole by setAccountNamesList, sorted by inBackGround and read by updateView.
     */
    private ArrayList<ContactAccountDetails> contactAccountDetailsArrayList;
    /**
     * cursor belongs to getAllAccountType; backupCursor is shared between the backup loop on the
     * worker thread and the dialog's Cancel button, which may close it.
     */
    private Cursor cursor, backupCursor;
    private ListView accountDetailsListView;
    /**
     * Path of this session's vCard file, fixed at view creation from the current time; the backup
     * appends to it and the finish step shares it.
     */
    private String backupAllFilePath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.home_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialization();
        checkForBackup();
    }

    /**
     * Replaces every colon in the formatted current time with a dash, so a time part 10:15:30
     * becomes 10-15-30. When the text has no colon it returns null, and the string concatenation
     * in initialization then puts the word null into the path.
     */
    private StringBuilder changeDateFormatToFileNameFormat() {
        String date = Utils.getDate(System.currentTimeMillis());
        if (date.contains(":")) {
            return new StringBuilder(date.replace(":", "-"));
        } else {
            return null;
        }
    }

    /**
     * The first-run flag defaults to true, so a fresh install shows the prompt once and the flag
     * is cleared before any answer is given; later starts load accounts at once. On a first run,
     * accounts are loaded by whichever path the prompt leads to. Today's date is stored as
     * month/day/year under the key date.
     */
    private void checkForBackup() {
        if (Session.getSharedPrefrences(getActivity()).getBoolean("appInstallFirstRun", true)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            Date todayDate = new Date();
            String dateString = dateFormat.format(todayDate);
            showBackupAlertBox();
            Session.getSharedPrefrencesEditor(getActivity()).putBoolean("appInstallFirstRun", false).apply();
            Utils.getSharedPrefrences(getActivity()).edit().putString("date", "" + dateString).apply();
        } else {
            getAccountNames(false);
        }
    }

    /**
     * Writes each contact's vCard into backupAllFilePath on a worker thread while a horizontal
     * dialog shows the percent done. onPreExecute shows the dialog, doInBackground loops over
     * lookup keys, and onPostExecute shares the file; a cancelled task skips onPostExecute, so
     * nothing is shared after Cancel, an empty contact list or an error.
     */
    class BackupAsyncTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Created in onPreExecute, so it exists before the background loop calls
         * updateProgressBar.
         */
        private ProgressDialog backUpDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            runBackup();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            initializeProgressBar();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            applyProgress(values);
        }

        // Appends the vCard of the contact with the given lookup key to the file at filePath
        public void get(Context context, String filePath, String id) {

            try {


                // Appending the lookup key to the vCard content URI asks the contacts provider for
                // that one contact as vCard text.
                Uri uri = ContactsContract.Contacts.CONTENT_VCARD_URI;

                uri = Uri.withAppendedPath(uri, id);
                if (uri != null) {
                    AssetFileDescriptor fd;
                    try {
                        // A null pointer thrown here is treated as no descriptor, so that contact
                        // is skipped.
                        fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        fd = null;
                    }
                    if (fd != null) {

                        if (fd.getLength() != 0) {
                            FileInputStream vcard = fd.createInputStream();
                            // readBytes drains the whole stream, whatever length is declared.
                            byte[] a = readBytes(vcard);
                            vcard.close();

                            // The bytes pass through a String in the platform default charset
                            // before they are written back out.
                            String s = new String(a);
                            // true opens the file in append mode, so each contact lands after the
                            // ones written before it.
                            FileOutputStream file = new FileOutputStream(filePath, true);
                            file.write(s.getBytes());
                            file.close();

                        }
                    }
                }

            } catch (Exception e) {
                // Any failure is only logged, so one unreadable contact does not stop the loop
                // over the rest.
                e.printStackTrace();

            }


        }

        /**
         * Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte vCard takes
         * reads of 1024, 1024 and 452 bytes.
         */
        public byte[] readBytes(InputStream inputStream) throws IOException {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        }


        /**
         * Runs on the UI thread, hence its call from onPreExecute. Max 100 matches the percent
         * sent by updateProgressBar. The dialog cannot be closed by back or an outside touch, so
         * Cancel is the only way out before the end.
         */
        private void initializeProgressBar() {
            backUpDialog = new ProgressDialog(getActivity());
            backUpDialog.setMessage(getString(R.string.backup_string));
            backUpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            backUpDialog.setMax(100);
            backUpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancelling stops the loop, which checks isCancelled before each
                            // contact; the cursor may not be there yet.
                            cancel(true);
                            // The account list is loaded here because onPostExecute does not run
                            // for a cancelled task.
                            getAccountNames(false);
                            if (backupCursor != null && !backupCursor.isClosed()) {
                                backupCursor.close();
                            }
                            dialogInterface.dismiss();
                        }
                    });
            backUpDialog.setCancelable(false);
            backUpDialog.setIndeterminate(false);
            backUpDialog.show();

        }

        private void runBackup() {
            createBackupForFirstInstallation();
        }

        /**
         * Both backup folders are created when absent, and the result of mkdirs is not checked.
         */
        private void createBackupForFirstInstallation() {
            try {
                File storeContactsDirectory = new File(Utils.folderPath);
                if (!storeContactsDirectory.exists()) {

                    storeContactsDirectory.mkdirs();
                }
                File storeContactsOtherDirectory = new File(Utils.fullBackupFolderPath);
                if (!storeContactsOtherDirectory.exists()) {

                    storeContactsOtherDirectory.mkdirs();
                }
                // Starts at 1 and is reported before that contact is written, so with 4 contacts
                // the first shows 25 and the last shows 100.
                int progress = 1;
                String[] PROJECTION =
                        new String[]{
                                ContactsContract.Contacts.LOOKUP_KEY,
                        };

                // Sorted by display name, so contacts appear in the file in that order.
                backupCursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                        PROJECTION, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                Log.e("size ", backupCursor.getCount() + "");

                // With no contacts, the task cancels itself. onPostExecute is then not called, so
                // no empty file is shared; the account list is loaded from the toast's runnable.
                if (backupCursor.getCount() == 0) {
                    // The toast and the account load are sent to the UI thread, since this code
                    // runs on the worker.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HomeFragment.this.getActivity(), R.string.no_contact, Toast.LENGTH_LONG).show();
                            getAccountNames(false);
                        }
                    });
                    backupCursor.close();
                    backUpDialog.dismiss();
                    cancel(true);
                } else {
                    // Each pass reads one lookup key and appends that contact's vCard before
                    // moving on.
                    while (!isCancelled() && backupCursor.moveToNext()) {
                        updateProgressBar(progress, backupCursor.getCount());
                        String lookupKey = backupCursor.getString(backupCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        get(getActivity(), backupAllFilePath, lookupKey);
                        progress++;
                    }
                    backupCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed backup is not reported as created or shared.
                backUpDialog.dismiss();
                cancel(true);
            }
        }

        /**
         * Runs on the UI thread with the percent passed to publishProgress.
         */
        private void applyProgress(Integer... values) {

            backUpDialog.setProgress(values[0]);
        }

        /**
         * Integer percent of contacts reached: 3 of 8 gives 300 / 8 = 37. The empty number format
         * hides the count text the horizontal dialog would otherwise show beside the bar.
         */
        private void updateProgressBar(int progress, int total) {
            publishProgress(progress * 100 / total);
            backUpDialog.setProgressNumberFormat("");
        }

        /**
         * Runs only for a task that was not cancelled, that is, after a loop over a non-empty
         * cursor that ended without an exception.
         */
        protected void onPostExecute(Void result) {
            onBackupFinished(result);
        }

        /**
         * After backup finishes
         */
        private void onBackupFinished(Void result) {
            // Starts the share chooser first, then closes the dialog, shows the file path in a
            // toast, clears appInstallFirstTime and reloads accounts.
            shareVcfFIle(new File(backupAllFilePath));
            if (backUpDialog != null) {
                if (backUpDialog.isShowing()) {
                    backUpDialog.dismiss();
                }
            }
            Toast.makeText(getActivity(), getString(R.string.backup_created)
                    + (backupAllFilePath), Toast.LENGTH_SHORT).show();
            // This key is not appInstallFirstRun, the flag that checkForBackup reads.
            Session.getSharedPrefrencesEditor(getActivity()).putBoolean("appInstallFirstTime", false).apply();
            getAccountNames(false);
        }
    }

    /**
     * Counts raw contact rows, not merged contacts, stored under the given account name and linked
     * to a contact (contact id not 0). A contact held in two raw rows of one account counts twice.
     * The name is bound as a query argument, so quotes in it need no escaping.
     */
    private int getContactCount(String accountName) {
        Cursor cursor = cResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.CONTACT_ID},
                "account_name= ?"
                        + " AND " + ContactsContract.RawContacts.CONTACT_ID + " != 0",
                new String[]{accountName}, null);

        cursor.moveToFirst();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Must run before anything reads cResolver or the list view, which is why onViewCreated calls
     * it before checkForBackup. The backup path is ContactBackup, then the date text, then .vcf,
     * inside the full backup folder.
     */
    private void initialization() {
        noAccount = (TextView) getActivity().findViewById(R.id.noAccount);
        cResolver = getActivity().getContentResolver();
        accountDetailsListView = (ListView) view.findViewById(R.id.accountDetailsList);
        StringBuilder fileName = changeDateFormatToFileNameFormat();
        backupAllFilePath = Utils.fullBackupFolderPath + "/ContactBackup" + fileName + ".vcf";
    }

    /**
     * A refresh (true) sets the adapter's static busy flag, disables and spins the activity's
     * refresh icon and records the refresh for updateView; a plain load (false) skips all of that.
     * Either way a CommanAsync is run with this fragment as listener and the negated flag as its
     * second argument.
     */
    public void getAccountNames(boolean isRefresh) {
        if (isRefresh) {
            AccountListAdapter.isAsyncTaskActive = true;
            ((MainActivity) getActivity()).refreshIcon.setEnabled(false);
            ((MainActivity) getActivity()).refreshIcon.setAnimation(Utils.getRotatingAnimation());
            this.isRefresh = isRefresh;
            Utils.Log("HomeFragment : ", "Refresh Button is pressed");
        }
        new CommanAsync(this, !isRefresh, getActivity()).execute();
    }

    /**
     * Only logs: for each sync adapter on the contacts authority that cannot upload, it logs the
     * accounts of that type. Nothing is stored or returned.
     */
    private void setReadOnlyAccounts() {
        SyncAdapterType[] types = ContentResolver.getSyncAdapterTypes();

        // identify SyncAdapters that are READ-ONLY
        for (SyncAdapterType type : types) {
            Log.e("ContentValues", "found SyncAdapter: " + type.accountType);

            // skip if we're not dealing with Contacts
            if (!ContactsContract.AUTHORITY.equals(type.authority)) {
                continue;
            }

            Log.e("ContentValues", "SyncAdapter supports contacts: " + type.accountType);

            boolean isReadOnly = !type.supportsUploading();
            Log.e("ContentValues", "SyncAdapter read-only mode: " + isReadOnly);

            if (isReadOnly) {

                // log the existing accounts of this read-only type
                Account[] accounts = AccountManager.get(getActivity()).getAccountsByType(type.accountType);
                for (Account account : accounts) {
                    Log.e("ContentValues", account.type + " / " + account.name);
                }
            }
        }
    }

    /**
     * Reads the account name and type of every raw contact into a map keyed by name, so each name
     * appears once however many contacts it holds, with the type from the last row read for it. A
     * null account name becomes the map's null key, which setAccountNamesList skips. Any query
     * error is ignored and leaves the map empty or partial; the cursor is closed in finally. The
     * map always reaches setAccountNamesList, so the list field is set before inBackGround sorts
     * it.
     */
    public void getAllAccountType() {

        HashMap<String, String> accountDetailsList =
                new HashMap<String, String>();

        cursor = null;
        try {
            cursor = cResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]
                    {ContactsContract.RawContacts.ACCOUNT_NAME,
                            ContactsContract.RawContacts.ACCOUNT_TYPE,

                    }, null, null, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {

                    accountDetailsList.put(cursor.getString(cursor.getColumnIndex
                                    (ContactsContract.RawContacts.ACCOUNT_NAME)),
                            cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE))

                    );

                }
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.e("Key set->", "Key set->" + accountDetailsList.keySet());
        Log.e("Key value->", "Key value->" + accountDetailsList.values());


        setAccountNamesList(accountDetailsList);

    }

    /**
     * Offers the backup file to a mail app through a chooser. The file is exposed as a
     * FileProvider content URI, and every activity that handles ACTION_SEND is granted read and
     * write access to it, on top of the flags on the intent itself. Any exception is only logged,
     * and then no chooser opens.
     */
    private void shareVcfFIle(File emailFile) {
        try {

            Log.e("file", "file getAbsolutePath  " + emailFile.getAbsolutePath());
            Log.e("file", "file getName  " + emailFile.getName());
            Log.e("file", "file length  " + emailFile.length());
            Log.e("file", "file canRead  " + emailFile.canRead());
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The authority "com.evlevo" has to match the FileProvider declared
            // for the app, or getUriForFile throws and the catch block skips sharing.
            Uri fileUri = FileProvider.getUriForFile(
                    getActivity(),
                    "com.evlevo",
                    emailFile);

            List<ResolveInfo> resInfoList = getActivity().getPackageManager()
                    .queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getActivity().grantUriPermission(packageName, fileUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);



            }

            emailIntent.setData(fileUri);


            emailIntent.setType("vnd.android.cursor.dir/email");
            if (Utils.appInstalledOrNot("com.google.android.gm", getActivity()))
                // If Gmail not installed , use default mail Apps
                emailIntent.setPackage("com.google.android.gm");
            emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The file goes with the intent as EXTRA_STREAM, with a fixed subject and a body text
            // from resources.
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Backup");
            emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.save_backup));
            startActivity(Intent.createChooser(emailIntent, "Email Backup"));
            Utils.hideKeyboard(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setAccountNamesList(Map<String, String> accountDetailsList) {

        ArrayList<ContactAccountDetails> accounts = new ArrayList<ContactAccountDetails>();
        for (String key : accountDetailsList.keySet()) {
            // Contacts with no account name belong to no account that can be opened.
            if (key == null) {
                continue;
            }

            int accountCount = getContactCount(key);
            if (key.contains("@") || accountDetailsList.get(key).contains("com.goibibo")
                    || accountDetailsList.get(key).contains("com.yahoo")) {

                // The type must hold a dot with text after it, or indexing type[1] or its first
                // character throws.
                String type[] = accountDetailsList.get(key).split(Pattern.quote("."));
                String extension = type[1].substring(0, 1).toUpperCase() + type[1].substring(1);

                accounts.add(new ContactAccountDetails(key, accountDetailsList.get(key),
                        extension, accountCount + "", extension));
            } else if (key.contains("phone")) {
                accounts.add(new ContactAccountDetails(key, accountDetailsList.get(key),
                        "", accountCount + "", "Phone"));
            } else {
                // All digits, or any plus sign as in +15550100, counts as a number-style name and
                // gets the same label rule as the first branch.
                if (key.matches("[0-9]+") || key.contains("+")) {
                    String type[] = accountDetailsList.get(key).split(Pattern.quote("."));
                    String extension = type[1].substring(0, 1).toUpperCase() + type[1].substring(1);

                    accounts.add(new ContactAccountDetails(key, accountDetailsList.get(key),
                            extension, accountCount + "", extension));

                } else {
                    accounts.add(new ContactAccountDetails(key, accountDetailsList.get(key),
                            "", accountCount + "", key));

                }
            }
        }
        Log.e("AccountDetailsList->", "AccountDetailsList->" + accounts.toString());
        // The list is handed over only when whole: the load started by onResume runs right after
        // the first one, and the first one's updateView may already be showing this field.
        contactAccountDetailsArrayList = accounts;

    }

    /**
     * Builds the account list and sorts it with the model's comparator; updateView later reads the
     * sorted list.
     */
    @Override
    public void inBackGround() {
        getAllAccountType();
        Collections.sort(contactAccountDetailsArrayList, ContactAccountDetails.contactComprator);
    }

    /**
     * For a refresh, restores the icon, shows a toast, sets SELECTED_TAB to -1 and clears the
     * shared contactMap before the list is redrawn; when the fragment is detached all of this is
     * skipped and isRefresh stays set. A new adapter is built on each call when the list has rows,
     * while an empty list hides the list view and shows the no-account text. The busy flag is
     * cleared even when detached.
     */
    @Override
    public void updateView(boolean isSelected) {
        if (isRefresh) {
            try {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).refreshIcon.clearAnimation();
                    ((MainActivity) getActivity()).refreshIcon.setEnabled(true);
                    Toast.makeText(getActivity(), R.string.contacts_refreshed, Toast.LENGTH_SHORT).show();
                    DataController.SELECTED_TAB = -1;
                    DataController.getInstance().contactMap.clear();
                    isRefresh = false;
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }


        if (getActivity() != null) {
            if (contactAccountDetailsArrayList.size() > 0) {
                noAccount.setVisibility(View.GONE);
                accountDetailsListView.setVisibility(View.VISIBLE);
                accountListAdapter = new AccountListAdapter(getActivity(), contactAccountDetailsArrayList);
                accountDetailsListView.setAdapter(accountListAdapter);

            } else {
                noAccount.setVisibility(View.VISIBLE);
                accountDetailsListView.setVisibility(View.GONE);
            }

        }
        AccountListAdapter.isAsyncTaskActive = false;
    }

    /**
     * After a contact deletion, marked by SELECTED_TAB, accounts are reloaded without the refresh
     * UI and the method returns; otherwise an existing adapter is told to redraw. SELECTED_TAB is
     * not reset here, so each resume reloads again while it keeps the deletion value.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DataController.SELECTED_TAB == DataController.CONTACT_DELETED && getActivity() != null && isAdded()) {
            new CommanAsync(this, false, getActivity()).execute();
            return;
        }
        if (accountListAdapter != null) {
            accountListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Non-cancelable Yes/No prompt. Yes runs BackupAsyncTask on the thread pool executor, so it
     * does not queue behind tasks started with plain execute; No loads accounts.
     */
    private void showBackupAlertBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.backup_alert))

                .setCancelable(false)
                .setMessage(R.string.backup_popup)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        new BackupAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getAccountNames(false);
                    }
                });

        final AlertDialog alert = builder.create();

        // Dialog buttons can be fetched only after show, so the text sizes are set after it.
        alert.show();
        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        Button btnNegative = alert.getButton(Dialog.BUTTON_NEGATIVE);
        btnNegative.setTextSize(16);
        Button btnPositive = alert.getButton(Dialog.BUTTON_POSITIVE);
        btnPositive.setTextSize(16);
    }
}
