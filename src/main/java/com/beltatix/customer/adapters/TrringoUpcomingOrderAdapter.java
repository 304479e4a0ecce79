/*
 * Renders upcoming orders as rows with location, order id, status, date, time, a
 * tractor-or-implement label, and either a land area or a duration. Context, Utilities and the
 * fragment manager come from onCreateViewHolder, and the fragment that receives taps is looked up
 * again from mainContainer on each bind. A tap sends the bind-time position to
 * TrringoHistoryFragment.onClickUpcomingOrder when that fragment is the one showing, and does
 * nothing otherwise.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.fragments.TrringoHistoryFragment;
import com.beltatix.customer.models.UpcomingOrderModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class TrringoUpcomingOrderAdapter extends RecyclerView.Adapter<TrringoUpcomingOrderAdapter.viewHolder> {
    private Context ctx;
    private List<UpcomingOrderModel> items;
    private Utilities utilities;
    private FragmentManager fm;
    private Fragment frag = null;

    public TrringoUpcomingOrderAdapter(List<UpcomingOrderModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        utilities = Utilities.getInstance(ctx);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_upcoming_order_item, parent, false);
        // The host context must be a BaseCompatActivity, or this cast throws ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        UpcomingOrderModel uob = items.get(position);
        holder.tvLocation.setText(uob.getLocation());
        // getOrderId returns an int, so it is turned into text first; an int passed straight to
        // setText is taken as a string resource id.
        holder.tvOrderIdValue.setText(Integer.toString(uob.getOrderId()));
        holder.tvStatus.setText(uob.getStatus());
        // An empty reschedule value keeps the plain date. Otherwise the value is parsed as epoch
        // milliseconds, and a non-numeric value throws NumberFormatException.
        if (utilities.isEmptyString(uob.getRescheduledTime())) {
            holder.txtDate.setText(uob.getDate());
        } else {
            long rescheduledTime = Long.parseLong(uob.getRescheduledTime());
            holder.txtDate.setText(utilities.getDateFromMillisWithE(ctx, rescheduledTime));
        }
        holder.txtTime.setText(uob.getTime());
        holder.imgArrow.setColorFilter(ContextCompat.getColor(ctx, R.color.GRAY));

        // Both branches show the implement row and hide the tractor row, and they differ only in
        // the label. The TRACTOR string is used when the value equals the enum name ignoring case,
        // and the implement string is used for anything else, including an unknown value.
        if (uob.getTractorOrImplement().equalsIgnoreCase(Extras.TRACTOR.name())) {
            holder.llImplement.setVisibility(View.VISIBLE);
            holder.llTractor.setVisibility(View.GONE);

            holder.tvImplement.setText(ctx.getString(R.string.TRACTOR));
        } else {
            holder.llImplement.setVisibility(View.VISIBLE);
            holder.llTractor.setVisibility(View.GONE);

            holder.tvImplement.setText(ctx.getString(R.string.implement_));
        }

        // One text view serves both charge types here. The title switches between land area and
        // duration, and the value gets the acre or hour suffix, so hour value 3 reads 3, a space
        // and the hour string. A per-type matching neither leaves title and value as they were.
        if (uob.getPerType().equalsIgnoreCase(Extras.PER_ACRE.name())) {
            holder.tvPerTitle.setText(ctx.getString(R.string.land_area));
            holder.tvLandArea.setText(uob.getPerTypeValue() + " "
                    + ctx.getResources().getString(R.string.Acre));
        } else if (uob.getPerType().equalsIgnoreCase(Extras.PER_HOUR.name())) {
            holder.tvPerTitle.setText(ctx.getString(R.string.duration));
            holder.tvLandArea.setText(uob.getPerTypeValue() + " "
                    + ctx.getResources().getString(R.string.hour));
        }

        holder.llMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frag instanceof TrringoHistoryFragment) {
                    ((TrringoHistoryFragment) frag).onClickUpcomingOrder(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() { return items.size(); }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtDate, txtTime, tvOrderIdValue, tvImplement, tvTractorValue, tvLocation, tvLandArea, tvPerTitle, tvStatus;
        LinearLayout llMainLayout, llTractor, llImplement;
        ImageView imgArrow;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            tvOrderIdValue = itemView.findViewById(R.id.tvOrderIdValue);
            tvImplement = itemView.findViewById(R.id.tvImplement);
            tvTractorValue = itemView.findViewById(R.id.tvTractorValue);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tvLandArea = itemView.findViewById(R.id.tvLandArea);
            tvPerTitle = itemView.findViewById(R.id.tvPerTitle);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            llMainLayout = itemView.findViewById(R.id.llMainLayout);
            llTractor = itemView.findViewById(R.id.llTractor);
            llImplement = itemView.findViewById(R.id.llImplement);
            imgArrow = itemView.findViewById(R.id.imgArrow);
        }
    }
}
