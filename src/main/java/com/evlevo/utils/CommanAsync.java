/*
 * Runs a listener's inBackGround work on a background thread, optionally behind a spinner dialog,
 * then dismisses the dialog and calls updateView on the UI thread with the showProgress flag. The
 * listener is the given fragment or context cast to ContactListener. That object must implement
 * the interface, or the constructor throws ClassCastException.
 */
package com.evlevo.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.evlevo.listener.ContactListener;

public class CommanAsync extends AsyncTask<Void, Void, Void> {

    private ProgressDialog progressDialog;
    boolean showProgress;
    String message = "Please wait..";


    private ContactListener contactListener;

    public CommanAsync(Fragment fragment, boolean showProgress) {
        this.showProgress = showProgress;
        contactListener = (ContactListener) fragment;
        // Only this constructor skips creating the dialog when progress is off; the other two
        // always create one, but onPreExecute shows it only when showProgress is true.
        progressDialog = showProgress ? new ProgressDialog(fragment.getActivity()) : null;
    }

    public CommanAsync(Fragment fragment, boolean showProgress, Context context) {
        this.showProgress = showProgress;
        contactListener = (ContactListener) fragment;
        progressDialog = new ProgressDialog(context);
    }

    public CommanAsync(boolean showProgress, Context context, String message) {
        this.showProgress = showProgress;
        contactListener = (ContactListener) context;
        progressDialog = new ProgressDialog(context);
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (showProgress) {

            initializeProgressBar();
        }
    }


    private void initializeProgressBar() {
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Non-cancelable, so the user cannot close the dialog before onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    protected Void doInBackground(Void... params) {

        contactListener.inBackGround();
        return null;
    }

    protected void dismissAndUpdateView(Void aVoid) {
        super.onPostExecute(aVoid);

        if (progressDialog != null)
            progressDialog.dismiss();

        contactListener.updateView(showProgress);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        dismissAndUpdateView(aVoid);
    }


}
