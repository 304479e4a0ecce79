/*
 * Binds event rows showing name, location, dealer name, type, and a start and end date reformatted
 * from timestamp form to day-month-year. Taps are routed to whichever of EventsNearMeFragment or
 * BranchLocatorFragment currently sits in the activity's mainContainer. A tap on the card passes
 * the tapped model, and a tap on the call icon passes its contact number. The fragment is looked
 * up on each bind and kept in one shared field, which both listeners read when tapped.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.BranchLocatorFragment;
import com.beltatix.customer.fragments.EventsNearMeFragment;
import com.beltatix.customer.models.EventsNearMeModel;
import com.beltatix.customer.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventsNearMeAdapter extends RecyclerView.Adapter<EventsNearMeAdapter.viewHolder> {
    /**
     * Untyped list. Every element is cast to EventsNearMeModel on bind and on tap, so any other
     * element type fails with a ClassCastException.
     */
    private List<?> items;
    private FragmentManager fm;
    private Utilities utils;
    private Context ctx;
    private Fragment frag = null;

    public EventsNearMeAdapter(List<?> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_events_near_me, parent, false);
        // Requires a BaseCompatActivity context; any other context throws a ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // Read again on every bind and shared by all rows, so a tap goes to the fragment found by
        // the latest bind.
        frag = fm.findFragmentById(R.id.mainContainer);
        EventsNearMeModel eventsNearMeModel = (EventsNearMeModel) items.get(position);

        holder.txtName.setText(eventsNearMeModel.getName());
        holder.txtLocation.setText(eventsNearMeModel.getLocation());
        holder.txtDealerName.setText(eventsNearMeModel.getDealerName());
        holder.txtType.setText(eventsNearMeModel.getType());
        // The input pattern expects a literal T between date and time, with no zone or fractional
        // seconds. The output keeps only the two-digit day, two-digit month and four-digit year.
        // Both formatters use the default locale and time zone, so the day shown is the day
        // parsed, with no zone shift.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        Date startDate;
        Date endDate;
        // Both values are parsed before either label is set, so if only the end date fails to
        // parse, both labels are cleared.
        try {
            startDate = sdf.parse(eventsNearMeModel.getStartDate());
            endDate = sdf.parse(eventsNearMeModel.getEndDate());
            holder.txtStartDate.setText(sdf1.format(startDate));
            holder.txtEndDate.setText(sdf1.format(endDate));
        } catch (ParseException e) {
            // Clearing is needed because holders are recycled, and a reused holder would otherwise
            // keep the dates of an earlier row.
            holder.txtStartDate.setText("");
            holder.txtEndDate.setText("");
            e.printStackTrace();
        }
        holder.cvRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these two fragment types receive the tap; the model is looked up by the
                // holder's current position rather than the bound one.
                if (frag instanceof EventsNearMeFragment) {
                    ((EventsNearMeFragment) frag).onEventRowClick((EventsNearMeModel) items.get(holder.getAdapterPosition()));
                } else if (frag instanceof BranchLocatorFragment) {
                    ((BranchLocatorFragment) frag).onEventRowClick((EventsNearMeModel) items.get(holder.getAdapterPosition()));
                }
            }
        });
        holder.imgCallDealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the contact number string; what is done with it is left to the
                // fragment's callCustomer.
                if (frag instanceof EventsNearMeFragment) {
                    ((EventsNearMeFragment) frag).callCustomer(((EventsNearMeModel) items.get(holder.getAdapterPosition())).getContactNo());
                } else if (frag instanceof BranchLocatorFragment) {
                    ((BranchLocatorFragment) frag).callCustomer(((EventsNearMeModel) items.get(holder.getAdapterPosition())).getContactNo());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtDealerName;
        TextView txtStartDate;
        TextView txtEndDate;
        TextView txtType;
        TextView txtName;
        TextView txtLocation;
        ImageView imgCallDealer;
        CardView cvRow;


        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtDealerName = (TextView) itemView.findViewById(R.id.txtDealerName);
            txtStartDate = (TextView) itemView.findViewById(R.id.txtStartDate);
            txtEndDate = (TextView) itemView.findViewById(R.id.txtEndDate);
            txtType = (TextView) itemView.findViewById(R.id.txtType);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtLocation = (TextView) itemView.findViewById(R.id.txtDealerLocation);
            imgCallDealer = (ImageView) itemView.findViewById(R.id.imgCallDealer);
            cvRow = (CardView) itemView.findViewById(R.id.cvRow);

        }
    }
}
