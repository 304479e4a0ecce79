/*
 * Spinner adapter that shows one name per row, reading it from the model class picked by the type
 * code given at construction. Type 1 reads OtherManufacturesModel names and type 2 reads
 * InfoItemModel names. Items of the wrong class, or any other type code, leave the row's text as
 * inflated or as a recycled view had it.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.models.OtherManufacturesModel;

import java.util.List;

public class CustomSpinnerListAdapter extends BaseAdapter {
    private List<?> itemList;
    private int type;
    private Context context;
    private LayoutInflater mLayoutInflater;

    public CustomSpinnerListAdapter(Context context, List<?> objects, int type) {
        this.itemList = objects;
        this.type = type;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index i itself, boxed, not the element stored at i.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused as it is, so its text is replaced only when the item matches
        // the type code.
        view = view == null ? mLayoutInflater.inflate(R.layout.layout_spinner_item, null) : view;

        TextView textView = view.findViewById(R.id.txtItem);

        if (type == 1) {
            if (itemList.get(i) instanceof OtherManufacturesModel) {
                textView.setText(((OtherManufacturesModel) itemList.get(i)).getName());
            }
        } else if(type == 2) {
            if (itemList.get(i) instanceof InfoItemModel) {
                textView.setText(((InfoItemModel) itemList.get(i)).getName());
            }
        }

        return view;
    }
}
