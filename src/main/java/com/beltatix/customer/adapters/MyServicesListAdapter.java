/*
 * Binds service requests into list rows showing request number, dealer, location, request and
 * schedule dates, status, warranty type and service kind. A scheduled time decides which date and
 * time head the row. A service address decides whether the request reads as workshop or doorstep.
 * Status text is coloured by its value. The context, utilities and fragment manager come from the
 * parent in onCreateViewHolder, which requires the hosting context to be a BaseCompatActivity.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.models.MyServicesModel;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class MyServicesListAdapter extends RecyclerView.Adapter<MyServicesListAdapter.viewHolder>
{

    private List<MyServicesModel> items;
    private Context ctx;
    private Fragment frag = null;
    private FragmentManager fm;
    private Utilities utilities;

    public MyServicesListAdapter(List<MyServicesModel> items) {
        this.items = items;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView txtDate, txtTime, txtRequestNo, txtDealer, txtLocation, txtStatus, tvRequestDate, tvScheduleDate,
                tvMachineType;
        private TextView tvServiceType;
        private LinearLayout llCustomerAddress;
        private TextView tvCustomerAddress;

        public viewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtRequestNo = itemView.findViewById(R.id.txtRequestNo);
            txtDealer = itemView.findViewById(R.id.txtDealer);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            tvRequestDate = itemView.findViewById(R.id.tvRequestDate);
            tvScheduleDate = itemView.findViewById(R.id.tvScheduleDate);
            tvMachineType = itemView.findViewById(R.id.tvMachineType);
            tvServiceType = itemView.findViewById(R.id.tvServiceType);
            tvCustomerAddress = itemView.findViewById(R.id.tvCustomerAddress);
            llCustomerAddress = itemView.findViewById(R.id.llCustomerAddress);
        }
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ctx = parent.getContext();
        utilities = Utilities.getInstance(ctx);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_services_list_item, parent, false);

        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();

        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position)
    {
        frag = fm.findFragmentById(R.id.mainContainer);

        MyServicesModel model = items.get(position);

        // When a scheduled time is present, the header shows the schedule date with that time.
        // When it is null or empty, the header falls back to the request date and appointment
        // time.
        if (!TextUtils.isEmpty(model.getScheduledTime())) {

            holder.txtDate.setText(model.getScheduleDate());
            holder.txtTime.setText(model.getScheduledTime());
        } else {
            holder.txtDate.setText(model.getDate());
            holder.txtTime.setText(model.getAppointmentTime());
        }

        // With no service address the row reads Workshop and the address block is set GONE, taking
        // no space. With an address it reads Doorstep and shows the address. Both branches set
        // visibility because holders are recycled between rows.
        if (TextUtils.isEmpty(model.getServiceAddress())) {
            holder.tvServiceType.setText("Workshop");
            holder.llCustomerAddress.setVisibility(View.GONE);
        } else {
            holder.tvServiceType.setText("Doorstep");
            holder.tvCustomerAddress.setText(model.getServiceAddress());
            holder.llCustomerAddress.setVisibility(View.VISIBLE);
        }
        holder.txtRequestNo.setText(model.getRequestNo());
        holder.txtDealer.setText(model.getDealer());
        holder.txtLocation.setText(model.getLocation());

        // The request date appears here even when the header above shows the schedule date
        // instead.
        holder.tvRequestDate.setText(model.getDate());
        // A null or empty schedule date shows the NA string instead of a blank.
        holder.tvScheduleDate.setText(TextUtils.isEmpty(model.getScheduleDate())
                ? ctx.getResources().getString(R.string.NA) : model.getScheduleDate());
        holder.txtStatus.setText(model.getStatus());
        // The machine-type field shows the warranty type, or NA when it is null or empty.
        holder.tvMachineType.setText(TextUtils.isEmpty(model.getWarrantyType())
                ? ctx.getResources().getString(R.string.NA) : model.getWarrantyType());

        // Pending and Cancelled, in any letter case, show orange, and every other status shows
        // green. getStatus must not return null here, since equalsIgnoreCase is called on it.
        if (model.getStatus().equalsIgnoreCase("Pending") || model.getStatus().equalsIgnoreCase("Cancelled")) {
            holder.txtStatus.setTextColor(ctx.getResources().getColor(R.color.ORANGE));
        } else {
            holder.txtStatus.setTextColor(ctx.getResources().getColor(R.color.GREEN));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
