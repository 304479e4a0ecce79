/*
 * Lists videos as cards that reuse the gallery row layout. The model's video name and description
 * fill the text views the gallery uses for model name and photo count. Every row shows the same
 * tractor video icon, and the next arrow is hidden. A tap on a card hands the GalleryModel at the
 * holder's current position to the fragment in mainContainer, when that fragment is a
 * FabVideoFragment.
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
import com.beltatix.customer.fragments.FabVideoFragment;
import com.beltatix.customer.models.GalleryModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class FabVideoAdapter extends RecyclerView.Adapter<FabVideoAdapter.viewHolder> {
    private List<GalleryModel> items;
    private FragmentManager fm;
    private Utilities utilities;
    private Context ctx;
    private Fragment frag = null;

    public FabVideoAdapter(List<GalleryModel> items) {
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
        // Set on every bind, so no row ever shows the arrow that the shared layout contains.
        holder.ivNextArrow.setVisibility(View.GONE);
        holder.tvVideoName.setText(items.get(position).getVideoName());
        holder.tvDescription.setText(items.get(position).getVideoDescription());
        // Every row gets this fixed icon; no per-video image is loaded.
        holder.imgTractor.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_tractorvideo));
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other fragment in mainContainer makes the tap do nothing.
                if (frag instanceof FabVideoFragment) {
                    ((FabVideoFragment) frag).onRowClick(items.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView tvVideoName;
        TextView tvDescription;
        ImageView imgTractor;
        ImageView ivNextArrow;
        CardView row;


        public viewHolder(@NonNull View itemView) {
            super(itemView);
            // These layout ids keep their gallery names; in this adapter they hold the video name
            // and the video description.
            tvVideoName = (TextView) itemView.findViewById(R.id.txtTractorModel);
            tvDescription = (TextView) itemView.findViewById(R.id.txtPhotoCount);
            imgTractor = (ImageView) itemView.findViewById(R.id.imgTractor);
            ivNextArrow = (ImageView) itemView.findViewById(R.id.ivNextArrow);
            row = (CardView) itemView.findViewById(R.id.row);


        }
    }
}
