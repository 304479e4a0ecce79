/*
 * Shows banner video cards with a badge label, an optional title, a description rendered as HTML
 * and a network thumbnail. Every bind runs inside a try block, so a failing item is logged and
 * left partly bound instead of crashing the list. A row click forwards the holder's current
 * position to the fragment in mainContainer, if that fragment is a BaseFragment. The constructor
 * fills a list of seven thumbnail drawable ids.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.base.BaseFragment;
import com.beltatix.customer.models.AllBannerVideosModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class JoshHeroesVideoAdapter extends RecyclerView.Adapter<JoshHeroesVideoAdapter.viewHolder> {
    private Context ctx;
    private List<AllBannerVideosModel> items;
    private FragmentManager fm;
    private Fragment frag = null;
    private ArrayList<Integer> bgThumbnailsArrayList = new ArrayList<>();
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView tvRound;
        TextView tvTitle;
        TextView tvDescription;
        ImageView ivBackground;
        LinearLayout row;
        public viewHolder(View view) {
            super(view);
            this.tvRound = view.findViewById(R.id.tv_round);
            this.tvTitle = view.findViewById(R.id.tvTitle);
            this.tvDescription = view.findViewById(R.id.tvDescription);
            this.ivBackground = view.findViewById(R.id.iv_background);
            this.row = view.findViewById(R.id.row);
        }
    }
    public JoshHeroesVideoAdapter(List<AllBannerVideosModel> items) {
        this.items = items;
        addThumbnailsInList();
    }
    @Override
    public viewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        this.ctx = viewGroup.getContext();
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_advertisement_row, viewGroup, false);
        // The parent's Context must be a BaseCompatActivity, or this cast throws
        // ClassCastException.
        this.fm = ((BaseCompatActivity) this.ctx).getSupportFragmentManager();
        return new viewHolder(inflate);
    }
    @Override
    public void onBindViewHolder(viewHolder viewholder, int i) {
        final viewHolder finalHolder = viewholder;
        // If any step below throws, the stack trace is printed and the remaining steps are skipped
        // for this row.
        try {
            this.frag = this.fm.findFragmentById(R.id.mainContainer);
            AllBannerVideosModel allBannerVideosModel = this.items.get(i);
            String title = allBannerVideosModel.getTitle();
            String description = allBannerVideosModel.getDescription();
            String thumbnailUrl = allBannerVideosModel.getThumbnailUrl();
            // For video type 5 the badge shows the title, or "Learn Kabaddi" when the title is
            // null or empty. Every other type shows "YKS - Hero". For example, type 5 with the
            // title "Drills" shows "Drills", and type 3 shows "YKS - Hero".
            finalHolder.tvRound.setText(allBannerVideosModel.getVideoType() == 5 ? TextUtils.isEmpty(allBannerVideosModel.getTitle()) ? "Learn Kabaddi" : allBannerVideosModel.getTitle() : "YKS - Hero");
            // The title is hidden when it is null, empty, a single space, or type 5, since type 5
            // already shows it above.
            if (TextUtils.isEmpty(title) || title.equalsIgnoreCase(" ") || allBannerVideosModel.getVideoType() == 5) {
                finalHolder.tvTitle.setVisibility(View.GONE);
            } else {
                finalHolder.tvTitle.setVisibility(View.VISIBLE);
                finalHolder.tvTitle.setText(title);
            }
            // A description that is neither empty nor a single space is shown with its HTML markup
            // interpreted by Html.fromHtml.
            if (!description.isEmpty() && !description.equalsIgnoreCase(" ")) {
                finalHolder.tvDescription.setVisibility(View.VISIBLE);
                finalHolder.tvDescription.setText(Html.fromHtml(description));
            } else {
                finalHolder.tvDescription.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                // fit() scales the image to the view's size, and the yks_logo drawable shows while
                // it loads and if it fails.
                PicassoTrustAll.getInstance(this.ctx).load(thumbnailUrl).fit().transform(Utilities.getInstance(this.ctx).getTransformation(finalHolder.ivBackground)).placeholder((int) R.drawable.yks_logo).error((int) R.drawable.yks_logo).into(finalHolder.ivBackground);
            } else {
                // Cancels any load still pending from this view's earlier item, so it cannot
                // overwrite the logo set next.
                PicassoTrustAll.getInstance(this.ctx).cancelRequest(finalHolder.ivBackground);
                finalHolder.ivBackground.setImageResource(R.drawable.yks_logo);
            }
            finalHolder.row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (JoshHeroesVideoAdapter.this.frag instanceof BaseFragment) {
                        ((BaseFragment) JoshHeroesVideoAdapter.this.frag).onRowClick(finalHolder.getAbsoluteAdapterPosition());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public int getItemCount() {
        return this.items.size();
    }
    private void addThumbnailsInList() {
        this.bgThumbnailsArrayList.add(Integer.valueOf(R.drawable.thumbnail_1));
        this.bgThumbnailsArrayList.add(Integer.valueOf(R.drawable.thumbnail_2));
        this.bgThumbnailsArrayList.add(Integer.valueOf(R.drawable.thumbnail_3));
        this.bgThumbnailsArrayList.add(Integer.valueOf(R.drawable.thumbnail_4));
        this.bgThumbnailsArrayList.add(Integer.valueOf(R.drawable.thumbnail_5));
        this.bgThumbnailsArrayList.add(Integer.valueOf(R.drawable.thumbnail_6));
        this.bgThumbnailsArrayList.add(Integer.valueOf(R.drawable.thumbnail_7));
    }
}
