/*
 * Edits a list of tractor entries, one row per entry, showing a 1-based number, brand and HP. The
 * cross icon removes a row unless it is the only one left, and the fragment is then told the new
 * count. Tapping the brand or HP area asks a ProductTractorDetailsFragment to open dialog 1 or 2
 * for that row, passing the text view to update. Removals change the list passed to the
 * constructor in place, so its owner sees the same shrinking list.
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
import com.beltatix.customer.fragments.ProductTractorDetailsFragment;
import com.beltatix.customer.models.TractorDetailsModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class TractorDetailsAdapter extends RecyclerView.Adapter<TractorDetailsAdapter.viewHolder> {

    private FragmentManager fm;
    private Fragment frag = null;
    private List<TractorDetailsModel> items;
    private Context ctx;

    private Utilities utils;

    public TractorDetailsAdapter(List<TractorDetailsModel> items) {
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tractor_details_items, parent, false);
        viewHolder vh = new viewHolder(itemView);

        // The context must come from a BaseCompatActivity; the fragment manager is taken from it
        // once, at holder creation.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();

        utils = Utilities.getInstance(ctx);

        return vh;
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {

        // Looked up on every bind so the click handlers reach the fragment currently in
        // mainContainer.
        frag = fm.findFragmentById(R.id.mainContainer);

        // Rows are numbered from 1, e.g. position 0 shows "1" and position 2 shows "3".
        holder.txtItemCount.setText(String.valueOf(position+1));

        holder.txtBrand.setText(items.get(position).getBrandName());

        holder.txtHP.setText(items.get(position).getHPName());

        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift; hiding
        // it on a single row keeps at least one entry.
        if(items.size() == 1)
            holder.imgCross.setVisibility(View.INVISIBLE);
        else
            holder.imgCross.setVisibility(View.VISIBLE);

        holder.imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at click time because the list may have shrunk since this row was
                // bound.
                if (items.size() > 1) {
                    items.remove(holder.getAdapterPosition());
                    // A full refresh rebinds every row, so numbering and cross visibility update;
                    // e.g. removing the first of three rows makes the old "3" show "2", and at one
                    // row the last cross hides.
                    notifyDataSetChanged();

                    // Reports the count after removal, e.g. 2 when one of three rows was deleted.
                    if (frag instanceof ProductTractorDetailsFragment)
                        ((ProductTractorDetailsFragment) frag).setCount(items.size());
                }
            }
        });

        holder.llBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(frag instanceof ProductTractorDetailsFragment) {
                    // The row's current position is stored as the text view's tag before the view
                    // is handed to the fragment.
                    holder.txtBrand.setTag(holder.getAdapterPosition());
                    // 1 = brand dialog
                    ((ProductTractorDetailsFragment) frag).openDialog(1, holder.getAdapterPosition(), holder.txtBrand);
                }
            }
        });

        holder.llHP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(frag instanceof ProductTractorDetailsFragment) {
                    // Same tagging as for brand, but the HP text view and dialog kind 2 are
                    // passed.
                    holder.txtHP.setTag(holder.getAdapterPosition());
                    // 2 = HP dialog
                    ((ProductTractorDetailsFragment) frag).openDialog(2, holder.getAdapterPosition(), holder.txtHP);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtItemCount;
        TextView txtBrand;
        TextView txtHP;
        ImageView imgArrowBrand;
        ImageView imgArrowHP;
        ImageView imgCross;
        LinearLayout llBrand, llHP;

        public viewHolder(View view) {
            super(view);

            txtItemCount = (TextView) view.findViewById(R.id.txtItemCount);
            txtBrand = (TextView) view.findViewById(R.id.txtBrand);
            txtHP = (TextView) view.findViewById(R.id.txtHP);
            imgArrowBrand = (ImageView) view.findViewById(R.id.imgArrowBrand);
            imgArrowHP = (ImageView) view.findViewById(R.id.imgArrowHP);
            imgCross = (ImageView) view.findViewById(R.id.imgCross);
            llBrand = (LinearLayout) view.findViewById(R.id.llBrand);
            llHP = (LinearLayout) view.findViewById(R.id.llHP);
        }
    }

}
