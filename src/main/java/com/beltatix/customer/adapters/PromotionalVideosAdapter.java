/*
 * Shows each banner video item as a single text row. The row starts with the title and ": ",
 * styled bold, 10% larger and yellow, and then the plain description. Each constructor keeps only
 * the list. onCreateViewHolder stores the context and the Utilities instance, and onBindViewHolder
 * rebuilds the styled text for every position.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.WebViewActivity;
import com.beltatix.customer.activities.YoutubePlayerActivity;
import com.beltatix.customer.models.AllBannerVideosModel;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class PromotionalVideosAdapter extends RecyclerView.Adapter<PromotionalVideosAdapter.viewHolder> {
    private List<AllBannerVideosModel> items;
    private Context ctx;
    private FragmentManager fm;
    private Fragment frag = null;
    private Utilities utils;

    public PromotionalVideosAdapter(List<AllBannerVideosModel> items, WebViewActivity ctx) {
        this.items = items;
    }

    public PromotionalVideosAdapter(ArrayList<AllBannerVideosModel> listVideos, YoutubePlayerActivity ctx) {
        this.items = listVideos;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_textview_viewpager, parent, false);
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, int position) {

        // The ": " separator counts toward title.length(), so the spans below cover it as well.
        // For example, the title Harvest becomes "Harvest: " with length 9, the spans cover
        // indexes 0 to 9, and the description starts at index 9. A null title turns into "null: "
        // through string concatenation.
        final String title = items.get(position).getTitle() + ": ";
        final String description = items.get(position).getDescription();

        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        // One SpannableString holds both parts, so a single TextView shows the styled title and
        // the plain description together.
        Spannable spannableString = new SpannableString(title + description);
        // EXCLUSIVE_EXCLUSIVE keeps each span from growing onto text inserted at its edges, which
        // limits the styling to the title range.
        spannableString.setSpan(bss, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // make title bold
        // The 1.1f factor draws the title 10% larger than the TextView's own text size.
        spannableString.setSpan(new RelativeSizeSpan(1.1f), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
        // The color is resolved from the holder's own resources with no theme, through
        // ResourcesCompat.
        spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(holder.tvTitle.getResources(),
                R.color.yellow, null)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // set color

        holder.tvTitle.setText(spannableString);


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder caches the text view that shows the combined string, plus a layout reference.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private LinearLayout linearLayout;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.textView);
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }
}
