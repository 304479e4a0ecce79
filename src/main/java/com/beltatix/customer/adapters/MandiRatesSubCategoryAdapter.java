/*
 * Shows mandi commodities as rows, each with a fixed crop placeholder image and the commodity
 * name. A tapped row's commodity goes to the fragment in the main container, but only when that
 * fragment is a MandiRatesCategoryFragment. The context, fragment manager and utilities are all
 * taken in onCreateViewHolder, so the list must sit in a BaseCompatActivity.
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
import com.beltatix.customer.fragments.MandiRatesCategoryFragment;
import com.beltatix.customer.models.MandiCommodityModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class MandiRatesSubCategoryAdapter  extends RecyclerView.Adapter<MandiRatesSubCategoryAdapter.viewHolder>
{
    private Context ctx;
    private List<MandiCommodityModel> items;
    private FragmentManager fm;
    /**
     * Holds the fragment found in the main container by the most recent bind. Row listeners read
     * it when tapped.
     */
    private Fragment frag = null;
    private Utilities utils;

    public MandiRatesSubCategoryAdapter(List<MandiCommodityModel> items)
    {
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        ctx = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_mandi_rates_sub_category_item_row, viewGroup, false);

        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);

        return new viewHolder(view);
    }

    public class viewHolder extends RecyclerView.ViewHolder
    {
        TextView tvTitle;
        ImageView imgTractor;
        LinearLayout row;

        public viewHolder(View itemView)
        {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            imgTractor = (ImageView) itemView.findViewById(R.id.imgCrop);
            row = (LinearLayout) itemView.findViewById(R.id.row);
        }
    }

    @Override
    public void onBindViewHolder(viewHolder holder, final int position)
    {
        // This is looked up again on every bind, so a tap is routed to whatever fragment occupied
        // the container at the latest bind.
        frag = fm.findFragmentById(R.id.mainContainer);

        holder.imgTractor.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_crop_placeholder));
        holder.tvTitle.setText(items.get(position).getCommodityName());

        // The listener reads frag at click time rather than bind time. A tap does nothing unless
        // that fragment is a MandiRatesCategoryFragment.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frag instanceof MandiRatesCategoryFragment) {
                    ((MandiRatesCategoryFragment) frag).onRowClick(items.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
