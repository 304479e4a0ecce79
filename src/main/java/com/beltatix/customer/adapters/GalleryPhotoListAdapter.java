/*
 * Shows one image per URL string, loading each through the shared PicassoTrustAll instance with a
 * placeholder. When a row is tapped, its URL is passed to the fragment in the activity's
 * mainContainer, but only when that fragment is a GalleryImagesFragment. As in the other adapters,
 * the fragment is looked up on every bind and held in one shared field that the click listener
 * reads at tap time.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.GalleryImagesFragment;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class GalleryPhotoListAdapter extends RecyclerView.Adapter<GalleryPhotoListAdapter.viewHolder> {

    /**
     * Each string is used as an image address exactly as given; an empty one gets the placeholder
     * instead.
     */
    private List<String> items;
    private FragmentManager fm;
    private Utilities utilities;
    private Context ctx;
    private Fragment frag = null;

    public GalleryPhotoListAdapter(List<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        utilities = Utilities.getInstance(ctx);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gallery_photo_item, parent, false);
        // Requires a BaseCompatActivity context; any other context throws a ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        String itemModel = items.get(position);
        // Non-empty strings are loaded with the placeholder shown while loading and kept if the
        // load fails.
        if (!utilities.isEmptyString(itemModel))
            PicassoTrustAll
                    .getInstance(ctx)
                    .load(itemModel)
                    .transform(utilities.getTransformation(holder.imgPhoto))
                    .placeholder(R.drawable.tractor_placeholder)
                    .error(R.drawable.tractor_placeholder)
                    .into(holder.imgPhoto);
        else {
            // Cancelling stops a load started for an earlier row in this recycled holder from
            // overwriting the placeholder when it completes.
            PicassoTrustAll.getInstance(ctx).cancelRequest(holder.imgPhoto);
            holder.imgPhoto.setImageResource(R.drawable.tractor_placeholder);
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the URL string at the holder's current position; any other fragment in
                // mainContainer ignores the tap.
                if (frag instanceof GalleryImagesFragment) {
                    ((GalleryImagesFragment) frag).onImageClick(items.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        ImageView imgPhoto;
        LinearLayout row;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            imgPhoto = (ImageView) itemView.findViewById(R.id.imgPhoto);
            row = (LinearLayout) itemView.findViewById(R.id.row);
        }
    }
}
