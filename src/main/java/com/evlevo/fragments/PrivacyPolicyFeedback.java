/*
 * Shows the app's privacy policy page in a WebView with JavaScript on, and covers it with a
 * spinner dialog while the page loads. onCreateView inflates the layout and wires the WebView
 * before returning it. The chrome client's progress callback shows the dialog, passes the progress
 * on to the activity, and closes the dialog at 100.
 */
package com.evlevo.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evlevo.R;

public class PrivacyPolicyFeedback extends Fragment {

    private View view;
    WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.privacy_policy_fragment, container, false);
        exectution();
        return view;
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays up until a progress update reaches
     * 100.
     */
    private void exectution() {

        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.app-vendor.example/privacy-policy");


        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Called on every update; when the dialog is already up, this leaves it up.
                progressDialog.show();
                progressDialog.setMessage("Please Wait... ");
                progressDialog.setProgress(0);



                // Skipped once the fragment is detached from its activity.
                if (getActivity() != null) {
                    // The activity progress scale runs from 0 to 10000, so multiplying by 100
                    // takes the 0 to 100 page value up to that range.
                    getActivity().setProgress(newProgress * 100);
                }
                progressDialog.incrementProgressBy(newProgress);

                if (newProgress == 100 && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

        });
    }
}
