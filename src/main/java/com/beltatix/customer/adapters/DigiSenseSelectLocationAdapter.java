/*
 * Shows the places picked for DigiSense geofencing, each with a close icon that removes the place.
 * The list is the caller's own, so removals change it directly. Each bind and each removal also
 * tells the DigiSenseGeoFencingFragmentFinal in the main container whether to show its add-more
 * option, so this adapter depends on that fragment filling the container.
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.DigiSenseGeoFencingFragmentFinal;
import com.beltatix.customer.models.LocationModel;

import java.util.List;

public class DigiSenseSelectLocationAdapter extends RecyclerView.Adapter<DigiSenseSelectLocationAdapter.viewHolder> {

    private Context ctx;
    private FragmentManager fm;
    private List<LocationModel> items;
    private Fragment frag = null;

    /**
     * The activity is stored as the Context, and onCreateViewHolder later casts it to
     * BaseCompatActivity, so the activity must be one.
     */
    public DigiSenseSelectLocationAdapter(FragmentActivity ctx, List<LocationModel> items) {
        this.ctx=ctx;
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_digisense_select_location_row,parent,false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, int position) {

        // Fetched again on each bind; the click handler below uses the value from the latest bind.
        frag = fm.findFragmentById(R.id.mainContainer);
        holder.tvLocation.setText(items.get(position).getPlaceName());
        // Hide the "add more" option once five locations are selected
        if(items.size() == 5){
            ((DigiSenseGeoFencingFragmentFinal)frag).hideShowAddMoreLocation(false,false);
        }else{
            ((DigiSenseGeoFencingFragmentFinal)frag).hideShowAddMoreLocation(true,false);
        }
        // The handler reads the holder's position at click time rather than the bind-time
        // position, because earlier removals shift the indexes.
        holder.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION means the row is not currently placed in the adapter, and acting on
                // it would pass -1 to remove.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // With more than one place, removal also re-shows the add-more option, passing
                // true as the second argument. Removing the only place just drops the row. For
                // example, with 5 items a tap leaves 4 and shows add-more.
                if(items.size() > 1) {
                    items.remove(holder.getAdapterPosition());
                    ((DigiSenseGeoFencingFragmentFinal)frag).hideShowAddMoreLocation(true,true);
                    notifyItemRemoved(holder.getAdapterPosition());

                }else{
                    items.remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());

                }

            }
        });



    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so it goes down as soon as a close tap removes an
        // entry.
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView tvLocation ;
        ImageView imgClose ;
        LinearLayout row;

        public viewHolder(View view) {
            super(view);
            tvLocation = view.findViewById(R.id.tvLocation);
            imgClose = view.findViewById(R.id.imgClose);
            row = view.findViewById(R.id.row);

        }
    }
}
