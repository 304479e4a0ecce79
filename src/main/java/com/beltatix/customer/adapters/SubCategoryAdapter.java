/*
 * Shows a list of SubCategoryModel items as rows from the tillage-items layout, putting each
 * model's name into the row's text view. onCreateViewHolder takes the context from the parent. It
 * casts that context to BaseCompatActivity to get the fragment manager and fetches the Utilities
 * instance. onBindViewHolder then looks up the fragment in mainContainer on each bind. The
 * constructor keeps the list reference it is given, so the rows reflect that list's current
 * contents.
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
import com.beltatix.customer.models.SubCategoryModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.viewHolder> {

    private FragmentManager fm;
    private Fragment frag = null;
    private List<SubCategoryModel> items;
    private Context ctx;

    private Utilities utils;

    public SubCategoryAdapter(List<SubCategoryModel> items) {
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // fm, ctx and utils stay null until the first holder is created, so binding depends on
        // creation having run first.
        ctx = parent.getContext();

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_agri_application_tillage_items, parent, false);
        viewHolder vh = new viewHolder(itemView);

        // The hosting activity must be a BaseCompatActivity, or this cast throws
        // ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();

        utils = Utilities.getInstance(ctx);

        return vh;
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {

        // Re-read on every bind so frag tracks whichever fragment currently fills mainContainer.
        frag = fm.findFragmentById(R.id.mainContainer);

        SubCategoryModel model = items.get(position);

        holder.txtItem.setText(model.getName());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so the owner must notify the adapter
        // after changing it.
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private ImageView imgRadio;
        private TextView txtItem;
        private LinearLayout row;

        public viewHolder(View view) {
            super(view);

            txtItem = (TextView) view.findViewById(R.id.txtItem);
            row = (LinearLayout) view.findViewById(R.id.row);
            imgRadio = (ImageView) view.findViewById(R.id.imgRadio);
        }
    }
}
