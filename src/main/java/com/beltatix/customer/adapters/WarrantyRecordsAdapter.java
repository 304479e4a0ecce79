/*
 * Lists tractors as rows of model, color and chassis number, each with an activate button.
 * Pressing the button hands the tractor and its current adapter position to
 * WarrantyActivationFragment.hitUpdateInstallation, provided that fragment is the one found in
 * mainContainer at the row's last bind. Context and the fragment manager are captured when holders
 * are created.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.WarrantyActivationFragment;
import com.beltatix.customer.models.TractorModel;

import java.util.List;

public class WarrantyRecordsAdapter extends RecyclerView.Adapter<WarrantyRecordsAdapter.viewHolder> {
    private List<TractorModel> items;
    private Fragment frag = null;
    private FragmentManager fm;
    private Context ctx;

    public WarrantyRecordsAdapter(List<TractorModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_warranty_records_row_item, parent, false);
        // The host context must be a BaseCompatActivity, or this cast throws ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, final int position) {
        frag = fm.findFragmentById(R.id.mainContainer);

        holder.tvTractorModel.setText(items.get(position).getTractorModel());
        holder.tvTractorColor.setText(items.get(position).getColor());
        holder.tvChassisNo.setText(items.get(position).getChassisNo());
        holder.btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the item and index passed reflect
                // insertions or removals made since the row was bound. For a holder pending
                // removal it returns -1 (RecyclerView.NO_POSITION), and items.get(-1) throws
                // IndexOutOfBoundsException.
                if (frag instanceof WarrantyActivationFragment) {
                    ((WarrantyActivationFragment) frag).hitUpdateInstallation(items.get(holder.getAdapterPosition()),
                            holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView tvTractorModel, tvTractorColor, tvChassisNo;
        Button btnActivate;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            tvTractorColor = itemView.findViewById(R.id.tvTractorColor);
            tvTractorModel = itemView.findViewById(R.id.tvTractorModel);
            tvChassisNo = itemView.findViewById(R.id.tvChassisNo);
            btnActivate = itemView.findViewById(R.id.btnActivate);
        }
    }
}
