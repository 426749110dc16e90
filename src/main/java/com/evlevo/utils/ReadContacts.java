/*
 * Loads every contact of one account from the Android contacts provider on a background thread and
 * hands the result to the calling screen. The work starts in doInBackground, which lists the
 * account's raw contacts. For each one it stores the id in the shared contactId field and calls
 * setContactContractCursor. That method reads all data rows of the contact and routes each row by
 * MIME type to a small setter, which fills a ContactsWrapper. Finished wrappers build up in
 * contactList, a progress dialog tracks the count, and onPostExecute passes the list to
 * DataController and the ContactListener.
 */
package com.evlevo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.evlevo.ContactActivityCopy2;
import com.evlevo.listener.ContactListener;
import com.evlevo.model.AddressModel;
import com.evlevo.model.ContactsWrapper;
import com.evlevo.model.TypeValueModel;

import java.io.IOException;
import java.util.ArrayList;

/**
 * AsyncTask with no input and no result value; the Integer progress values are percentages from 0
 * to 100, and the real output is the contactList field.
 */
public class ReadContacts extends AsyncTask<Void, Integer, Void> {

    ContentResolver cResolver;
    /**
     * Helper used only to look up email addresses for a contact id when the full Data read cannot
     * be done.
     */
    ContactDetailsQueryClass cntctDtlQry;
    private Context context;
    /**
     * Filled only on the background thread while the task runs, then read in onPostExecute on the
     * UI thread after the work is finished.
     */
    private ArrayList<ContactsWrapper> contactList = new ArrayList<ContactsWrapper>();
    /**
     * Current contact being read; written by the loop in displayAllContactsByType and read by
     * setContactContractCursor and setResultsFromPhoneCursor, so it must be set before those are
     * called.
     */
    private long contactId;
    private String accountName;
    private ProgressDialog progressDialog; 
    /**
     * Acquired in the constructor and released at the end of doInBackground, so queries through it
     * are valid only while the task runs.
     */
    private ContentProviderClient mCProviderClient;
    private ContactListener contactListener;
    private String phoneNumber;
    private PhoneNumberUtil phoneUtil;
    private int selectedPos;

	/**
	 * The context must be an Activity that implements ContactListener, because the cast below
	 * throws otherwise. The progress dialog is built on it, and finish is called on it when the
	 * task is cancelled.
	 */
	public ReadContacts(Context mContext, String account_name, int pos ) {
		    context = mContext;
		    cResolver = context.getContentResolver();
		    accountName = account_name;
		    progressDialog = new ProgressDialog(context);
		    cntctDtlQry = new ContactDetailsQueryClass(cResolver);
		    mCProviderClient = 
		    		cResolver
		    		.acquireContentProviderClient(
		    				ContactsContract.Contacts.CONTENT_URI);
		    contactListener = (ContactListener) mContext;
		    selectedPos = pos;
		    phoneUtil = PhoneNumberUtil.getInstance();
		    
	}
	
