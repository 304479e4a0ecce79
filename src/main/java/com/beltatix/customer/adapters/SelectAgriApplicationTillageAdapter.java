/*
 * Lists the subcategories of a tractor usage category. Each row shows a name and an arrow when
 * that entry has its own nested list. Tapping a row sends the item, its implement id and its bound
 * position to setTillageSubItem on the SelectCropTractorUsageFragment in the main container. As in
 * the other adapters, the context, fragment manager and Utilities are cached when holders are
 * created, and the fragment is looked up on every bind.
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
import com.beltatix.customer.fragments.SelectCropTractorUsageFragment;
import com.beltatix.customer.models.SubCategoryModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class SelectAgriApplicationTillageAdapter extends RecyclerView.Adapter<SelectAgriApplicationTillageAdapter.viewHolder> {
    private List<SubCategoryModel> items;
    private Context ctx;
    private FragmentManager fm;
    private Fragment frag = null;
    private Utilities utils;

    public SelectAgriApplicationTillageAdapter(List<SubCategoryModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_agri_application_tillage_items, parent, false);
        // The cast needs a BaseCompatActivity as the host context and otherwise throws
        // ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, final int position) {
        // The fragment is looked up on each bind, and the click listener reads this field only
        // when the row is tapped.
        frag = fm.findFragmentById(R.id.mainContainer);
        final SubCategoryModel mdl = items.get(position);
        holder.txtItem.setText(mdl.getName());
        // The nested list must not be null. A size above 0 shows the arrow, for example 2 nested
        // entries, and 0 hides it. Both branches set visibility so a recycled holder drops the
        // previous row's state.
        if (mdl.getListSubCategory().size() > 0) {
            holder.imgArrow.setVisibility(View.VISIBLE);
        } else {
            holder.imgArrow.setVisibility(View.GONE);
        }

        // The position is the one captured at the last bind. The item and its implement id are
        // read again from the list when the click happens.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frag instanceof SelectCropTractorUsageFragment) {
                    ((SelectCropTractorUsageFragment) frag).setTillageSubItem(items.get(position),
                            items.get(position).getImplementId(), position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder caches the row's views once. The radio image is looked up but not changed during
     * binding.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView txtItem;
        private LinearLayout row;
        private ImageView imgRadio, imgArrow;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtItem = itemView.findViewById(R.id.txtItem);
            row = itemView.findViewById(R.id.row);
            imgRadio = itemView.findViewById(R.id.imgRadio);
            imgArrow = itemView.findViewById(R.id.imgArrow);
        }
    }
}
