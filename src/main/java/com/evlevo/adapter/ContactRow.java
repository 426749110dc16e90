/*
 * Binds a list of ContactsWrapper entries to ListView rows built from the contact_row layout.
 * getView inflates a row or reuses a recycled one, keeps its child views in a ViewHolder stored as
 * the row's tag, then hands off to setDataToViews. setDataToViews fills the name parts, selection
 * checkbox, avatar and text colours, then rebuilds the phone, email and address sub-rows from
 * scratch on every bind. Each contact's see-more flag lives on its ContactsWrapper, not on the
 * view, so a row's expanded state survives recycling and is restored on the next bind. The list
 * comes from the caller, from DataController's contactMap for a group, or later from
 * setSearchResult.
 */
package com.evlevo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evlevo.R;
import com.evlevo.listener.ViewChangeListener;
import com.evlevo.model.AddressModel;
import com.evlevo.model.ContactsWrapper;
import com.evlevo.model.TypeValueModel;
import com.evlevo.utils.ColorGenerator;
import com.evlevo.utils.ContactDetailsQueryClass;
import com.evlevo.utils.DataController;
import com.evlevo.utils.ExpandableLayout;
import com.evlevo.utils.TextDrawable;
import com.evlevo.utils.Utils;

import java.util.ArrayList;

public class ContactRow extends BaseAdapter {

    /**
     * Shared by all rows: getView overwrites it on every call, so it only refers to the holder of
     * the row bound most recently.
     */
    private ViewHolder viewHolder;
    Context context;
    /**
     * Public static counter, so its value is shared by every instance of this adapter.
     */
    public static int UNSELECTED_COUNT = 0;
    private ArrayList<ContactsWrapper> contactsList;
    private ContactDetailsQueryClass cntctDtlQry;
    private LayoutInflater inflater = null;
    private ViewChangeListener viewChangeListener;
    private int groupId = -1;

    /**
     * The context must implement ViewChangeListener, or the cast below throws ClassCastException
     * when the adapter is built.
     */
    public ContactRow(Context context, ArrayList<ContactsWrapper> list) {
        this.context = context;
        this.contactsList = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cntctDtlQry = new ContactDetailsQueryClass();
        viewChangeListener = (ViewChangeListener) context;
    }

    /**
     * groupName must be a key in DataController's contactMap; a missing key yields null and the
     * loop below throws NullPointerException. The list is used directly rather than copied, so
     * clearing the see-more flags changes the shared wrappers that other code reads from
     * contactMap.
     */
    public ContactRow(Context context, String groupName) {
        this.context = context;
        this.contactsList = DataController.getInstance().contactMap.get(groupName);
        // Every contact in the group starts collapsed, so rows first appear with their email and
        // address sections closed.
        for (ContactsWrapper contact : contactsList)
            contact.setSeeMore(false);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cntctDtlQry = new ContactDetailsQueryClass();
    }

