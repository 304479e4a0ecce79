/*
 * Binds accessory records to cards showing name, purchase month and year, tractor model, chassis
 * number and a picture. Items are held as an untyped list and cast to AccessoriesModel when bound,
 * so every element must be of that type.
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
import com.beltatix.customer.models.AccessoriesModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class AccessoriesListAdapter extends RecyclerView.Adapter<AccessoriesListAdapter.viewHolder> {

    /**
     * Context and Utilities are taken from the parent in onCreateViewHolder, which runs before any
     * holder is bound, so onBindViewHolder can use them.
     */
    private Context ctx;
    private Utilities utils;
    private List<?> items;

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtAccessoryName, txtPurchaseDate, txtTractorModel,txtChassisNo;
        ImageView imgAccessory;
        CardView row;

        public viewHolder(View itemView) {
            super(itemView);

            txtAccessoryName = itemView.findViewById(R.id.txtAccessoryName);
            txtPurchaseDate = itemView.findViewById(R.id.txtPurchaseDate);
            txtTractorModel = itemView.findViewById(R.id.txtTractorModel);
            txtChassisNo = itemView.findViewById(R.id.txtChassisNo);
            imgAccessory = itemView.findViewById(R.id.imgAccessory);
            row = itemView.findViewById(R.id.row);
        }
    }

    /**
     * @param items               accessories to display
     */
    public AccessoriesListAdapter(List<?> items) {
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_accessories_list_item, parent, false);
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {

        AccessoriesModel accessoriesModel = (AccessoriesModel) items.get(position);

        holder.txtAccessoryName.setText(accessoriesModel.getName());
        // The purchase date is parsed with the server date format and shown in the month-year
        // format.
        holder.txtPurchaseDate.setText(utils.formatDate(accessoriesModel.getPurchaseDate(), ctx.getString(R.string.SERVER_DATE_FORMAT), ctx.getString(R.string.MONTH_YEAR)));
        holder.txtTractorModel.setText(accessoriesModel.getTractorModel());
        holder.txtChassisNo.setText(accessoriesModel.getChassisNo());

        // With a url, Picasso shows the placeholder while loading and on error. Without one, any
        // pending request for this recycled view is cancelled first, so an older load cannot land
        // on it after the placeholder is set.
        if (!utils.isEmptyString(accessoriesModel.getImageUrl())) {
            PicassoTrustAll.getInstance(ctx).load(((AccessoriesModel) items.get(position)).getImageUrl())
                    .transform(utils.getTransformation(holder.imgAccessory))
                    .placeholder(R.drawable.ic_accessories_placeholder)
                    .error(R.drawable.ic_accessories_placeholder)
                    .into(holder.imgAccessory);
        }else {
            PicassoTrustAll.getInstance(ctx).cancelRequest(holder.imgAccessory);
            holder.imgAccessory.setImageResource(R.drawable.ic_accessories_placeholder);
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
