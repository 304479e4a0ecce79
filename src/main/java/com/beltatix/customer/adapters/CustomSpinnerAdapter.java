/*
 * Spinner adapter whose rows show a main text and a sub-label, built fresh from one of two layouts
 * for the closed spinner and for its drop-down. Items may be StatesModel objects or strings; any
 * other type fails the String cast. The constructor casts the context to BaseCompatActivity to get
 * its fragment manager.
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
import com.beltatix.customer.models.StatesModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter {
    private List<?> data;
    private Context ctx;
    private Utilities utils;
    private Fragment frag = null;
    private FragmentManager fm;


    public CustomSpinnerAdapter(Context ctx, int resource, List<?> list) {
        super(ctx, resource, list);
        this.ctx = ctx;
        data = list;
        utils = Utilities.getInstance(ctx);
        fm = ((BaseCompatActivity) this.ctx).getSupportFragmentManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses the selection layout and getDropDownView the item layout; both
        // layouts must contain txtItem and txtSubItem.
        return getCustomView(position, convertView, parent, R.layout.layout_spinner_selection, true);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, R.layout.layout_spinner_item, false);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, int layoutId, boolean isSelection) {
        frag = fm.findFragmentById(R.id.mainContainer);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View row = inflater.inflate(layoutId, parent, false);
        TextView txtItem = row.findViewById(R.id.txtItem);
        TextView txtSubItem = row.findViewById(R.id.txtSubItem);

        // A StatesModel shows its state name under the state label. A string containing "*" is
        // stripped and passed through setMandatorySign, leaving the sub-label as the layout has
        // it. A plain string gets the land-holding label. Example: "Acres*" shows "Acres" with no
        // label set, while "Acres" gets the land-holding label.
        if (data.get(position) instanceof StatesModel) {
            txtSubItem.setText(ctx.getResources().getString(R.string.state));
            txtItem.setText(((StatesModel) data.get(position)).getStateName());
        } else {
            if (((String) data.get(position)).contains("*")) {
                String name = ((String) data.get(position)).replace("*", "");
                txtItem.setText(utils.setMandatorySign(ctx, name));
            } else {
                txtSubItem.setText(ctx.getResources().getString(R.string.land_holding));
                txtItem.setText(((String) data.get(position)));
            }
        }

        return row;
    }
}
