/*
 * Spinner adapter over a list of strings that builds a new row both for the closed spinner and for
 * its drop-down, each with its own layout. An entry containing "*" is shown without the asterisks,
 * passed through Utilities.setMandatorySign. The constructor casts the context to
 * BaseCompatActivity to reach its fragment manager, so a plain Context fails there.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class CustomAdapter extends ArrayAdapter {
    private List<?> data;
    private Context ctx;
    private Utilities utils;
    private Fragment frag = null;
    private FragmentManager fm;


    public CustomAdapter(Context context, int resource, List<?> objects) {
        super(context, resource, objects);
        ctx = context;
        data = objects;
        utils = Utilities.getInstance(ctx);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner draws the chosen entry with the selection layout, while
        // getDropDownView uses the item layout for the open list.
        return getCustomView(position, convertView, parent, R.layout.custom_spinner_selection, true);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, R.layout.custom_spinner_item, false);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, int layoutId, boolean isSelection) {
        frag = fm.findFragmentById(R.id.mainContainer);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so every call inflates a fresh row.
        View row = inflater.inflate(layoutId, parent, false);
        TextView txtItem = row.findViewById(R.id.txtItem);

        // Example: "Crop*" becomes "Crop" before setMandatorySign styles it; every "*" in the
        // string is removed, not only a trailing one.
        if (((String) data.get(position)).contains("*")) {
            String name = ((String) data.get(position)).replace("*", "");
            txtItem.setText(utils.setMandatorySign(ctx, name));
        } else {
            txtItem.setText(((String) data.get(position)));
        }
        return row;
    }
}
