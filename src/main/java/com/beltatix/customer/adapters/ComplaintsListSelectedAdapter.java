/*
 * Shows the complaints already picked as rows, each with its text and a cross icon. The cross does
 * not change this adapter's list itself. It looks up the fragment now in the main container and,
 * when that is a ScheduleServiceFragment, asks it to remove the complaint at the row's position.
 * That fragment therefore owns the list and must tell this adapter about the change.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.ScheduleServiceFragment;

import java.util.List;

public class ComplaintsListSelectedAdapter extends RecyclerView.Adapter<ComplaintsListSelectedAdapter.viewHolder> {
    private List<?> items;
    private Context ctx;

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is kept for the click handler below, which casts it to BaseCompatActivity,
        // so the RecyclerView must be shown inside such an activity.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_complaint_item_selected, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // Each item must be a String; any other type fails this cast.
        holder.txtItemText.setText((String) items.get(position));

        holder.imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
                Fragment frag = fm.findFragmentById(R.id.mainContainer);

                // getAdapterPosition gives the row's current place when tapped, which still
                // matches the list after earlier rows have been removed, whereas the bound
                // position is fixed at bind time.
                if (frag instanceof ScheduleServiceFragment) {
                    ((ScheduleServiceFragment) frag).removeComplaint(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtItemText;
        ImageView imgCross;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtItemText = itemView.findViewById(R.id.txtItemText);
            imgCross = itemView.findViewById(R.id.imgCross);
        }
    }

    public ComplaintsListSelectedAdapter(List<?> items) {
        this.items = items;
    }

}
