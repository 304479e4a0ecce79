/*
 * Shows subscription plans as cards with name, amount, validity in months and details. The header
 * colour alternates between rows. onCreateViewHolder caches the context, fragment manager and
 * Utilities instance. onBindViewHolder fills each card and looks up the fragment in mainContainer.
 * Tapping "pay now" hands the clicked plan to that fragment only when it is a
 * SubscriptionPlanFragment. Each position reports its own view type, so RecyclerView never rebinds
 * a holder made for one position to a different position.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.SubscriptionPlanFragment;
import com.beltatix.customer.models.SubscriptionPlanModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class SubscriptionPlansAdapter extends RecyclerView.Adapter<SubscriptionPlansAdapter.viewHolder> {

    /**
     * Final reference to the caller's list; the adapter reads it but never changes it.
     */
    private final List<SubscriptionPlanModel> items;
    private FragmentManager fm;
    private Fragment frag = null;
    private Context ctx;
    private Utilities utilities;

    public SubscriptionPlansAdapter(List<SubscriptionPlanModel> items) {
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_subscription_plan_row, parent, false);
        viewHolder vh = new viewHolder(itemView);

        // Assumes the hosting activity is a BaseCompatActivity; any other context type throws
        // here.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();

        utilities = Utilities.getInstance(ctx);

        return vh;
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {

        // Refreshed per bind so the pay-now click reaches the fragment shown at that moment.
        frag = fm.findFragmentById(R.id.mainContainer);

        holder.tvSubscriptionPlan.setText(items.get(position).getPlanName());

        // RUPEE_SYMBOL is a format string that takes the plan amount as its argument.
        holder.tvPlanAmount.setText(ctx.getResources().getString(R.string.RUPEE_SYMBOL, items.get(position).getPlanAmount()));

        holder.tvPlanDetails.setText(items.get(position).getPlanDetails());

        // MONTHS_ is a format string filled with the validity in months.
        holder.tvPlanValidity.setText((ctx.getResources().getString(R.string.MONTHS_, items.get(position).getMonthsValidity())));

        // MULTIPLY blends DARK_BLUE into the arrow image's pixels.
        holder.ivNextArrow.setColorFilter(
                ContextCompat.getColor(ctx,R.color.DARK_BLUE), PorterDuff.Mode.MULTIPLY);

        // The position is read when the click happens, not captured at bind time, so the plan
        // matches the row's current place in the list.
        holder.tvPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instanceof test is false for null and for other fragments, so the click then
                // does nothing.
                if (frag instanceof SubscriptionPlanFragment) {
                    ((SubscriptionPlanFragment) frag).onRowClick(items.get(holder.getAdapterPosition()));
                }
            }
        });

        // Even positions (0, 2, 4) get a Blue header and odd ones (1, 3) get ORANGE; both branches
        // set a colour, so a recycled holder never keeps the old one.
        if(position%2 == 0){
            holder.llPlanHeaderView.setBackgroundColor(ctx.getResources().getColor(R.color.Blue));
        }else
        holder.llPlanHeaderView.setBackgroundColor(ctx.getResources().getColor(R.color.ORANGE));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, e.g. position 3 gives id 3.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type per position means one holder is created for each position type instead
        // of sharing holders across rows.
        return position;
    }

    /**
     * Static, so holders keep no reference to the adapter; they only cache the card's child views.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout llPlanHeaderView;
        private final TextView tvSubscriptionPlan;
        private final TextView tvPlanAmount;
        private final TextView tvPlanValidity;
        private final TextView tvPlanDetails;
        private final ImageView ivNextArrow;
        private final CardView cvRow;
        private final TextView tvPayNow;

        public viewHolder(View view) {
            super(view);

            llPlanHeaderView = (LinearLayout) view.findViewById(R.id.llPlanHeaderView);
            tvSubscriptionPlan = (TextView) view.findViewById(R.id.tvSubscriptionPlan);
            tvPlanAmount = (TextView) view.findViewById(R.id.tvPlanAmount);
            tvPlanValidity = (TextView) view.findViewById(R.id.tvPlanValidity);
            tvPlanDetails = (TextView) view.findViewById(R.id.tvPlanDetails);
            ivNextArrow = (ImageView) view.findViewById(R.id.ivNextArrow);
            cvRow = (CardView) view.findViewById(R.id.cvRow);
            tvPayNow = (TextView) view.findViewById(R.id.tvPayNow);
        }
    }
}
