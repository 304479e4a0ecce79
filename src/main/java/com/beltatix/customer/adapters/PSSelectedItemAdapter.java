/*
 * A RecyclerView adapter that shows a drill-down path of SubCategoryModel items, each row indented
 * 40 pixels more than the one above. Rows whose item has subcategories show an arrow and divider:
 * the last row gets the dropdown arrow and earlier rows the down arrow. Clicking a row, while
 * SelectCropTractorUsageFragment is in mainContainer, removes every row below it. If the clicked
 * item has subcategories, they are then passed to that fragment's setSubCategoryItem with the
 * row's position.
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

public class PSSelectedItemAdapter
        extends RecyclerView.Adapter<PSSelectedItemAdapter.viewHolder> {

    /**
     * Items in list
     */
    private List<SubCategoryModel> items;
    /**
     * Context
     */
    private Context ctx;
    /**
     * Current fragment instance
     */
    private Fragment frag = null;
    /**
     * FragmentManager instance
     */
    private FragmentManager fm;

    /**
     * Utilities
     */
    private Utilities utils;

    /**
     * The list is stored by reference, and the click handler removes entries from this same list.
     */
    public PSSelectedItemAdapter(List<SubCategoryModel> ldTestModelList) {
        this.items = ldTestModelList;
    }

    @NonNull
    @Override
    public PSSelectedItemAdapter.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context and fragment manager are captured here. The cast requires a
        // BaseCompatActivity context.
        ctx = parent.getContext();

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_sub_item_row, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new PSSelectedItemAdapter.viewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull PSSelectedItemAdapter.viewHolder holder, int position) {
        // The fragment is looked up again on each bind, and the shared field is read at click
        // time.
        frag = fm.findFragmentById(R.id.mainContainer);
        SubCategoryModel model = items.get(position);

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The indent is a raw pixel count, not dp; a row at position 3 is indented 120 px.
        int margin = 40 * position;
        viewParams.setMargins(margin, 0, 0, 0);

        // The divider is 2 px tall, fills the width and has the same indent as the text.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                2);
        dividerParams.setMargins(margin, 0, 0, 0);

        holder.dividerView.setLayoutParams(dividerParams);
        holder.txtItem.setLayoutParams(viewParams);

        holder.txtItem.setText(model.getName());

        // getListSubCategory must not be null here, because its size decides whether the arrow and
        // divider appear.
        if (model.getListSubCategory().size() > 0) {
            holder.imgArrow.setVisibility(View.VISIBLE);
            holder.viewDivider.setVisibility(View.VISIBLE);
            // Only the last row, the deepest level shown, gets the dropdown arrow.
            if (position == items.size() - 1) {
                holder.imgArrow.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_ps_dropdown_arrow));

            } else {
                holder.imgArrow.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_arrowdown));

            }

        } else {
            holder.imgArrow.setVisibility(View.GONE);
            holder.viewDivider.setVisibility(View.GONE);
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frag instanceof SelectCropTractorUsageFragment) {
                    // remove every item below the clicked one
                    int next = holder.getAdapterPosition() + 1;
                    // Each removal shifts the rest of the list down, so the loop keeps removing
                    // index next until the size equals next. With 5 items and a click at 1, next
                    // is 2 and three removals happen at index 2.
                    while (next < items.size()) {
                        items.remove(next);
                        notifyItemRemoved(next);
                    }

                    // This uses the position captured at bind time. After truncation the clicked
                    // row is last, so its arrow switches to the dropdown icon before its
                    // subcategories are passed on.
                    if (items.get(position).getListSubCategory().size() > 0) {
                        holder.imgArrow.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_ps_dropdown_arrow));
                        ((SelectCropTractorUsageFragment) frag)
                                .setSubCategoryItem(items.get(position).getListSubCategory(), position);

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder whose views are looked up once by id. imgRadio is found but never used in binding.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView txtItem;
        private LinearLayout row;
        private ImageView imgRadio;
        private ImageView imgArrow;
        private View viewDivider;
        private LinearLayout dividerView;

        public viewHolder(View itemView) {
            super(itemView);
            txtItem = itemView.findViewById(R.id.txtItem);
            row = itemView.findViewById(R.id.row);
            imgRadio = itemView.findViewById(R.id.imgRadio);
            imgArrow = itemView.findViewById(R.id.imgArrow);
            viewDivider = itemView.findViewById(R.id.viewDivider);
            dividerView = itemView.findViewById(R.id.dividerView);
        }

    }
}
