/*
 * onCreateView finds the views and creates the list, then execution fills it from the full-backup
 * folder, attaches an adapter only when the list has entries, and starts CommanAsync to count the
 * contacts in each file. The create button starts a BackupAsyncTask on the thread pool. That task
 * queries contact lookup keys sorted by name and appends each contact's vCard to one
 * timestamp-named file, publishing a percentage to a progress dialog. On success it reloads the
 * list from disk. The dialog's Cancel handler and the background loop share the task's cursor and
 * cancelled flag, and either one stops the loop.
 */
package com.evlevo.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evlevo.R;
import com.evlevo.adapter.BackUpAllContactAdapter;
import com.evlevo.listener.ContactListener;
import com.evlevo.model.BackUpFileModel;
import com.evlevo.utils.CommanAsync;
import com.evlevo.utils.DataController;
import com.evlevo.utils.Utils;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

/**
 * Lists the full backups in Utils.fullBackupFolderPath and writes a new one, which is one file
 * holding every contact's vCard.
 */
public class BackupAllContactFragment extends Fragment implements View.OnClickListener, ContactListener {

    private View view;
    private ListView backUpListView;
    private ArrayList<BackUpFileModel> backUpFileList;
    private Button createBackupButton;
    private BackUpAllContactAdapter backUpAllAdapter;
    private LinearLayout no_item;
    private CommanAsync commanAsync;

    private void execution() {

        getVcfFileName();
        setDataToAdapter();
        commanAsync = new CommanAsync(this, false);
        commanAsync.execute();

    }

    private void getVcfFileName() {

        // Clearing first lets this be called again after a backup or cancel without duplicating
        // rows.
        backUpFileList.clear();

        File fileFolderPath = new File(Utils.fullBackupFolderPath);
        // There is no filter here, so any subdirectory in the folder is listed as well.
        File[] vcfFiles = fileFolderPath.listFiles();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        if (vcfFiles != null && vcfFiles.length >= 1) {

            Arrays.sort(vcfFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE); // sort the files newest first

            for (int i = 0; i < vcfFiles.length; i++) {

                float len = Float.valueOf(vcfFiles[i].length());
                String sizeKB = decimalFormat.format(len / 1000) + "KB";

                Date lastModDate = new Date(vcfFiles[i].lastModified());

                String modify_time = Utils.convertLongToHourMin(lastModDate.getTime());

                // The count starts as "Calculating.." and is overwritten by inBackGround once the
                // file has been parsed.
                BackUpFileModel fileListModel = new BackUpFileModel(vcfFiles[i].getName().trim(), sizeKB, "Calculating..", vcfFiles[i].getParent(), modify_time);
                backUpFileList.add(fileListModel);
            }

        } else {
            no_item.setVisibility(View.VISIBLE);
            backUpListView.setVisibility(View.GONE);
        }

    }

    private void initialization() {

        backUpListView = (ListView) view.findViewById(R.id.fullBackupListView);
        createBackupButton = (Button) view.findViewById(R.id.createBackup);
        no_item = (LinearLayout) view.findViewById(R.id.ll_no_backup);
        DataController.getInstance().contactMap.clear();
        DataController.SELECTED_TAB = -1;
        backUpFileList = new ArrayList<BackUpFileModel>();
        createBackupButton.setOnClickListener(this);

    }

    private void setDataToAdapter() {

        // When there are no files the adapter stays null; onBackupFinished and the Cancel handler
        // check for that and create it later.
        if (backUpFileList.size() > 0) {
            backUpAllAdapter = new BackUpAllContactAdapter(getActivity(), backUpFileList, this);
            backUpListView.setAdapter(backUpAllAdapter);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.backup_all_frag, container, false);

        initialization();
        execution();
        return view;
    }

