/*
 * Renders location history rows, each with a place name and a date-time, separated by dividers.
 * Each bind writes the text only for LocationHistoryModel entries and sets the divider's
 * visibility from the row's place in the list.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.models.LocationHistoryModel;

import java.util.List;

public class DigiSenseLocationHistoryAdapter extends RecyclerView.Adapter<DigiSenseLocationHistoryAdapter.viewHolder> {

    private Context ctx;
    private FragmentManager fm;
    /**
     * The list may mix types; only LocationHistoryModel entries get their text set.
     */
    private List<?> items;
    private Fragment frag = null;

    public DigiSenseLocationHistoryAdapter(List<?> items) {
        this.items = items;
    }

    @Override
    public DigiSenseLocationHistoryAdapter.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_digisense_location_history_row, parent, false);
        // The parent's context must be a BaseCompatActivity, or this cast throws
        // ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new DigiSenseLocationHistoryAdapter.viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DigiSenseLocationHistoryAdapter.viewHolder holder, final int position) {

        frag = fm.findFragmentById(R.id.mainContainer);

        if(items.get(position) instanceof LocationHistoryModel) {
            // Entries of other types keep whatever text the recycled holder already had, though
            // their divider is still set below.
            LocationHistoryModel locationHistoryModel = (LocationHistoryModel) items.get(position);
            holder.tvLocation.setText(locationHistoryModel.getLocationName());
            holder.tvDateTime.setText(locationHistoryModel.getDateTime());
        }
        // No divider after the last row
        if(position == items.size()-1){
            // For example, with 4 items, position 3 hides its divider. The else shows it again
            // when that holder is reused for another row.
            holder.tvDivider.setVisibility(View.GONE);
        }else{
            holder.tvDivider.setVisibility(View.VISIBLE);
        }

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvLocation;
        private TextView tvDateTime ;
        /**
         * Typed as View, so the divider can be any kind of view in the row layout.
         */
        private View tvDivider;

        public viewHolder(View view) {
            super(view);
            tvDateTime = view.findViewById(R.id.tvDateTime);
            tvLocation = view.findViewById(R.id.tvLocation);
            tvDivider = view.findViewById(R.id.tvDivider);

        }
    }
}
