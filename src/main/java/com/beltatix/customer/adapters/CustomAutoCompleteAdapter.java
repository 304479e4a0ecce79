/*
 * Suggests commodities for an auto-complete field by filtering a fixed copy of the starting list
 * on name prefix. Two private copies are kept: mandiRatesAll never changes after construction and
 * is the search source, while mandiRates holds the current matches and backs getCount, getItem and
 * getView. The filter runs performFiltering, then publishResults refills mandiRates and tells the
 * view to refresh. Tapping a row hands its model to the main container's fragment when that is a
 * MandiRatesCategoryFragment.
 */
package com.beltatix.customer.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.MandiRatesCategoryFragment;
import com.beltatix.customer.models.MandiCommodityModel;

import java.util.ArrayList;
import java.util.List;

public class CustomAutoCompleteAdapter extends ArrayAdapter<MandiCommodityModel> {

    private final Context mContext;
    private final int mLayoutResourceId;
    private final List<MandiCommodityModel> mandiRates;
    private final List<MandiCommodityModel> mandiRatesAll;
    private Fragment frag = null;
    private FragmentManager fm;

    public CustomAutoCompleteAdapter(@NonNull Context context, int resource, @NonNull List<MandiCommodityModel> items) {
        super(context, resource, items);
        mContext = context;
        mLayoutResourceId = resource;
        // Both lists are new copies, so filtering never changes the caller's list or the one
        // handed to the superclass.
        mandiRates = new ArrayList<>(items);
        mandiRatesAll = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        // Counting mandiRates instead of the superclass list makes the drop-down show only the
        // current matches.
        return mandiRates.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public MandiCommodityModel getItem(int position) {
        return mandiRates.get(position);
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        try {
            // A row is inflated only when no recycled view is given. The context must be an
            // Activity for getLayoutInflater and a BaseCompatActivity for the fragment manager.
            // Any exception is printed and the view is returned as it stands.
            if (view == null) {
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                view = inflater.inflate(mLayoutResourceId, parent, false);
            }

            fm = ((BaseCompatActivity) mContext).getSupportFragmentManager();
            frag = fm.findFragmentById(R.id.mainContainer);

            final MandiCommodityModel model = getItem(position);

            LinearLayout row = view.findViewById(R.id.row);

            TextView txtItem = view.findViewById(R.id.txtItem);
            txtItem.setText(model.getCommodityName());

            // The listener reads the frag field at tap time, so it uses the fragment found by the
            // most recent getView call.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frag instanceof MandiRatesCategoryFragment) {
                        ((MandiRatesCategoryFragment) frag).onRowClick(model);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                MandiCommodityModel item = (MandiCommodityModel) resultValue;
                String convertToString = item.getCommodityName();
                return convertToString;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<MandiCommodityModel> suggestionItems = new ArrayList<>();

                // Matching is a case-insensitive prefix test, so typing "po" matches "Potato" but
                // not "Sweet Potato". A null constraint leaves the results empty with a count of
                // 0.
                if (constraint != null) {
                    for (MandiCommodityModel mandiRate : mandiRatesAll) {
                        if (mandiRate.getCommodityName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestionItems.add(mandiRate);
                        }
                    }
                    filterResults.values = suggestionItems;
                    filterResults.count = suggestionItems.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filter framework calls this on the UI thread, and it is the only place
                // mandiRates is changed after construction.
                mandiRates.clear();

                if (results != null && results.count > 0) {
                    List<?> items = (List<?>) results.values;

                    // Only MandiCommodityModel entries are copied back; other objects in the
                    // results are skipped.
                    for (Object object : items) {
                        if (object instanceof MandiCommodityModel) {
                            mandiRates.add((MandiCommodityModel) object);
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    // A null constraint restores the full list, while a non-null constraint with
                    // no matches leaves the list empty.
                    if (constraint == null) {
                        mandiRates.addAll(mandiRatesAll);
                        notifyDataSetInvalidated();
                    }
                }
            }
        };
    }
}
