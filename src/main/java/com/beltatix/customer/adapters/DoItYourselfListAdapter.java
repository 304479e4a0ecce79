/*
 * Shows a list of videos as cards with a name and description. Tapping a card asks the current
 * main-container fragment to play the video at that position, and the share icon asks a
 * DoItYourselfFragment to share the bound model. Playback is forwarded to either
 * DoItYourselfFragment or AgriVideosFragment, while share reacts only in the former. The holder
 * constructor depends on ctx having been set in onCreateViewHolder.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.AgriVideosFragment;
import com.beltatix.customer.fragments.DoItYourselfFragment;
import com.beltatix.customer.models.DoItYourselfModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class DoItYourselfListAdapter extends RecyclerView.Adapter<DoItYourselfListAdapter.viewHolder> {

    private List<DoItYourselfModel> items;
    private Fragment frag = null;
    private FragmentManager fm;
    private Context ctx;
    private Utilities utils;

    public DoItYourselfListAdapter(List<DoItYourselfModel> _items) {
        this.items = _items;

    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        this.ctx = parent.getContext();

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_do_it_yourself_list_item, parent, false);

        // The cast requires the row's Context to be a BaseCompatActivity.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, int pos) {
        // Refreshed on each bind; both listeners read this field when tapped, so they reach the
        // fragment found by the latest bind.
        frag = fm.findFragmentById(R.id.mainContainer);
        // The model is captured at bind time for the share listener, while playback looks up the
        // position when the tap happens.
        final DoItYourselfModel doItYourselfModel = items.get(pos);
        holder.txtVideoName.setText(doItYourselfModel.getName());
        holder.txtDescription.setText(doItYourselfModel.getDescription());

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the adapter position is passed, so the fragment must index a list in the
                // same order this adapter shows.
                if (frag instanceof DoItYourselfFragment) {
                    ((DoItYourselfFragment) frag).playVideo(holder.getAdapterPosition());
                } else if (frag instanceof AgriVideosFragment) {
                    ((AgriVideosFragment) frag).playVideo(holder.getAdapterPosition());
                }
            }
        });

        holder.imgShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frag instanceof DoItYourselfFragment) {
                    ((DoItYourselfFragment) frag).shareVideoIntent(doItYourselfModel);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtVideoName, txtDescription;
        ImageView imgVideoThumbnail;
        CardView row;
        ImageView imgShareApp;

        public viewHolder(View itemView) {
            super(itemView);
            txtVideoName = (TextView) itemView.findViewById(R.id.txtVideoName);
            txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            imgVideoThumbnail = (ImageView) itemView.findViewById(R.id.imgVideoThumbnail);
            row = (CardView) itemView.findViewById(R.id.row);
            imgShareApp = (ImageView) itemView.findViewById(R.id.imgShareApp);

            // ctx belongs to the enclosing adapter and is assigned at the start of
            // onCreateViewHolder before this constructor runs, so the colour lookup has a Context.
            imgShareApp.setColorFilter(ContextCompat.getColor(ctx, R.color.Blue));
        }
    }

}
