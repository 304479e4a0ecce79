/*
 * Renders past service orders as rows showing invoice, location, paid amount, rate, date and time,
 * plus either a land area or a duration depending on how the order was charged. Context, Utilities
 * and the fragment manager are captured when holders are created and used at bind time. A row tap
 * passes only the row position to the TrringoHistoryFragment found in mainContainer, and nothing
 * happens if another fragment is there.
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
import com.beltatix.customer.models.PostOrderModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class TrringoPastOrderAdapter extends RecyclerView.Adapter<TrringoPastOrderAdapter.viewHolder> {
    private Context ctx;
    private List<PostOrderModel> items;
    private Utilities utilities;
    private FragmentManager fm;
    private Fragment frag = null;

    public TrringoPastOrderAdapter(List<PostOrderModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        utilities = Utilities.getInstance(ctx);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_trringo_past_service_list_item, parent, false);
        // The host context must be a BaseCompatActivity, or this cast throws ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        PostOrderModel pob = items.get(position);
        holder.tvInvoiceID.setText(items.get(position).getInvoiceID());
        holder.txtLocation.setText(items.get(position).getLocationSupplier());
        holder.imgArrow.setColorFilter(ContextCompat.getColor(ctx, R.color.GRAY));


        // The per-type string is matched against the enum constant names ignoring case. Acre
        // orders show the area row and hide the duration row, and hour orders do the reverse. A
        // value matching neither leaves both rows' visibility and text as the layout or a previous
        // bind left them.
        if (pob.getPerType().equalsIgnoreCase(Extras.PER_ACRE.name())) {
            holder.llArea.setVisibility(View.VISIBLE);
            holder.llDuration.setVisibility(View.GONE);
            // For a per-type value of 2 this yields 2, a space, then the acre string resource.
            holder.txtLandArea.setText(pob.getPerTypeValue() + " "
                    + ctx.getResources().getString(R.string.Acre));
        } else if (pob.getPerType().equalsIgnoreCase(Extras.PER_HOUR.name())) {
            holder.llArea.setVisibility(View.GONE);
            holder.llDuration.setVisibility(View.VISIBLE);
            holder.tvDuration.setText(pob.getPerTypeValue() + " "
                    + ctx.getResources().getString(R.string.hour));
        }


        holder.tvPaidAmt.setText("₹ " + pob.getFinal_price());
        // Double.toString always prints a decimal part, so a rate of 500 shows as ₹ 500.0.
        holder.tvRate.setText("₹ " + Double.toString(pob.getRate()));

        // With no reschedule time the order's stored date string is shown. Otherwise the
        // reschedule time is read as epoch milliseconds and formatted by Utilities.
        if (utilities.isEmptyString(pob.getRescheduledTime())) {
            holder.txtDate.setText(pob.getDate());
        } else {
            // Long.parseLong throws NumberFormatException if the stored value is not a plain
            // integer.
            long rescheduledTime = Long.parseLong(pob.getRescheduledTime());
           holder.txtDate.setText(utilities.getDateFromMillisWithE(ctx, rescheduledTime));

        }

        holder.txtTime.setText(pob.getTime());
        holder.llMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position captured at bind time is passed, not the order object itself.
                if (frag instanceof TrringoHistoryFragment) {
                    ((TrringoHistoryFragment) frag).onClickPastOrder(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() { return items.size(); }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView tvInvoiceID, txtDate, txtTime, tvRate, txtLocation, tvDuration, tvPaidAmt, txtLandArea;
        LinearLayout llMainLayout, llArea, llDuration;
        ImageView imgArrow;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            tvInvoiceID = itemView.findViewById(R.id.tvInvoiceID);
            txtLandArea = itemView.findViewById(R.id.txtLandArea);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            tvRate = itemView.findViewById(R.id.tvRate);
            tvPaidAmt = itemView.findViewById(R.id.tvPaidAmt);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            llMainLayout = itemView.findViewById(R.id.llMainLayout);
            llArea = itemView.findViewById(R.id.llArea);
            llDuration = itemView.findViewById(R.id.llDuration);
            imgArrow = itemView.findViewById(R.id.imgArrow);
        }
    }
}
