/*
 * Lists geofences with their name, start and end dates and violation count. Each row also has a
 * delete action and an enable/disable toggle whose label and colour follow the geofence status.
 * Taps go to the DigiSenseViolationsFragment in the main container: delete sends the geofence id,
 * and the toggle sends the whole model. Each bind refreshes the shared frag field that the
 * listeners read at click time, and every position gets its own view type.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.DigiSenseViolationsFragment;
import com.beltatix.customer.models.DigiSenseViolationsModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class DigiViolationsAdapter extends RecyclerView.Adapter<DigiViolationsAdapter.viewHolder> {
    private List<DigiSenseViolationsModel> items;
    private Fragment frag = null;
    private FragmentManager fm;
    private Context ctx;
    private Utilities utilities;

    public DigiViolationsAdapter(List<DigiSenseViolationsModel> _items) {
        this.items = _items;

    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        this.ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_violations_row, parent, false);
        // The cast requires the row's Context to be a BaseCompatActivity.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utilities = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, int pos) {
        frag = fm.findFragmentById(R.id.mainContainer);

        // setBackground can replace a view's padding with the new drawable's own padding, so the
        // current padding is saved here and restored after each background change.
        int l = holder.tvEnableDisable.getPaddingLeft();
        int p = holder.tvEnableDisable.getPaddingTop();
        int r = holder.tvEnableDisable.getPaddingRight();
        int b = holder.tvEnableDisable.getPaddingBottom();

        // A false status shows the Enable text on the green background, and true shows Disable on
        // red. Both branches set text and background, so recycled rows never keep the other state.
        if (!items.get(pos).isGeofenceStatus()) {
            holder.tvEnableDisable.setText(ctx.getString(R.string.TXT_ENABLE));
            holder.tvEnableDisable.setBackground(ctx.getResources().getDrawable(R.drawable.background_btn_green));
            holder.tvEnableDisable.setPadding(l, p, r, b);
        } else {
            holder.tvEnableDisable.setText(ctx.getString(R.string.TXT_DISABLE));
            holder.tvEnableDisable.setBackground(ctx.getResources().getDrawable(R.drawable.background_btn_red));
            holder.tvEnableDisable.setPadding(l, p, r, b);
        }
        holder.tvEndDate.setText(items.get(pos).getGeoFenceEndDate());
        holder.tvStartDate.setText(items.get(pos).getGeoFenceStartDate());
        holder.tvViolationsCount.setText(items.get(pos).getGeoFenceCount());
        holder.tvGeoFenceName.setText(items.get(pos).getGeoFenceName());

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so the id matches the row's current place in
                // the list rather than where it was when bound.
                if (frag instanceof DigiSenseViolationsFragment) {
                    ((DigiSenseViolationsFragment) frag).deleteGeoFence(items.get(holder.getAdapterPosition()).getGeoFenceId());
                }
            }
        });

        holder.tvEnableDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the full model at the holder's current position rather than only its id.
                if (frag instanceof DigiSenseViolationsFragment) {
                    ((DigiSenseViolationsFragment) frag).updateGeoFence(items.get(holder.getAdapterPosition()));
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the same position and creates a fresh one for each new position.
        // onCreateViewHolder ignores the type.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes whenever items are inserted or removed above
        // it.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvDelete, tvEnableDisable, tvEndDate, tvStartDate, tvViolationsCount, tvGeoFenceName;

        public viewHolder(@NonNull View itemView) {
            super(itemView);

            tvDelete = (TextView) itemView.findViewById(R.id.tvDelete);
            tvEnableDisable = (TextView) itemView.findViewById(R.id.tvEnableDisable);
            tvEndDate = (TextView) itemView.findViewById(R.id.tvEndDate);
            tvStartDate = (TextView) itemView.findViewById(R.id.tvStartDate);
            tvViolationsCount = (TextView) itemView.findViewById(R.id.tvViolationsCount);
            tvGeoFenceName = (TextView) itemView.findViewById(R.id.tvGeoFenceName);
        }
    }


}
