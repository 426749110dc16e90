/*
 * Fills a list with account cards built from ContactAccountDetails, one row per account showing a
 * label, the contact count and a singular or plural caption. getView recycles rows through a
 * ViewHolder kept in the row's tag and dims the card whose position equals
 * DataController.SELECTED_TAB. Each card gets a click listener that logs an analytics event and
 * opens ContactActivityCopy2 for that account with request code 2. Taps only show a toast when the
 * count is "0" or while the shared static isAsyncTaskActive flag is true.
 */
package com.evlevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evlevo.ContactActivityCopy2;
import com.evlevo.MainActivity;
import com.evlevo.R;
import com.evlevo.model.ContactAccountDetails;
import com.evlevo.utils.DataController;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {

    ArrayList<ContactAccountDetails> contactsList;
    Context context;
    private LayoutInflater inflater;
    /**
     * Shared by every instance because it is static; while true, tapping a card that has contacts
     * shows a wait toast instead of opening it.
     */
    public static boolean isAsyncTaskActive;
    private FirebaseAnalytics mFirebaseAnalytics;

    public AccountListAdapter(Context context, ArrayList<ContactAccountDetails> contactsList) {
        super();
        this.context = context;
        this.contactsList = contactsList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public int getCount() {
        return contactsList.size();
    }

    @Override
    public ContactAccountDetails getItem(int position) {
        return contactsList.get(position);
    }

    /**
     * Returns 0 for every row, so ids carry no meaning here and rows are addressed by position.
     */
    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.account_list_row, null);
            holder = new ViewHolder();

            holder.accountType = convertView.findViewById(R.id.accountType);
            holder.accountName = convertView.findViewById(R.id.accountName);
            holder.count = convertView.findViewById(R.id.count);
            holder.accountCard = convertView.findViewById(R.id.accountCard);
            holder.contacts = convertView.findViewById(R.id.contacts);

            holder.accountCard.setTag(position);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Both branches set alpha because a recycled row may still carry the dimmed value from the
        // row it showed before.
        if (DataController.SELECTED_TAB == position)
            holder.accountCard.setAlpha(0.6f);
        else
            holder.accountCard.setAlpha(1.0f);

        // With an alias, the alias becomes the main label and the raw name shows under it; without
        // one, the name line is hidden and a short label is derived from the name.
        if (!getItem(position).getAccountAlias().isEmpty()) {

            holder.accountName.setVisibility(View.VISIBLE);
            holder.accountName.setText(getItem(position).getAccountName());

            holder.accountType.setText(getItem(position).getAccountAlias());

        } else {

            holder.accountName.setVisibility(View.GONE);

            // The sim2 test must come first because any name containing sim2 also contains sim:
            // sim2_acct gives Sim2, sim_acct gives Sim1, local_phone gives Phone, and any other
            // name is shown as is.
            if (getItem(position).getAccountName().contains("sim2"))
                holder.accountType.setText("Sim2");
            else if (getItem(position).getAccountName().contains("sim"))
                holder.accountType.setText("Sim1");
            else if (getItem(position).getAccountName().contains("phone"))
                holder.accountType.setText("Phone");
            else
                holder.accountType.setText(getItem(position).getAccountName());
        }

        // The count is a string parsed here, so a non-numeric value throws NumberFormatException;
        // 0 and 1 give Contact, 5 gives Contacts.
        if (Integer.parseInt(getItem(position).getCount()) < 2)
            holder.contacts.setText("Contact");
        else
            holder.contacts.setText("Contacts");

        holder.contacts.setTextSize(12);
        holder.count.setText(getItem(position).getCount());

        // A new listener is attached on every bind so it captures this row's current position
        // rather than the one the recycled view was built for.
        holder.accountCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (getItem(position).getCount().equals("0"))
                    Toast.makeText(context, R.string.no_contacts, Toast.LENGTH_SHORT).show();
                else {

                    if (!isAsyncTaskActive) {


                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "07");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MCCInApppurchesExampleCo");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        // Bundle keys are unique, so this put replaces image and the event is
                        // logged with text as its content type.
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
                        bundle.putString("full_text", "full_text");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                        // The cast below requires the adapter's context to be a MainActivity, or
                        // it throws ClassCastException; the result returns there under request
                        // code 2.
                        Intent intent = new Intent(context, ContactActivityCopy2.class);
                        intent.putExtra("selected_tab", position);
                        intent.putExtra("account_name", getItem(position).getAccountName());
                        intent.putExtra("account_type", getItem(position).getAccountType());
                        intent.putExtra("alias", getItem(position).getAccountAlias());
                        ((MainActivity) context).startActivityForResult(intent, 2);

                    } else
                        Toast.makeText(context, "Please wait while account are being refreshed", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {

        private TextView accountType, accountName, count, contacts;
        private CardView accountCard;

        private ViewHolder() {
        }

    }

}
