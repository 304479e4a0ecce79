/*
 * Lists MandiPriceModel entries as detail rows, each showing a market name and the maximum and
 * minimum prices. Each price is prefixed by a currency sign and a space. Binding only copies model
 * fields into the holder's three text views.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.models.MandiPriceModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class MandiRatesDetailAdapter extends RecyclerView.Adapter<MandiRatesDetailAdapter.viewHolder> {

    private List<MandiPriceModel> items;
    private Context ctx;
    private Fragment frag = null;
    private Utilities utils;
    private FragmentManager fm;

    public MandiRatesDetailAdapter(List<MandiPriceModel> items) {
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_mandi_rates_detail_row, parent, false);
        // Throws ClassCastException unless the parent's context is a BaseCompatActivity.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        holder.tvMaxPrice.setText("\u20b9 "+items.get(position).getMax_price());
        holder.tvMinPrice.setText("\u20b9 "+items.get(position).getMin_price());
        // The market name goes into the view with id tvDistrict.
        holder.tvDistrict.setText(items.get(position).getMarket_Name());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView tvMaxPrice, tvMinPrice, tvDistrict;
        public viewHolder(View itemView) {
            super(itemView);
            tvDistrict = itemView.findViewById(R.id.tvDistrict);
            tvMinPrice = itemView.findViewById(R.id.tvMinPrice);
            tvMaxPrice = itemView.findViewById(R.id.tvMaxPrice);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With one view type per position, a holder created for one position is never reused for
     * another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
