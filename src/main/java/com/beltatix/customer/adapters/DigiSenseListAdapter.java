/*
 * Lists DigiSense service entries, each with a title and an icon, in rows striped blue and white.
 * The second row can carry an alert-count badge. A tap on a row is passed to the fragment in the
 * main container, but only when that fragment is a DigisenseFragment, which opens the service for
 * the row's position. The count text is fixed when the adapter is constructed, so showing a new
 * count needs a new adapter.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.DigisenseFragment;
import com.beltatix.customer.models.DigisenseModel;

import java.util.List;

public class DigiSenseListAdapter extends RecyclerView.Adapter<DigiSenseListAdapter.viewHolder> {

    private Context ctx;
    private FragmentManager fm;
    private List<DigisenseModel> items;
    private Fragment frag = null;
    /**
     * Badge text as the caller gives it. Both "0" and an empty string count as no alerts.
     */
    private String alertCount;

    public DigiSenseListAdapter(List<DigisenseModel> items,String alertCount) {
        this.items = items;
        this.alertCount = alertCount;
    }

    @Override
    public DigiSenseListAdapter.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_digisense_list_item, parent, false);
        // The parent's context must be a BaseCompatActivity, or this cast throws
        // ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new DigiSenseListAdapter.viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DigiSenseListAdapter.viewHolder holder, final int position) {

        // Read again on each bind, so the click handler sees the fragment that was in the
        // container at the latest bind.
        frag = fm.findFragmentById(R.id.mainContainer);
        DigisenseModel digisenseModel = items.get(position);
        holder.txtTitle.setText(digisenseModel.getTitle());
        holder.imgDigisenseType.setImageResource(digisenseModel.getImageSource());

        // Only the second row shows the alert count badge
        if(position == 1){
            // For example, "3" shows the badge with 3 and "0" hides it. The outer else also hides
            // the badge on every other row, because a recycled holder may have come from row 1.
            if(alertCount.equalsIgnoreCase("0") || alertCount.equalsIgnoreCase("")) {
                holder.tvAlertCount.setVisibility(View.GONE);
            }else{
                holder.tvAlertCount.setVisibility(View.VISIBLE);
                holder.tvAlertCount.setText(alertCount);

            }
        }else{
            holder.tvAlertCount.setVisibility(View.GONE);
        }

        // Even positions (0, 2, 4) get the blue background and odd ones get white. Both branches
        // are needed so recycled rows lose their old colour.
        if(position % 2 == 0){
            holder.row.setBackgroundColor(ctx.getResources().getColor(R.color.THEME_BG_BLUE));
        }else{
            holder.row.setBackgroundColor(ctx.getResources().getColor(R.color.WHITE));

        }
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time, so the index reflects where the row is
                // now rather than its bind-time position.
                if (frag instanceof DigisenseFragment) {
                 ((DigisenseFragment) frag).openDigiSenseService(holder.getAdapterPosition());
                }
            }
        });

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private ImageView imgDigisenseType;
        private TextView txtTitle;
        LinearLayout row;
        TextView tvAlertCount ;



        public viewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            imgDigisenseType = view.findViewById(R.id.imgDigisenseType);
            row = view.findViewById(R.id.row);
            tvAlertCount = view.findViewById(R.id.tvAlertCount);
        }
    }
}
