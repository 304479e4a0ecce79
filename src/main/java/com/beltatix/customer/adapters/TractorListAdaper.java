/*
 * Shows tractors as cards with model name, purchase date, chassis number and a picture. Owned
 * tractors also show their service schedule state, a rating prompt and a Digisense icon. The list
 * is untyped and each element is cast to TractorModel when bound. Each click forwards the row's
 * current position to the MeraBeltatixFragment in mainContainer, or the model itself for
 * Digisense. Nothing happens when another fragment is shown. Binding sets visibilities explicitly
 * on both branches because recycled holders keep the state of the row they last showed.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.MeraBeltatixFragment;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class TractorListAdaper extends RecyclerView.Adapter<TractorListAdaper.viewHolder> {

    private FragmentManager fm;
    private Fragment frag = null;
    /**
     * Untyped list: every element must be a TractorModel, or the cast in onBindViewHolder throws.
     */
    private List<?> items;
    private Context ctx;
    private Utilities utils;


    public TractorListAdaper(List<?> items) {
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tractor_list_item, parent, false);
        viewHolder vh = new viewHolder(itemView);

        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();

        utils = Utilities.getInstance(ctx);

        return vh;
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {

        // Refreshed per bind so every listener below targets the fragment currently on screen.
        frag = fm.findFragmentById(R.id.mainContainer);

        TractorModel model = (TractorModel) items.get(position);

        holder.txtTractorName.setText(model.getTractorModel());

        // The stored date is parsed with SERVER_DATE_FORMAT and shown in the MONTH_YEAR pattern.
        holder.txtPurchaseDate.setText(utils.formatDate(model.getPurchaseDate(), ctx.getString(R.string.SERVER_DATE_FORMAT), ctx.getString(R.string.MONTH_YEAR)));

        //set Tractor Picture
        PicassoTrustAll.getInstance(ctx).cancelRequest(holder.imgTractor);
        // Any pending Picasso load for this recycled image view is cancelled first, so an older
        // row's picture cannot land on this row. One model name (case-insensitive) uses a bundled
        // drawable. A non-empty image URL is loaded and transformed, with the placeholder shown
        // while loading and on error. Otherwise the placeholder is used directly.
        if(model.getTractorModel().equalsIgnoreCase("Beltatix-963FE"))
            holder.imgTractor.setImageResource(R.drawable.beltatix_963_fe);
        else if(!utils.isEmptyString(model.getImageUrl()))

            PicassoTrustAll.getInstance(ctx)
                .load(model.getImageUrl())
                .transform(utils.getTransformation(holder.imgTractor))
                .placeholder(R.drawable.tractor_placeholder)
                .error(R.drawable.tractor_placeholder)
                .into(holder.imgTractor);

        else
            holder.imgTractor.setImageResource(R.drawable.tractor_placeholder);

        holder.txtChassisNo.setText(model.getChassisNo());

        // Only owned tractors show service and Digisense views; the else branch hides them for the
        // rest.
        if (model.isOwn()) {

            holder.txtServiceDate.setText(ctx.getResources().getString(R.string.Scheduled_date, model.getServiceScheduleDate()));

            holder.txtServiceTime.setText(model.getServiceScheduleTime());

            // The rating prompt appears only for an unrated tractor (rating 0) that has a dealer
            // name; e.g. rating 0 without a dealer, or rating 4, hides it.
            if (model.getRating() == 0 && !utils.isEmptyString(model.getDealerName())) {
                holder.txtRating.setVisibility(View.VISIBLE);
            } else {
                holder.txtRating.setVisibility(View.GONE);
            }

            // A positive due count shows the schedule action and the due text, e.g. 5 fills
            // service_due_days with "5". Otherwise an empty schedule date shows the schedule
            // action alone, and a set date shows the already-scheduled panel.
            if (model.getServiceDueDays() > 0) {
                holder.llScheduleService.setVisibility(View.VISIBLE);
                holder.llScheduledService.setVisibility(View.GONE);
                holder.txtServiceSheduledOn.setVisibility(View.VISIBLE);
                holder.txtServiceSheduledOn.setText(ctx.getString(R.string.service_due_days, String.valueOf(model.getServiceDueDays())));
            } else {
                if (utils.isEmptyString(model.getServiceScheduleDate())) {
                    holder.llScheduleService.setVisibility(View.VISIBLE);
                    holder.llScheduledService.setVisibility(View.GONE);
                    holder.txtServiceSheduledOn.setVisibility(View.GONE);
                } else {
                    holder.llScheduleService.setVisibility(View.GONE);
                    holder.llScheduledService.setVisibility(View.VISIBLE);
                }
            }

            // These listeners are attached only for owned rows, the only rows where the views are
            // shown.
            holder.txtScheduleService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (frag instanceof MeraBeltatixFragment) {
                        ((MeraBeltatixFragment) frag).onScheduleService(holder.getAdapterPosition());
                    }
                }
            });

            holder.btnReScheduleService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (frag instanceof MeraBeltatixFragment) {
                        ((MeraBeltatixFragment) frag).onReScheduleService(holder.getAdapterPosition());
                    }
                }
            });

            holder.imgDigisense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the model found at the row's current position, read at click time.
                    if (frag instanceof MeraBeltatixFragment) {
                        ((MeraBeltatixFragment) frag).openDigisense((TractorModel) items.get(holder.getAdapterPosition()));
                    }
                }
            });

            // Shown only when the model has Digisense; set on both paths so a recycled holder does
            // not keep the old state.
            if(model.isDigiSense())
                holder.imgDigisense.setVisibility(View.VISIBLE);
            else
                holder.imgDigisense.setVisibility(View.GONE);

        } else {
            holder.txtRating.setVisibility(View.GONE);
            holder.imgDigisense.setVisibility(View.GONE);
            holder.llScheduleService.setVisibility(View.GONE);
            holder.llScheduledService.setVisibility(View.GONE);
        }


        // The whole card is clickable for owned and non-owned tractors alike.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frag instanceof MeraBeltatixFragment) {
                    ((MeraBeltatixFragment) frag).onTractorRowClick(holder.getAdapterPosition());
                }
            }
        });

        // Attached for every row, but txtRating is visible only under the rating condition above.
        holder.txtRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frag instanceof MeraBeltatixFragment) {
                    ((MeraBeltatixFragment) frag).onRate(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtTractorName;
        TextView txtPurchaseDate;
        TextView txtChassisNo;
        TextView txtServiceSheduledOn;
        TextView txtServiceDate;
        TextView txtServiceTime;
        CardView row;
        LinearLayout llScheduleService;
        LinearLayout llScheduledService;
        ImageView imgTractor;
        TextView txtScheduleService;
        TextView txtRating;
        Button btnReScheduleService;
        ImageView imgDigisense;

        public viewHolder(View view) {
            super(view);

            txtTractorName = (TextView) view.findViewById(R.id.txtTractorName);
            txtPurchaseDate = (TextView) view.findViewById(R.id.txtPurchaseDate);
            txtChassisNo = (TextView) view.findViewById(R.id.txtChassisNo);
            txtServiceSheduledOn = (TextView) view.findViewById(R.id.txtServiceSheduledOn);
            txtServiceDate = (TextView) view.findViewById(R.id.txtServiceDate);
            txtServiceTime = (TextView) view.findViewById(R.id.txtServiceTime);
            row = (CardView) view.findViewById(R.id.row);
            llScheduleService = (LinearLayout) view.findViewById(R.id.llScheduleService);
            llScheduledService = (LinearLayout) view.findViewById(R.id.llScheduledService);
            imgTractor = (ImageView) view.findViewById(R.id.imgTractor);
            txtScheduleService = (TextView) view.findViewById(R.id.txtScheduleService);
            txtRating = (TextView) view.findViewById(R.id.txtRating);
            btnReScheduleService = (Button) view.findViewById(R.id.btnReScheduleService);
            imgDigisense = (ImageView) view.findViewById(R.id.imgDigisense);
        }
    }

}
