/*
 * Shows one row per full-backup vCard file, each with delete, open and share buttons that act on
 * that file. getView recycles rows through ViewHolder, binds the file details and tags each button
 * with its position, and the adapter serves as the one click listener for every button. onClick
 * resolves the tapped row's file, logs its path, existence and length, then dispatches on the view
 * id. Delete asks for confirmation first and calls BackupAllContactFragment.noBackupAvailable when
 * no rows remain. Open and share pass a FileProvider URI to other apps.
 */
package com.evlevo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevo.R;
import com.evlevo.fragments.BackupAllContactFragment;
import com.evlevo.model.BackUpFileModel;
import com.evlevo.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Same row actions as BackUpAdapter, but for full backups stored under
 * Utils.fullBackupFolderPath and matched by file name.
 */
public class BackUpAllContactAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Rows map one-to-one onto this list, and deletes remove from it in place, so any holder of
     * the same list sees the removal.
     */
    public ArrayList<BackUpFileModel> backUpFileList;
    private LayoutInflater inflater = null;
    /**
     * Told through noBackupAvailable once the last row is deleted.
     */
    BackupAllContactFragment backupAllContactFragment;

    public BackUpAllContactAdapter(Context context,
                                   ArrayList<BackUpFileModel> backUpFileList, BackupAllContactFragment backupAllContactFragment) {
        this.context = context;
        this.backUpFileList = backUpFileList;
        this.backupAllContactFragment = backupAllContactFragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A failed File.delete leaves the list and screen unchanged with no message. Removing before
     * the count check means deleting the last file yields a count of 0, which switches the
     * fragment to its empty state before the list redraws.
     */
    private void deleteVcfFile(File file, int position) {

        boolean deleted = file.delete();
        if (deleted) {

            Toast.makeText(context, file.getName().trim() + " "
                            + context.getString(R.string.deleted_successfully),
                    Toast.LENGTH_SHORT).show();
            backUpFileList.remove(position);

            if (getCount() == 0)
                backupAllContactFragment.noBackupAvailable();

            notifyDataSetChanged();

        }
    }

    /**
     * getUriForFile needs a FileProvider declared with authority com.evlevo that covers this
     * file's folder, otherwise it throws IllegalArgumentException; a missing vCard viewer only
     * prints the ActivityNotFoundException.
     */
    private void exportVcfFile(File file) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        Uri fileUri = FileProvider.getUriForFile(context, "com.evlevo", file);
        intent.setDataAndType(fileUri, "text/x-vcard");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole body sits in a try block, so a failure from getUriForFile, the package query or
     * startActivity is printed and the tap has no other effect.
     */
    private void shareVcfFIle(File files) {

        try {

            Intent share = new Intent(Intent.ACTION_SEND);

            Uri fileUri = FileProvider.getUriForFile(context, "com.evlevo", files);

            // Each package that resolves the send intent gets read and write access to the URI, in
            // addition to the grant flags set on the intent below.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            share.setData(fileUri);
            share.setType("text/x-vcard");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, fileUri);
            context.startActivity(Intent.createChooser(share, "Share Using"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return backUpFileList.size();
    }

    @Override
    public BackUpFileModel getItem(int position) {
        return backUpFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only a new row is inflated and given a holder; a recycled row gets its holder back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.backup_file_row, null, false);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.setDataToViews(getItem(position));

        holder.delFile.setOnClickListener(this);
        holder.restore.setOnClickListener(this);
        holder.share.setOnClickListener(this);

        // Positions are retagged on each bind because recycled rows would otherwise report the
        // position they were first built for.
        holder.delFile.setTag(position);
        holder.restore.setTag(position);
        holder.share.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // The tag is the position set in getView and selects both the model and the file to act
        // on.
        final int position = (Integer) v.getTag();
        Log.e("file name", "file name: " + getItem(position).getFileName());
        Log.e("position", position + "");
        Log.e("count", getItem(position).getCount() + "");

        // The path, existence and length are only logged; the id checks below run whatever those
        // logs show.
        final File file = new File(Utils.fullBackupFolderPath + "/" + getItem(position).getFileName());
        Log.e("getAbsolutePath ", "getAbsolutePath " +file.getAbsolutePath());
        Log.e("exists ", "exists " + file.exists());
        Log.e("length ", "length " + file.length());
        Log.e("File Name", file.getName());

        if (v.getId() == R.id.delFile)
            showDialog("Are you sure want to delete this file?", file, position);

        if (v.getId() == R.id.restore1)
            exportVcfFile(file);

        if (v.getId() == R.id.share)
            shareVcfFIle(file);

    }

    class ViewHolder {

        private TextView fileName, fileSize, accountName, no_item, filePath, delFile, restore, share, time;

        ViewHolder(View convertView, int position) {

            fileName = convertView.findViewById(R.id.fileName);
            fileSize = convertView.findViewById(R.id.fileSize);
            accountName = convertView.findViewById(R.id.accountName);
            no_item = convertView.findViewById(R.id.no_item);
            filePath = convertView.findViewById(R.id.filePath);
            delFile = convertView.findViewById(R.id.delFile);
            restore = convertView.findViewById(R.id.restore1);
            share = convertView.findViewById(R.id.share);
            time = convertView.findViewById(R.id.time);
        }

        public void setDataToViews(BackUpFileModel backUpFileModel) {

            fileName.setText(backUpFileModel.getFileName());
            fileSize.setText(backUpFileModel.getSize());
            // Every bind hides the account field, so a recycled row never shows it for a full
            // backup.
            accountName.setVisibility(View.GONE);
            filePath.setText(backUpFileModel.getFolderPath());
            time.setText(backUpFileModel.getFileTime());
        }
    }


    /**
     * The file and position travel into the Yes handler; No only dismisses the dialog, leaving the
     * file and the list untouched.
     */
    public void showDialog(String message, final File file, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // continue with delete
                        deleteVcfFile(file, position);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }
}
