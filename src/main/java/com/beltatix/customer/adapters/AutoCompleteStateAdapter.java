/*
 * Supplies state suggestions for an auto-complete field, listing each InfoItemModel by name and
 * filtering by name prefix. items is the list given to the constructor and is what the dropdown
 * shows. tempItems is a copy taken at construction, and every filter pass searches it.
 * publishResults refills items from the matches, changing the caller's list in place. Tapping a
 * row sends the state's id, name and filtered position to the fragment in the main container:
 * three fragments start a dealer lookup for that state, and NayaBeltatixFragment stores it as its
 * search selection.
 */
package com.beltatix.customer.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.NayaBeltatixFragment;
import com.beltatix.customer.fragments.PF04ServiceFragment;
import com.beltatix.customer.fragments.RequestForDemoFragment;
import com.beltatix.customer.fragments.ScheduleServiceFragment;
import com.beltatix.customer.models.InfoItemModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteStateAdapter extends ArrayAdapter<InfoItemModel> {
    private Context context;
    private int resourceId;
    /**
     * items is shown and rewritten by filtering, while tempItems is the fixed search source. A
     * state added to the caller's list after construction is therefore missing from the results of
     * any filter pass.
     */
    private List<InfoItemModel> items, tempItems, suggestions;
    private FragmentManager fm;
    private Fragment frag = null;

    @Override
    public InfoItemModel getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions in the filtered list, so the same state can have different ids between
        // filter passes.
        return i;
    }

    public AutoCompleteStateAdapter(Context context, int resourceId, List<InfoItemModel> items) {
        super(context, resourceId, items);
        this.items = items;
        this.context = context;
        this.resourceId = resourceId;
        tempItems = new ArrayList<>(items);
        suggestions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A failure anywhere in binding, such as context not being a BaseCompatActivity, is
        // printed and v is returned as it stands.
        try {

            if (v == null) {
                // Requires context to be an Activity in order to reach its inflater.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                v = inflater.inflate(resourceId, parent, false);
            }

            //Initialize Fragment Manager
            fm = ((BaseCompatActivity) context).getSupportFragmentManager();

            //Initialize Fragment
            frag = fm.findFragmentById(R.id.mainContainer);

            // position refers to the filtered list. With Goa, Gujarat and Kerala and the text k,
            // items is just Kerala, so tapping it passes 0 while Kerala sits at 2 in tempItems.
            final InfoItemModel infoItemModel = getItem(position);
            final LinearLayout row = (LinearLayout) v.findViewById(R.id.row);
            TextView txtItem = (TextView) v.findViewById(R.id.txtItem);

            //Parse State Information
            txtItem.setText(infoItemModel.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fragment types are tried in order, and a fragment matching none ignores the
                    // tap. Three fragments get id, name and position through hitFindDealerService;
                    // NayaBeltatixFragment gets the same arguments through setSearchModel.
                    if (frag instanceof ScheduleServiceFragment) {
                        ((ScheduleServiceFragment) frag).hitFindDealerService(infoItemModel.getID(), infoItemModel.getName(), position);
                    } else if (frag instanceof RequestForDemoFragment) {
                        ((RequestForDemoFragment) frag).hitFindDealerService(infoItemModel.getID(), infoItemModel.getName(), position);
                    } else if (frag instanceof NayaBeltatixFragment) {
                        ((NayaBeltatixFragment) frag).setSearchModel(infoItemModel.getID(), infoItemModel.getName(), position);
                    } else if (frag instanceof PF04ServiceFragment) {
                        ((PF04ServiceFragment) frag).hitFindDealerService(infoItemModel.getID(), infoItemModel.getName(), position);
                    }
                }
            });

            // Touching a row closes the keyboard; returning false lets the click still be
            // delivered.
            row.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Utilities.getInstance(context).showHideKeyboard(context, false);
                    return false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return infoFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    private Filter infoFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            String str = ((InfoItemModel) resultValue).getName();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching trims and lowercases both sides and checks the prefix, so "  KER" matches
            // Kerala. The filter runs on a worker thread and only reads tempItems there.
            if (constraint != null) {
                List<InfoItemModel> suggestions = new ArrayList<>();
                for (InfoItemModel servicePincodeModel : tempItems) {
                    if (servicePincodeModel.getName().trim().toLowerCase().startsWith(constraint.toString().trim().toLowerCase())) {
                        suggestions.add(servicePincodeModel);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // Null input gives a result with count 0 and null values, and publishResults then
                // restores every state.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With a non-null constraint and no matches, the list stays empty after this clear, so
            // the dropdown shows nothing.
            items.clear();
            if (results != null && results.count > 0) {
                // values is untyped, so entries are copied back only if they are InfoItemModel.
                List<?> filterList = (List<?>) results.values;
                List<InfoItemModel> tempValues = new ArrayList<>();
                for (Object obj : filterList) {
                    if (obj instanceof InfoItemModel) {
                        tempValues.add((InfoItemModel) obj);
                    }
                }
                items.addAll(tempValues);
                notifyDataSetChanged();
            } else if (constraint == null) {
                // no filter, add entire original list back in
                items.addAll(tempItems);
                // A full restore is signalled with notifyDataSetInvalidated, while filtered
                // results use notifyDataSetChanged.
                notifyDataSetInvalidated();
            }
        }
    };
}
