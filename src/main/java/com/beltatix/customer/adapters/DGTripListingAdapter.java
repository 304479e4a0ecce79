/*
 * Lists trip records from AcreageModel objects, switching the labels and one value by the tab the
 * list was built for. Tab 0 shows haulage titles and trip time. Any other tab shows acreage titles
 * and distance covered, while engine hours and the acreage/haulage value appear on both. Context,
 * fragment manager and utilities are set in onCreateViewHolder, which RecyclerView calls before
 * any bind. Tapping a row passes that trip's coordinate list to the DigisenseTripListingFragment
 * in the main container.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.DigisenseTripListingFragment;
import com.beltatix.customer.models.AcreageModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class DGTripListingAdapter extends RecyclerView.Adapter<DGTripListingAdapter.viewHolder> {
    private List<AcreageModel> items;
    private Context ctx;
    private Utilities utilities;
    private Fragment frag = null;
    private FragmentManager fm;
    /**
     * Fixed at construction; 0 selects the haulage set of labels, and every other value selects
     * the acreage set.
     */
    private int tabPosition;

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These fields are shared by every holder, and the context must be a BaseCompatActivity
        // for the cast two lines below.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trip_details_listing_row, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utilities = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // The fragment is looked up again on each bind, and the click handler reads this field at
        // tap time, so it targets the fragment found at the latest bind.
        frag = fm.findFragmentById(R.id.mainContainer);

        // Example: with tabPosition 1 the titles read acreage and distance covered, and tvTripTime
        // shows getDistCovered in place of getTripTime.
        if (tabPosition == 0) {
            holder.titleHaulageAcreage.setText(ctx.getString(R.string.TITLE_HAULAGE));
            holder.titleTrip.setText(ctx.getString(R.string.TRIP_TIME));
            holder.tvTripTime.setText(items.get(position).getTripTime());
            holder.tvEngHrs.setText(items.get(position).getEngHours());
            holder.tvHaulage.setText(items.get(position).getAcreageHaulage());
        } else {
            holder.titleHaulageAcreage.setText(ctx.getString(R.string.TITLE_ACREAGE));
            holder.titleTrip.setText(ctx.getString(R.string.DIST_COVERED));
            holder.tvTripTime.setText(items.get(position).getDistCovered());
            holder.tvEngHrs.setText(items.get(position).getEngHours());
            holder.tvHaulage.setText(items.get(position).getAcreageHaulage());
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position from this bind picks which trip's coordinate list is sent, and only
                // a DigisenseTripListingFragment receives it.
                if (frag instanceof DigisenseTripListingFragment) {
                    ((DigisenseTripListingFragment)frag).onRowClick(items.get(position).getListLatLng());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id stays with a place in the list, not with a trip if the
        // list is reordered.
        return position;
    }

    // Every row gets its own view type, so holders are never recycled between rows
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvTripTime;
        private TextView tvEngHrs;
        private TextView tvHaulage;
        private CardView row;
        private TextView titleHaulageAcreage;
        private TextView titleTrip;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            tvTripTime = itemView.findViewById(R.id.tvTripTime);
            tvEngHrs = itemView.findViewById(R.id.tvEngHrs);
            tvHaulage = itemView.findViewById(R.id.tvHaulage);
            row = itemView.findViewById(R.id.row);
            titleHaulageAcreage = itemView.findViewById(R.id.titleHaulageAcreage);
            titleTrip = itemView.findViewById(R.id.titleTrip);
        }
    }

    public DGTripListingAdapter(ArrayList<AcreageModel> items, int tabPosition) {
        this.items = items;
        this.tabPosition = tabPosition;
    }

}