    @Override
    public void onClick(View view) {
        // The thread pool keeps the backup from waiting behind CommanAsync on the default serial
        // executor; each click starts a separate task.
        new BackupAllContactFragment.BackupAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void updateView(boolean added) {
        // Redraws so the counts written by inBackGround become visible.
        if (backUpAllAdapter != null) {
            backUpAllAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void inBackGround() {

        int contactCount;
        StringBuilder count = null;

        // Same counting as the other backup list: each file is parsed in full, and a file that
        // fails keeps "Calculating..".
        for (int i = 0; i < backUpFileList.size(); i++) {

            try {

                File file = new File(backUpFileList.get(i).getFolderPath() + "/" + backUpFileList.get(i).getFileName());
                List<VCard> vCardList = Ezvcard.parse(file.getAbsoluteFile()).all();
                contactCount = vCardList.size();
                if (contactCount > 1)
                    count = new StringBuilder(contactCount + " Contacts");
                else
                    count = new StringBuilder(contactCount + " Contact");
                Utils.Log("BackUpFragment : ", count + " Contacts");

                backUpFileList.get(i).setCount(count.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }


    public void noBackupAvailable() {
        Utils.Log("BackUpFragment : ", "No Backup");
        no_item.setVisibility(View.VISIBLE);
        backUpListView.setVisibility(View.GONE);
    }

    class BackupAsyncTask extends AsyncTask<Void, Integer, Void> {
        private ProgressDialog backUpDialog;
        private Cursor cursor;

        /**
         * The file name is fixed when the task object is built at click time, from the current
         * date with colons turned into dashes.
         */
        private String backupAllFilePath = Utils.fullBackupFolderPath + "/ContactBackup" + changeDateFormatToFileNameFormat() + ".vcf";

        /**
         * Runs on the UI thread, so the dialog is showing before doInBackground starts.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            initializeProgressBar();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return runBackup();
        }


        protected void onProgressUpdate(Integer... values) {

            updateProgress(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onBackupFinished(aVoid);
        }

        /**
         * start running backup
         *
         * @param voids
         * @return null
         */
        protected Void runBackup(Void... voids) {
            // The whole backup runs on the background thread; the null return is only what the
            // Void result type requires.
            createBackupForFirstInstallation();
            return null;
        }

        /**
         * set the progress bar to the published percentage
         *
         * @param values progress percentage
         */
        protected void updateProgress(Integer... values) {
            backUpDialog.setProgress(values[0]);
        }

        /**
         * append every contact's vCard to the full backup file
         */

        private void createBackupForFirstInstallation() {


            // Both folders are created first because the append in get opens the file by path and
            // fails if its folder is missing.
            try {
                File folderCheck = new File(Utils.folderPath);
                if (!folderCheck.exists()) {
                    folderCheck.mkdirs();
                }
                File folderCheckFull = new File(Utils.fullBackupFolderPath);
                if (!folderCheckFull.exists()) {
                    folderCheckFull.mkdirs();
                }
                int count = 1;
                // Only the lookup key is needed, since each contact's vCard is fetched by
                // appending that key to the vCard content URI.
                String[] PROJECTION = new String[]{
                        ContactsContract.Contacts.LOOKUP_KEY
                };

                // Sorting by display name in localized ascending order writes the vCards
                // alphabetically.
                cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                        PROJECTION,
                        null,
                        null,
                        ContactsContract.Contacts.DISPLAY_NAME
                                + " COLLATE LOCALIZED ASC");
                Log.e("size ", cursor.getCount() + "");
                // With no contacts, the toast is posted to the UI thread and the task is
                // cancelled; under AsyncTask rules onPostExecute then does not run, so no success
                // toast or list reload follows.
                if (cursor.getCount() == 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(getActivity(), R.string.no_contact, Toast.LENGTH_LONG).show();
                        }

                    });
                    backUpDialog.dismiss();
                    cursor.close();
                    cancel(true);
                    return;
                }
                // The Cancel button cancels the task and closes the cursor from the UI thread.
                // Checking either is what stops this loop early.
                while (!isCancelled() && !cursor.isClosed() && cursor.moveToNext()) {


                    // Progress is published before each contact is fetched: with 200 contacts the
                    // first shows 100*1/200 = 0% and the last 100%.
                    updateProgressBar(count, cursor.getCount());
                    String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    get(getActivity(), backupAllFilePath, lookupKey);
                    // count is 1-based so the last contact maps to exactly 100%.
                    count++;
                }
                // Closing here covers a loop that ran to the end; when Cancel closed it first,
                // this call has no further effect.
                cursor.close();

            } catch (Exception e) {

                e.printStackTrace();
                // A failed backup is not reported as created.
                backUpDialog.dismiss();
                cancel(true);
            }

        }


        /**
         * update the progress bar
         *
         * @param position progress position
         * @param count    progress count
         */
        private void updateProgressBar(int position, int count) {
            // Integer arithmetic rounds down, e.g. 3 of 8 gives 300/8 = 37. count is never 0 here
            // because an empty cursor returns earlier.
            publishProgress(100 * position / count); // update percentage value
            backUpDialog.setProgressNumberFormat(""); // hide the number value
        }

        /**
         * method that has been called when the backup is finished and refreshes the backup list
         *
         * @param voids null
         */
        protected void onBackupFinished(Void voids) {
            // The dialog can already be gone, so it is dismissed only while still showing.
            if (backUpDialog != null && backUpDialog.isShowing()) {
                backUpDialog.dismiss();
            }

            // A finished backup has produced a file, so the empty panel is swapped for the list.
            if (no_item.getVisibility() == View.VISIBLE && backUpListView.getVisibility() == View.GONE) {
                no_item.setVisibility(View.GONE);
                backUpListView.setVisibility(View.VISIBLE);
            }
            if (backUpFileList != null) {
                backUpFileList.clear();
            }
            getVcfFileName();
            // The adapter is still null when the folder was empty at creation, so it is built now
            // with the reloaded list.
            if (backUpAllAdapter == null) {
                backUpAllAdapter = new BackUpAllContactAdapter(getActivity(), backUpFileList, BackupAllContactFragment.this);
                backUpListView.setAdapter(backUpAllAdapter);
            } else {
                backUpAllAdapter.notifyDataSetChanged();
            }
            // The toast appends the full path of the new file to the message text.
            Toast.makeText(getActivity(), getString(R.string.backup_created) + backupAllFilePath, Toast.LENGTH_LONG).show();

        }

        private StringBuilder changeDateFormatToFileNameFormat() {
            // Colons in the formatted date are turned into dashes because the text becomes part of
            // a file name; a date without colons yields null.
            String date = Utils.getDate(System.currentTimeMillis());
            if (date.contains(":")) {
                String newDate = date.replace(":", "-");
                return new StringBuilder(newDate);
            }
            return null;
        }

        /**
         * initializing the progress bar
         */
        private void initializeProgressBar() {
            // The dialog is horizontal and runs from 0 to 100 to match the percentage from
            // updateProgressBar.
            backUpDialog = new ProgressDialog(getActivity());
            backUpDialog.setMessage(getString(R.string.full_backup));
            backUpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            backUpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling sets the flag the loop checks; closing the cursor also ends the
                    // loop at its next check.
                    cancel(true);
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                        // The list is reloaded here because a cancelled task never reaches
                        // onPostExecute, and a partly written backup file is already on disk.
                        getVcfFileName();
                        if (backUpAllAdapter == null) {
                            backUpAllAdapter = new BackUpAllContactAdapter(getActivity(), backUpFileList, BackupAllContactFragment.this);
                            backUpListView.setAdapter(backUpAllAdapter);
                        } else {
                            backUpAllAdapter.notifyDataSetChanged();
                        }

                        backUpListView.setVisibility(View.VISIBLE);
                        no_item.setVisibility(View.GONE);

                        cancel(true);
                    }
                    dialog.dismiss();
                }
            });
            backUpDialog.setProgress(0);
            backUpDialog.setMax(100);
            // Not cancelable, so the back key can't hide the dialog; only the Cancel button or the
            // task ends it.
            backUpDialog.setCancelable(false);
            backUpDialog.setIndeterminate(false);
            backUpDialog.show();
        }

        /**
         * Reads one contact's vCard through the contacts provider and appends it to pathName; each
         * failure is printed and that contact is skipped.
         */
        public void get(Context context, String pathName, String lookupKey) {
            try {
                Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
                if (contact != null) {
                    AssetFileDescriptor assetFd = null;
                    try {
                        // A NullPointerException from the open is treated the same as a missing
                        // descriptor.
                        assetFd = context.getContentResolver().openAssetFileDescriptor(contact, "r");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        assetFd = null;
                    }


                    if (assetFd != null) {
                        // A descriptor that reports zero length adds nothing to the file.
                        if (assetFd.getLength() == 0) return;
                        FileInputStream fis = null;
                        try {
                            fis = assetFd.createInputStream();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // readBytes drains the whole stream, whatever length is declared.
                        byte[] buf = readBytes(fis);
                        fis.close();
                        // Bytes are decoded and re-encoded with the platform default charset
                        // before writing.
                        String vCard = new String(buf);
                        // Append mode is what joins every contact into one file; each call opens,
                        // writes and closes it again.
                        FileOutputStream mFileOutputStream = new FileOutputStream(pathName, true);
                        mFileOutputStream.write(vCard.getBytes());
                        mFileOutputStream.close();
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        /**
         * Copies the stream in 1024-byte chunks until read returns -1; after an IOException it
         * returns the bytes read so far.
         */
        public byte[] readBytes(InputStream inputStream) {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            try {
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];


                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return byteBuffer.toByteArray();
        }
    }

}
