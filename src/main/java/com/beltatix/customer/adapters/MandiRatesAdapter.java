/*
 * Lists MandiPriceModel entries as rows showing the crop name and the minimum and maximum prices.
 * Each price is prefixed by a currency sign and a space. The context, fragment manager and
 * utilities are fetched when a holder is created. Each bind looks up the fragment in the main
 * container, and a row tap is handed to that fragment only when it is a HomeFragment.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.HomeFragment;
import com.beltatix.customer.models.MandiPriceModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class MandiRatesAdapter extends RecyclerView.Adapter<MandiRatesAdapter.viewHolder> {

    private List<MandiPriceModel> items;
    private Context ctx;
    private Fragment frag = null;
    private Utilities utils;
    private FragmentManager fm;

    public MandiRatesAdapter(List<MandiPriceModel> items) {
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_mandi_rates_item_row, parent, false);
        // Throws ClassCastException unless the parent's context is a BaseCompatActivity.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        // Looked up again on every bind into one shared field, so every row's click handler calls
        // the fragment found at the most recent bind.
        frag = fm.findFragmentById(R.id.mainContainer);
        holder.tvTitle.setText(items.get(position).getCropName());

        // Set in code so the row takes the taps handled below, whatever the layout declares.
        holder.row.setClickable(true);
        holder.row.setFocusable(true);

        holder.tvMin.setText("\u20b9 "+items.get(position).getMin_price());
        holder.tvMax.setText("\u20b9 "+items.get(position).getMax_price());

        holder.row.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // When any other fragment is in the container, the tap does nothing.
                if (frag instanceof HomeFragment)
                    ((HomeFragment) frag).onRowClick();
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvMin,tvMax;
        private LinearLayout row;
        public viewHolder(View view) {
            super(view);
            row = view.findViewById(R.id.row);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvMin = view.findViewById(R.id.tvMin);
            tvMax = view.findViewById(R.id.tvMax);
        }
    }
}