    /**
     * Repaints every part of the row from the contact at position, because a recycled holder still
     * shows the previous contact's text, visibility, colours and dynamic child views. The steps
     * run in this order: name parts, checkbox, colours, avatar, phones, see-more state and its
     * click handler, emails, then addresses.
     */
    private void setDataToViews(final ViewHolder holder, final int position) {

        String displayname = getItem(position).getDisplayName();
        String prefixName = getItem(position).getPrefix();
        String suffixName = getItem(position).getSuffix();
        String firstName = getItem(position).getFirstName();
        String middleName = getItem(position).getMiddleName();
        String lastName = getItem(position).getLastName();
        // The exact text "0" becomes "Empty contact". displayname must not be null, since equals
        // is called on it directly.
        if (displayname.equals("0")) {
            displayname = "Empty contact";
        }
        // An empty display name becomes "No name"; later code compares against this exact text to
        // pick the generic user icon.
        if (displayname.equals("") || displayname.isEmpty()) {
            displayname = "No name";
        }
        // A name part is shown only when it is non-null, non-empty and not the literal text "null"
        // in any case. For example, a suffix of "NULL" hides the suffix row. The same three checks
        // repeat for prefix, first, last and middle name.
        if (suffixName != null && !(suffixName.equals("")) && (!suffixName.equalsIgnoreCase("null"))) {
            holder.ll_suffix.setVisibility(View.VISIBLE);
            holder.suffix.setText(suffixName);
        } else {
            holder.ll_suffix.setVisibility(View.GONE);
        }
        if (prefixName != null && !(prefixName.equals("")) && (!prefixName.equalsIgnoreCase("null"))) {
            holder.ll_prefix.setVisibility(View.VISIBLE);
            holder.prefix.setText(prefixName);
        } else {
            holder.ll_prefix.setVisibility(View.GONE);
        }
        if (firstName != null && !(firstName.equals("")) && (!firstName.equalsIgnoreCase("null"))) {
            holder.ll_firstname.setVisibility(View.VISIBLE);
            holder.first_name.setText(firstName);
        } else {
            holder.ll_firstname.setVisibility(View.GONE);
        }
        if (lastName != null && !(lastName.equals("")) && (!lastName.equalsIgnoreCase("null"))) {
            holder.ll_lastname.setVisibility(View.VISIBLE);
            holder.last_name.setText(lastName);
        } else {
            holder.ll_lastname.setVisibility(View.GONE);
        }
        if (middleName != null && !(middleName.equals("")) && (!middleName.equalsIgnoreCase("null"))) {
            holder.ll_midname.setVisibility(View.VISIBLE);
            holder.mid_name.setText(middleName);
        } else {
            holder.ll_midname.setVisibility(View.GONE);
        }
        // The divider is hidden only when all five name-part rows are GONE, so a single visible
        // part, such as a first name alone, keeps it shown.
        if (holder.ll_prefix.getVisibility() == View.GONE && holder.ll_firstname.getVisibility() == View.GONE && holder.ll_midname.getVisibility() == View.GONE && holder.ll_lastname.getVisibility() == View.GONE && holder.ll_suffix.getVisibility() == View.GONE)
            holder.viewLine.setVisibility(View.GONE);
        else
            holder.viewLine.setVisibility(View.VISIBLE);

        holder.contactName.setText(displayname);
        Bitmap photo = getItem(position).getContactPhoto();
        // The checkbox appears only while the contact is flagged visible. Its checked state is
        // reset from the wrapper on every bind, because a recycled CheckBox keeps whatever the
        // previous contact left in it.
        if (!getItem(position).isVisible()) {
            holder.contactCB.setVisibility(View.GONE);
        } else {
            holder.contactCB.setVisibility(View.VISIBLE);
            holder.contactCB.setChecked(getItem(position).isSelected());
        }
        // Visible (selectable) contacts draw all six name texts in the contact's own colour code.
        // Other contacts go back to the fixed black resources, so a recycled row does not keep the
        // previous contact's tint.
        if (contactsList.get(position).isVisible()) {
            holder.contactName.setTextColor(contactsList.get(position).getColorCode());
            holder.first_name.setTextColor(contactsList.get(position).getColorCode());
            holder.mid_name.setTextColor(contactsList.get(position).getColorCode());
            holder.last_name.setTextColor(contactsList.get(position).getColorCode());
            holder.prefix.setTextColor(contactsList.get(position).getColorCode());
            holder.suffix.setTextColor(contactsList.get(position).getColorCode());
        } else {
            holder.contactName.setTextColor(ContextCompat.getColor(context, R.color.colorDarkBlack));
            holder.first_name.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            holder.mid_name.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            holder.last_name.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            holder.prefix.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            holder.suffix.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        }

        // A contact photo is cropped to a circle through Utils.getCircleBitmap and stretched to
        // fill the ImageView with FIT_XY.
        if (photo != null) {
            holder.contactImg.setImageBitmap(Utils.getCircleBitmap(photo));
            holder.contactImg.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // Nameless contacts get the generic user drawable, since there is no first letter to
            // draw.
            if (displayname.equalsIgnoreCase("No name"))
                holder.contactImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.usericondrawable));
            else {
                // The letter avatar uses the display name's first character. For example, "Anna"
                // gives "A", and a contact whose name was "0" shows "E" from "Empty contact". The
                // name is never empty at this point, because empty names became "No name" above.
                TextDrawable drawable;
                // A colour code of 0 counts as unset, and the colour is then picked by
                // ColorGenerator.MATERIAL from the contact object instead.
                if (contactsList.get(position).getColorCode() != 0) {
                    drawable = TextDrawable.builder().buildRound(
                            displayname.substring(0, 1),//For single letter textImg drawable
                            contactsList.get(position).getColorCode()
                    );

                } else {
                    drawable = TextDrawable.builder().buildRound(
                            displayname.substring(0, 1),//For single letter textImg drawable
                            ColorGenerator.MATERIAL.getColor(getItem(position)));
                }

                // assign name's first letter to textImg drawable
                holder.contactImg.setImageDrawable(drawable);
            }
        }

        // Clears the phone rows left by the previous bind. Without this, a recycled row would pile
        // the old contact's numbers on top of the new ones.
        holder.ll_dynamic_contact.removeAllViews();

        // Builds one horizontal row per phone entry. A NullPointerException raised while building
        // these rows is caught below, so the see-more, email and address parts still bind.
        try {
            if (getItem(position).getContactTypeWithNumber() != null && (getItem(position).getContactTypeWithNumber()).size() > 0) {
                for (TypeValueModel contactModel : getItem(position).getContactTypeWithNumber()) {
                    LinearLayout ll_innerHorizontal = new LinearLayout(context);
                    ll_innerHorizontal.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

                    ll_innerHorizontal.setOrientation(LinearLayout.HORIZONTAL);
                    // The weights inside this row add up to the weight sum: icon 0.5 + number 3.5
                    // + type label 2.0 = 6. The icon therefore takes 0.5/6, about 8% of the width.
                    ll_innerHorizontal.setWeightSum(6);

                    LinearLayout ll_innerHorizontal1 = new LinearLayout(context);
                    // TableRow.LayoutParams is a subclass of LinearLayout.LayoutParams, so a
                    // LinearLayout parent accepts it. The width of 0 lets the 0.5 weight alone
                    // decide the size.
                    ll_innerHorizontal1.setLayoutParams(new TableRow.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
                    ll_innerHorizontal1.setOrientation(LinearLayout.HORIZONTAL);

                    ll_innerHorizontal.addView(ll_innerHorizontal1);
                    //For displaying image.....
                    final ImageView img_phone = new ImageView(context);
                    img_phone.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.phone_icon));
                    img_phone.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    ll_innerHorizontal1.addView(img_phone);

                    //For displaying phone number......
                    TextView txtPhone = new TextView(context);
                    txtPhone.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    txtPhone.setTextSize(14);
                    // Concatenating with "" turns a null value into the text "null" instead of
                    // throwing.
                    txtPhone.setText("" + contactModel.getValue());
                    txtPhone.setLayoutParams(new TableRow.LayoutParams(
                            0, TableRow.LayoutParams.WRAP_CONTENT, 3.5f));
                    ll_innerHorizontal.addView(txtPhone);

                    LinearLayout ll_innerVertical = new LinearLayout(context);
                    ll_innerVertical.setLayoutParams(new TableRow.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
                    ll_innerVertical.setOrientation(LinearLayout.HORIZONTAL);

                    //For displaying phone number type
                    TextView txtViewPhoneType = new TextView(context);
                    txtViewPhoneType.setTextColor(ContextCompat.getColor(context, R.color.colorGreyText));
                    // The raw type value goes through ContactDetailsQueryClass.getContactType, and
                    // the result is shown in the form "Phone (<label>)".
                    txtViewPhoneType.setText("Phone (" + cntctDtlQry.getContactType(contactModel.getType()) + ")");
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    // The left margin is 10 raw pixels, not dp, so the gap looks narrower on
                    // denser screens.
                    layoutParams.setMargins(10, 0, 0, 0);
                    txtViewPhoneType.setLayoutParams(layoutParams);

                    ll_innerVertical.addView(txtViewPhoneType);
                    ll_innerHorizontal.addView(ll_innerVertical);
                    holder.ll_dynamic_contact.addView(ll_innerHorizontal);
                }
            }
        } catch (NullPointerException e) {
            // The stack trace is only printed, and the row keeps whatever phone sub-rows were
            // added before the failure.
            e.printStackTrace();
        }
        // Restores the expansion state from the wrapper's flag on every bind, so a recycled row
        // shows this contact's state and not that of the row it last held.
        if (!contactsList.get(position).isSeeMore()) {
            holder.addressExpandableLayout.collapse();
            holder.emailExpandableLayout.collapse();
            holder.seeMoreButton.setText("See More");
        } else {
            holder.addressExpandableLayout.expand();
            holder.emailExpandableLayout.expand();
            holder.seeMoreButton.setText("See Less");
        }
        // A new listener replaces the old one on every bind, so a click always acts on the
        // position bound most recently. The click toggles both sections, flips the stored flag and
        // relabels the button. notifyDataSetChanged then rebinds the visible rows, and the bind
        // runs expand or collapse again to match the flag.
        holder.seeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.emailExpandableLayout.toggle();
                holder.addressExpandableLayout.toggle();
                if (!(contactsList.get(position).isSeeMore())) {
                    holder.seeMoreButton.setSelected(true);
                    contactsList.get(position).setSeeMore(true);
                    holder.seeMoreButton.setText("See Less");
                } else {
                    holder.seeMoreButton.setSelected(false);
                    contactsList.get(position).setSeeMore(false);
                    holder.seeMoreButton.setText("See More");
                }
                ContactRow.this.notifyDataSetChanged();
            }
        });
        // The button stays hidden unless the contact has at least one email or one postal address;
        // both blocks below can switch it back on.
        holder.seeMoreButton.setVisibility(View.GONE);
        holder.ll_dynamic_email.removeAllViews();
        //For adding value to email category existing in particular contact.......
        if (getItem(position).getEmailByTypeList() != null && (getItem(position).getEmailByTypeList()).size() > 0) {
            holder.seeMoreButton.setVisibility(View.VISIBLE);
            // Each email row uses the same 0.5 / 3.5 / 2.0 split of a weight sum of 6 as the phone
            // rows. The address text sits in a RelativeLayout that takes the 3.5 share.
            for (TypeValueModel contactModel : getItem(position).getEmailByTypeList()) {

                LinearLayout ll_innerHorizontal = new LinearLayout(context);
                ll_innerHorizontal.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                ll_innerHorizontal.setOrientation(LinearLayout.HORIZONTAL);
                ll_innerHorizontal.setWeightSum(6);

                LinearLayout ll_innerHorizontal1 = new LinearLayout(context);
                ll_innerHorizontal1.setLayoutParams(new TableRow.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
                ll_innerHorizontal1.setOrientation(LinearLayout.HORIZONTAL);

                ll_innerHorizontal.addView(ll_innerHorizontal1);

                //For displaying image......
                final ImageView img_email = new ImageView(context);
                img_email.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.email_icon));
                img_email.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                ll_innerHorizontal1.addView(img_email);

                RelativeLayout ll_innerVertical1 = new RelativeLayout(context);
                ll_innerVertical1.setLayoutParams(new TableRow.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 3.5f));

                //For displaying email value .....
                TextView txtCntEmail = new TextView(context);
                txtCntEmail.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                // As with phones, a null email value shows as the text "null".
                txtCntEmail.setText("" + contactModel.getValue());
                txtCntEmail.setLayoutParams(new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll_innerVertical1.addView(txtCntEmail);
                ll_innerHorizontal.addView(ll_innerVertical1);

                LinearLayout ll_innerVertical = new LinearLayout(context);
                ll_innerVertical.setLayoutParams(new TableRow.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f));
                ll_innerVertical.setOrientation(LinearLayout.HORIZONTAL);

                //For displaying email type......
                TextView txtViewEmailType = new TextView(context);
                txtViewEmailType.setTextColor(ContextCompat.getColor(context, R.color.colorGreyText));
                // The type value goes through getEmailType and is shown in the form "Email
                // (<label>)".
                txtViewEmailType.setText("Email (" + cntctDtlQry.getEmailType(contactModel.getType()) + ")");
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(10, 0, 0, 0);
                txtViewEmailType.setLayoutParams(layoutParams);

                ll_innerVertical.addView(txtViewEmailType);
                ll_innerHorizontal.addView(ll_innerVertical);
                holder.ll_dynamic_email.addView(ll_innerHorizontal);
            }
        }
        // Clears the address rows from the previous bind for the same reason as the phone
        // container.
        holder.ll_dynamic_address.removeAllViews();
        //For adding value to Address category existing in particular contact.......
        if (getItem(position).getPostalAddressList() != null && (getItem(position).getPostalAddressList()).size() > 0) {
            holder.seeMoreButton.setVisibility(View.VISIBLE);
            // Each address row has only two weighted children: icon 0.5 + a vertical column 5.5 =
            // 6. The column stacks the type label, then one field per address part that is filled
            // in.
            for (AddressModel contactModel : getItem(position).getPostalAddressList()) {
                LinearLayout ll_innerHorizontal = new LinearLayout(context);
                ll_innerHorizontal.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                ll_innerHorizontal.setOrientation(LinearLayout.HORIZONTAL);
                ll_innerHorizontal.setWeightSum(6);

                LinearLayout ll_innerHorizontal1 = new LinearLayout(context);
                ll_innerHorizontal1.setLayoutParams(new TableRow.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
                ll_innerHorizontal1.setOrientation(LinearLayout.HORIZONTAL);
                ll_innerHorizontal.addView(ll_innerHorizontal1);

                //For adding address image......
                final ImageView img_address = new ImageView(context);
                img_address.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.address));
                img_address.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                ll_innerHorizontal1.addView(img_address);

                LinearLayout ll_innerVertical1 = new LinearLayout(context);
                ll_innerVertical1.setLayoutParams(new TableRow.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 5.5f));

                ll_innerVertical1.setOrientation(LinearLayout.VERTICAL);

                //For adding address type.........
                TextView txt_address_type = new TextView(context);
                txt_address_type.setTextSize(16);
                txt_address_type.setTextColor(ContextCompat.getColor(context, R.color.colorGreyText));
                // getAddType converts the stored address type into the label shown above the
                // address fields.
                txt_address_type.setText("" + cntctDtlQry.getAddType(contactModel.getAddType()));
                LinearLayout.LayoutParams typeLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                txt_address_type.setLayoutParams(typeLayoutParams);
                ll_innerVertical1.addView(txt_address_type);

                /*For displaying data of different address category
                 in particular contact if(!NULL)........*/
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                //street
                if (contactModel.getStreet() != null && !(contactModel.getStreet().isEmpty())) {
                    // Each address part becomes a disabled EditText, so it reads as a labelled,
                    // non-editable field with its hint. It is added only when the part is non-null
                    // and non-empty, so blank parts leave no empty lines. All fields of one
                    // address share the single layoutParams instance created above.
                    EditText txt_street = new EditText(context);
                    txt_street.setHint("street");
                    txt_street.setTextSize(14);
                    txt_street.setText(contactModel.getStreet());
                    txt_street.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    txt_street.setText(contactModel.getStreet());
                    txt_street.setLayoutParams(layoutParams);
                    txt_street.setEnabled(false);
                    ll_innerVertical1.addView(txt_street);
                }

                //PO BOX
                if (contactModel.getPoBox() != null && !(contactModel.getPoBox().isEmpty())) {
                    EditText txt_Po_Box = new EditText(context);
                    txt_Po_Box.setHint("PO box");
                    txt_Po_Box.setTextSize(14);
                    txt_Po_Box.setText(contactModel.getPoBox());
                    txt_Po_Box.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    txt_Po_Box.setLayoutParams(layoutParams);
                    txt_Po_Box.setEnabled(false);
                    ll_innerVertical1.addView(txt_Po_Box);
                }

                //NEIGHBOURHOOD
                if (contactModel.getNeighbourHood() != null && !(contactModel.getNeighbourHood().isEmpty())) {
                    EditText txt_neighbourHood = new EditText(context);
                    txt_neighbourHood.setHint("Neighbourhood");
                    txt_neighbourHood.setText(contactModel.getNeighbourHood());
                    txt_neighbourHood.setTextSize(14);
                    txt_neighbourHood.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    txt_neighbourHood.setLayoutParams(layoutParams);
                    txt_neighbourHood.setEnabled(false);
                    ll_innerVertical1.addView(txt_neighbourHood);
                }

                //CITY
                if (contactModel.getCity() != null && !(contactModel.getCity().isEmpty())) {
                    EditText txt_City = new EditText(context);
                    txt_City.setHint("City");
                    txt_City.setText(contactModel.getCity());
                    txt_City.setTextSize(14);
                    txt_City.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    txt_City.setLayoutParams(layoutParams);
                    txt_City.setEnabled(false);
                    ll_innerVertical1.addView(txt_City);
                }

                //STATE
                if (contactModel.getState() != null && !(contactModel.getState().isEmpty())) {
                    EditText txt_State = new EditText(context);
                    txt_State.setHint("State");
                    txt_State.setText(contactModel.getState());
                    txt_State.setTextSize(14);
                    txt_State.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    txt_State.setLayoutParams(layoutParams);
                    txt_State.setEnabled(false);
                    ll_innerVertical1.addView(txt_State);
                }

                //ZipCode
                if (contactModel.getPostCode() != null && !(contactModel.getPostCode().isEmpty())) {
                    EditText txt_PostCode = new EditText(context);
                    txt_PostCode.setHint("Zip code");
                    txt_PostCode.setText(contactModel.getPostCode());
                    txt_PostCode.setTextSize(14);
                    txt_PostCode.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    txt_PostCode.setLayoutParams(layoutParams);
                    txt_PostCode.setEnabled(false);
                    ll_innerVertical1.addView(txt_PostCode);
                }

                //COUNTRY
                if (contactModel.getCountry() != null && !(contactModel.getCountry().isEmpty())) {
                    EditText txt_Country = new EditText(context);
                    txt_Country.setHint("Country");
                    txt_Country.setText(contactModel.getCountry());
                    txt_Country.setTextSize(14);
                    txt_Country.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    txt_Country.setLayoutParams(layoutParams);
                    txt_Country.setEnabled(false);
                    ll_innerVertical1.addView(txt_Country);
                }

                // The column is attached after all its fields are added, and the whole row then
                // goes into the address container, one row per AddressModel.
                ll_innerHorizontal.addView(ll_innerVertical1);
                holder.ll_dynamic_address.addView(ll_innerHorizontal);
            }
        }
    }

    @Override
    public int getCount() {
        // Returns the size of whichever list is current: the one given at construction or the one
        // from setSearchResult.
        return contactsList.size();
    }

    @Override
    public ContactsWrapper getItem(int position) {
        return contactsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when there is no recycled view. Otherwise the ViewHolder
        // saved in the row's tag is reused, so the findViewById lookups run once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_row, null);
            // viewHolder must be assigned before findViewById runs on the next line, because
            // ViewHolder.bind reaches the sections through this outer field and not through its
            // own fields.
            viewHolder = new ViewHolder();
            viewHolder.findViewById(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The tags are rewritten with the current position on every bind, because a recycled view
        // still carries the position it was last bound to.
        viewHolder.last_name.setTag(position);
        viewHolder.first_name.setTag(position);
        viewHolder.mid_name.setTag(position);
        viewHolder.suffix.setTag(position);
        viewHolder.prefix.setTag(position);
        viewHolder.contactCB.setTag(position);
        viewHolder.seeMoreButton.setTag(position);
        setDataToViews(viewHolder, position);
        return convertView;
    }

    /**
     * Caches one row's child views. It registers itself as the expansion listener of both
     * expandable sections, but its callback does nothing, so expansion changes trigger no extra
     * work here.
     */
    class ViewHolder implements ExpandableLayout.OnExpansionUpdateListener {

        private TextView contactName, last_name, first_name, mid_name, prefix, suffix;
        private CheckBox contactCB;
        private ImageView contactImg;
        private LinearLayout ll_firstname, ll_midname, ll_lastname, ll_prefix, ll_suffix, ll_dynamic_address, ll_dynamic_email, ll_dynamic_contact;
        View viewLine;
        Button seeMoreButton;
        ExpandableLayout emailExpandableLayout, addressExpandableLayout;

        private ViewHolder() {

        }

        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
        }

        private void bind() {
            // Starts both sections collapsed when a row is first created. setDataToViews then
            // expands them again if the contact's see-more flag is set.
            viewHolder.emailExpandableLayout.collapse(false);
            viewHolder.addressExpandableLayout.collapse(false);
        }

        /**
         * Looks up every child view once and wires both expandable layouts to this holder. It must
         * run only on a freshly inflated row, and only after the outer viewHolder field points at
         * this instance.
         */
        public void findViewById(View v, int pos) {
            contactName = (TextView) v.findViewById(R.id.contactName);
            first_name = (TextView) v.findViewById(R.id.first_name);
            last_name = (TextView) v.findViewById(R.id.last_name);
            mid_name = (TextView) v.findViewById(R.id.mid_name);
            prefix = (TextView) v.findViewById(R.id.prefix);
            suffix = (TextView) v.findViewById(R.id.suffix);
            viewLine = v.findViewById(R.id.viewLine);
            seeMoreButton = (Button) v.findViewById(R.id.see_more);
            ll_lastname = (LinearLayout) v.findViewById(R.id.ll_lastname);
            ll_midname = (LinearLayout) v.findViewById(R.id.ll_midname);
            ll_firstname = (LinearLayout) v.findViewById(R.id.ll_firstname);
            ll_suffix = (LinearLayout) v.findViewById(R.id.ll_suffix);
            ll_prefix = (LinearLayout) v.findViewById(R.id.ll_prefix);
            ll_dynamic_contact = (LinearLayout) v.findViewById(R.id.ll_dynamic_contact);
            ll_dynamic_email = (LinearLayout) v.findViewById(R.id.ll_dynamic_email);
            ll_dynamic_address = (LinearLayout) v.findViewById(R.id.ll_dynamic_address);
            contactCB = (CheckBox) v.findViewById(R.id.contactChkBox);
            contactImg = (ImageView) v.findViewById(R.id.contactImg);
            emailExpandableLayout = (ExpandableLayout) v.findViewById(R.id.expandable_layout_email);
            addressExpandableLayout = (ExpandableLayout) v.findViewById(R.id.expandable_layout_address);
            emailExpandableLayout.setOnExpansionUpdateListener(this);
            addressExpandableLayout.setOnExpansionUpdateListener(this);
            bind();
        }

    }

    /**
     * Replaces the backing list without refreshing the views, so the caller must call
     * notifyDataSetChanged before the ListView shows the new results.
     */
    public void setSearchResult(ArrayList<ContactsWrapper> filterContactList) {
        this.contactsList = filterContactList;
    }
}
