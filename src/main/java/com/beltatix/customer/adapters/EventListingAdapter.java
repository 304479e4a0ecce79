/*
 * Shows a list of event rows, each filled with the name, date, type and level text of an
 * EventListingModel. A tap on a row is forwarded to the fragment in the activity's mainContainer,
 * but only when that fragment is a SatkarEventsPagerFragment. The context, fragment manager and
 * Utilities instance are captured in onCreateViewHolder. The target fragment is looked up again on
 * every bind and kept in one shared field, which the click listeners read only when a row is
 * tapped.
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
import com.beltatix.customer.fragments.SatkarEventsPagerFragment;
import com.beltatix.customer.models.EventListingModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class EventListingAdapter extends RecyclerView.Adapter<EventListingAdapter.viewHolder> {


    /**
     * Stored by reference, not copied. getItemCount and every bind read this list directly, so the
     * adapter stays in step with the caller's list only if the caller notifies it of changes.
     */
    private List<EventListingModel> items;
    private FragmentManager fm;
    private Utilities utilities;
    private Context ctx;
    private Fragment frag = null;

    public EventListingAdapter(List<EventListingModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_satkar_event_row, parent, false);
        // Requires the RecyclerView to be hosted by a BaseCompatActivity; any other context type
        // throws a ClassCastException here.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utilities = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // Looked up again on each bind so the listener targets whatever fragment is in
        // mainContainer now. All rows share this one field, so a tap uses the most recent lookup.
        frag = fm.findFragmentById(R.id.mainContainer);
        holder.tvEventName.setText(items.get(position).getEventName());
        holder.tvEventDate.setText(items.get(position).getEventDate());
        holder.tvEventType.setText(items.get(position).getEventType());
        holder.tvEventLevel.setText(items.get(position).getEventLevel());
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other fragment, or none, makes the tap do nothing. The item is fetched by
                // the holder's position at tap time, not the position it was bound with, so a row
                // that has moved since binding reports its current item.
                if (frag instanceof SatkarEventsPagerFragment) {
                    ((SatkarEventsPagerFragment) frag).onRowClick(items.get(holder.getAdapterPosition()));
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // holder only for the same position it was created for.
        return position;
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        private TextView tvEventName, tvEventDate, tvEventType, tvEventLevel;
        private CardView row;

        public viewHolder(@NonNull View itemView) {
            super(itemView);

            tvEventName = (TextView) itemView.findViewById(R.id.tvEventName);
            tvEventDate = (TextView) itemView.findViewById(R.id.tvEventDate);
            tvEventType = (TextView) itemView.findViewById(R.id.tvEventType);
            tvEventLevel = (TextView) itemView.findViewById(R.id.tvEventLevel);
            row = (CardView) itemView.findViewById(R.id.row);
        }
    }
}
