/*
 * Shows an hourly forecast list. Each row's time label comes from its position, and the rest comes
 * from the HourlyModel at that position: temperature, description, wind, wind chill, humidity,
 * cloud cover, precipitation, wind direction and an icon. Text is built from formatted string
 * resources, and the icon is loaded through PicassoTrustAll with a transformation from Utilities.
 * Rows have no click listener.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.models.HourlyModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;

public class WeatherForecastDetailAdapter extends RecyclerView.Adapter<WeatherForecastDetailAdapter.viewHolder> {
    private ArrayList<HourlyModel> items;
    private Context ctx;
    private Fragment frag = null;
    private FragmentManager fm;
    private Utilities utils;

    public WeatherForecastDetailAdapter(ArrayList<HourlyModel> items) {
        this.items = items;
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_weather_detail_row, parent, false);
        // The host context must be a BaseCompatActivity, or this cast throws ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, final int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        // The row position is used as the hour of the day.
        if (position <= 9) {
            holder.tvTime.setText("0" + position + ":30");
        } else {
            holder.tvTime.setText(position + ":30");
        }
        holder.tvTemp.setText(ctx.getResources().getString(R.string.txt_with_degree, items.get(position).getWeatherTemp()));
        holder.tvWeatherDesc.setText(items.get(position).getWeatherDesc());
        holder.tvWind.setText(ctx.getResources().getString(R.string.txt_wind, items.get(position).getWindspeedKmph()));
        holder.tvWindChill.setText(ctx.getResources().getString(R.string.txt_windChill, items.get(position).getWindChillC()));
        // A percent sign is appended to the formatted humidity text, and to cloud cover on the
        // next line, so both strings end in %.
        holder.tvHumidity.setText(ctx.getResources().getString(R.string.txt_humidity, items.get(position).getHumidity()) + "%");
        holder.tvCloudCover.setText(ctx.getResources().getString(R.string.txt_cloudCover, items.get(position).getCloudcover()) + "%");
        holder.tvPrecipitation.setText(ctx.getResources().getString(R.string.txt_precipitation, items.get(position).getPrecipMM()));
        holder.tvWindDirection.setText(ctx.getResources().getString(R.string.txt_windDirection, items.get(position).getWinddir16Point()));
        // Unlike the tractor list, no placeholder or error drawable is set, so the view keeps
        // whatever it held until the icon arrives. A later into call on the same ImageView
        // supersedes any earlier Picasso request for it.
        PicassoTrustAll.getInstance(ctx)
                .load(items.get(position).getWeatherIcon())
                .transform(utils.getTransformation(holder.imgWeatherIcon))
                .into(holder.imgWeatherIcon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The position doubles as the stable id declared in the constructor, so ids match items only
     * while the list order is unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so holders are never shared between positions and one is
     * created for each hour shown.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvTemp;
        private TextView tvWeatherDesc;
        private TextView tvWind;
        private TextView tvWindChill;
        private TextView tvHumidity;
        private TextView tvCloudCover;
        private TextView tvPrecipitation;
        private TextView tvWindDirection;
        private ImageView imgWeatherIcon;
        private LinearLayout row;
        public viewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.row);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvTemp = itemView.findViewById(R.id.tvTemp);
            tvWeatherDesc = itemView.findViewById(R.id.tvWeatherDesc);
            tvWind = itemView.findViewById(R.id.tvWind);
            tvWindChill = itemView.findViewById(R.id.tvWindChill);
            tvHumidity = itemView.findViewById(R.id.tvHumidity);
            tvCloudCover = itemView.findViewById(R.id.tvCloudCover);
            tvPrecipitation = itemView.findViewById(R.id.tvPrecipitation);
            tvWindDirection = itemView.findViewById(R.id.tvWindDirection);
            imgWeatherIcon = itemView.findViewById(R.id.imgWeatherIcon);
        }
    }
}