	/**This method will display all contacts which belongs to same account**/
	private void displayAllContactsByType(String account_name)
	{
		Cursor cursor = null;
		try
		{
		    // Rows come from RawContacts, so one contact with several raw contacts in the account
		    // yields its CONTACT_ID more than once; the filter drops rows with contact id 0, and
		    // results are ordered by localized display name.
		    cursor = mCProviderClient
		    .query(ContactsContract.RawContacts.CONTENT_URI,
		    		new String[] { ContactsContract.RawContacts.CONTACT_ID },
		    		 ContactsContract.RawContacts.ACCOUNT_NAME + "= ? AND "
		    		 + ContactsContract.Data.CONTACT_ID +" != " + 0,
		    		 new String[] {account_name}, 
		    		 ContactsContract.Contacts.DISPLAY_NAME
		    		 +" COLLATE LOCALIZED ASC");
		}
		catch (RemoteException e)
		{
		    e.printStackTrace();
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		// If the query threw, cursor is still null and no contact is read.
		if (cursor == null) {
			return;
		}
		// The total is only the divisor for progress; the loop body runs only when count is at
		// least 1, so updateProgressBar never divides by zero.
		int count = cursor.getCount();
		int i = 0;
		while (cursor.moveToNext())
		{
			// Checked once per contact, so a cancel from the dialog button stops the loop before
			// the next contact is read.
			if (isCancelled() && contactList != null) {
				((Activity) context).finish();
				break;
			}
			
			// Must be stored before setContactContractCursor runs, because that method reads the
			// field instead of taking a parameter.
			contactId = cursor.getLong(cursor
					.getColumnIndex(ContactsContract.Data.CONTACT_ID));
			Log.e("Contact_id", ""+contactId);
			i++;
			// The counter is incremented first, so the last contact reports 100 percent; for
			// example, contact 3 of 12 publishes 3*100/12 = 25.
			updateProgressBar(i,count);
			setContactContractCursor();
		}
		cursor.close();
	}

	/**This method will initialize progress bar**/
	private void initializeProgressBar() 
	{
		// Runs on the UI thread from onPreExecute; the maximum of 100 matches the percentages that
		// updateProgressBar publishes.
		progressDialog
		.setMessage("Loading Contacts ");
		progressDialog
		.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.getWindow().getAttributes();
		// The dialog is not cancelable by back or outside touch, so this button is the only way to
		// stop loading.
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialogInterface, int i) {
		        // cancel(true) makes isCancelled true for the loop and tells AsyncTask to skip
		        // onPostExecute, so no partial list reaches DataController.
		        ReadContacts.this.cancel(true);
		        ((ContactActivityCopy2)context).finish();
		        dialogInterface.dismiss();
		        Utils.Log("Async Task ", "Cancelled");
		    }
		});
		progressDialog.setIndeterminate(false);
		progressDialog.show();
	}

	/**This method will get Address list from Data uri MIME where type is "StructuredPostal.CONTENT_ITEM_TYPE"
	  and will populate AddressModel Object to store objects in postal address list **/
	private void setAddressList(Cursor cursor, ArrayList<AddressModel> postalAddressList) 
	{
		// Reads one StructuredPostal row. Every field except the type is turned from null into an
		// empty string, so typeStr can reach AddressModel as null.
		String streetStr, cityStr, countryStr, postCodeStr, typeStr,
				regionStr, neighborhoodStr, pOBoxStr;
		
		streetStr = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
		cityStr = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
		countryStr = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
		postCodeStr = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
		typeStr = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
		regionStr = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
		neighborhoodStr = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD));
		pOBoxStr = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
		
		streetStr = streetStr == null ? "" : streetStr;
		cityStr = cityStr == null ? "" : cityStr;
		countryStr = countryStr == null ? "" : countryStr;
		postCodeStr = postCodeStr == null ? "" : postCodeStr;
		regionStr = regionStr == null ? "" : regionStr;
		neighborhoodStr = neighborhoodStr == null ? "" : neighborhoodStr;
		pOBoxStr = pOBoxStr == null ? "" : pOBoxStr;
		
		postalAddressList.add(
				new AddressModel(streetStr, cityStr, countryStr, postCodeStr,
										typeStr, regionStr, neighborhoodStr, pOBoxStr));
	}

	/**This method will get the Contact Cursor for Provider URI of ContactsContracts**/
	@SuppressWarnings("deprecation")
	private void setContactContractCursor() 
	{
		// Organization.LOOKUP_KEY and Contacts.LOOKUP_KEY name the same column, so the value is
		// read back at the wrapper step under the Contacts constant.
		String[] projection = { 
	    		ContactsContract.Contacts.DISPLAY_NAME,
	    		ContactsContract.CommonDataKinds.Organization.LOOKUP_KEY
				};
	    Cursor cursor = null;
		try 
	    {
		    // Looks up the aggregate contact row by _ID; a missing row leads to the placeholder
		    // wrapper in the else branch below.
		    cursor = mCProviderClient.query(ContactsContract.Contacts.CONTENT_URI, projection,
					ContactsContract.Contacts._ID+ "= ?  ",
					    new String[] { String.valueOf(contactId) }, null);
		} 
	    catch (RemoteException e) 
	    {
			e.printStackTrace();
		}
	    catch (Exception e) 
	    {
			e.printStackTrace();
		}

	    if (cursor != null && cursor.getCount() > 0) 
	    {
				while (cursor.moveToNext())
				{
					// Fresh lists for each contact row, so data from one contact never mixes into
					// the next wrapper.
					ContactsWrapper contactWraper = new ContactsWrapper();
					ArrayList<TypeValueModel> contactNumberList = new ArrayList<TypeValueModel>();
					ArrayList<TypeValueModel> emailIdList = new ArrayList<TypeValueModel>();
					ArrayList<TypeValueModel> imList = new ArrayList<TypeValueModel>();
					ArrayList<AddressModel> postalAddressList = new ArrayList<AddressModel>();
					ArrayList<TypeValueModel> eventDateList = new ArrayList<TypeValueModel>();
					ArrayList<String> websiteList = new ArrayList<String>();
					
					contactWraper.setLookUpKey(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
					contactWraper.setContactId(contactId); 
					Cursor mCur = null;
	
					try
					{
					    // Many kind constants share generic Data columns. For example, Email.DATA,
					    // Website.DATA and Note.NOTE resolve to the same column as Phone.NUMBER,
					    // so setters can read columns that are not named here. The IN clause
					    // limits rows to the eleven kinds the switch handles.
					    mCur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
						    		new String[] { ContactsContract.Data.MIMETYPE,
						    			ContactsContract.Contacts.DISPLAY_NAME,
						    			ContactsContract.CommonDataKinds.Photo.PHOTO,
						    			ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER,
						    			/**StructuredName**/
						    			ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, 
						    			ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
						    			ContactsContract.CommonDataKinds.StructuredName.PREFIX,
						    			ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
						    			ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
						    			ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
						    			ContactsContract.CommonDataKinds.StructuredName.SUFFIX,
						    			
						    			ContactsContract.CommonDataKinds.Nickname.NAME,
						    			ContactsContract.CommonDataKinds.Note.NOTE, 
						    			
						    			/**Phone Data**/
									    ContactsContract.CommonDataKinds.Phone.TYPE,
									    ContactsContract.CommonDataKinds.Phone.NUMBER,
									    
									    ContactsContract.CommonDataKinds.Email.TYPE,
									    
									    ContactsContract.CommonDataKinds.Im.PROTOCOL,
									    ContactsContract.CommonDataKinds.Im.DATA,
									    
									    ContactsContract.CommonDataKinds.Organization.COMPANY, 
									    ContactsContract.CommonDataKinds.Organization.TITLE, 
									    
									    ContactsContract.CommonDataKinds.Event.START_DATE,
									    ContactsContract.CommonDataKinds.Event.TYPE, 
									    
									    ContactsContract.CommonDataKinds.StructuredPostal.STREET,
									    ContactsContract.CommonDataKinds.StructuredPostal.POBOX,
									    ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD,
									    ContactsContract.CommonDataKinds.StructuredPostal.CITY,
									    ContactsContract.CommonDataKinds.StructuredPostal.REGION,
									    ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
									    ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
									    ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
									    
									    ContactsContract.CommonDataKinds.Website.DATA
						    		},
					
						    		ContactsContract.Data.CONTACT_ID + " = "
										+ String.valueOf(contactId)
										+ " AND "
										+ ContactsContract.Data.MIMETYPE
										+ " IN ('"
										+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
										+ "', '"
										+ ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
										+ "', '"
										+ ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
										+ "', '"
										+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
										+ "', '"
										+ ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
										+ "', '"
										+ ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE
										+ "', '"
										+ ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
										+ "', '"
										+ ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
										+ "', '"
										+ ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
										+ "', '"
										+ ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
										+ "', '"
										+ ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
										+"')", null, null);
						    
					    while (mCur.moveToNext())
					    {
					    	// Each row is one data item of the contact, and the display name is
					    	// written again on every row with the contact's name, or an empty
					    	// string when the provider returns null.
					    	String mime_type = mCur.getString(mCur.getColumnIndex(ContactsContract.Data.MIMETYPE));
					        contactWraper.setDisplayName(mCur.getString(mCur
					    		    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)) == null ? ""
					    		    		: mCur.getString(mCur
					    						    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));

			    			// A switch on a String compares with equals, so each row goes to
			    			// exactly one setter, and kinds not listed fall through to default
			    			// without effect.
			    			switch (mime_type) 
			    			{
			    			case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
			    				setPhoneNumber(mCur, contactNumberList);
			    				
			    				break;
			    			case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
			    				setEmailList(mCur,emailIdList);
			    				   
			    				break;
			    			case ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE:
			    				setNickName(mCur, contactWraper);
		
			    				break;
			    			case ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE:
			    				setPhoto(mCur, contactWraper);
			    				
			    				break;
			    			case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
			    				setStructureName(mCur, contactWraper);
			    				
			    				break;
			    			case ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
			    				setOrganisationName(mCur, contactWraper);
			    				
			    				break;
			    			case ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE:
			    				setImList(mCur,imList);
			    				
			    				break;
			    			case ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE:
			    				setNotes(mCur, contactWraper);
			    				
			    				break;
			    			case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
			    				setAddressList(mCur,postalAddressList);
			    				
			    				break;
			    			case ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE:
			    				setWebsite(mCur, websiteList);
			    				
			    				break;
			    			case ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE:
			    				setEventList(mCur,eventDateList);
			    				
			    				break;
	
			    			default:
			    				break;
			    			}
	
					    	
					    }
					    // Lists are attached only after every data row has been seen, and the
					    // wrapper joins contactList only if the loop finishes without throwing.
					    contactWraper.setContactTypeWithNumber(contactNumberList);
						contactWraper.setEmailByTypeList(emailIdList);
						contactWraper.setIMList(imList);
						contactWraper.setEventDateList(eventDateList);
						contactWraper.setPostalAddressList(postalAddressList);
						contactWraper.setWebsite(websiteList);
						contactList.add(contactWraper);
						mCur.close();
					} 
					catch (Exception e)
					{
						e.printStackTrace();
						// If the Data query itself threw, mCur is null and there is nothing to close.
						if (mCur != null) {
							mCur.close();
						}
					}
				}
		}else
		{
			
		    // Used when the Contacts row is missing: the wrapper gets the name "0", an empty
		    // number list and the emails found through the helper.
		    contactList.add(new ContactsWrapper(contactId, "0", new ArrayList<TypeValueModel>(), 
		    		cntctDtlQry.getEmailIdFromContactId(contactId), null));
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Email.DATA and Email.TYPE are the generic data1 and data2 columns requested in the
	 * projection; a missing type is stored as "1".
	 */
	private void setEmailList(Cursor cursor,ArrayList<TypeValueModel> emailIdList) 
	{
		String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
		String emailType = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
		if(emailType == null)
		{
			emailIdList.add(new TypeValueModel("1", email));
		}else
		{
			emailIdList.add(new TypeValueModel(emailType, email));
		}
	}

	/**
	 * The event type is stored as its numeric code in string form, next to the start date exactly
	 * as the provider holds it.
	 */
	private void setEventList(Cursor mCur,ArrayList<TypeValueModel> eventDateList) 
	{
		String startDate = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
		String eventLabel = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
		
		eventDateList.add(new TypeValueModel(eventLabel, startDate));
	}

	/**
	 * The protocol code becomes the model's type and the handle becomes its value, with nulls
	 * passed through unchanged.
	 */
	private void setImList(Cursor mCur,ArrayList<TypeValueModel> imList) 
	{
		String imData = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
		String imName = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
		
		imList.add(new TypeValueModel(imName, imData));
	}

	private void setNickName(Cursor mCur, ContactsWrapper contactWrap) 
	{
		// A null nickname is stored as an empty string so later readers need no null check.
		String nickName = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
		contactWrap.setNickName(nickName == null ? "" : nickName);
	}

	private void setNotes(Cursor mCur, ContactsWrapper contactWap)
	{
		String note = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
		contactWap.setNotes(note == null ? "": note);
	}

	private void setOrganisationName(Cursor mCur, ContactsWrapper contactWrapper)
	{
		// Company and title come from the same Organization row and are both defaulted to empty
		// strings.
		String organisationName = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
		String orgTitle = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
		organisationName = organisationName == null ? "" : organisationName;
		orgTitle =  orgTitle == null ? "" : orgTitle;
		contactWrapper.setOrgTitle(orgTitle);
	    contactWrapper.setOrganisation(organisationName);
	}

	/**This method will get Phone Numbers from Data uri MIME where type is "Phone.CONTENT_ITEM_TYPE"
	  and will populate TypeValueModel Object to store objects in contact list **/
	private void setPhoneNumber(Cursor mCur,ArrayList<TypeValueModel> contactNumberList)
	{
		// HAS_PHONE_NUMBER comes from the joined contact and is parsed as an int, so a positive
		// count is needed before the row's number is read.
		String has_ph_number = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
		if( Integer.parseInt( has_ph_number ) > 0)
		{
			// Only spaces are removed here, and this spaced-free string is what is stored as the
			// display number.
			String contactNumber = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");							    
				
			int contantNumberType = mCur.getInt(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
			
			long phoneNumInt ;
			
			// International numbers go through libphonenumber, so the country code is dropped and
			// only the national part is kept. If parsing fails, num stays null and the digits are
			// kept as they are below.
			if(contactNumber.contains("+"))
			{
				Phonenumber.PhoneNumber num = null;
				try {
					// With an empty default region, libphonenumber accepts only numbers that start
					// with "+"; for example, "+442079460000" gives the national number 2079460000.
					num = phoneUtil.parse(contactNumber, "");
				} catch (NumberParseException e) {
					e.printStackTrace();
				}
				phoneNumInt = num != null ? num.getNationalNumber() : Long.parseLong(contactNumber.replaceAll("[^\\d]", ""));
			}else
			{
				// Every character except digits is removed. For example, "(555)123-4567"
				// becomes 5551234567. A number that leaves no digits makes parseLong throw.
				phoneNumInt = Long.parseLong(contactNumber.replaceAll("[^\\d]", ""));//Parse to long
			}
			
			
			// contains relies on TypeValueModel.equals, so whether a repeated number is skipped
			// depends on how that class compares its three fields.
			if(! contactNumberList.contains(new TypeValueModel(String.valueOf(contantNumberType), contactNumber, phoneNumInt)))
			{
				contactNumberList.add(new TypeValueModel(String.valueOf(contantNumberType), contactNumber, phoneNumInt));
			}
		}
	}

	/**This method will get Photo from Contact Id and populate ContactWrapper Object**/
	private void setPhoto(Cursor mCur,ContactsWrapper contactWrap) 
	{
		// Builds the contact's photo sub-URI from the id already stored on the wrapper; an
		// IOException leaves bm null, and null is then set as the photo.
		Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactWrap.getContactId());
		Uri photoUri = Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		
		Bitmap bm = null;
		try 
		{
			bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri);
			// PNG is lossless, so the quality argument of 10 has no effect, and the encoded bytes
			// go to standard output.
			bm.compress(Bitmap.CompressFormat.PNG, 10, System.out);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		contactWrap.setContactPhoto(bm);
	}
	
	/**This method will get set phone Number list in list**/
	@SuppressWarnings("deprecation")
	private void setResultsFromPhoneCursor(String name) 
	{
		// Queries phone rows limited to the current contactId and accountName, and builds a
		// wrapper from the given name with the numbers and the helper's emails.
		ArrayList<TypeValueModel> contactNumberList = new ArrayList<TypeValueModel>();
		
		String[] phoneLookUpProjection = 
    		new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,				    			
						    ContactsContract.CommonDataKinds.Phone.TYPE};
	    
	    Cursor mCur = null;
		try 
	    {
		 mCur = mCProviderClient
			.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneLookUpProjection,
				ContactsContract.Data.CONTACT_ID+ " = ? AND " +ContactsContract.RawContacts.ACCOUNT_NAME + " = ? ",
				    new String[] { String.valueOf(contactId), accountName }, null);
		} 
	    catch (RemoteException e) 
	    {
			e.printStackTrace();
		}
	    
	    if (mCur != null && mCur.getCount() != 0) 
	    {
	    		mCur.moveToFirst();
	    		try
				{
				    do
				    {
	    				// The shared phoneNumber field is overwritten on every row, so after the
	    				// loop it holds the last number read.
	    				phoneNumber = "";	    				
	    				phoneNumber = 
					    	mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
					    
								    int contantNumberType = 
									mCur.getInt(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
								    // the "+" prefix is only used for parsing; the stored number stays as read
								    String numberToParse = phoneNumber;
								    if(! numberToParse.contains("+") ){
						    			numberToParse = "+" + numberToParse;
						    		}
								    Phonenumber.PhoneNumber pNumber = phoneUtil.parse(numberToParse, "");

								    long nationalNumber = pNumber.getNationalNumber();
								    
				    			if(! contactNumberList
				    					.contains(
				    							new TypeValueModel(
				    									String.valueOf(contantNumberType), 
				    									phoneNumber,
				    									nationalNumber)))
				    			{
				    				contactNumberList.add(
				    						new TypeValueModel(String.valueOf(contantNumberType), phoneNumber, nationalNumber));
				    			}
				    		}while(mCur.moveToNext());
	    				
				}catch (NumberParseException e)
				{
				    System.err.println("NumberParseException was thrown: " + e.toString());
				}catch (Exception e) 
				{
					e.printStackTrace();
				}
	    		finally
	    		{
	    			// Runs on both success and failure, so each contact with phone rows is added
	    			// exactly once here.
	    			contactList.add(new ContactsWrapper(contactId, name, 
				    		contactNumberList, cntctDtlQry.getEmailIdFromContactId(contactId), null));
	    			mCur.close();
	    		}
	    }else
	    {
	    	// With no phone rows in this account, the wrapper gets an empty number list and no
	    	// emails.
	    	contactList.add(new ContactsWrapper(contactId, name, contactNumberList, null, null));
	    }
	}

	/**
	 * Each name part is defaulted to an empty string, so the wrapper's name fields are never null
	 * after a StructuredName row.
	 */
	private void setStructureName(Cursor mCur, ContactsWrapper contactWap) 
	{
		String suffixStr = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX));
		String prefixStr = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
		String firstNameStr = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
		String middleNameStr = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
		String lastNameStr = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
		
		prefixStr = prefixStr == null ? "" : prefixStr;
		firstNameStr = firstNameStr == null ? "" : firstNameStr;
		middleNameStr = middleNameStr == null ? "" : middleNameStr;
		lastNameStr = lastNameStr == null ? "" : lastNameStr;
		
		contactWap.setSuffix(suffixStr == null ? "" : suffixStr);
		contactWap.setPrefix(prefixStr);
		contactWap.setFirstName(firstNameStr);
		contactWap.setMiddleName(middleNameStr);
		contactWap.setLastName(lastNameStr);
	}

	private void setWebsite(Cursor mCur, ArrayList<String> websiteList) 
	{
		// A null URL is stored as an empty string, so websiteList keeps one entry per Website row.
		String url = mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA));
		url = url == null ? "" : url;
		
		websiteList.add(url);
	}

	/**
	 * Called from the background thread; publishProgress sends the integer percent to
	 * onProgressUpdate on the UI thread, and the text shows the raw position, such as "3/12".
	 */
	private void updateProgressBar(int i, int count)
	{
		publishProgress(i * 100 / count);
		progressDialog.setProgressNumberFormat(i+"/"+count);
	}

	@Override
	protected Void doInBackground(Void... params) 
	{
		// Reads all contacts first, then releases the provider client, so no query through it may
		// follow this point.
		displayAllContactsByType(accountName);
		mCProviderClient.release();
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) 
	{
		// Only the first value is used, since updateProgressBar publishes one percentage per call.
		progressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		// Not reached when the task is cancelled, so the steps below apply only to a full read.
		super.onPostExecute(result);
		
		if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
		
		if(contactList != null)
		{
			Utils.Log("Lise_size ", ""+contactList.size());
			// The same list is stored as the current list and also under the account name, then
			// the listener is told to refresh with false.
			DataController.getInstance().setContactList(contactList);
			DataController.getInstance().setContactMap(accountName, contactList);
			contactListener.updateView(false);
		}
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		initializeProgressBar();
	}
}
