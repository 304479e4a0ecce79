/*
 * Shows tractors as rows with brand and HP text and a checkbox image that reflects each model's
 * exchanged flag. A tap on a row flips that flag. The flag lives on the TractorDetailsModel
 * objects in the list passed in, so the caller reads the selection from those same objects. The
 * adapter keeps no selection state of its own.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.models.TractorDetailsModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class ExchangeTractorAdapter extends RecyclerView.Adapter<ExchangeTractorAdapter.viewHolder> {

    /**
     * Held by reference, not copied. Tapping a row mutates the models in this list, which the
     * caller also holds.
     */
    private List<TractorDetailsModel> items;
    private FragmentManager fm;
    private Utilities utils;
    private Context ctx;
    private Fragment frag = null;

    public ExchangeTractorAdapter(List<TractorDetailsModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_exchange_tractor_items, parent, false);
        // Requires a BaseCompatActivity context; any other context throws a ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        TractorDetailsModel tractorDetailsModel = items.get(position);
        holder.txtItem.setText(tractorDetailsModel.getBrandName());
        holder.txtSubItem.setText(tractorDetailsModel.getHPName());
        // Picks the drawable from the flag on every bind, so a recycled holder never keeps the
        // checkbox state of the row it showed before.
        if (tractorDetailsModel.isExchanged())
            holder.imgRadio.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_ps_checkbox_selected));
        else
            holder.imgRadio.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_ps_checkbox_deselected));


        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (items.get(holder.getAdapterPosition())).setExchanged(!tractorDetailsModel.isExchanged());
                // Rebinds every row so each checkbox is redrawn from its model's current flag.
                // Without this, the tapped row's image would stay unchanged until it was bound
                // again.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView txtItem, txtSubItem;
        private LinearLayout row;
        private ImageView imgRadio;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtItem = (TextView) itemView.findViewById(R.id.txtItem);
            txtSubItem = (TextView) itemView.findViewById(R.id.txtSubItem);
            row = (LinearLayout) itemView.findViewById(R.id.row);
            imgRadio = (ImageView) itemView.findViewById(R.id.imgRadio);


        }
    }
}
