/*
 * Binds the duplicate-contact groups held by DataController to an expandable list, where each
 * group header reads "Duplicate Group N" and each child row shows one contact's name parts, photo
 * or initial badge, phone numbers, and collapsible emails and postal addresses. Tapping a row's
 * checkbox area toggles that contact's selected flag, and a toggle that would leave every contact
 * in a group selected is refused. Otherwise the preferences "purchased", "deleted_contacts" and
 * "group_active" decide whether the toggle is applied directly, a payment dialog is shown, or a
 * group quota is checked against DataController.totalgroupcounts and duplicategrouplist. Each
 * accepted toggle moves the static UNSELECTED_COUNT by one and reports it to the hosting context
 * through ViewChangeListener. The context passed in must implement ViewChangeListener, and the
 * payment paths cast it to DuplicateContactActivity.
 */
package com.evlevo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevo.DuplicateContactActivity;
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
import java.util.LinkedHashMap;

/**
 * Group positions are resolved in two ways: through headerList for binding, and through the key
 * order of the map for the click handlers. The two only agree while headerList lists the keys in
 * the same order as the map holds them.
 */
public class ContactExpandbleAdapter extends BaseExpandableListAdapter {

    LayoutInflater inflater;
    /**
     * Set to true when the "deleted_contacts" path shows the payment dialog, and when
     * set_check_uncheck_method refuses an all-selected toggle. Nothing in this class sets it back
     * to false.
     */
    public boolean flag = false;
    /**
     * Maps each group key to the contacts in that group. The constructor takes the controller's
     * own map, so selection changes made here land on the same ContactsWrapper objects that
     * DataController holds.
     */
    private LinkedHashMap<Integer, ArrayList<ContactsWrapper>> _listDataChild;
    /**
     * Group keys in display order. getGroup, getChildrenCount and getChild use these values as map
     * keys, and the header text shows the key itself rather than the position.
     */
    private ArrayList<Integer> headerList;
    private Context context;
    private ViewChangeListener viewChangeListener;
    /**
     * Holder of the row most recently bound by getChildView. The click handlers and both quota
     * methods read this field rather than a holder captured for their own row.
     */
    private ViewHolder viewHolder;
    private ContactDetailsQueryClass cntctDtlQry;
    /**
     * Static, so the count outlives any single adapter and is never reset here. It rises by one
     * when a contact goes from selected to unselected and falls by one the other way, and the new
     * value is always passed to onClickViewChanged.
     */
    public static int UNSELECTED_COUNT = 0;

    /*Constructor*/
    public ContactExpandbleAdapter(Context context) {
        this.context = context;
        cntctDtlQry = new ContactDetailsQueryClass();
        // These are the controller's map and list themselves, not copies, until setSearchResult
        // swaps in others.
        this._listDataChild = DataController.getInstance().duplicateMap;
        this.headerList = DataController.getInstance().headerList;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast throws ClassCastException at construction if the context does not implement
        // ViewChangeListener.
        viewChangeListener = (ViewChangeListener) context;

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position doubles as the id; with hasStableIds returning false, the list does not
        // rely on ids to track rows across changes.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        // Looked up through headerList, while the click handler below reaches the same group
        // through getElementByIndex and the map's key order.
        final ContactsWrapper child = getChild(groupPosition, childPosition);

        // A new row is inflated and its views looked up once; recycled rows reuse the holder
        // stored in the tag, so setDataToViews must overwrite every piece of state a previous
        // contact left behind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_item, null);
            viewHolder = new ViewHolder();
            viewHolder.findViewById(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        setDataToViews(viewHolder, child);

        // The listener is replaced on every bind so that it captures this row's groupPosition and
        // childPosition rather than those of the contact the view last showed.
        viewHolder.delCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("group_pos->", "group_pos->" + groupPosition);
                // With "purchased" equal to 1 there is no group quota: the toggle is applied
                // unless it would select the whole group.
                if (Utils.getSharedPrefrences(context).getInt("purchased", 0) == 1) {

                    // The list returned is the one stored in the map, so setSelected changes the
                    // shared model directly.
                    final ArrayList<ContactsWrapper> contactList = getElementByIndex(_listDataChild, groupPosition);

                    // isChecked holds the state before the toggle; it is used below both to undo
                    // the change and to pick the direction of the counter update.
                    boolean isChecked = contactList.get(childPosition).isSelected();
                    contactList.get(childPosition).setSelected(!isChecked);
                    viewHolder.contactCB.setChecked(!isChecked);

                    // Example: in a group of two with one contact selected, selecting the other
                    // makes both selected, so the flag and checkbox are put back and only the
                    // toast is shown. The counter is left untouched.
                    if (isAllChecked(contactList)) {

                        contactList.get(childPosition).setSelected(isChecked);
                        viewHolder.contactCB.setChecked(isChecked);
                        notifyDataSetChanged();
                        Toast.makeText(context, "Atleast 1 contact must be unselected in each group", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // isChecked true means the contact was just unselected, so the unselected
                    // count grows.
                    if (isChecked) {
                        UNSELECTED_COUNT = UNSELECTED_COUNT + 1;

                    } else {
                        UNSELECTED_COUNT = UNSELECTED_COUNT - 1;
                    }
                    viewChangeListener.onClickViewChanged(UNSELECTED_COUNT);
                    // Rebinding redraws every visible checkbox from its contact's isSelected
                    // value, which keeps the boxes in step with the model.
                    notifyDataSetChanged();

                    return;

                } else if (Utils.getSharedPrefrences(context).getInt("deleted_contacts", 0) == 1) {

                    ((DuplicateContactActivity) context).setAlertDialogPayment();
                    // In this branch the selection is left unchanged; only the payment dialog is
                    // shown.
                    flag = true;
                    return;

                } else {
                    // A "group_active" of 0 selects the fixed quota of 5 groups; any other value
                    // is used as the quota itself.
                    if (Utils.getSharedPrefrences(context).getInt("group_active", 0) == 0) {
                        set_check_method(groupPosition, _listDataChild, childPosition);

                    } else
                        set_check_uncheck_method(groupPosition, _listDataChild, childPosition);
                }
            }
        });

        return convertView;

    }

