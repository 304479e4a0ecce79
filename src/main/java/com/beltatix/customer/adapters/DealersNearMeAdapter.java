/*
 * Shows a list of places, each with a name, an address and a call icon; the items may be events,
 * dealers or dealer branches. Binding picks the fields by the item's class. The call icon asks the
 * main container's fragment to dial, choosing the method by the fragment's class. The items must
 * therefore match the fragment on screen: EventsNearMeModel with EventsNearMeFragment,
 * MyDealerModel with CallMyDealerFragment, and DealerBranchesModel with DealerBranchesFragment, or
 * the cast in the call handler fails.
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
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.CallMyDealerFragment;
import com.beltatix.customer.fragments.DealerBranchesFragment;
import com.beltatix.customer.fragments.EventsNearMeFragment;
import com.beltatix.customer.models.DealerBranchesModel;
import com.beltatix.customer.models.EventsNearMeModel;
import com.beltatix.customer.models.MyDealerModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class DealersNearMeAdapter extends RecyclerView.Adapter<DealersNearMeAdapter.viewHolder> {

    private List<?> items;
    private Context ctx;
    private Utilities utils;
    private FragmentManager fm;
    private Fragment frag = null;

    /**
     * The list is held by reference and read again on every bind and count.
     */
    public DealersNearMeAdapter(List<?> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context, fragment manager and utilities are shared by all holders, and the context must
        // be a BaseCompatActivity for the cast below.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dealers_near_me, parent, false);
        fm = ((BaseCompatActivity) this.ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);

        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // Looked up on every bind; the call handler reads this field when tapped, so it uses the
        // fragment found at the latest bind.
        frag = fm.findFragmentById(R.id.mainContainer);

        // Event and dealer rows fill only the address and name; an item of any other class leaves
        // the holder's texts as they were.
        if (items.get(position) instanceof EventsNearMeModel) {
            EventsNearMeModel model = (EventsNearMeModel) items.get(position);
            holder.txtLocation.setText(model.getAddress());
            holder.txtDealerName.setText(model.getName());
        } else if (items.get(position) instanceof MyDealerModel) {
            MyDealerModel model = (MyDealerModel) items.get(position);
            holder.txtLocation.setText(model.getAddress());
            holder.txtDealerName.setText(model.getName());
        } else if (items.get(position) instanceof DealerBranchesModel) {
            DealerBranchesModel model = (DealerBranchesModel) items.get(position);
            holder.llDistanceView.setVisibility(View.GONE);

            if (model.getBranchType().equals("0")) {
                holder.txtDealerName.setTextColor(ctx.getResources().getColor(R.color.GREEN));
            } else {
                holder.txtDealerName.setTextColor(ctx.getResources().getColor(R.color.Blue));
            }
            holder.txtLocation.setText(model.getBranchAddress());
            holder.txtDealerName.setText(model.getBranchName());
            holder.tvDistance.setText(model.getDistanceBetween());
        }

        holder.imgNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.cvRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.imgCallDealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The casts below follow the fragment's class, not the item's, so an item of a
                // different model type throws ClassCastException on tap. Event and branch
                // fragments get callCustomer and the dealer fragment gets callDealer. A fragment
                // of any other class makes the tap do nothing.
                if (frag instanceof EventsNearMeFragment) {
                    ((EventsNearMeFragment) frag).callCustomer(((EventsNearMeModel) items.get(position)).getContactNo());
                } else if (frag instanceof CallMyDealerFragment) {
                    ((CallMyDealerFragment) frag).callDealer(((MyDealerModel) items.get(position)).getContactNo());
                } else if (frag instanceof DealerBranchesFragment) {
                    ((DealerBranchesFragment) frag).callCustomer(((DealerBranchesModel) items.get(position)).getContact());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so changes to it show only after the
        // owner notifies the adapter.
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtDealerName;
        TextView txtLocation;
        ImageView imgCallDealer;
        CardView cvRow;
        LinearLayout llDistanceView;
        ImageView imgNavigate;
        TextView tvDistance;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtDealerName = itemView.findViewById(R.id.txtDealerName);
            txtLocation = itemView.findViewById(R.id.txtDealerLocation);
            imgCallDealer = itemView.findViewById(R.id.imgCallDealer);
            cvRow = itemView.findViewById(R.id.cvRow);
            llDistanceView = itemView.findViewById(R.id.llDistanceView);
            imgNavigate = itemView.findViewById(R.id.imgNavigate);
            tvDistance = itemView.findViewById(R.id.tvDistance);
        }
    }
}
