/*
 * Shows DoItYourselfModel items as cards with a name, a description and a fixed video icon, and
 * forwards row taps to the fragment in the main container to start playback. onCreateViewHolder
 * stores the context, the FragmentManager and Utilities in fields that onBindViewHolder then uses.
 * Each bind refreshes the shared fragment reference from R.id.mainContainer. A tap calls playVideo
 * with the row's adapter position on a DoItYourselfFragment or an AgriVideosFragment, whichever is
 * current, and does nothing for any other fragment.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.AgriVideosFragment;
import com.beltatix.customer.fragments.DoItYourselfFragment;
import com.beltatix.customer.models.DoItYourselfModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class AgriVideoListAdapter extends RecyclerView.Adapter<AgriVideoListAdapter.viewHolder> {
    private List<DoItYourselfModel> items;
    private Context ctx;
    private Utilities utils;
    private FragmentManager fm;
    /**
     * Shared by all rows' listeners and overwritten at every bind, so a tap goes to the fragment
     * seen at the latest bind.
     */
    private Fragment frag = null;

    public AgriVideoListAdapter(List<DoItYourselfModel> items) {
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_do_it_yourself_list_item, parent, false);
        // Requires the parent's context to be a BaseCompatActivity; any other context makes this
        // cast throw.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);

        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {
        //Initialize Fragment
        frag = fm.findFragmentById(R.id.mainContainer);

        //Initialize model
        DoItYourselfModel model = items.get(position);

        //Set Values
        holder.txtVideoName.setText(model.getName());
        holder.txtDescription.setText(model.getDescription());

        //SetImage
        PicassoTrustAll.getInstance(ctx)
                .load(R.drawable.ic_agrivideo_video)
                .transform(utils.getTransformation(holder.imgVideoThumbnail))
                .placeholder(R.drawable.ic_agrivideo_video)
                .error(R.drawable.ic_agrivideo_video)
                .into(holder.imgVideoThumbnail);

        //onRowClick
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types are checked in order and the first match wins. holder is final so its
                // adapter position is read when the tap happens rather than at bind time.
                if(frag instanceof DoItYourselfFragment) {
                    ((DoItYourselfFragment) frag).playVideo(holder.getAdapterPosition());
                } else if(frag instanceof AgriVideosFragment) {
                    ((AgriVideosFragment) frag).playVideo(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once at creation, so each bind only sets values.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtVideoName, txtDescription;
        ImageView imgVideoThumbnail;
        CardView row;
        public viewHolder(View v) {
            super(v);

            txtVideoName = (TextView) v.findViewById(R.id.txtVideoName);
            txtDescription = (TextView) v.findViewById(R.id.txtDescription);
            imgVideoThumbnail = (ImageView) v.findViewById(R.id.imgVideoThumbnail);

            row = (CardView) v.findViewById(R.id.row);

        }
    }
}
