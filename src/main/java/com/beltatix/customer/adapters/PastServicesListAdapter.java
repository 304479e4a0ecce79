/*
 * Binds a list of past service records to RecyclerView rows. Each row shows the date and time, a
 * workshop or doorstep label, invoice and request details, and either a rate button or the
 * existing rating. onCreateViewHolder stores the parent's context, the Utilities instance and the
 * host activity's fragment manager in fields, and onBindViewHolder later reads those fields. On
 * every bind the fragment in the main container is looked up again. The rate button sends the
 * row's current adapter position to that fragment when it is a MyServicesFragment.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.MyServicesFragment;
import com.beltatix.customer.models.PastServicesModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class PastServicesListAdapter extends RecyclerView.Adapter<PastServicesListAdapter.viewHolder> {
    /**
     * Held by reference as passed in, and getItemCount reads its size directly, so any change to
     * this list must be followed by a notify call before the RecyclerView sees it.
     */
    private List<PastServicesModel> items;
    private Context ctx;
    private FragmentManager fm;
    private Fragment frag = null;

    private Utilities utilities;

    public PastServicesListAdapter(List<PastServicesModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder is created from the same parent, so each call overwrites these fields with
        // the same values; onBindViewHolder uses ctx later to format the rating string.
        ctx = parent.getContext();
        utilities = Utilities.getInstance(ctx);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_past_services_list_item, parent, false);
        // The cast needs the RecyclerView to live inside a BaseCompatActivity; any other host
        // context makes this throw ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, int position) {
        // The fragment is looked up on each bind, so frag holds whatever fragment occupied
        // mainContainer at the latest bind, and the click listeners read the field when clicked.
        frag = fm.findFragmentById(R.id.mainContainer);
        final PastServicesModel item = items.get(position);
        // A scheduled time takes priority over the appointment fields. For example, a scheduled
        // time of 10:30 shows the schedule date with 10:30, while a null or empty scheduled time
        // falls back to the date and appointment time.
        if (!TextUtils.isEmpty(item.getScheduledTime())) {
            holder.txtDate.setText(item.getScheduleDate());
            holder.txtTime.setText(item.getScheduledTime());
        } else {
            holder.txtDate.setText(item.getDate());
            holder.txtTime.setText(item.getAppointmentTime());
        }
        // An empty or null address is labelled as a workshop visit and the address row is hidden.
        // Both branches set visibility because holders are recycled, and a row reused from a
        // doorstep item would otherwise keep its old address.
        if (TextUtils.isEmpty(item.getServiceAddress())) {
            holder.tvServiceType.setText("Workshop");
            holder.llCustomerAddress.setVisibility(View.GONE);
        } else {
            holder.tvServiceType.setText("Doorstep");
            holder.tvCustomerAddress.setText(item.getServiceAddress());
            holder.llCustomerAddress.setVisibility(View.VISIBLE);
        }

        holder.txtInvoiceNo.setText(item.getInvoiceNo());
        holder.txtDealer.setText(item.getDealer());
        holder.txtLocation.setText(item.getLocation());
        holder.txtJobCardNo.setText(item.getJobCardNo());
        holder.txtRequestNo.setText(item.getRequestNo());
        holder.txtRequestDate.setText(item.getRequestDate());
        holder.tvMachineType.setText(item.getWarrantyType());

        // The download link shows only when the invoice link is non-empty according to
        // Utilities.isEmptyString.
        if (utilities.isEmptyString(item.getInvoiceLink())) {
            holder.txtDownloadLink.setVisibility(View.GONE);
        } else {
            holder.txtDownloadLink.setVisibility(View.VISIBLE);
        }
        holder.txtDownloadLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A rating of 0 counts as not yet rated, so the rate button shows and the rating row is
        // hidden. Any other value hides the button and shows the number through the current_rating
        // string.
        if (item.getRating() == 0) {
            holder.txtRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When mainContainer holds another fragment, or none, the click does nothing.
                    // The position is read at click time rather than captured at bind, so it
                    // follows later shifts in the list.
                    if (frag instanceof MyServicesFragment) {
                        ((MyServicesFragment) frag).onRate(holder.getAdapterPosition());
                    }

                }
            });
            holder.txtRate.setVisibility(View.VISIBLE);
            holder.llRating.setVisibility(View.GONE);
        } else {
            holder.txtRate.setVisibility(View.GONE);
            holder.llRating.setVisibility(View.VISIBLE);
            holder.txtRating.setText(ctx.getString(R.string.current_rating, item.getRating()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each view is found once when the holder is created, so binding only sets values on the
     * cached references.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtDate, txtTime, txtInvoiceNo, txtDealer, txtLocation, txtJobCardNo, txtRequestNo, txtRequestDate,
                txtDownloadLink, txtRating, txtRate, tvMachineType, tvServiceType, tvCustomerAddress;
        LinearLayout llRating, llCustomerAddress;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtInvoiceNo = itemView.findViewById(R.id.txtInvoiceNo);
            txtDealer = itemView.findViewById(R.id.txtDealer);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtJobCardNo = itemView.findViewById(R.id.txtJobCardNo);
            txtRequestNo = itemView.findViewById(R.id.txtRequestNo);
            txtRequestDate = itemView.findViewById(R.id.txtRequestDate);
            txtDownloadLink = itemView.findViewById(R.id.txtDownloadLink);
            txtRating = itemView.findViewById(R.id.txtRating);
            txtRate = itemView.findViewById(R.id.txtRate);
            llRating = itemView.findViewById(R.id.llRating);
            // These fields take their views from the ids prefixed with Past, not from ids matching
            // the field names.
            tvMachineType = itemView.findViewById(R.id.tvPastMachineType);
            tvServiceType = itemView.findViewById(R.id.tvPastServiceType);
            tvCustomerAddress = itemView.findViewById(R.id.tvPastCustomerAddress);
            llCustomerAddress = itemView.findViewById(R.id.llPastCustomerAddress);
        }
    }
}
