/*
 * Shows a card for each implement with its name, brand, purchase month and an image loaded from
 * the network. The Context and the Utilities helper are captured when the first holder is created,
 * and each later bind reuses them.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.models.ImplementsModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class ImplementsListAdapter extends RecyclerView.Adapter<ImplementsListAdapter.viewHolder> {
    private Context ctx;
    private List<?> items;
    private Utilities utils;
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtImplementName;
        TextView txtPurchaseDate;
        TextView txtBrandName;
        ImageView imgImplement;
        CardView row;
        public viewHolder(View view) {
            super(view);
            this.txtImplementName = view.findViewById(R.id.txtImplementName);
            this.txtPurchaseDate = view.findViewById(R.id.txtPurchaseDate);
            this.txtBrandName = view.findViewById(R.id.txtBrandName);
            this.imgImplement = view.findViewById(R.id.imgImplement);
            this.row = view.findViewById(R.id.row);
        }
    }
    public ImplementsListAdapter(List<?> items) {
        this.items = items;
    }
    @Override
    public viewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // onBindViewHolder uses ctx and utils, so it relies on RecyclerView creating a holder
        // before it binds one.
        this.ctx = viewGroup.getContext();
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_implements_list_item, viewGroup, false);
        this.utils = Utilities.getInstance(this.ctx);
        return new viewHolder(inflate);
    }
    @Override
    public void onBindViewHolder(viewHolder viewholder, int i) {
        // Every element must be an ImplementsModel. Any other type throws ClassCastException here.
        ImplementsModel implementsModel = (ImplementsModel) this.items.get(i);
        viewholder.txtImplementName.setText(implementsModel.getName());
        // The date is converted from the SERVER_DATE_FORMAT pattern to the MONTH_YEAR pattern, and
        // both patterns come from string resources.
        viewholder.txtPurchaseDate.setText(this.utils.formatDate(implementsModel.getPurchaseDate(), this.ctx.getString(R.string.SERVER_DATE_FORMAT), this.ctx.getString(R.string.MONTH_YEAR)));
        viewholder.txtBrandName.setText(implementsModel.getBrandName());
        if (!this.utils.isEmptyString(implementsModel.getImageUrl())) {
            // The placeholder shows while the image loads and stays if the load fails.
            PicassoTrustAll.getInstance(this.ctx).load(implementsModel.getImageUrl()).transform(this.utils.getTransformation(viewholder.imgImplement)).placeholder((int) R.drawable.ic_implements_placeholder).error((int) R.drawable.ic_implements_placeholder).into(viewholder.imgImplement);
        } else {
            // Cancels a pending load started for the item this recycled view showed before, so a
            // late image cannot replace the placeholder.
            PicassoTrustAll.getInstance(this.ctx).cancelRequest(viewholder.imgImplement);
            viewholder.imgImplement.setImageResource(R.drawable.ic_implements_placeholder);
        }
        viewholder.row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
    }
    public int getItemCount() {
        return this.items.size();
    }
}
