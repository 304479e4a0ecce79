/*
 * Binds a list of service records to rows showing a service date, service hours and a rating drawn
 * as up to five star images, or a text label when there is no positive rating. onCreateViewHolder
 * keeps the parent's Context, which onBindViewHolder later uses for the fallback string. It also
 * casts that Context to BaseCompatActivity to reach the fragment manager, so the list must be
 * hosted in that activity type. Elements that are not ServiceLogModel still count in getItemCount
 * but are not bound, so their recycled rows keep what an earlier bind set.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.text.TextUtils;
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
import com.beltatix.customer.models.ServiceLogModel;

import java.util.List;

public class DigiSenseServiceLogAdapter extends RecyclerView.Adapter<DigiSenseServiceLogAdapter.viewHolder> {
    /**
     * Held by reference, not copied, so the caller's list drives getItemCount and every bind, and
     * changes to it show only after a notify call on this adapter.
     */
    private List<?> items;
    private Fragment frag = null;
    private FragmentManager fm;
    private Context ctx;

    public DigiSenseServiceLogAdapter(List<?> _items) {
        this.items = _items;

    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Stored for onBindViewHolder, which only runs once a holder has been created, so ctx is
        // set by the time any row is bound.
        this.ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_log_item_row, parent, false);
        // The cast requires the RecyclerView's Context to be a BaseCompatActivity; any other
        // Context type throws ClassCastException here.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int pos) {
        frag = fm.findFragmentById(R.id.mainContainer);

        if (items.get(pos) instanceof ServiceLogModel) {
            ServiceLogModel item = (ServiceLogModel) items.get(pos);
            // TextUtils.isEmpty treats null and the empty string alike, so both fall back to the
            // NA string, and the same rule applies to the hours line below.
            holder.tvServiceDate.setText(TextUtils.isEmpty(item.getServiceDate()) ? ctx.getResources().getString(R.string.NA) : item.getServiceDate());
            holder.tvServiceHours.setText(TextUtils.isEmpty(item.getServiceHours()) ? ctx.getResources().getString(R.string.NA) : item.getServiceHours());
            // The rating must be a base-10 integer string for parseInt. The numeric value picks
            // stars or the text label, while the switch below matches the raw string.
            if (Integer.parseInt(item.getRating()) > 0) {
                holder.tvRating.setVisibility(View.GONE);
                // Each case sets all five images because a recycled row may still carry stars from
                // a higher rating. For example, rating 2 shows images one and two and hides three
                // to five.
                switch (item.getRating()) {
                    case "1":
                        holder.imgRating1.setVisibility(View.VISIBLE);
                        holder.imgRating2.setVisibility(View.GONE);
                        holder.imgRating3.setVisibility(View.GONE);
                        holder.imgRating4.setVisibility(View.GONE);
                        holder.imgRating5.setVisibility(View.GONE);
                        break;

                    case "2":
                        holder.imgRating1.setVisibility(View.VISIBLE);
                        holder.imgRating2.setVisibility(View.VISIBLE);
                        holder.imgRating3.setVisibility(View.GONE);
                        holder.imgRating4.setVisibility(View.GONE);
                        holder.imgRating5.setVisibility(View.GONE);
                        break;

                    case "3":
                        holder.imgRating1.setVisibility(View.VISIBLE);
                        holder.imgRating2.setVisibility(View.VISIBLE);
                        holder.imgRating3.setVisibility(View.VISIBLE);
                        holder.imgRating4.setVisibility(View.GONE);
                        holder.imgRating5.setVisibility(View.GONE);
                        break;

                    case "4":
                        holder.imgRating1.setVisibility(View.VISIBLE);
                        holder.imgRating2.setVisibility(View.VISIBLE);
                        holder.imgRating3.setVisibility(View.VISIBLE);
                        holder.imgRating4.setVisibility(View.VISIBLE);
                        holder.imgRating5.setVisibility(View.GONE);
                        break;
                    case "5":
                        holder.imgRating1.setVisibility(View.VISIBLE);
                        holder.imgRating2.setVisibility(View.VISIBLE);
                        holder.imgRating3.setVisibility(View.VISIBLE);
                        holder.imgRating4.setVisibility(View.VISIBLE);
                        holder.imgRating5.setVisibility(View.VISIBLE);
                        break;
                    // Any positive rating other than the exact strings 1 to 5 lands here. For
                    // example, 7 passes the test above, matches no case and shows all five stars.
                    default:
                        holder.imgRating1.setVisibility(View.VISIBLE);
                        holder.imgRating2.setVisibility(View.VISIBLE);
                        holder.imgRating3.setVisibility(View.VISIBLE);
                        holder.imgRating4.setVisibility(View.VISIBLE);
                        holder.imgRating5.setVisibility(View.VISIBLE);
                        break;

                }
            } else {
                // A zero or negative rating shows the text label instead and hides every star, so
                // none linger from an earlier bind.
                holder.tvRating.setVisibility(View.VISIBLE);
                holder.imgRating1.setVisibility(View.GONE);
                holder.imgRating2.setVisibility(View.GONE);
                holder.imgRating3.setVisibility(View.GONE);
                holder.imgRating4.setVisibility(View.GONE);
                holder.imgRating5.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the label and the five star views once per inflated row, so later binds reuse them.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvServiceDate, tvServiceHours, tvRating;
        private ImageView imgRating1, imgRating2, imgRating3, imgRating4, imgRating5;

        public viewHolder(@NonNull View itemView) {
            super(itemView);

            tvServiceDate = (TextView) itemView.findViewById(R.id.tvServiceDate);
            tvServiceHours = (TextView) itemView.findViewById(R.id.tvServiceHours);
            tvRating = (TextView) itemView.findViewById(R.id.tvRating);
            imgRating1 = (ImageView) itemView.findViewById(R.id.imgRating1);
            imgRating2 = (ImageView) itemView.findViewById(R.id.imgRating2);
            imgRating3 = (ImageView) itemView.findViewById(R.id.imgRating3);
            imgRating4 = (ImageView) itemView.findViewById(R.id.imgRating4);
            imgRating5 = (ImageView) itemView.findViewById(R.id.imgRating5);
        }
    }


}
