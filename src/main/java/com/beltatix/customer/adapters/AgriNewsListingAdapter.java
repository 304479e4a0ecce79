/*
 * Shows a list of AgriNewsModel items as cards with a title, a date and an image, and passes row
 * taps to the fragment that currently fills the main container. onCreateViewHolder stores the
 * context, Utilities and the activity's FragmentManager in fields that onBindViewHolder relies on,
 * so binding depends on a holder having been created first. Each bind re-reads the fragment in
 * R.id.mainContainer. A tap calls onRowClick on that fragment only when it is an
 * AgriNewsListingFragment.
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
import com.beltatix.customer.fragments.AgriNewsListingFragment;
import com.beltatix.customer.models.AgriNewsModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class AgriNewsListingAdapter extends RecyclerView.Adapter<AgriNewsListingAdapter.viewHolder> {
    /**
     * The caller's list is kept by reference, not copied, so binding and getItemCount always read
     * its current contents.
     */
    private List<AgriNewsModel> items;
    private Context ctx;
    private Utilities utilities;
    private FragmentManager fm;
    /**
     * Overwritten at every bind and shared by all rows' click listeners, so a tap uses whichever
     * fragment was found at the most recent bind.
     */
    private Fragment frag = null;

    public AgriNewsListingAdapter(List<AgriNewsModel> items) {
        this.items = items;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtNewsTitle, txtDate;
        ImageView imgTractor;
        CardView row;

        public viewHolder(View v) {
            super(v);

            txtNewsTitle = (TextView) v.findViewById(R.id.txtNewsTitle);
            txtDate = (TextView) v.findViewById(R.id.txtDate);
            imgTractor = (ImageView) v.findViewById(R.id.imgTractor);

            row = (CardView) v.findViewById(R.id.row);
        }
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Casting this context to BaseCompatActivity below requires the RecyclerView to sit in
        // such an activity; any other context makes the cast throw.
        ctx = parent.getContext();
        utilities = Utilities.getInstance(ctx);

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_agri_news, parent, false);

        //Initialize Fragment Manager
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();

        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, final int position) {

        //Initialize Fragment
        frag = fm.findFragmentById(R.id.mainContainer);

        //Initialize Model
        AgriNewsModel model = items.get(position);

        //Load Details
        holder.txtNewsTitle.setText(model.getTitle());
        holder.txtDate.setText(model.getCreatedOn());

        // With an image name, the image is loaded and transformed for this view, and the
        // placeholder shows while loading and on error.
        if (!utilities.isEmptyString(model.getImageName())) {
            //SetImage
            PicassoTrustAll.getInstance(ctx)
                    .load(model.getImageName())
                    .transform(utilities.getTransformation(holder.imgTractor))
                    .placeholder(R.drawable.ic_crop_placeholder)
                    .error(R.drawable.ic_crop_placeholder)
                    .into(holder.imgTractor);
        } else {
            // Cancelling first stops a load started for this recycled holder's previous row from
            // later replacing the placeholder.
            PicassoTrustAll.getInstance(ctx).cancelRequest(holder.imgTractor);
            holder.imgTractor.setImageResource(R.drawable.ic_crop_placeholder);
        }

        //onRowClick
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so it gives the row's current index even
                // if items moved since binding; other fragment types ignore the tap.
                if (frag instanceof AgriNewsListingFragment) {
                    ((AgriNewsListingFragment) frag).onRowClick(holder.getAdapterPosition());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
