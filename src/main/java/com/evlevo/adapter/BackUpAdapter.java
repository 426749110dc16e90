/*
 * Lists backup vCard files and gives each row delete, open and share buttons. getView binds a
 * BackUpFileModel into a recycled row and tags each button with the row position. The adapter is
 * the single click listener: onClick rebuilds the file from Utils.folderPath plus the model's alt
 * name, then dispatches on the view id. Delete goes through a Yes/No dialog before removing the
 * file and its list entry and tells BackUpFragment when nothing remains. Open and share hand the
 * file to other apps through a FileProvider content URI.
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
import com.evlevo.fragments.BackUpFragment;
import com.evlevo.model.BackUpFileModel;
import com.evlevo.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackUpAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<BackUpFileModel> backUpFileList;
    private LayoutInflater inflater = null;
    /**
     * Told through noBackupAvailable once the last row is deleted.
     */
    BackUpFragment backUpFragment;

    public BackUpAdapter(Context context,
                         ArrayList<BackUpFileModel> backUpFileList, BackUpFragment backUpFragment) {
        this.context = context;
        this.backUpFileList = backUpFileList;
        this.backUpFragment = backUpFragment;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only a successful File.delete changes anything; on failure there is no toast and the list is
     * unchanged. The entry is removed before the count check, so deleting the only file makes
     * getCount 0, triggers noBackupAvailable, and notifyDataSetChanged then redraws the list.
     */
    private void deleteVcfFile(File file, int position) {

        boolean deleted = file.delete();
        if (deleted) {

            Toast.makeText(context, file.getName() + " " + context.getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
            backUpFileList.remove(position);

            if (getCount() == 0)
                backUpFragment.noBackupAvailable();

            notifyDataSetChanged();

        }
    }

    /**
     * The authority com.evlevo must match a FileProvider declared for the app, and getUriForFile
     * throws IllegalArgumentException for a file outside its configured paths. The read grant lets
     * the receiving app open the URI; if no app handles the vCard type, the exception is printed
     * and nothing else happens.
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
     * Grants read and write on the URI to each package that resolves the send intent, and also
     * sets both grant flags on the intent; unlike exportVcfFile, nothing here catches an
     * exception.
     */
    private void shareVcfFIle(File file) {

        Intent share = new Intent(Intent.ACTION_SEND);

        Uri fileUri = FileProvider.getUriForFile(context, "com.evlevo", file);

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

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.backup_file_row, null, false);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.setDataToViews(getItem(position));

        // Positions are retagged on every bind because row views are recycled, and onClick reads
        // the tag to know which file was tapped.
        holder.delFile.setOnClickListener(this);
        holder.restore.setOnClickListener(this);
        holder.share.setOnClickListener(this);

        holder.delFile.setTag(position);
        holder.restore.setTag(position);
        holder.share.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // The tag holds the position set in getView; the three id checks are separate ifs, and
        // each button's id matches exactly one of them.
        final int position = (Integer) v.getTag();
        Log.e("position", position + "");
        Log.e("accountName", getItem(position).getCount() + "");

        final File file = new File(Utils.folderPath + "/" + getItem(position).getAltName());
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

        /**
         * Looks up every child view once; the holder is then reused for as long as the row view
         * lives.
         */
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

        /**
         * The account field is filled with the model's count value.
         */
        public void setDataToViews(BackUpFileModel backUpFileModel) {

            fileName.setText(backUpFileModel.getFileName());
            fileSize.setText(backUpFileModel.getSize());
            accountName.setText(backUpFileModel.getCount());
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
