/*
 * Shows a list of bitmaps as thumbnails, each with a cross button to remove it. Tapping the cross
 * removes that bitmap from the list. It then tells the fragment in the main container to drop the
 * matching file, rebuilds the adapter, and reports the new image count. The list is kept by
 * reference, so a removal here also changes the list the caller passed in.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.SatkarAddRemarksFragment;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class SatkarImageRemarkAdapter extends RecyclerView.Adapter<SatkarImageRemarkAdapter.viewHolder> {
    private List<Bitmap> items;
    private Context ctx;
    private FragmentManager fm;
    private Fragment frag = null;
    private Utilities utils;

    public SatkarImageRemarkAdapter(List<Bitmap> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_remarks_image_row, parent, false);
        // The cast needs a BaseCompatActivity as the host context and otherwise throws
        // ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, int position) {
        // The fragment is looked up on each bind, so the click listener works with whichever
        // fragment held mainContainer at that row's latest bind.
        frag = fm.findFragmentById(R.id.mainContainer);
        holder.ivRemark.setImageBitmap(items.get(position));
        holder.imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap leaves the list before notifyDataSetChanged runs, so the redraw uses
                // the shortened list and updateView gets the new size. For example, removing one
                // of three images reports 2.
                items.remove(holder.getAdapterPosition());
                ((SatkarAddRemarksFragment) frag).removeFile(holder.getAdapterPosition());
                notifyDataSetChanged();
                if (frag instanceof SatkarAddRemarksFragment) {
                    ((SatkarAddRemarksFragment) frag).updateView(items.size());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list's size directly, so it reflects removals as soon as they
        // happen.
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        ImageView ivRemark, imgCross;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            ivRemark = itemView.findViewById(R.id.ivRemark);
            imgCross = itemView.findViewById(R.id.imgCross);
        }
    }
}
