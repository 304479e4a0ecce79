/*
 * Backs a spinner or drop-down with a list of mixed model types and picks the text for each
 * element by its runtime class. getView and getDropDownView share one row builder and differ only
 * in layout. getCount reads the data field. The name filter swaps that field for a filtered list,
 * while AllItems keeps the list passed in, so an empty query brings back the full set.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.models.DistrictModel;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.models.MandiCategoriesModel;
import com.beltatix.customer.models.MandiCommodityModel;
import com.beltatix.customer.models.MandiRatesStatesModel;
import com.beltatix.customer.models.ManufacturersModel;
import com.beltatix.customer.models.MarketModel;
import com.beltatix.customer.models.MyDealerModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class LanguageSpinnerAdapter extends ArrayAdapter implements Filterable {

    private List<?> data;
    private Context ctx;
    private Fragment frag = null;
    private Utilities utils;
    private FragmentManager fm;
    private NameFilter nameFilter;
    /**
     * Same reference as the constructor's list and never replaced, so filtering always starts from
     * the full set.
     */
    private List<?> AllItems;

    public LanguageSpinnerAdapter(Context context, int textViewResourceId, List<?> data) {
        super(context, textViewResourceId, data);
        this.ctx = context;
        this.data = data;
        this.AllItems = data;
        utils = Utilities.getInstance(context);
        // The constructor throws ClassCastException unless the context is a BaseCompatActivity.
        fm = ((BaseCompatActivity) this.ctx).getSupportFragmentManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses spinner_selection; the rows of the open list use spinner_item.
        return getCustomView(position, convertView, parent, R.layout.spinner_selection, true);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent, R.layout.spinner_item, false);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Inflates a fresh row on every call, without reusing convertView. It then tests the element's
     * class in a fixed order, and the first match picks the getter that supplies the text. State
     * and district names pass through utils.defaultNA; the other models set their name directly.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, int resource, boolean isSelection) {
        frag = fm.findFragmentById(R.id.mainContainer);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(resource, parent, false);
        TextView txtItem = row.findViewById(R.id.txtItem);

        if (data.get(position) instanceof InfoItemModel) {
            txtItem.setText((((InfoItemModel) data.get(position)).getName()));
        } else if(data.get(position) instanceof MyDealerModel){
            txtItem.setText((((MyDealerModel) data.get(position)).getAddress()));
        }else if ((data.get(position) instanceof ManufacturersModel)){
            txtItem.setText((((ManufacturersModel) data.get(position)).getName()));
        }
        else if((data.get(position) instanceof MandiRatesStatesModel)){
            MandiRatesStatesModel StatesModel = (MandiRatesStatesModel)data.get(position);
            txtItem.setText(utils.defaultNA(StatesModel.getStateName()));
        }
        else if((data.get(position) instanceof DistrictModel)){
            DistrictModel DistrictModel = (DistrictModel)data.get(position);
                txtItem.setText(utils.defaultNA(DistrictModel.getDistrictName()));
        }
        else if((data.get(position) instanceof MarketModel)){
            txtItem.setText(((MarketModel) data.get(position)).getMarketName());
        }
        else if((data.get(position) instanceof MandiCategoriesModel)){
            txtItem.setText(((MandiCategoriesModel) data.get(position)).getCategoryName());
        }
        else if((data.get(position) instanceof MandiCommodityModel)){
            txtItem.setText(((MandiCommodityModel) data.get(position)).getCommodityName());
        }
        else {
            // An element that matches none of the model types must be a String, or the cast
            // throws. An asterisk marks a mandatory label: "State*" loses every "*" to become
            // "State", and setMandatorySign styles that text.
            if(((String) data.get(position)).contains("*")){
                String STR = ((String) data.get(position)).replace("*","");
                txtItem.setText(utils.setMandatorySign(ctx,STR));
            }else
            txtItem.setText(((String) data.get(position)));
        }

        return row;
    }

    @Override
    public Filter getFilter() {
        if (nameFilter == null)
            nameFilter = new NameFilter();

        return nameFilter;
    }
    /**
     * A non-empty query casts every element of AllItems to MandiCategoriesModel, so filtering only
     * works for lists of that type.
     */
    private class NameFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {

            // The query is lower-cased once and matched as a substring of each lower-cased
            // category name. For example, "veg" matches "Vegetables".
            if (constraint != null) constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if(constraint != null && constraint.length() > 0)
            {
                ArrayList<MandiCategoriesModel> filteredItems = new ArrayList<MandiCategoriesModel>();

                for(int i = 0, l = AllItems.size(); i < l; i++)
                {
                    MandiCategoriesModel comparableString = (MandiCategoriesModel) AllItems.get(i);
                    if(comparableString.getCategoryName().toLowerCase().contains(constraint.toString()))
                        filteredItems.add(comparableString);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            }
            else
            {
                // A null or empty query returns the original list itself, not a copy.
                result.count = AllItems.size();
                result.values = AllItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Replaces the list that getCount and getCustomView read. The parent ArrayAdapter
            // keeps its own list from the constructor.
            data = (List<String>)results.values;
            notifyDataSetChanged();
        }
    }
}
