/*
 * Lists implements and accessories by name and image. A tapped item opens its details through the
 * NayaBeltatixFragment in the main container. Scrolling near the list's ends is reported to a
 * TopAndBottomItemShownInterface: binding the last position calls onBottomReached and binding
 * position 0 calls onTopReached. Recycling a holder last bound at position 1 calls onTopLeft, and
 * one bound at the last position calls onBottomLeft. Items are held in a wildcard list and cast to
 * ImplementsModel on bind, so every element must be one.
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
import com.beltatix.customer.fragments.NayaBeltatixFragment;
import com.beltatix.customer.interfaces.TopAndBottomItemShownInterface;
import com.beltatix.customer.models.ImplementsModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class NayaBeltatixImpListAdaper extends RecyclerView.Adapter<NayaBeltatixImpListAdaper.viewHolder> {
    private List<?> items;

    private Context ctx;
    private FragmentManager fm;
    private Fragment frag = null;
    private Utilities utils;
    private TopAndBottomItemShownInterface topAndBottom;

    public NayaBeltatixImpListAdaper(List<?> items, TopAndBottomItemShownInterface topAndBottom) {
        this.topAndBottom = topAndBottom;
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ctx = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_naya_beltatix_list_item, viewGroup, false);

        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);

        return new viewHolder(view);
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private ImageView imgNayaBeltatix;
        private TextView txtName;
        private LinearLayout row;
        /**
         * Records the position at bind so onViewRecycled knows which row this holder last showed.
         */
        private int position;

        public viewHolder(View itemView) {
            super(itemView);

            txtName = (TextView) itemView.findViewById(R.id.txtName);
            imgNayaBeltatix = (ImageView) itemView.findViewById(R.id.imgNayaBeltatix);
            row = (LinearLayout) itemView.findViewById(R.id.row);
        }
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

        frag = fm.findFragmentById(R.id.mainContainer);
        // An element that is not an ImplementsModel throws ClassCastException here.
        final ImplementsModel model = (ImplementsModel) items.get(position);
        holder.txtName.setText(model.getName());
        holder.position = position;

        // Accessories and implements differ only in which placeholder drawable they use.
        if (model.isAccessory()) {
            if (!utils.isEmptyString(model.getImageUrl())) {
                PicassoTrustAll.getInstance(ctx).load(model.getImageUrl())
                        .transform(utils.getTransformation(holder.imgNayaBeltatix))
                        .placeholder(R.drawable.ic_accessories_placeholder)
                        .error(R.drawable.ic_accessories_placeholder)
                        .into(holder.imgNayaBeltatix);
            } else {
                // Cancelling first stops a load still pending from this holder's earlier bind from
                // overwriting the placeholder.
                PicassoTrustAll.getInstance(ctx).cancelRequest(holder.imgNayaBeltatix);
                holder.imgNayaBeltatix.setImageResource(R.drawable.ic_accessories_placeholder);
            }
        } else {
            if (!utils.isEmptyString(model.getImageUrl())) {
                PicassoTrustAll.getInstance(ctx).load(model.getImageUrl())
                        .transform(utils.getTransformation(holder.imgNayaBeltatix))
                        .placeholder(R.drawable.ic_implements_placeholder)
                        .error(R.drawable.ic_implements_placeholder)
                        .into(holder.imgNayaBeltatix);
            } else {
                PicassoTrustAll.getInstance(ctx).cancelRequest(holder.imgNayaBeltatix);
                holder.imgNayaBeltatix.setImageResource(R.drawable.ic_implements_placeholder);
            }
        }

        // The listener captures this bind's model but reads frag when tapped. It does nothing
        // unless that fragment is a NayaBeltatixFragment.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frag instanceof NayaBeltatixFragment) {
                    ((NayaBeltatixFragment) frag).openImplementDetails(model);
                }
            }
        });


        // The last-item check runs first. With a single item, position 0 is also the last, so only
        // onBottomReached fires.
        if (position == items.size() - 1) {  /*Check for last item*/
            topAndBottom.onBottomReached(position);
        } else if (position == 0) {
            topAndBottom.onTopReached(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(viewHolder holder) {
        super.onViewRecycled(holder);

        // Position 1, not 0, triggers onTopLeft. With 2 items, position 1 is also the last, so
        // only onTopLeft fires. With 10 items, recycling the holder of row 9 calls onBottomLeft.
        if (holder.position == 1) {
            topAndBottom.onTopLeft(); //to hide top indicator;
        } else if (holder.position == items.size() -1  ) {
            /*to hide bottom indicator */
            topAndBottom.onBottomLeft();
        }
    }
}
