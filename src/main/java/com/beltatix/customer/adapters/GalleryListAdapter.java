/*
 * Lists tractor models, each with a count of its photos and a cover image. The cover is loaded
 * through the shared PicassoTrustAll instance, with a placeholder while loading, on error, and
 * when there is no image address. A tap sends the holder's current position, not the model, to the
 * GalleryFragment in mainContainer. That fragment therefore receives only an index and must
 * resolve the row itself.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.GalleryFragment;
import com.beltatix.customer.models.GalleryModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class GalleryListAdapter extends RecyclerView.Adapter<GalleryListAdapter.viewHolder> {
    private List<GalleryModel> items;
    private FragmentManager fm;
    private Utilities utilities;
    private Context ctx;
    private Fragment frag = null;

    public GalleryListAdapter(List<GalleryModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        utilities = Utilities.getInstance(ctx);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gallery_list_item, parent, false);
        // Requires a BaseCompatActivity context; any other context throws a ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        GalleryModel itemModel = items.get(position);

        // The arrow shows only when the model has at least one image; an empty image list hides
        // it.
        if (itemModel.getListImages().size() > 0) {
            holder.ivNextArrow.setVisibility(View.VISIBLE);
        } else {
            holder.ivNextArrow.setVisibility(View.GONE);
        }
        holder.txtTractorModel.setText(itemModel.getTractorModel());
        // The image count is passed as the format argument of the photo_count string, so a model
        // with three images gets that string filled with 3.
        holder.txtPhotoCount.setText(ctx.getString(R.string.photo_count, itemModel.getListImages().size()));
        // A cover string that Utilities.isEmptyString reports as empty skips the network load
        // entirely.
        if (!utilities.isEmptyString(itemModel.getTractorImage())) {
            // The transformation is built on each bind from the target ImageView. The placeholder
            // shows during loading and replaces a failed load.
            PicassoTrustAll
                    .getInstance(ctx)
                    .load(itemModel.getTractorImage())
                    .transform(utilities.getTransformation(holder.imgTractor))
                    .placeholder(R.drawable.tractor_placeholder)
                    .error(R.drawable.tractor_placeholder)
                    .into(holder.imgTractor);
        } else {
            // Cancelling first stops a request started by an earlier bind of this recycled holder
            // from later replacing the placeholder.
            PicassoTrustAll.getInstance(ctx).cancelRequest(holder.imgTractor);
            holder.imgTractor.setImageResource(R.drawable.tractor_placeholder);
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a GalleryFragment receives the tap; any other fragment ignores it.
                if (frag instanceof GalleryFragment) {
                    ((GalleryFragment) frag).onGalleryRowClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtTractorModel;
        TextView txtPhotoCount;
        ImageView imgTractor;
        ImageView ivNextArrow;
        CardView row;


        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtTractorModel = (TextView) itemView.findViewById(R.id.txtTractorModel);
            txtPhotoCount = (TextView) itemView.findViewById(R.id.txtPhotoCount);
            imgTractor = (ImageView) itemView.findViewById(R.id.imgTractor);
            ivNextArrow = (ImageView) itemView.findViewById(R.id.ivNextArrow);
            row = (CardView) itemView.findViewById(R.id.row);


        }
    }
}
