/*
 * Binds alert-configuration rows in a RecyclerView. Each row shows an alert's name and image, plus
 * two tick icons for push notifications and SMS. Tapping an icon flips the matching flag on that
 * row's model and swaps the icon straight away, without rebinding. The Context, FragmentManager
 * and Utilities are set in onCreateViewHolder and read by every later bind, so a holder must be
 * created before any bind runs. The flags are changed on the model objects held by the list passed
 * in, so any code holding that list sees the edits.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.models.DiGiAlertConFigModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class DigiAlertConfigAdapter extends RecyclerView.Adapter<DigiAlertConfigAdapter.viewHolder> {

    private Context ctx;
    private FragmentManager fm;
    /**
     * The list may mix types; only DiGiAlertConFigModel entries get their views filled, and any
     * other entry leaves the recycled row's views as they were.
     */
    private List<?> items;
    private Fragment frag = null;
    private Utilities utilities;


    public DigiAlertConfigAdapter(List<?> items) {
        this.items = items;
    }

    @Override
    public DigiAlertConfigAdapter.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_alert_configuration_item, parent, false);
        // The parent's context must be a BaseCompatActivity, or this cast throws
        // ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utilities = Utilities.getInstance(ctx);
        return new DigiAlertConfigAdapter.viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DigiAlertConfigAdapter.viewHolder holder, final int position) {

        frag = fm.findFragmentById(R.id.mainContainer);

        if (items.get(position) instanceof DiGiAlertConFigModel) {

            final DiGiAlertConFigModel alertConFigModel = (DiGiAlertConFigModel) items.get(position);
            holder.tvTitle.setText(alertConFigModel.getAlertName());
            // SMS toggle is only offered for these two alert types
            if (alertConFigModel.getAlertName().equalsIgnoreCase("High Engine Temperature Alert") || alertConFigModel.getAlertName().equalsIgnoreCase("Low Oil pressure Alert")) {
                holder.ivSMS.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE still reserves the icon's space in the layout, unlike GONE.
                holder.ivSMS.setVisibility(View.INVISIBLE);
            }
            // Both branches set an icon because holders are recycled, so skipping the else would
            // leave a previous row's tick showing.
            if (alertConFigModel.isNotifiEnabled()) {
                holder.ivNotifications.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_tick_active));
            } else {
                holder.ivNotifications.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_tick_inactive));
            }

            if (alertConFigModel.isSMSEnabled()) {
                holder.ivSMS.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_tick_active));
            } else {
                holder.ivSMS.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_tick_inactive));
            }

            if(!utilities.isEmptyString(alertConFigModel.getImagePath())) {
                // A non-empty path is loaded asynchronously through Picasso, with the placeholder
                // shown while loading and on error.
                PicassoTrustAll.getInstance(ctx).load(alertConFigModel.getImagePath())
                        .transform(utilities.getTransformation(holder.imgAlertType))
                        .placeholder(R.drawable.tractor_placeholder).error(R.drawable.tractor_placeholder)
                        .into(holder.imgAlertType);
            }else {
                // Cancelling first stops a load that is still pending for this recycled ImageView
                // from finishing later and replacing the placeholder with another row's image.
                PicassoTrustAll.getInstance(ctx).cancelRequest(holder.imgAlertType);
                holder.imgAlertType.setImageResource(R.drawable.tractor_placeholder);
            }

            // The listener closes over this row's model and holder, so a tap goes straight to the
            // right model. For example, SMS true becomes false and ic_tick_inactive is shown.
            holder.ivSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertConFigModel.isSMSEnabled()) {
                        alertConFigModel.setSMSEnabled(!alertConFigModel.isSMSEnabled());
                        holder.ivSMS.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_tick_inactive));
                    } else {
                        alertConFigModel.setSMSEnabled(!alertConFigModel.isSMSEnabled());
                        holder.ivSMS.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_tick_active));
                    }
                }
            });

            // Works like the SMS toggle above, flipping the notification flag and swapping the
            // icon to match the new value.
            holder.ivNotifications.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (alertConFigModel.isNotifiEnabled()) {
                        alertConFigModel.setNotifiEnabled(!alertConFigModel.isNotifiEnabled());
                        holder.ivNotifications.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_tick_inactive));
                    } else {
                        alertConFigModel.setNotifiEnabled(!alertConFigModel.isNotifiEnabled());
                        holder.ivNotifications.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_tick_active));
                    }

                }
            });
        }


    }



    @Override
    public int getItemCount() {
        // Counts every entry, including any that are not DiGiAlertConFigModel and so get no text
        // or icons set.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the four child views, looked up once when the row is inflated.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        private ImageView ivNotifications;
        private ImageView ivSMS ;
        private TextView tvTitle;
        private ImageView imgAlertType;

        public viewHolder(View view) {
            super(view);
            ivNotifications = view.findViewById(R.id.ivNotifications);
            ivSMS = view.findViewById(R.id.ivSMS);
            tvTitle = view.findViewById(R.id.tvTitle);
            imgAlertType = view.findViewById(R.id.imgAlertType);

        }
    }
}
