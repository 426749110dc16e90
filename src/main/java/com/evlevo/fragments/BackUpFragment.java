/*
 * Lists the backup files in Utils.folderPath newest first, showing for each a display name and
 * account taken from its file name, its size and its modification time. onCreateView runs
 * initialization, which finds the views, clears the shared DataController contact map, resets
 * SELECTED_TAB and creates the list. execution then fills the list, attaches the adapter and
 * starts CommanAsync with this fragment as its ContactListener. inBackGround parses each file with
 * ez-vcard and writes a contact-count label into the same model objects the adapter holds, and
 * updateView redraws the adapter so those labels show.
 */
package com.evlevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlevo.R;
import com.evlevo.adapter.BackUpAdapter;
import com.evlevo.listener.ContactListener;
import com.evlevo.model.BackUpFileModel;
import com.evlevo.utils.CommanAsync;
import com.evlevo.utils.DataController;
import com.evlevo.utils.Utils;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class BackUpFragment extends Fragment implements ContactListener {


    private View view;
    private ListView backUpListView;
    private BackUpAdapter backUpAdapter;
    private ArrayList<BackUpFileModel> backUpFileList;
    private LinearLayout no_item;
    private CommanAsync commanAsync;




    /**
     * The list must be filled before the adapter is built from it, and the count task runs last
     * because it reads that list.
     */
    private void execution() {
        getVcfFileName();
        setDataToAdapter();
        commanAsync = new CommanAsync(this, false);
        commanAsync.execute();
    }

    private void getVcfFileName() {


        // Keeps regular files only, so subdirectories of the folder never become rows.
        FileFilter fileFilter = new FileFilter() {
            public boolean accept(File file) {
                return file.isFile();
            }
        };

        File fileFolderPath = new File(Utils.folderPath);
        File[] vcfFiles = fileFolderPath.listFiles(fileFilter);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // listFiles returns null when the folder is missing or can't be read; a null result and an
        // empty folder both show the no-backup panel instead of the list.
        if (vcfFiles != null && vcfFiles.length >= 1) {

            Arrays.sort(vcfFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE); // sort the files newest first

            for (int i = 0; i < vcfFiles.length; i++) {
                String accountName = "Google";
                String oldFileName = vcfFiles[i].getName();
                String newFileName = oldFileName;
                // The part after the first underscore, up to the next dot if any, is the account name.
                // For example "Contacts_Work.vcf" is shown as "Contacts.vcf" with account "Work".
                // Names without an underscore keep their full name and default to "Google".
                if (vcfFiles[i].getName().contains("_")) {
                    newFileName = vcfFiles[i].getName().substring(0, vcfFiles[i].getName().indexOf("_")) + ".vcf";
                    String afterUnderscore = vcfFiles[i].getName().substring(vcfFiles[i].getName().indexOf("_") + 1);
                    accountName = afterUnderscore.contains(".") ? afterUnderscore.substring(0, afterUnderscore.indexOf(".")) : afterUnderscore;
                }
                // Size is in thousands of bytes with two decimals: a 2048-byte file gives 2.048,
                // shown as "2.05KB".
                float len = Float.valueOf(vcfFiles[i].length());
                String sizeKB = decimalFormat.format(len / 1000) + "KB";
                Date lastModDate = new Date(vcfFiles[i].lastModified());

                String modify_time = Utils.convertLongToHourMin(lastModDate.getTime());

                // The real file name is stored next to the display name because inBackGround
                // rebuilds the path from it to open the file.
                BackUpFileModel fileListModel = new BackUpFileModel(vcfFiles[i].getName(), newFileName, sizeKB, accountName, vcfFiles[i].getParent(), modify_time);
                backUpFileList.add(fileListModel);

            }

        } else {

            no_item.setVisibility(View.VISIBLE);
            backUpListView.setVisibility(View.GONE);
        }

    }


    private void initialization() {
        backUpListView = (ListView) view.findViewById(R.id.backupFileListView);
        no_item = (LinearLayout) view.findViewById(R.id.ll_no_backup);
        // The shared contact map and selected tab are reset every time this view is created.
        DataController.getInstance().contactMap.clear();
        DataController.SELECTED_TAB = -1;
        backUpFileList = new ArrayList<BackUpFileModel>();

    }

    private void setDataToAdapter() {

        backUpAdapter = new BackUpAdapter(getActivity(), backUpFileList, this);
        backUpListView.setAdapter(backUpAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.backup_fragment, container, false);
        initialization();
        execution();
        return view;
    }

    @Override
    public void updateView(boolean isFirstTime) {
        // Guards against a callback arriving before setDataToAdapter has created the adapter.
        if (backUpAdapter != null) {
            backUpAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void inBackGround() {

        int contactCount;
        StringBuilder count = null;

        // Each file's count is stored on its model; the adapter only shows it after updateView
        // redraws.
        for (int i = 0; i < backUpFileList.size(); i++) {

            try {
                File file = new File(backUpFileList.get(i).getFolderPath() + "/" + backUpFileList.get(i).getFileName());
                List<VCard> vCardList = Ezvcard.parse(file.getAbsoluteFile()).all();
                contactCount = vCardList.size();
                // Labels follow the count: 5 gives "5 Contacts", while 1 and 0 give "1 Contact"
                // and "0 Contact".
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


    /**
     * Swaps the list for the empty-state panel.
     */
    public void noBackupAvailable() {
        Utils.Log("BackUpFragment : ", "No Backup");
        no_item.setVisibility(View.VISIBLE);
        backUpListView.setVisibility(View.GONE);
    }
}
