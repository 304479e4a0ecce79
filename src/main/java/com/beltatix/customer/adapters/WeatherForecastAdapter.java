/*
 * Shows a daily forecast list that skips the first entry, giving each row a date and two
 * temperatures on alternating background colors. A row tap sends that day's hourly list and its
 * index in the full list to WeatherForecastFragment. Item ids and view types both equal the row
 * position, and context, fragment manager and Utilities come from onCreateViewHolder.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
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
import com.beltatix.customer.fragments.WeatherForecastFragment;
import com.beltatix.customer.models.WeatherForecastModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

public class WeatherForecastAdapter extends RecyclerView.Adapter<WeatherForecastAdapter.viewHolder> {
    private ArrayList<WeatherForecastModel> items;
    private Context ctx;
    private Fragment frag = null;
    private FragmentManager fm;
    private Utilities utils;

    public WeatherForecastAdapter(ArrayList<WeatherForecastModel> items) {
        this.items = items;
        // Ids come from getItemId, which returns the position itself, so an id stays tied to its
        // item only while the list order is unchanged.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_weather_forecast_item_row, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, final int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        // Row n shows forecast entry n + 1; the first entry is not listed.
        int pos = position + 1;
        // This keeps pos inside the list. With getItemCount at size minus one it holds for every
        // row: 5 entries give rows 0 to 3, which read entries 1 to 4.
        if (pos < items.size()) {
            holder.tvDate.setText(items.get(pos).getDate());
            // The maximum Celsius value goes into txtCelUnits and the minimum Celsius value into
            // txtFhUnits, and both use the same degree format string.
            holder.txtCelUnits.setText(ctx.getString(R.string.txt_with_degree, items.get(pos).getMaxtempC()));
            holder.txtFhUnits.setText(ctx.getString(R.string.txt_with_degree, items.get(pos).getMintempC()));
            // Row 0 (entry 1) and every other even row get the blue theme color, and odd rows get
            // white. Both branches set a color, so a reused row never keeps a stale one.
            if (position % 2 == 0) {
                holder.row.setBackgroundColor(ctx.getResources().getColor(R.color.THEME_BG_BLUE));
            } else {
                holder.row.setBackgroundColor(ctx.getResources().getColor(R.color.WHITE));
            }
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hourly list is fetched with the adapter position at click time, while the
                // index passed is the bind-time position; both are shifted by one to match the
                // entry.
                if (frag instanceof WeatherForecastFragment) {
                    ((WeatherForecastFragment) frag).onRowClick(items.get(holder.getAdapterPosition() + 1).getListHourly(), position + 1);
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        // One less than the list size, because the first entry is not shown.
        return items.size() - 1;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position and creates one holder per position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate;
        private TextView txtCelUnits;
        private TextView txtFhUnits;
        private LinearLayout row;
        public viewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.row);
            tvDate = itemView.findViewById(R.id.tvDate);
            txtCelUnits = itemView.findViewById(R.id.txtCelUnits);
            txtFhUnits = itemView.findViewById(R.id.txtFhUnits);
        }
    }
}
