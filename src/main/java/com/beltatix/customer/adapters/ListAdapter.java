/*
 * Fills the one text view of a plain list row with a TractorDetailsListModel's language or a
 * LocationSearch's complete name, choosing by each element's runtime class.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.models.LocationSearch;
import com.beltatix.customer.models.TractorDetailsListModel;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    Context context;
    List<?> itemList;

    private LayoutInflater mLayoutInflater;

    public ListAdapter(Context context, List<?> itemList){
        this.context = context;
        this.itemList = itemList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    /**
     * Returns the position itself, boxed, not the list element. getItemId likewise returns the
     * position.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;
        // Inflates spinner_item only when no row is offered for reuse; otherwise the recycled row
        // is filled again.
        if (row == null)
            row = mLayoutInflater.inflate(R.layout.spinner_item, null);

        TextView txtItem = (TextView) row.findViewById(R.id.txtItem);

        // Element types other than these two leave the text as it was inflated, or as a recycled
        // row last had it.
        if (itemList.get(i) instanceof TractorDetailsListModel) {
           txtItem.setText(((TractorDetailsListModel) itemList.get(i)).getLanguage());
        } else if(itemList.get(i) instanceof LocationSearch){
            txtItem.setText((((LocationSearch) itemList.get(i)).getComplete_name()));
        }
        return row;
    }
}
