/*
 * Lists customer remarks. Each row shows the customer name, the creation time and the remark text,
 * and any null or empty value is replaced by the NA string. onCreateViewHolder caches the context,
 * the fragment manager and Utilities, and onBindViewHolder uses the cached context to resolve NA.
 * Because getItemViewType returns the position, every position is its own view type, so a holder
 * is never reused across positions.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.models.SatkarEventCustomerModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class SatkarCustRemarksAdapter extends RecyclerView.Adapter<SatkarCustRemarksAdapter.viewHolder> {
    private List<SatkarEventCustomerModel> items;
    private Context ctx;
    private FragmentManager fm;
    private Fragment frag = null;
    private Utilities utilities;

    public SatkarCustRemarksAdapter(List<SatkarEventCustomerModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_satkar_remark_row, parent, false);
        // The cast needs a BaseCompatActivity as the host context and otherwise throws
        // ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utilities = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        // A trailing space is added to the name and date only when they are present. For example,
        // the name Ravi shows as "Ravi ", while an empty name shows the NA string with no space.
        holder.txtName.setText(TextUtils.isEmpty(items.get(position).getCustomerName()) ? ctx.getString(R.string.NA) : items.get(position).getCustomerName() + " ");
        holder.txtDate.setText(TextUtils.isEmpty(items.get(position).getCreatedTime()) ? ctx.getString(R.string.NA) : items.get(position).getCreatedTime() + " ");
        // Unlike the name and date, the remark text is shown with no trailing space.
        holder.txtRemarks.setText(TextUtils.isEmpty(items.get(position).getCustomerRemarks()) ? ctx.getString(R.string.NA) : items.get(position).getCustomerRemarks());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets a distinct view type, so RecyclerView calls onCreateViewHolder for
        // every row and does not hand a holder from one position to another.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The position works as the item id, and this has effect only when stable ids are enabled
        // on the adapter.
        return position;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtRemarks, txtDate;
        private CardView row;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtRemarks = itemView.findViewById(R.id.txtRemarks);
            row = itemView.findViewById(R.id.row);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
