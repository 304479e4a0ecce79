/*
 * Shows a single-line pick list of states, districts or dealers and lets the list be narrowed by a
 * text query. The constructor stores the full list twice: arrItems is what the rows show, and
 * bufferlist is what the filter always searches. The filter runs in the background, then swaps
 * arrItems and calls notifyDataSetChanged. Clicks and filter counts go to the fragment in
 * mainContainer, but only when that fragment is a BranchLocatorFragment. clickedPosition picks
 * which model type the filter casts to, and it is also passed back on each click.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.BranchLocatorFragment;
import com.beltatix.customer.models.DistrictModel;
import com.beltatix.customer.models.MyDealerModel;
import com.beltatix.customer.models.StateDistTehVillModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Any element type other than the three models handled in onBindViewHolder binds no text, and the
 * filter can only handle state or district models.
 */
public class GenericAdapter extends RecyclerView.Adapter<GenericAdapter.MyViewHolder> implements Filterable {
    /**
     * Starts as the same list object as bufferlist, and is swapped for a filtered copy by
     * publishResults.
     */
    private List<?> arrItems;
    private List<?> bufferlist;
    private Context mContext;
    /**
     * 0 makes the filter treat items as StateDistTehVillModel and 1 as DistrictModel. The value is
     * also handed back unchanged on each row click.
     */
    private int clickedPosition;
    /**
     * Holds the row most recently inflated, because MyViewHolder's field initialisers read it
     * rather than the itemView they are given.
     */
    private View convertView;
    private FragmentManager fm;
    private Fragment frag = null;
    private GenericFilter genericFilter;
    @Override
    public long getItemId(int position) {
        // Ids follow the current position, so the same item gets a new id once filtering moves it.
        return position;
    }
    public GenericAdapter(Context mContext, List<?> arrItems, int clickedPosition) {
        this.mContext = mContext;
        this.arrItems = arrItems;
        this.bufferlist = arrItems;
        this.clickedPosition = clickedPosition;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This must be assigned before the MyViewHolder below is built, because the holder's row
        // and txtItem initialisers look up views in convertView.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.genric_spinner_row, parent, false);
        // The adapter's Context must be a BaseCompatActivity, or this cast throws
        // ClassCastException.
        fm = ((BaseCompatActivity) this.mContext).getSupportFragmentManager();
        return new MyViewHolder(convertView);
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout row = convertView.findViewById(R.id.row);
        TextView txtItem = convertView.findViewById(R.id.txtItem);

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The fragment is looked up again on every bind, so clicks reach whichever fragment is in
        // mainContainer at the latest bind.
        frag = fm.findFragmentById(R.id.mainContainer);
        if (this.arrItems.get(position) instanceof StateDistTehVillModel) {
            StateDistTehVillModel item = (StateDistTehVillModel) this.arrItems.get(position);
            holder.txtItem.setText(item.getStateName());
        } else if (this.arrItems.get(position) instanceof DistrictModel) {
            DistrictModel item = (DistrictModel) this.arrItems.get(position);
            holder.txtItem.setText(item.getDistrictName());
        } else if (this.arrItems.get(position) instanceof MyDealerModel) {
            MyDealerModel item = (MyDealerModel) this.arrItems.get(position);
            // The HYPHEN string resource is formatted with the dealer's name and address as its
            // two arguments.
            holder.txtItem.setText(this.mContext.getResources().getString(R.string.HYPHEN, item.getName(), item.getAddress()));
        }
        // position is fixed when the row is bound, and the item is read from arrItems only when
        // the click happens.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frag instanceof BranchLocatorFragment) {
                    ((BranchLocatorFragment) frag).onSpinnerItemClick(arrItems.get(position), clickedPosition);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return this.arrItems.size();
    }
    @Override
    public Filter getFilter() {
        // One filter is created on first use and then reused for every later query.
        if (this.genericFilter == null) {
            this.genericFilter = new GenericFilter();
        }
        return this.genericFilter;
    }
    // Filters by state name when clickedPosition is 0, by district name when it is 1.
    private class GenericFilter extends Filter {
        private GenericFilter() {
        }
        public FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query returns the whole bufferlist, which undoes any earlier
            // narrowing.
            if (charSequence == null || charSequence.length() <= 0) {
                filterResults.count = bufferlist.size();
                filterResults.values = bufferlist;
            } else {
                List arrayList = new ArrayList();
                // Matching is a case-insensitive substring test, so the query "nor" keeps a name
                // such as "North Zone". Any clickedPosition other than 0 or 1 gives an empty
                // result.
                int i = clickedPosition;
                if (i != 0) {
                    if (i == 1) {
                        for (int index = 0; index < bufferlist.size(); index++) {
                            DistrictModel districtModel = (DistrictModel) bufferlist.get(index);
                            if (districtModel.getDistrictName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                arrayList.add(districtModel);
                            }
                        }
                    }
                } else {
                    for (int index = 0; index < bufferlist.size(); index++) {
                        StateDistTehVillModel stateDistTehVillModel = (StateDistTehVillModel) bufferlist.get(index);
                        if (stateDistTehVillModel.getStateName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            arrayList.add(stateDistTehVillModel);
                        }
                    }
                }
                filterResults.count = arrayList.size();
                filterResults.values = arrayList;
            }
            return filterResults;
        }
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // arrItems is replaced only for clickedPosition 0 or 1. For any other value the
            // current list stays, but the fragment is still told its size and the rows are still
            // refreshed.
            int i = clickedPosition;
            if (i != 0) {
                if (i == 1) {
                    arrItems = (ArrayList) filterResults.values;
                }
            } else {
                arrItems = (ArrayList) filterResults.values;
            }
            // Tells the fragment how many rows remain after filtering.
            if (frag instanceof BranchLocatorFragment) {
                ((BranchLocatorFragment) frag).onFilterChange(arrItems.size());
            }
            notifyDataSetChanged();
        }
    }
}
