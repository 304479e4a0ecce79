/*
 * Fills trip usage rows with a trip name, start and end times, usage hours, acreage and distance,
 * formatting the last two with unit strings. The Context kept in onCreateViewHolder supplies those
 * strings and the NA fallback during binding. Elements that are not DigisenseTractorUsageModel are
 * counted but not bound.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.models.DigisenseTractorUsageModel;

import java.util.List;

public class DigiTractorUsageHistoryAdapter extends RecyclerView.Adapter<DigiTractorUsageHistoryAdapter.viewHolder> {
    private List<?> items;
    private Fragment frag = null;
    private FragmentManager fm;
    private Context ctx;

    public DigiTractorUsageHistoryAdapter(List<?> _items) {
        this.items = _items;

    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        this.ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tractor_usage_history_row, parent, false);
        // The cast requires the row's Context to be a BaseCompatActivity.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int pos) {
        frag = fm.findFragmentById(R.id.mainContainer);

        if (items.get(pos) instanceof DigisenseTractorUsageModel) {
            DigisenseTractorUsageModel item = (DigisenseTractorUsageModel) items.get(pos);
            holder.tvTripName.setText(item.getLastTripName());
            // Start and end times are shown exactly as the model stores them, with no parsing or
            // reformatting.
            holder.tvStartDateTime.setText(item.getStartDateTime());
            holder.tvEndDateTime.setText(item.getEndDateTime());

            // Each metric falls back to the NA string when its value is null or empty.
            holder.tvUsageHrs.setText(!TextUtils.isEmpty(item.getUsage()) ? item.getUsage() : ctx.getResources().getString(R.string.NA));
            // ACRE_UNIT is a format string that takes the acreage text as its argument. An empty
            // acreage skips formatting and shows NA instead, and distance follows the same rule
            // with KM_UNITS.
            holder.tvAcreage.setText(!TextUtils.isEmpty(item.getAcreage()) ? ctx.getResources().getString(R.string.ACRE_UNIT, item.getAcreage()) : ctx.getResources().getString(R.string.NA));
            holder.tvHaulage.setText(!TextUtils.isEmpty(item.getDistanceCovered()) ? ctx.getResources().getString(R.string.KM_UNITS, item.getDistanceCovered()) : ctx.getResources().getString(R.string.NA));

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the six text views of a row so each bind only sets text.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvTripName,
                tvStartDateTime,
                tvEndDateTime,
                tvUsageHrs,
                tvAcreage,
                tvHaulage;

        public viewHolder(@NonNull View itemView) {
            super(itemView);

            tvAcreage = (TextView) itemView.findViewById(R.id.tvAcreage);
            tvHaulage = (TextView) itemView.findViewById(R.id.tvHaulage);
            tvUsageHrs = (TextView) itemView.findViewById(R.id.tvUsageHrs);
            tvEndDateTime = (TextView) itemView.findViewById(R.id.tvEndDateTime);
            tvStartDateTime = (TextView) itemView.findViewById(R.id.tvStartDateTime);
            tvTripName = (TextView) itemView.findViewById(R.id.tvTripName);
        }
    }
}
