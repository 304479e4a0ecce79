/*
 * Spinner adapter over a list whose elements may be TractorModel, InfoItemModel, ImplementsModel
 * or String. The closed spinner uses a selection layout, with a separate variant when selection is
 * disabled. The open list uses spinner_item. Both go through getCustomView, which inflates a new
 * row each time and writes the element's label into txtItem. A String containing "*" is shown
 * without it, formatted by Utilities.setMandatorySign.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beltatix.customer.R;
import com.beltatix.customer.models.ImplementsModel;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class TractorSpinnerAdapter extends ArrayAdapter {

    private Context ctx;
    private List<?> data;
    /**
     * Set only by the four-argument constructor; otherwise false, giving the normal selection
     * layout.
     */
    boolean selectionDisabled = false;
    private Utilities utils;

    public TractorSpinnerAdapter(Context context, int resource, List<?> data) {
        super(context, resource, data);
        this.ctx = context;
        this.data = data;

        utils = Utilities.getInstance(ctx);
    }

    public TractorSpinnerAdapter(Context context, int resource, List<?> data, boolean selectionDisabled) {
        super(context, resource, data);
        this.ctx = context;
        this.data = data;
        this.selectionDisabled = selectionDisabled;

        utils = Utilities.getInstance(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the closed view varies with the flag; the drop-down rows look the same either way.
        if (selectionDisabled)
            return getCustomView(position, convertView, parent, R.layout.tractor_spinner_selection_disabled, true);
        else
            return getCustomView(position, convertView, parent, R.layout.tractor_spinner_selection, true);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, R.layout.spinner_item, false);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, int layoutId, boolean selection) {

        // convertView is not reused, so each call inflates a new row.
        View row = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, parent, false);

        TextView textView = (TextView) row.findViewById(R.id.txtItem);

        // Known model types are checked in order; anything else must be a String, or the cast
        // throws ClassCastException.
        if (data.get(position) instanceof TractorModel)
            textView.setText(((TractorModel) data.get(position)).getTractorModel());
        else if (data.get(position) instanceof InfoItemModel)
            textView.setText(((InfoItemModel) data.get(position)).getName());
        else if (data.get(position) instanceof ImplementsModel)
            textView.setText(((ImplementsModel) data.get(position)).getName());
        else {
            // a "*" in the item marks it as mandatory
            if (((String) data.get(position)).contains("*")) {
                // Every "*" is stripped, e.g. "Name*" becomes "Name", before setMandatorySign
                // formats the text.
                String item = ((String) data.get(position)).replace("*", "");
                textView.setText(utils.setMandatorySign(ctx, item));
            } else
                textView.setText((String) data.get(position));
        }
        // The row is returned for both the closed view and the drop-down.
        return row;
    }
}
