/*
 * Feeds a flat navigation drawer built on an expandable list. Each DrawerItemModel becomes one
 * group row with a name and icon, and no group reports any children. Group views are inflated
 * through the hosting fragment's activity and reused whenever the list passes back a convertView.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.fragments.NavigationDrawerFragment;
import com.beltatix.customer.models.DrawerItemModel;

import java.util.ArrayList;
import java.util.List;

public class DrawerListAdapter extends BaseExpandableListAdapter {
    private List<DrawerItemModel> _listDataHeader;
    private List<ArrayList<String>> childList;
    private boolean isLogin;
    private NavigationDrawerFragment navFrag;

    public DrawerListAdapter(NavigationDrawerFragment navFrag, boolean isLogin, List<DrawerItemModel> listDataHeader, List<ArrayList<String>> childList) {
        this._listDataHeader = listDataHeader;
        this.navFrag = navFrag;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return _listDataHeader.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports zero children, so expanding a group shows nothing beneath it.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count equals the header list size, so group positions map straight to list
        // indexes.
        return this._listDataHeader.size();
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions and are declared unstable, so the list cannot track rows by id
        // across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation goes through navFrag.getActivity(), so the fragment must be attached to
            // its activity when rows are built.
            LayoutInflater infalInflater = (LayoutInflater) navFrag.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the list does not apply layout params from the layout's
            // root.
            convertView = infalInflater.inflate(R.layout.drawer_list_item_group, null);
        }

        // The item name is set as the row's tag on every call, including reused views, so code
        // holding only the View can tell which drawer entry it is.
        convertView.setTag(((DrawerItemModel) getGroup(groupPosition)).getItemName());

        TextView txtName = (TextView) convertView
                .findViewById(R.id.txtName);
        txtName.setText(_listDataHeader.get(groupPosition).getItemName());

        ImageView img = (ImageView) convertView
                .findViewById(R.id.imgIcon);

        // Every row uses the model's selected-state icon resource.
        img.setImageResource(_listDataHeader.get(groupPosition).getSelectedResource());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);

    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);

    }
}