    /**
     * Applies one toggle under a fixed quota of 5 groups. totalgroupcounts counts groups that
     * gained a selection, and duplicategrouplist records their 1-based numbers (group_pos + 1).
     * Example: with the count at 5 and five groups recorded, selecting the first contact of group
     * index 6 leaves 7 unrecorded, raises the count to 6, finds 6 > 5 with 7 absent, so the
     * payment dialog shows and the flag is reverted.
     */
    private void set_check_method(int group_pos, LinkedHashMap<Integer, ArrayList<ContactsWrapper>> _listDataChild, int child_pos) {
        Log.e("group_pos->", "group_pos->" + group_pos);
        Log.e("grouplist->", "grouplist->" + DataController.getInstance().duplicategrouplist.toString());
        // Same map lookup as the click handler, by the position of the key in the map's key order.
        final ArrayList<ContactsWrapper> contactList = getElementByIndex(_listDataChild, group_pos);
        boolean isChecked = contactList.get(child_pos).isSelected();
        contactList.get(child_pos).setSelected(!isChecked);

        // The all-selected rule is checked before any quota bookkeeping, so a refused toggle never
        // touches the counters.
        if (isAllChecked(contactList)) {

            contactList.get(child_pos).setSelected(isChecked);
            viewHolder.contactCB.setChecked(isChecked);
            notifyDataSetChanged();
            Toast.makeText(context, "Atleast 1 contact must be unselected in each group", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A count of zero after the toggle is only reachable when the contact was just
            // unselected and was the group's last selection, so the group gives its slot back.
            if (isAtleastOneChecked(contactList) == 0) {
                if (isChecked) {
                    // The nested if has no braces, so only the clamp depends on the count being
                    // positive; the removal below runs either way. The clamp pulls back a count
                    // left above 5 by an earlier refused selection before one is subtracted.
                    if (DataController.getInstance().totalgroupcounts > 0)
                        if (DataController.getInstance().totalgroupcounts > 5) {
                            DataController.getInstance().totalgroupcounts = 5;
                        }
                    // Groups are stored 1-based. Removing by the index that indexOf returns
                    // deletes that one entry.
                    if (DataController.getInstance().duplicategrouplist.contains(group_pos + 1)) {
                        DataController.getInstance().totalgroupcounts -= 1;
                        DataController.getInstance().duplicategrouplist.remove(DataController.getInstance().duplicategrouplist.indexOf(group_pos + 1));
                    }
                }
            } else {
                // The group still has other selections, so its slot stays taken; only an overflow
                // count is clamped back to 5.
                if (isChecked) {
                    if (DataController.getInstance().totalgroupcounts > 5) {
                        DataController.getInstance().totalgroupcounts = 5;
                    }
                } else {
                    // The contact was just selected. The count only changes when this group is not
                    // recorded yet, so selecting a second contact in an already counted group
                    // costs nothing.
                    if (!DataController.getInstance().duplicategrouplist.contains(group_pos + 1)) {
                        if (DataController.getInstance().totalgroupcounts < 5) {
                            DataController.getInstance().duplicategrouplist.add((group_pos + 1));
                        }
                        DataController.getInstance().totalgroupcounts = DataController.getInstance().totalgroupcounts + 1;
                    }
                }
            }

        }
        Log.e("deleted_counts->", "deleted_counts->" + DataController.getInstance().totalgroupcounts);
        Log.e("grouplist->", "grouplist->" + DataController.getInstance().duplicategrouplist.toString());

        // Accepts the toggle while the count is within the quota. Example: a count of 4 rising to
        // 5 is still accepted.
        if (DataController.getInstance().totalgroupcounts <= 5) {
            viewHolder.contactCB.setChecked(!isChecked);
            if (isChecked) {
                UNSELECTED_COUNT = UNSELECTED_COUNT + 1;
            } else {
                UNSELECTED_COUNT = UNSELECTED_COUNT - 1;
            }
            viewChangeListener.onClickViewChanged(UNSELECTED_COUNT);
            notifyDataSetChanged();

        } else {
            // Over the quota, a group that is already recorded is still allowed to change, because
            // it takes up no new slot.
            if (DataController.getInstance().duplicategrouplist.contains(group_pos + 1)) {
                viewHolder.contactCB.setChecked(!isChecked);
                if (isChecked) {
                    UNSELECTED_COUNT = UNSELECTED_COUNT + 1;
                } else {
                    UNSELECTED_COUNT = UNSELECTED_COUNT - 1;
                }
                viewChangeListener.onClickViewChanged(UNSELECTED_COUNT);
                notifyDataSetChanged();
                return;
            }
            ((DuplicateContactActivity) context).setAlertDialogPayment();
            // Only the model is reverted here. totalgroupcounts keeps the overflow value until a
            // later unselect clamps it.
            contactList.get(child_pos).setSelected(isChecked);
        }
    }

    /**
     * Same bookkeeping as set_check_method, but the quota is read from the "group_active"
     * preference at every comparison instead of being fixed at 5. Example: with "group_active" at
     * 3 and three groups recorded, a first selection in a fourth group raises the count to 4, is
     * not recorded, and is refused with the payment dialog.
     */
    private void set_check_uncheck_method(int group_pos, LinkedHashMap<Integer, ArrayList<ContactsWrapper>> _listDataChild, int child_pos) {
        Log.e("group_pos->", "group_pos->" + group_pos);
        Log.e("grouplist->", "grouplist->" + DataController.getInstance().duplicategrouplist.toString());
        // Returns the live list for this group, so every setSelected below changes the shared
        // model.
        final ArrayList<ContactsWrapper> contactList = getElementByIndex(_listDataChild, group_pos);
        boolean isChecked = contactList.get(child_pos).isSelected();
        contactList.get(child_pos).setSelected(!isChecked);

        if (isAllChecked(contactList)) {
            // Unlike the fixed-quota path, a refused all-selected toggle here also sets flag.
            flag = true;
            contactList.get(child_pos).setSelected(isChecked);
            viewHolder.contactCB.setChecked(isChecked);
            notifyDataSetChanged();
            Toast.makeText(context, "Atleast 1 contact must be unselected in each group", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Zero selected after the toggle means the contact just unselected was the group's
            // last selection, so the group releases its slot.
            if (isAtleastOneChecked(contactList) == 0) {
                if (isChecked) {
                    // As in set_check_method, the missing braces make only the clamp conditional;
                    // removal of the group number does not depend on the count being positive.
                    if (DataController.getInstance().totalgroupcounts > 0)
                        if (DataController.getInstance().totalgroupcounts > Utils.getSharedPrefrences(context).getInt("group_active", 0)) {
                            DataController.getInstance().totalgroupcounts = Utils.getSharedPrefrences(context).getInt("group_active", 0);
                        }
                    // Group numbers are stored 1-based; the entry is removed at the position
                    // indexOf reports.
                    if (DataController.getInstance().duplicategrouplist.contains(group_pos + 1)) {
                        DataController.getInstance().totalgroupcounts -= 1;
                        DataController.getInstance().duplicategrouplist.remove(DataController.getInstance().duplicategrouplist.indexOf(group_pos + 1));
                    }
                }
            } else {
                // The group keeps other selections, so only an overflow count is clamped back to
                // the preference value.
                if (isChecked) {
                    if (DataController.getInstance().totalgroupcounts > Utils.getSharedPrefrences(context).getInt("group_active", 0)) {
                        DataController.getInstance().totalgroupcounts = Utils.getSharedPrefrences(context).getInt("group_active", 0);
                    }
                } else {
                    if (!DataController.getInstance().duplicategrouplist.contains(group_pos + 1)) {
                        // The group is recorded only while there is room below the preference
                        // limit, but the count rises regardless. An overflow is then refused
                        // below.
                        if (DataController.getInstance().totalgroupcounts < Utils.getSharedPrefrences(context).getInt("group_active", 0)) {
                            DataController.getInstance().duplicategrouplist.add((group_pos + 1));
                        }
                        DataController.getInstance().totalgroupcounts = DataController.getInstance().totalgroupcounts + 1;
                    }
                }
            }

        }
        Log.e("deleted_counts->", "deleted_counts->" + DataController.getInstance().totalgroupcounts);
        Log.e("grouplist->", "grouplist->" + DataController.getInstance().duplicategrouplist.toString());

        // Accepts the toggle while the count is at or below the preference value; otherwise only a
        // group already recorded may change.
        if (DataController.getInstance().totalgroupcounts <= Utils.getSharedPrefrences(context).getInt("group_active", 0)) {
            viewHolder.contactCB.setChecked(!isChecked);
            if (isChecked) {
                UNSELECTED_COUNT = UNSELECTED_COUNT + 1;
            } else {
                UNSELECTED_COUNT = UNSELECTED_COUNT - 1;
            }
            viewChangeListener.onClickViewChanged(UNSELECTED_COUNT);
            notifyDataSetChanged();
        } else {
            // An already recorded group uses no new slot, so its toggle is accepted even while the
            // count is over the limit.
            if (DataController.getInstance().duplicategrouplist.contains(group_pos + 1)) {
                viewHolder.contactCB.setChecked(!isChecked);
                if (isChecked) {
                    UNSELECTED_COUNT = UNSELECTED_COUNT + 1;
                } else {
                    UNSELECTED_COUNT = UNSELECTED_COUNT - 1;
                }
                viewChangeListener.onClickViewChanged(UNSELECTED_COUNT);
                notifyDataSetChanged();
                return;
            }
            ((DuplicateContactActivity) context).setAlertDialogPayment();
            // Only the selected flag is reverted on refusal; the checkbox was never changed, and
            // totalgroupcounts stays raised until a later unselect clamps it.
            contactList.get(child_pos).setSelected(isChecked);
        }

    }

    /**
     * Builds an array of the keys on each call and takes the key at group_pos in the map's key
     * order. A position at or beyond the number of keys throws ArrayIndexOutOfBoundsException.
     */
    public ArrayList<ContactsWrapper> getElementByIndex(LinkedHashMap<Integer, ArrayList<ContactsWrapper>> _listDataChild, int group_pos) {

        // Returns the stored list itself, not a copy.
        return _listDataChild.get(_listDataChild.keySet().toArray()[group_pos]);
    }

    /**
     * Counts the selected contacts and compares the total with the list size. An empty list gives
     * 0 == 0 and so counts as all selected, which makes any toggle in an empty group be refused.
     */
    private boolean isAllChecked(final ArrayList<ContactsWrapper> contactList) {

        int contactCount = 0;
        for (ContactsWrapper contact : contactList) {
            if (contact.isSelected()) {
                contactCount++;
            }
        }
        if (contactCount == contactList.size()) {
            return true;
        }
        return false;
    }

    /**
     * Despite its name this returns the number of selected contacts, not a boolean; callers only
     * test whether it is zero.
     */
    private int isAtleastOneChecked(final ArrayList<ContactsWrapper> contactList) {

        int contactCount = 0;
        for (ContactsWrapper contact : contactList) {
            if (contact.isSelected()) {
                contactCount++;
            }
        }
        return contactCount;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Resolves the group through headerList; a header value with no entry in the map gives
        // null and throws here.
        return _listDataChild.get(headerList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headerList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return headerList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public ContactsWrapper getChild(int groupPosition, int childPosititon) {
        return _listDataChild.get(headerList.get(groupPosition)).get(childPosititon);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group value is the Integer key stored in headerList, unboxed for the header text.
        int i = (Integer) getGroup(groupPosition);

        GroupViewHolder groupViewHolder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.contact_group, null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();

        }

        // Shows the key, not the position. Example: a header list of [3, 7] labels its first group
        // "Duplicate Group 3".
        groupViewHolder.group.setText("Duplicate Group " + i);
        return convertView;
    }

    /**
     * Writes every part of a recycled child row from one contact: name fields, colours, avatar,
     * then rebuilt phone, email and address sub-rows and the See More state. Each section is
     * either set or hidden, so nothing from the contact the view showed before can remain.
     */
    private void setDataToViews(final ViewHolder viewHolder, final ContactsWrapper contact) {
        String name = contact.getDisplayName();

        final String prefix = contact.getPrefix();
        String suffix = contact.getSuffix();
        String first_name = contact.getFirstName();
        String middle_name = contact.getMiddleName();
        String last_name = contact.getLastName();

        // A display name of "0" is shown as "Empty contact". getDisplayName must not return null,
        // since equals is called on it directly.
        if (name.equals("0")) {
            name = "Empty contact";
        }
        // An empty name becomes "No name"; later the avatar code tests for that text to pick the
        // generic icon.
        if (name.equals("") || name.isEmpty()) {
            name = "No name";
        }
        // Each optional name part is shown only when it is non-null, non-empty and not the literal
        // text "null" in any case, so fields stored as the text "null" are hidden as well.
        if (suffix != null && !suffix.equals("") && !suffix.equalsIgnoreCase("null")) {
            viewHolder.ll_suffix.setVisibility(View.VISIBLE);
            viewHolder.suffix.setText(suffix);
        } else {
            viewHolder.ll_suffix.setVisibility(View.GONE);
        }

        if (prefix != null && !prefix.equals("") && !prefix.equalsIgnoreCase("null")) {
            viewHolder.ll_prefix.setVisibility(View.VISIBLE);
            viewHolder.prefix.setText(prefix);
        } else {
            viewHolder.ll_prefix.setVisibility(View.GONE);
        }

        if (first_name != null && !first_name.equals("") && !first_name.equalsIgnoreCase("null")) {
            viewHolder.ll_firstname.setVisibility(View.VISIBLE);
            viewHolder.first_name.setText(first_name);
        } else {
            viewHolder.ll_firstname.setVisibility(View.GONE);
        }


        if (last_name != null && !last_name.equals("") && !last_name.equalsIgnoreCase("null")) {
            viewHolder.ll_lastname.setVisibility(View.VISIBLE);
            viewHolder.last_name.setText(last_name);
        } else {
            viewHolder.ll_lastname.setVisibility(View.GONE);
        }


        if (middle_name != null && !middle_name.equals("") && !middle_name.equalsIgnoreCase("null")) {
            viewHolder.ll_midname.setVisibility(View.VISIBLE);
            viewHolder.mid_name.setText(middle_name);
        } else {
            viewHolder.ll_midname.setVisibility(View.GONE);
        }

        // The divider is hidden only when all five name-part rows are hidden, and shown if any one
        // of them is visible.
        if (viewHolder.ll_prefix.getVisibility() == View.GONE && viewHolder.ll_firstname.getVisibility() == View.GONE &&
                viewHolder.ll_midname.getVisibility() == View.GONE && viewHolder.ll_lastname.getVisibility() == View.GONE && viewHolder.ll_suffix.getVisibility() == View.GONE) {
            viewHolder.dividerLine.setVisibility(View.GONE);
        } else {
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        }

        viewHolder.contactName.setText(name);

        Bitmap bm = contact.getContactPhoto();
        // The checkbox always mirrors the model, which is what lets notifyDataSetChanged redraw
        // rows after a toggle.
        viewHolder.contactCB.setChecked(contact.isSelected());
        // Colours are set again on every bind because the views may come from a recycled row.
        viewHolder.contactName.setTextColor(ContextCompat.getColor(context, R.color.colorDarkBlack));
        viewHolder.first_name.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        viewHolder.mid_name.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        viewHolder.last_name.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        viewHolder.prefix.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        viewHolder.suffix.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));

        // A stored photo is drawn cropped to a circle; otherwise a round badge with the first
        // letter of the shown name is used.
        if (bm != null) {

            viewHolder.contactImg.setImageBitmap(Utils.getCircleBitmap(bm));
            viewHolder.contactImg.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // An empty display name becomes "No name" above and gets the generic user icon. A
            // contact whose real name is "No name" in any case gets that icon too.
            if (name.equalsIgnoreCase("No name"))
                viewHolder.contactImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.usericondrawable));
            else {
                // A colour code of 0 counts as none stored, so ColorGenerator.MATERIAL chooses a
                // colour from the contact instead. substring(0, 1) is safe here because an empty
                // name was already replaced by "No name".
                if (contact.getColorCode() != 0) {
                    TextDrawable drawable = TextDrawable.builder().buildRound(name.substring(0, 1), contact.getColorCode());
                    viewHolder.contactImg.setImageDrawable(drawable);
                } else {
                    TextDrawable drawable = TextDrawable.builder().buildRound(name.substring(0, 1),
                            ColorGenerator.MATERIAL.getColor(contact));
                    viewHolder.contactImg.setImageDrawable(drawable);
                }
            }
        }

