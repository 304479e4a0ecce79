/*
 * Binds event records to rows showing name, location, dealer name, type and start and end dates. A
 * tap on the call icon forwards the event's contact number to the fragment in the main container.
 * Each bind looks that fragment up again and stores it in the shared frag field, which the click
 * listener reads when the tap happens. Every element is cast to EventsNearMeModel, so the list
 * must hold only that type.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.EventsNearMeFragment;
import com.beltatix.customer.models.EventsNearMeModel;
import com.beltatix.customer.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DigiSenseTractorDetailsAdapter extends RecyclerView.Adapter<DigiSenseTractorDetailsAdapter.viewHolder> {

    /**
     * Held by reference; every element must be an EventsNearMeModel or the cast in
     * onBindViewHolder throws ClassCastException.
     */
    private List<?> items;
    private Fragment frag = null;
    private FragmentManager fm;
    private Context ctx;
    private Utilities utils;

    public DigiSenseTractorDetailsAdapter(List<?> _items) {
        this.items = _items;

    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        this.ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_digisense_tractor_details_row, parent, false);
        // The cast requires the row's Context to be a BaseCompatActivity.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, int pos) {
        // Refreshed on every bind, so the call handler reaches whichever fragment currently fills
        // the main container.
        frag = fm.findFragmentById(R.id.mainContainer);

        final EventsNearMeModel item = (EventsNearMeModel) items.get(pos);
        holder.txtName.setText(item.getName());
        holder.txtLocation.setText(item.getLocation());
        holder.txtDealerName.setText(item.getDealerName());
        holder.txtType.setText(item.getType());
        // Both formatters use the device's default locale and time zone, so the parsed instant
        // prints back in the same zone. The day shown matches the day in the input and the time
        // part is dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // Both values are parsed before any text is set, so if either fails, neither field
            // gets a partial update before the catch clears both.
            Date startDate = format.parse(item.getStartDate());
            Date endDate = format.parse(item.getEndDate());
            String start = newFormat.format(startDate);
            String end = newFormat.format(endDate);
            holder.txtStartDate.setText(start);
            holder.txtEndDate.setText(end);
        } catch (ParseException e) {
            e.printStackTrace();
            // Clearing both fields keeps a recycled row from showing another event's dates.
            holder.txtStartDate.setText("");
            holder.txtEndDate.setText("");
        }

        holder.imgCallDealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from the item at the holder's current adapter position, not the
                // pos of this bind, so it follows rows that moved after binding. Taps do nothing
                // while another fragment type is shown.
                if (frag instanceof EventsNearMeFragment) {
                    ((EventsNearMeFragment) frag).callCustomer(((EventsNearMeModel) items.get(holder.getAdapterPosition())).getContactNo());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtDealerName, txtLocation, txtType, txtStartDate, txtEndDate;
        ImageView imgCallDealer;

        public viewHolder(View view) {
            super(view);

            this.txtDealerName = (TextView) view.findViewById(R.id.txtDealerName);
            this.txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);
            this.txtEndDate = (TextView) view.findViewById(R.id.txtEndDate);
            this.txtType = (TextView) view.findViewById(R.id.txtType);
            this.txtName = (TextView) view.findViewById(R.id.txtName);
            this.txtLocation = (TextView) view.findViewById(R.id.txtDealerLocation);
            this.imgCallDealer = (ImageView) view.findViewById(R.id.imgCallDealer);

        }
    }
}
