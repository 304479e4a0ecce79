/*
 * Shows match highlight cards with a round label, the match date split into day, month and year,
 * the two team names and a network thumbnail. Each bind parses the match timing string into a
 * Calendar, then fills the text and image views inside a try block, so a failing item is logged
 * and left partly bound. A row click forwards the holder's current position to the fragment in
 * mainContainer when it is a JoshHighlightsListingFragment. Context, Utilities and the
 * FragmentManager are captured in onCreateViewHolder, and every later bind uses them.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.JoshHighlightsListingFragment;
import com.beltatix.customer.models.JoshHighlightsResponsePojoItem;
import com.beltatix.customer.utils.CalendarUtils;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JoshHighlightsListingAdapter extends RecyclerView.Adapter<JoshHighlightsListingAdapter.viewHolder> {
    private Context ctx;
    private List<JoshHighlightsResponsePojoItem> items;
    private FragmentManager fm;
    private Fragment frag = null;
    private ArrayList<Integer> bgThumbnailsArrayList = new ArrayList<>();
    private Utilities utilities;
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView tvRound, tvDate, tvMonth, tvYear, tvTeamOne, tvTeamTwo;
        ImageView ivBackground;
        CardView row;

        public viewHolder(View view) {
            super(view);
            this.tvRound = view.findViewById(R.id.tv_round);
            this.tvDate = view.findViewById(R.id.tv_date);
            this.tvMonth = view.findViewById(R.id.tv_month);
            this.tvYear = view.findViewById(R.id.tv_year);
            this.tvTeamOne = view.findViewById(R.id.tv_team_one);
            this.tvTeamTwo = view.findViewById(R.id.tv_team_two);
            this.ivBackground = view.findViewById(R.id.iv_background);
            this.row = view.findViewById(R.id.row);
        }
    }

    public JoshHighlightsListingAdapter(List<JoshHighlightsResponsePojoItem> items) {
        this.items = items;
        addThumbnailsInList();
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        this.ctx = viewGroup.getContext();
        // Captured here because binding runs after creation and needs the same Context.
        this.utilities = Utilities.getInstance(this.ctx);
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_josh_highlights, viewGroup, false);
        // The parent's Context must be a BaseCompatActivity, or this cast throws
        // ClassCastException.
        this.fm = ((BaseCompatActivity) this.ctx).getSupportFragmentManager();
        return new viewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(viewHolder viewholder, int i) {
        try {
            // The fragment is refreshed on every bind, and all row listeners read this shared
            // field when clicked.
            this.frag = this.fm.findFragmentById(R.id.mainContainer);
            JoshHighlightsResponsePojoItem joshHighlightsResponsePojoItem = this.items.get(i);
            String round = joshHighlightsResponsePojoItem.getRound();
            // The check ignores case. "Final round" and "Semi Round" stay as is, and "QUARTER"
            // becomes "QUARTER ROUND".
            String roundText = round.toLowerCase().contains("round") ? round : joshHighlightsResponsePojoItem.getRound() + " ROUND";
            viewholder.tvRound.setText(roundText);
            String matchTiming = joshHighlightsResponsePojoItem.getMatchTiming();
            // A timestamp such as "yyyy-MM-ddThh:mm:ss" keeps only the part before the first "T",
            // so it matches the "yyyy-MM-dd" pattern parsed below. A value without "T" is parsed
            // as it is.
            if (joshHighlightsResponsePojoItem.getMatchTiming().contains("T")) {
                matchTiming = joshHighlightsResponsePojoItem.getMatchTiming().split("T")[0];
            }
            Calendar calendar = Calendar.getInstance();
            // Converts the date to epoch milliseconds, and the Calendar then reads its fields in
            // the device's default time zone.
            calendar.setTimeInMillis(CalendarUtils.convertDateToTimestamp(matchTiming, "yyyy-MM-dd"));
            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            // Pads single-digit days, so 7 becomes "07" and 15 stays "15".
            if (day.length() == 1) {
                day = "0" + day;
            }
            String thumbnailUrl = joshHighlightsResponsePojoItem.getThumbnailUrl();
            viewholder.tvDate.setText(day);
            // Calendar.MONTH is zero-based, so January is passed as 0.
            viewholder.tvMonth.setText(CalendarUtils.getMonthAsString(calendar.get(Calendar.MONTH)));
            viewholder.tvYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
            // Only the first space becomes a line break, so "Red Bulls FC" shows as "Red" over
            // "Bulls FC". A name without a space stays on one line.
            String teamOneName = joshHighlightsResponsePojoItem.getTeam1Name().replaceFirst(" ", "\n");
            String teamTwoName = joshHighlightsResponsePojoItem.getTeam2Name().replaceFirst(" ", "\n");
            viewholder.tvTeamOne.setText(teamOneName);
            viewholder.tvTeamTwo.setText(teamTwoName);
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                // fit() scales the image to the view's size, and the yks_logo drawable shows while
                // it loads and if it fails.
                PicassoTrustAll.getInstance(this.ctx).load(thumbnailUrl).fit().transform(Utilities.getInstance(this.ctx).getTransformation(viewholder.ivBackground)).placeholder((int) R.drawable.yks_logo).error((int) R.drawable.yks_logo).into(viewholder.ivBackground);
            } else {
                // Cancels any load still pending from this recycled view's earlier item before the
                // logo is set.
                PicassoTrustAll.getInstance(this.ctx).cancelRequest(viewholder.ivBackground);
                viewholder.ivBackground.setImageResource(R.drawable.yks_logo);
            }
            // getAdapterPosition is read when the click happens, not when the row is bound.
            viewholder.row.setOnClickListener(view -> {
                if (JoshHighlightsListingAdapter.this.frag instanceof JoshHighlightsListingFragment) {
                    ((JoshHighlightsListingFragment) JoshHighlightsListingAdapter.this.frag).onRowClick(viewholder.getAdapterPosition());
                }
            });
        } catch (Exception ex) {
            // Any parse or null failure above ends up here, leaving the row with whatever was set
            // before the failure.
            ex.printStackTrace();
        }
    }

    @Override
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
