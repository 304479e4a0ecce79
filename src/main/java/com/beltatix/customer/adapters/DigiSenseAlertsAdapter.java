/*
 * Shows triggered DigiSense alerts as RecyclerView rows with a name, a model label, an image, a
 * date, a duration and a location line. Binding fills the plain fields directly. When the alert
 * has a non-zero latitude, binding starts a myTask that resolves the coordinates through Utilities
 * on a background thread and writes the result into that row's location TextView. Context,
 * FragmentManager and Utilities are set in onCreateViewHolder and read by later binds and by
 * myTask, so a holder must be created first.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.os.AsyncTask;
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
import com.beltatix.customer.models.DigiSenseAlertDetailsModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class DigiSenseAlertsAdapter extends RecyclerView.Adapter<DigiSenseAlertsAdapter.viewHolder> {

    private Context ctx;
    private FragmentManager fm;
    private List<?> items;
    private Fragment frag = null;
    private Utilities utilities;

    public DigiSenseAlertsAdapter(List<?> items) {
        this.items = items;
    }


    @Override
    public DigiSenseAlertsAdapter.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_digisense_alert_item, parent, false);
        // The parent's context must be a BaseCompatActivity, or this cast throws
        // ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utilities = Utilities.getInstance(ctx);
        return new DigiSenseAlertsAdapter.viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DigiSenseAlertsAdapter.viewHolder holder, final int position) {
        frag = fm.findFragmentById(R.id.mainContainer);

        // Entries of any other type leave the recycled row's views unchanged.
        if (items.get(position) instanceof DigiSenseAlertDetailsModel) {
            DigiSenseAlertDetailsModel alertDetailsModel = (DigiSenseAlertDetailsModel) items.get(position);
            holder.tvAlertName.setText(alertDetailsModel.getAlertName());
            // The model name is passed as the format argument of the BELTATIX string resource.
            holder.tvModelName.setText(ctx.getResources().getString(R.string.BELTATIX, alertDetailsModel.getModelName()));
            if(!utilities.isEmptyString(alertDetailsModel.getImagePath())) {
                PicassoTrustAll.getInstance(ctx).load(alertDetailsModel.getImagePath())
                        .transform(utilities.getTransformation(holder.imgNotificationType))
                        .placeholder(R.drawable.tractor_placeholder).error(R.drawable.tractor_placeholder)
                        .into(holder.imgNotificationType);
            }else {
                // Cancelling stops a pending Picasso load for this recycled ImageView from later
                // overwriting the placeholder.
                PicassoTrustAll.getInstance(ctx).cancelRequest(holder.imgNotificationType);
                holder.imgNotificationType.setImageResource(R.drawable.tractor_placeholder);
            }

            // A latitude of exactly 0 is taken as no position, whatever the longitude. For
            // example, lat 12.9 starts a lookup, while lat 0.0 shows NA and starts none.
            if (alertDetailsModel.getLat() != 0) {
                // A new task is started on each bind and holds this row's TextView, so the
                // location text appears only after the background lookup returns.
                new myTask(holder.tvLocation,ctx).execute(alertDetailsModel);
            } else {
                holder.tvLocation.setText(ctx.getString(R.string.NA));
            }
            holder.txtDate.setText(alertDetailsModel.getDate());
            // The time field is filled from the duration value.
            holder.txtTime.setText(alertDetailsModel.getDuration());
        }

    }

    @Override
    public int getItemCount() {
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

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView tvAlertName;
        TextView tvModelName;
        TextView tvLocation ;
        TextView txtDate ;
        TextView txtTime ;
        private ImageView imgNotificationType;

        public viewHolder(View view) {
            super(view);
            tvAlertName = view.findViewById(R.id.tvAlertName);
            tvModelName = view.findViewById(R.id.tvModelName);
            tvLocation = view.findViewById(R.id.tvLocation);
            txtDate = view.findViewById(R.id.txtDate);
            txtTime = view.findViewById(R.id.txtTime);
            imgNotificationType = view.findViewById(R.id.imgNotificationType);

        }
    }

    // Resolves the alert's coordinates to a location name off the main thread
    public class myTask extends AsyncTask<DigiSenseAlertDetailsModel,Void,String>{
        Context ctx;
        TextView tvLocation ;
        String location = "" ;

        public myTask(TextView tvLocation,Context ctx) {
            this.ctx = ctx ;
            this.tvLocation = tvLocation ;
        }

        @Override
        protected String doInBackground(DigiSenseAlertDetailsModel... strings) {
              // Runs off the main thread and reads the outer adapter's utilities field, which
              // needs myTask to be a non-static inner class. Only the first model passed to
              // execute is used.
              return location = utilities.getDigiSenseLastLocation(ctx,strings[0].getLat(),strings[0].getLng());

        }

        @Override
        protected void onPostExecute(String location) {
            super.onPostExecute(location);
            // Runs on the main thread, so setting the TextView's text here is allowed.
            tvLocation.setText(location);
        }
    }
}
