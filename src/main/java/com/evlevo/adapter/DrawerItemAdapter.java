/*
 * Feeds a navigation drawer list from parallel arrays: titles by position, and icon resources from
 * a TypedArray at the same positions. Positions 3 and 7 are drawn as section headers with only a
 * title, using header_item. Every other position is drawn as an icon-and-title row from
 * drawer_adapter_item. getItemViewType and getView test the same two positions, which keeps
 * recycled views matched to their own layout.
 */
package com.evlevo.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevo.R;

public class DrawerItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private String drawerItemTitle[];
    private TypedArray drawerItemIcon;

    public DrawerItemAdapter(Context context, String[] drawerItemTitle, TypedArray drawerItemIcon) {
        this.context = context;
        this.drawerItemTitle = drawerItemTitle;
        this.drawerItemIcon = drawerItemIcon;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The number of rows follows the title array, so the icon array needs at least as many
        // entries as there are item positions.
        return drawerItemTitle.length;
    }

    @Override
    public String getItem(int position) {
        return drawerItemTitle[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Headers and items are told apart, so a recycled row is only handed back for its own kind.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 3 and 7 return type 1 (header) and all others return type 0. These numbers
        // must match the test in getView, or a header view could be cast to ViewHolderItem.
        return position == 3 || position == 7 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Check for Header elements
        if (position == 3 || position == 7) {
            ViewHolderHeader viewHolderHeader = new ViewHolderHeader();
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.header_item, null);
                viewHolderHeader.headerName = (TextView) convertView.findViewById(R.id.header_name);
                convertView.setTag(viewHolderHeader);
            } else
                viewHolderHeader = (ViewHolderHeader) convertView.getTag();
            viewHolderHeader.headerName.setText(drawerItemTitle[position]);
        } else {
            ViewHolderItem viewHolderItem = new ViewHolderItem();
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.drawer_adapter_item, null);
                viewHolderItem.itemName = (TextView) convertView.findViewById(R.id.item_name);
                viewHolderItem.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(viewHolderItem);
            } else
                viewHolderItem = (ViewHolderItem) convertView.getTag();
            viewHolderItem.itemName.setText(drawerItemTitle[position]);
            // getResourceId returns -1 when the TypedArray has no resource at this position, and
            // setImageResource is then given -1.
            viewHolderItem.icon.setImageResource(drawerItemIcon.getResourceId(position, -1));
        }
        return convertView;
    }

    class ViewHolderItem {
        TextView itemName;
        ImageView icon;
    }

    class ViewHolderHeader {
        TextView headerName;
    }
}
