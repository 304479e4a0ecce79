/*
 * Lists complaint options as text with a checkbox, and writes each checkbox change back into the
 * shared list of ComplaintItemModel objects, so the caller can read the selections from the same
 * list it passed in. The adapter keeps no copy. Binding reads the model at the given position, and
 * the listener updates the model at the holder's current position.
 */
package com.beltatix.customer.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.models.ComplaintItemModel;

import java.util.List;

public class ComplaintsListAdapter extends RecyclerView.Adapter<ComplaintsListAdapter.viewHolder> {
    private List<ComplaintItemModel> items;

    public ComplaintsListAdapter(List<ComplaintItemModel> items) {
        this.items = items;
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtItemText;
        CheckBox chkComplaintItem;
        public viewHolder(View v) {
            super(v);

            txtItemText = (TextView) v.findViewById(R.id.txtItemText);
            chkComplaintItem = (CheckBox) v.findViewById(R.id.chkComplaintItem);
        }
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_complaint_list_item, parent, false);

        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {
        final ComplaintItemModel complaintItemModel = items.get(position);

        holder.txtItemText.setText(complaintItemModel.getText());
        // The checkbox state is taken from the model's selected flag on every bind.
        holder.chkComplaintItem.setChecked(complaintItemModel.isSelected());

        holder.chkComplaintItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The position is read when the box changes, not at bind time, so the model for
                // the row's current place is updated even if rows have shifted.
                ComplaintItemModel tempModel = items.get(holder.getAdapterPosition());
                tempModel.setSelected(b);
                // Removing and re-inserting at the same index leaves the list's size and order
                // unchanged, with the updated model back in its place.
                items.remove(holder.getAdapterPosition());
                items.add(holder.getAdapterPosition(), tempModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