        /*Dynamic View Number*/
        viewHolder.ll_dynamic_contact.removeAllViews();


        // Only NullPointerException is caught. If one is thrown partway, the phone rows added
        // before it stay in the layout and the rest of the bind continues.
        try {
            if (contact.getContactTypeWithNumber() != null && contact.getContactTypeWithNumber().size() > 0) {

                for (TypeValueModel typevalue : contact.getContactTypeWithNumber()) {

                    // Each phone row splits a weight sum of 6 into 0.5 for the icon, 3.5 for the
                    // number and 2 for the type label, so the three columns line up from row to
                    // row.
                    LinearLayout myRootLayoutNumber = new LinearLayout(context);
                    myRootLayoutNumber.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    myRootLayoutNumber.setOrientation(LinearLayout.HORIZONTAL);
                    myRootLayoutNumber.setWeightSum(6f);

                    LinearLayout iconLayout = new LinearLayout(context);
                    iconLayout.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.50f));
                    iconLayout.setOrientation(LinearLayout.HORIZONTAL);
                    myRootLayoutNumber.addView(iconLayout);
                    ImageView mImageView = new ImageView(context);
                    mImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.phone_icon));
                    mImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    iconLayout.addView(mImageView);

                    final TextView mTextView = new TextView(context);
                    mTextView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    mTextView.setTextSize(14);
                    mTextView.setText("" + typevalue.getValue());
                    mTextView.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3.5f));
                    myRootLayoutNumber.addView(mTextView);


                    LinearLayout parentLayout = new LinearLayout(context);

                    parentLayout.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
                    parentLayout.setOrientation(LinearLayout.HORIZONTAL);

                    TextView idTextView = new TextView(context);
                    idTextView.setTextColor(ContextCompat.getColor(context, R.color.colorGreyText));

                    // The label reads "Phone (" plus the text that cntctDtlQry maps the stored
                    // type to, plus ")".
                    String rowPosition = "Phone" + " (" + cntctDtlQry.getContactType(typevalue.getType()) + ")";
                    idTextView.setText(rowPosition);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(10, 0, 0, 0);
                    idTextView.setLayoutParams(layoutParams);
                    parentLayout.addView(idTextView);
                    myRootLayoutNumber.addView(parentLayout);

                    viewHolder.ll_dynamic_contact.addView(myRootLayoutNumber);

                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The See More state is kept on the contact, not on the view, so a recycled row reopens or
        // closes to match whichever contact it now shows.
        if (!contact.isSeeMore()) {
            viewHolder.emailExpandLayout.collapse();
            viewHolder.addressExpandLayout.collapse();
            viewHolder.seeMoreButton.setText("See More");
        } else {
            viewHolder.emailExpandLayout.expand();
            viewHolder.addressExpandLayout.expand();
            viewHolder.seeMoreButton.setText("See Less");
        }
        // The toggle runs first and animates the sections; it then flips isSeeMore and rebinds,
        // and the branch above then sets the sections to match the new value.
        viewHolder.seeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.emailExpandLayout.toggle();
                viewHolder.addressExpandLayout.toggle();
                // The label set here is overwritten right away. notifyDataSetChanged() rebinds the
                // row, and the See More branch above then sets the text from the new isSeeMore
                // value.
                if (!contact.isSeeMore()) {
                    viewHolder.seeMoreButton.setSelected(false);
                    contact.setSeeMore(true);
                    viewHolder.seeMoreButton.setText("See More");
                } else {
                    viewHolder.seeMoreButton.setSelected(true);
                    contact.setSeeMore(false);
                    viewHolder.seeMoreButton.setText("See Less");
                }

                notifyDataSetChanged();
            }
        });

        // The button starts hidden and is shown only if the contact has at least one email or
        // address to reveal.
        viewHolder.seeMoreButton.setVisibility(View.GONE);
        // Cleared first so that email rows from the contact this view showed before do not build
        // up.
        viewHolder.ll_dynamic_email.removeAllViews();
        if (contact.getEmailByTypeList() != null && contact.getEmailByTypeList().size() > 0) {
            viewHolder.seeMoreButton.setVisibility(View.VISIBLE);
            for (final TypeValueModel typevalue : contact.getEmailByTypeList()) {

                // Same 0.5 / 3.5 / 2 split of a weight sum of 6 as the phone rows, with the
                // address wrapped in a RelativeLayout so it keeps its natural width inside the 3.5
                // column.
                LinearLayout myRootLayoutNumber = new LinearLayout(context);
                myRootLayoutNumber.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                myRootLayoutNumber.setOrientation(LinearLayout.HORIZONTAL);
                myRootLayoutNumber.setWeightSum(6f);

                LinearLayout iconLayout = new LinearLayout(context);
                iconLayout.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.50f));
                iconLayout.setOrientation(LinearLayout.HORIZONTAL);
                myRootLayoutNumber.addView(iconLayout);
                ImageView mImageView = new ImageView(context);
                mImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.email_icon));
                mImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                iconLayout.addView(mImageView);

                RelativeLayout myTextViewLayout = new RelativeLayout(context);
                myTextViewLayout.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3.5f));

                final TextView mTextView = new TextView(context);
                mTextView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                mTextView.setText("" + typevalue.getValue());

                mTextView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                myTextViewLayout.addView(mTextView);
                myRootLayoutNumber.addView(myTextViewLayout);

                LinearLayout parentLayout = new LinearLayout(context);
                parentLayout.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
                parentLayout.setOrientation(LinearLayout.HORIZONTAL);

                TextView idTextView = new TextView(context);
                idTextView.setTextColor(ContextCompat.getColor(context, R.color.colorGreyText));

                // The label reads "Email (" plus the text cntctDtlQry returns for the stored email
                // type, plus ")".
                String rowPosition = "Email" + " (" + cntctDtlQry.getEmailType(typevalue.getType()) + ")";
                idTextView.setText(rowPosition);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(10, 0, 0, 0);
                idTextView.setLayoutParams(layoutParams);

                parentLayout.addView(idTextView);
                myRootLayoutNumber.addView(parentLayout);

                viewHolder.ll_dynamic_email.addView(myRootLayoutNumber);
            }
        }

        // Address rows are rebuilt from scratch for the same recycling reason as the phone and
        // email rows.
        viewHolder.ll_dynamic_address.removeAllViews();
        if (contact.getPostalAddressList() != null && contact.getPostalAddressList().size() > 0) {
            viewHolder.seeMoreButton.setVisibility(View.VISIBLE);

            for (final AddressModel typevalue : contact.getPostalAddressList()) {

                // Addresses use 0.5 for the icon and 5.5 for a vertical text column, filling the
                // weight sum of 6 with no separate type column; the type is the first line of that
                // column instead.
                LinearLayout myRootLayoutAddress = new LinearLayout(context);
                myRootLayoutAddress.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                myRootLayoutAddress.setOrientation(LinearLayout.HORIZONTAL);
                myRootLayoutAddress.setWeightSum(6f);

                LinearLayout iconLayout = new LinearLayout(context);
                iconLayout.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.50f));
                iconLayout.setOrientation(LinearLayout.HORIZONTAL);
                myRootLayoutAddress.addView(iconLayout);
                ImageView mImageView = new ImageView(context);
                mImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.address));
                mImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                iconLayout.addView(mImageView);

                LinearLayout myTextViewLayout = new LinearLayout(context);

                myTextViewLayout.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5.5f));
                myTextViewLayout.setOrientation(LinearLayout.VERTICAL);


                TextView textView1 = new TextView(context);
                textView1.setTextSize(16);
                textView1.setTextColor(ContextCompat.getColor(context, R.color.colorGreyText));
                textView1.setText("" + cntctDtlQry.getAddType(typevalue.getAddType()));
                textView1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                myTextViewLayout.addView(textView1);
                // One LayoutParams object is shared by every address field added to this column.
                LinearLayout.LayoutParams layoutParamsEditText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Each address part becomes a disabled EditText with a hint, added only when the
                // part is non-null and non-empty, so missing parts leave no blank line.
                if (typevalue.getStreet() != null && !typevalue.getStreet().isEmpty()) {
                    EditText textView2 = new EditText(context);
                    textView2.setHint("street");
                    textView2.setTextSize(14);
                    textView2.setText(typevalue.getStreet());
                    textView2.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    textView2.setText(typevalue.getStreet());
                    textView2.setLayoutParams(layoutParamsEditText);
                    textView2.setEnabled(false);
                    myTextViewLayout.addView(textView2);
                }


                if (typevalue.getPoBox() != null && !typevalue.getPoBox().isEmpty()) {
                    EditText textView1a = new EditText(context);
                    textView1a.setHint("PO box");
                    textView1a.setTextSize(14);
                    textView1a.setText(typevalue.getPoBox());
                    textView1a.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    textView1a.setLayoutParams(layoutParamsEditText);
                    textView1a.setEnabled(false);
                    myTextViewLayout.addView(textView1a);
                }

                if (typevalue.getNeighbourHood() != null && !typevalue.getNeighbourHood().isEmpty()) {
                    EditText textView1b = new EditText(context);
                    textView1b.setHint("Neighbourhood");
                    textView1b.setText(typevalue.getNeighbourHood());
                    textView1b.setTextSize(14);
                    textView1b.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    textView1b.setLayoutParams(layoutParamsEditText);
                    textView1b.setEnabled(false);
                    myTextViewLayout.addView(textView1b);
                }

                if (typevalue.getCity() != null && !typevalue.getCity().isEmpty()) {
                    EditText textView1c = new EditText(context);
                    textView1c.setHint("City");
                    textView1c.setText(typevalue.getCity());
                    textView1c.setTextSize(14);
                    textView1c.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    textView1c.setLayoutParams(layoutParamsEditText);
                    textView1c.setEnabled(false);
                    myTextViewLayout.addView(textView1c);
                }

                if (typevalue.getState() != null && !typevalue.getState().isEmpty()) {
                    EditText textView3 = new EditText(context);
                    textView3.setHint("State");
                    textView3.setText(typevalue.getState());
                    textView3.setTextSize(14);
                    textView3.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    textView3.setLayoutParams(layoutParamsEditText);
                    textView3.setEnabled(false);
                    myTextViewLayout.addView(textView3);
                }

                if (typevalue.getPostCode() != null && !typevalue.getPostCode().isEmpty()) {
                    EditText textView4 = new EditText(context);
                    textView4.setHint("Zip code");
                    textView4.setText(typevalue.getPostCode());
                    textView4.setTextSize(14);
                    textView4.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    textView4.setLayoutParams(layoutParamsEditText);
                    textView4.setEnabled(false);
                    myTextViewLayout.addView(textView4);
                }

                if (typevalue.getCountry() != null && !typevalue.getCountry().isEmpty()) {
                    EditText textView5 = new EditText(context);
                    textView5.setHint("Country");
                    textView5.setText(typevalue.getCountry());
                    textView5.setTextSize(14);
                    textView5.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    textView5.setLayoutParams(layoutParamsEditText);
                    textView5.setEnabled(false);
                    myTextViewLayout.addView(textView5);
                }


                myRootLayoutAddress.addView(myTextViewLayout);

                viewHolder.ll_dynamic_address.addView(myRootLayoutAddress);
            }
        }
    }

    /**
     * Replaces the map and header list this adapter reads from without telling the list view; the
     * caller must call notifyDataSetChanged afterwards. From then on, toggles update the contact
     * objects in the lists passed in here, which need not be the ones DataController holds.
     */
    public void setSearchResult(final LinkedHashMap<Integer, ArrayList<ContactsWrapper>> _listDataChild, final ArrayList<Integer> headerList) {
        this._listDataChild = _listDataChild;
        this.headerList = headerList;
    }

    /**
     * Holds the header's title view, looked up once for each inflated group view and reused
     * through the view's tag.
     */
    class GroupViewHolder {
        public TextView group;
        LinearLayout container;
        GroupViewHolder(View convertView) {
            group = (TextView) convertView.findViewById(R.id.contactListHeader);
            container=(LinearLayout) convertView.findViewById(R.id.layout);
        }
    }

    /*ViewHolder Class*/
    class ViewHolder implements ExpandableLayout.OnExpansionUpdateListener {

        private TextView contactName,first_name,last_name,mid_name,prefix,suffix;
        private ImageView contactImg;
        private CheckBox contactCB;
        private LinearLayout delCheckbox,ll_lastname,ll_midname,ll_firstname,ll_suffix,ll_prefix;
        private LinearLayout ll_dynamic_contact,ll_dynamic_email,ll_dynamic_address;
        Button seeMoreButton;
        ExpandableLayout emailExpandLayout, addressExpandLayout;
        View dividerLine;

        private ViewHolder() {
        }

        /**
         * Called only for a freshly inflated row. It must run after getChildView has assigned the
         * new holder to the adapter field, because bind reaches the layouts through that field.
         */
        public void findViewById(View converView) {
            contactName = (TextView) converView.findViewById(R.id.contactName);
            first_name = (TextView) converView.findViewById(R.id.first_name);
            last_name = (TextView)converView.findViewById(R.id.last_name);
            mid_name = (TextView)converView.findViewById(R.id.mid_name);
            prefix = (TextView)converView.findViewById(R.id.prefix);
            suffix = (TextView)converView.findViewById(R.id.suffix);
            dividerLine=converView.findViewById(R.id.viewLine);
            seeMoreButton = (Button) converView.findViewById(R.id.see_more);

            delCheckbox = (LinearLayout) converView.findViewById(R.id.delCheckbox);
            ll_lastname = (LinearLayout) converView.findViewById(R.id.ll_lastname);
            ll_midname = (LinearLayout) converView.findViewById(R.id.ll_midname);
            ll_firstname = (LinearLayout) converView.findViewById(R.id.ll_firstname);
            ll_suffix = (LinearLayout) converView.findViewById(R.id.ll_suffix);
            ll_prefix = (LinearLayout) converView.findViewById(R.id.ll_prefix);
            ll_dynamic_contact = (LinearLayout) converView.findViewById(R.id.ll_dynamic_contact);
            ll_dynamic_email = (LinearLayout) converView.findViewById(R.id.ll_dynamic_email);
            ll_dynamic_address = (LinearLayout) converView.findViewById(R.id.ll_dynamic_address);

            contactCB = (CheckBox) converView.findViewById(R.id.contactChkBox);
            contactImg = (ImageView) converView.findViewById(R.id.contactImg);
            emailExpandLayout = (ExpandableLayout) converView.findViewById(R.id.expandable_layout_email);
            addressExpandLayout = (ExpandableLayout) converView.findViewById(R.id.expandable_layout_address);
            // This holder registers itself as the expansion listener on both sections.
            emailExpandLayout.setOnExpansionUpdateListener(this);
            addressExpandLayout.setOnExpansionUpdateListener(this);
            bind();
        }

        /**
         * Starts both sections of a new row collapsed. It reaches them through the adapter field,
         * which at this point refers to this same holder.
         */
        private void bind() {
            viewHolder.emailExpandLayout.collapse(false);
            viewHolder.addressExpandLayout.collapse(false);
        }

        /**
         * Left empty, so expansion progress causes no change to the row.
         */
        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {

        }
    }
}
