/*
 * Shows mandi categories as collapsible rows, with at most one open at a time; an open row shows a
 * three-column grid of its commodities. mExpandedPosition names the open row.
 * previousExpandedPosition remembers the last row bound as open, so a tap can redraw that row
 * collapsed before redrawing the tapped one. Taps are also reported to the
 * MandiRatesCategoryFragment in the main container. The name filter replaces items with matches
 * from AllItems and clears the expansion, because positions change.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.MandiRatesCategoryFragment;
import com.beltatix.customer.models.MandiCategoriesModel;
import com.beltatix.customer.models.MandiCommodityModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MandiRatesCategoryAdapter extends RecyclerView.Adapter<MandiRatesCategoryAdapter.viewHolder> implements Filterable {

    private List<MandiCategoriesModel> items;
    private Context ctx;
    private FragmentManager fm;
    private Fragment frag = null;
    private Utilities utils;
    private boolean isVisible = false;
    private NameFilter nameFilter;
    /**
     * Holds the list given to the constructor. Filtering always searches this list, not the subset
     * currently shown.
     */
    private List<?> AllItems;
    private int expandedPosition = -1;
    private int previousExpandedPosition = -1;
    /**
     * -1 means no row is open.
     */
    private int mExpandedPosition = -1;


    public MandiRatesCategoryAdapter(List<MandiCategoriesModel> items) {
        this.items = items;
        AllItems = items;
        // The stable ids are simply positions; see getItemId.
        setHasStableIds(true);
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_mandi_rates_category_item_row, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        holder.tvTitle.setText(items.get(position).getCategoryName());

        // The open state is captured at each bind and read by the click handler below, so a tap
        // toggles the row relative to how it was last drawn.
        final boolean isExpanded = position == mExpandedPosition;
        if (isExpanded) {
            // Recorded so the next tap can rebind this row in its collapsed form.
            previousExpandedPosition = position;

            holder.txtPlus.setText("-");
            holder.tvTitle.setTypeface(holder.tvTitle.getTypeface(),Typeface.BOLD);
            holder.rvSubCategory.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            // Here we use a Comparator written as an anonymous inner class.
            Collections.sort(items.get(position).getListCommodities(),
                    new Comparator<MandiCommodityModel>() {
                        @Override
                        public int compare(MandiCommodityModel u1, MandiCommodityModel u2) {
                            // Sorts the model's own commodity list in place, case-insensitively,
                            // on every bind of an open row.
                            return u1.getCommodityName().toLowerCase().compareTo(u2.getCommodityName().toLowerCase());
                        }
                    });
            // Builds a new three-column grid and sub-adapter on every open bind, so the grid shows
            // the list just sorted.
            final GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(ctx, 3);
            holder.rvSubCategory.setLayoutManager(staggeredGridLayoutManager);
            MandiRatesSubCategoryAdapter subCategoryAdapter = new MandiRatesSubCategoryAdapter(items.get(position).getListCommodities());
            holder.rvSubCategory.setAdapter(subCategoryAdapter);
        } else {

            holder.txtPlus.setText("+");
            // Passing null together with NORMAL drops the bold typeface applied in the open
            // branch.
            holder.tvTitle.setTypeface(null, Typeface.NORMAL);
            holder.rvSubCategory.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with row 2 open and row 5 tapped: mExpandedPosition becomes 5 and
                // row 2 is redrawn collapsed. The fragment is then told, and row 5 is redrawn
                // open, which sets previousExpandedPosition to 5. Tapping row 5 again sets -1 and
                // redraws it collapsed. The cast throws unless the main container holds a
                // MandiRatesCategoryFragment.
                mExpandedPosition = isExpanded ? -1 : position;
                notifyItemChanged(previousExpandedPosition);
                ((MandiRatesCategoryFragment) frag).onExpansion(position);

                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle,txtPlus;
        private RecyclerView rvSubCategory;
        private LinearLayout row;
        private View dividerView;

        public viewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.row);
            rvSubCategory = itemView.findViewById(R.id.rvSubCategory);
            txtPlus = itemView.findViewById(R.id.txtPlus);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            dividerView = itemView.findViewById(R.id.dividerView);
        }
    }

    @Override
    public Filter getFilter() {
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    /**
     * Ids equal positions, so an item's id changes whenever filtering moves it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position gets its own view type, so a holder is only ever reused for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both the query and each category name are lower-cased before the substring test. A
            // null or empty query returns AllItems itself.
            if (constraint != null) constraint = constraint.toString().toLowerCase();// Query which user has written
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<MandiCategoriesModel> filteredItems = new ArrayList<MandiCategoriesModel>();
                for (int i = 0, l = AllItems.size(); i < l; i++) {
                    MandiCategoriesModel comparableString = (MandiCategoriesModel) AllItems.get(i);
                    if (comparableString.getCategoryName().toLowerCase().contains(constraint.toString()))
                        filteredItems.add(comparableString);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                result.count = AllItems.size();
                result.values = AllItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Closes any open row, since its old position may now hold another category.
            // previousExpandedPosition is redrawn before the full refresh.
            items = (List<MandiCategoriesModel>) results.values;
            mExpandedPosition = -1;
            notifyItemChanged(previousExpandedPosition);
            notifyDataSetChanged();
        }
    }
}
