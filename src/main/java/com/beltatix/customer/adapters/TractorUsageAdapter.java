/*
 * Binds a list of TractorUsageModel entries to card rows, each showing a name and an image loaded
 * through PicassoTrustAll. The context, fragment manager and Utilities are captured when a holder
 * is created and reused at bind time, so binding relies on creation having run first. A tap on a
 * row passes its item to the fragment that fills mainContainer, but only when that fragment is a
 * TractorUsageFragment.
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
import com.beltatix.customer.fragments.TractorUsageFragment;
import com.beltatix.customer.models.TractorUsageModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class TractorUsageAdapter extends RecyclerView.Adapter<TractorUsageAdapter.viewHolder> {
    private List<TractorUsageModel> items;
    private Fragment frag = null;
    private FragmentManager fm;
    private Utilities utils;
    private Context ctx;

    public TractorUsageAdapter(List<TractorUsageModel> items) { this.items = items; }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast two lines down needs the list to sit inside a BaseCompatActivity; any other
        // host context throws ClassCastException.
        ctx = parent.getContext();
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tractor_usage_items, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {
        // Looked up again on every bind, so taps reach the fragment that holds mainContainer now
        // rather than one from when the adapter was built; all rows share this single field.
        frag = fm.findFragmentById(R.id.mainContainer);
        if (!utils.isEmptyString(items.get(position).getImage_url())) {
            PicassoTrustAll.getInstance(ctx)
                    .load(items.get(position).getImage_url())
                    .transform(utils.getTransformation(holder.imgTractor))
                    .placeholder(R.drawable.bg_gradient)
                    .error(R.drawable.bg_gradient)
                    .into(holder.imgTractor);
        } else {
            // A recycled holder may still have a load pending for an earlier item's URL, so
            // cancelling it and clearing the drawable stops that old image from landing on this
            // row; the gradient background then stands in for the missing picture.
            PicassoTrustAll.getInstance(ctx).cancelRequest(holder.imgTractor);
            holder.imgTractor.setImageDrawable(null);
            holder.imgTractor.setBackgroundResource(R.drawable.bg_gradient);
        }
        holder.tvTitle.setText(items.get(position).getName());

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other fragment type in mainContainer makes the tap do nothing, and the item
                // is picked with the position captured at bind time.
                if (frag instanceof TractorUsageFragment) {
                    ((TractorUsageFragment) frag).onRowClick(items.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() { return items.size(); }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView imgTractor;
        CardView row;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            imgTractor = itemView.findViewById(R.id.imgTractor);
            row = itemView.findViewById(R.id.row);
        }
    }
}
