/*
 * Builds a feedback XML document from a bundled template and the user's form entries, then uploads
 * it to a SOAP service from a background task. A button click runs validateAndSubmit, which calls
 * submitFeedback only when every check passes. submitFeedback fills the shared input field and
 * then starts GetFileTaskCall. That task names the upload and passes it to FeedbackSoap, which
 * reads the same input field from the background thread. The order matters: input must be assigned
 * before the task is started.
 */
package com.evlevo.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evlevo.MainActivity;
import com.evlevo.R;
import com.evlevo.utils.Connectivity;
import com.evlevo.utils.Utils;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class FeedbackFragment extends DialogFragment {
	EditText titleEdit, emailEdit, contentEdit;
	Spinner feedbackTypeSpinner;
	Button submitButton;
    /**
     * Holds the serialized feedback XML and is read by FeedbackSoap.call on the worker thread; it
     * stays empty until submitFeedback has finished serializing.
     */
    private String input = "";

	/**
	 * Returns true when the trimmed text is empty, so a field holding only spaces counts as empty;
	 * it also shows the required-field error and moves focus there.
	 */
	private boolean CheckEmpty(EditText editText) {
		if (TextUtils.isEmpty(editText.getText().toString().trim())) {
			editText.setError(getActivity().getResources().getString(R.string.err_fieldrequire));
			editText.requestFocus();
			return true;
		} else
			return false;
	}

	/**
	 * Clears any earlier error so that a field fixed since the last attempt no longer shows its
	 * message.
	 */
	private void RemoveEmptycheck(EditText editText) {
		editText.setError(null);
	}

	/**
	 * Binds the form views and fills the spinner from a string array, preselecting the first
	 * entry; the submit button only triggers validation, never the upload directly.
	 */
	private void findView(View view) {
		submitButton = (Button) view.findViewById(R.id.feeedback);
		titleEdit = (EditText) view.findViewById(R.id.feedbacktitle_edit);
		emailEdit = (EditText) view.findViewById(R.id.email_edit);
		contentEdit = (EditText) view.findViewById(R.id.feedbacktbriefedit);
		feedbackTypeSpinner = (Spinner) view.findViewById(R.id.feedbacktype_sppiner);
		String[] feedbackArray = getResources().getStringArray(R.array.submit_feedback_array);
		ArrayAdapter<String> feedbackAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, feedbackArray);
		feedbackAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		feedbackTypeSpinner.setAdapter(feedbackAdapter);
		feedbackTypeSpinner.setSelection(0);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				validateAndSubmit();
			}
		});
	}

	/**
	 * Walks the template asset event by event and copies only its element structure, since only
	 * START_TAG and END_TAG are handled. Template text and attributes are dropped, and each
	 * element gets a freshly chosen value as its text. For example, a template element email with
	 * any content comes out holding whatever is typed in the email field; a tag not listed below
	 * gets empty text.
	 */
	private void submitFeedback() {
		try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(getActivity().getAssets().open("feedback.xml"), null);
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            // Writes an XML declaration with UTF-8 encoding and standalone set to yes.
            xmlSerializer.startDocument("UTF-8", true);
            String val = "";
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        xmlSerializer.startTag("", parser.getName());
                        if (parser.getName().equals("appname")) {
                            val = getString(R.string.app_name);
                        } else if (parser.getName().equals("email")) {
                            val = emailEdit.getText().toString();
                        } else if (parser.getName().equals("feedback_type")) {
                            val = feedbackTypeSpinner.getSelectedItem().toString();
                        } else if (parser.getName().equals("content")) {
                            val = contentEdit.getText().toString();
                        } else if (parser.getName().equals("feedback_title")) {
                            val = titleEdit.getText().toString();
                        } else if (parser.getName().equals("logs_Data")) {
                            val = "";
                        } else if (parser.getName().equals("os_version")) {
                            val = Build.VERSION.RELEASE;
                        } else if (parser.getName().equals("proc_name")) {
                            val = "";
                        } else if (parser.getName().equals("ram_info")) {
                            val = "";
                        } else if (parser.getName().equals("keyvalue")) {
                            val = "";
                        } else if (parser.getName().equals("machineid")) {
                            val = "";
                        } else if (parser.getName().equals("registered_email_id")) {
                            val = "";
                        } else if (parser.getName().equals("affiliateid")) {
                            val = "";
                        } else if (parser.getName().equals("utm_campaign")) {
                            val = "";
                        } else if (parser.getName().equals("utm_content")) {
                            val = "";
                        } else if (parser.getName().equals("utm_medium")) {
                            val = "";
                        } else if (parser.getName().equals("utm_source")) {
                            // val keeps the value written for the previous tag
                        } else if (parser.getName().equals("utm_term")) {
                            val = "";
                        } else if (parser.getName().equals("x-at")) {
                            val = "";
                        } else if (parser.getName().equals("URL_BUYNOW")) {
                            val = "";
                        } else if (parser.getName().equals("app_ver")) {
                            val = Utils.getAppVersion(getActivity());
                        } else {
                            val = "";
                        }
                        // The value is written straight after the start tag, so for a parent
                        // element it comes before any child elements.
                        xmlSerializer.text(val);
                        break;

                    case XmlPullParser.END_TAG:
                        xmlSerializer.endTag("", parser.getName());
                        break;
                }
                eventType = parser.next();
            }
            xmlSerializer.endDocument();
            // Must be set before the task starts, because FeedbackSoap reads this field rather
            // than taking the XML as an argument.
            input = writer.toString();
            new GetFileTaskCall(getActivity()).execute();

        } catch (Exception e) {
            // A missing asset or parse error lands here; it is only printed, no upload starts and
            // the user sees no message.
            e.printStackTrace();
        }
	}

	/**
	 * Clears all three errors first, then stops at the first failing check in order: title, email
	 * and content must be non-empty, then the email format is checked, then connectivity. As a
	 * result, only one error is shown at a time.
	 */
	protected void validateAndSubmit() {
		RemoveEmptycheck(titleEdit);
		RemoveEmptycheck(emailEdit);
		RemoveEmptycheck(contentEdit);
		if (CheckEmpty(titleEdit))
			return;
		else if (CheckEmpty(emailEdit))
			return;
		else if (CheckEmpty(contentEdit))
			return;
		else if (!Utils.isEmailValid(emailEdit.getText().toString().trim())) {
			emailEdit.setError(getActivity().getResources().getString(R.string.err_email));
			emailEdit.requestFocus();
		} else if (!Connectivity.isInternetOn(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.no_internet_msg), Toast.LENGTH_LONG).show();
		} else {
			submitFeedback();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registers the fragment for options menu callbacks before the layout is inflated and
		// bound.
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.feedback_view, container, false);
		findView(rootView);
		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancels the dialog owned by this fragment if there is one, then dismisses the dialog
		// that was passed in.
		if (getDialog() != null)
			getDialog().cancel();
		dialog.dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog is null when the fragment is shown embedded rather than as a dialog; in that
		// case there is no window to resize.
		if (getDialog() == null)
			return;
		// Makes the dialog window fill the screen in both directions.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}

	public class FeedbackSoap {
		/**
		 * The endpoint can be overridden through the feedback.url system property; otherwise the
		 * built-in address is used.
		 */
		private String URL = System.getProperty("feedback.url", "https://updateservice.example/miscserviceDPR/MiscService.asmx");
		private String NAMESPACE = "http://service.example/";
		private String FEEDBACK_METHOD_NAME = "UploadFeedback";
		private String FEEDBACK_SOAP_ACTION = "http://service.example/UploadFeedback";
		private String fileName;

		public FeedbackSoap(String fileName) {
			this.fileName = fileName;
		}

		/**
		 * Sends one SOAP 1.1 request with two string properties, input holding the XML and
		 * filename holding the generated name. dotNet mode is enabled to match the service's
		 * expected encoding. The 600000 ms timeout allows up to ten minutes per call.
		 */
		public boolean call() {
            SoapObject request;
            try {
                request = new SoapObject(NAMESPACE, FEEDBACK_METHOD_NAME);

                PropertyInfo inputParameter = new PropertyInfo();
                inputParameter.setName("input");
                inputParameter.setValue(input);
                inputParameter.setType(String.class);

                request.addProperty(inputParameter);

                PropertyInfo fileNameP = new PropertyInfo();
                fileNameP.setName("filename");
                fileNameP.setValue(fileName);
                fileNameP.setType(String.class);
                request.addProperty(fileNameP);

                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 600000);
                // send request
                androidHttpTransport.call(FEEDBACK_SOAP_ACTION, soapEnvelope);
                // get response
                Object result = soapEnvelope.getResponse();
                // Only a response whose text contains "OK" counts as success; an empty (null)
                // response is a failure.
                return (result != null && result.toString().contains("OK"));
            } catch (SoapFault e) {
                // Every caught failure, including a fault, a network error or an unparsable
                // response, ends in a false return.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {

            }

            return false;
		}
	}

	/**
	 * Runs the upload off the UI thread. onPreExecute shows a progress dialog, doInBackground
	 * builds the file name and calls FeedbackSoap, and onPostExecute passes the result to
	 * handleResult on the UI thread.
	 */
	class GetFileTaskCall extends AsyncTask<Void, Void, Boolean> {
		String logTag = "GetFileTask";
		ProgressDialog progressDialog;

		Context context;

		public GetFileTaskCall(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			Log.d(logTag, "Hello from onPreExecute");
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(R.string.list_wait));
			progressDialog.show();
			// Made non-cancelable so the user cannot dismiss the spinner while the request is
			// still running.
			progressDialog.setCancelable(false);
		}

		/**
		 * Always dismisses the progress dialog. On failure nothing else happens and the form keeps
		 * its contents. On success it needs the host activity to be a MainActivity, because of the
		 * cast below.
		 */
		protected void handleResult(final Boolean result) {
			Log.d(logTag, "Inside onPostExecute");
			progressDialog.dismiss();
			// Nothing is left to update once the user has left the screen.
			if (result && getActivity() != null) {
				Log.e("Tag", "" + result);
				// handleResult already runs on the UI thread, so the runnable executes at once
				// rather than being queued.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((MainActivity) getActivity()).selectItem(0);
						Toast.makeText(context, R.string.SubmitFeedbacksuccessfully, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		@SuppressLint("SimpleDateFormat")
		protected Boolean uploadFeedback(Void... params) {
			// The name is a fixed prefix, the time as date digits, a space and hour-minute digits,
			// then a space, a random number from 0 to 99999 and ".xml". If the random draw is
			// 4217, the name ends in " 4217.xml". Two sends in the same minute give the same name
			// only when both draws match.
			Random r = new Random();
			int randomNumber = r.nextInt(100000);
			SimpleDateFormat sdfDateTime;
			sdfDateTime = new SimpleDateFormat("yyyyMMdd HHmm");
			Date nowTime = new Date();
			String stringDateTime = sdfDateTime.format(nowTime);
			String filename = "DuplicateContactFixer-Feedback" + stringDateTime + " " + randomNumber + ".xml";
			return new FeedbackSoap(filename).call();
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Runs on the worker thread and just delegates, so the upload logic sits in
			// uploadFeedback.
			return uploadFeedback(arg0);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after doInBackground returns.
			handleResult(result);

		}
	}
}
