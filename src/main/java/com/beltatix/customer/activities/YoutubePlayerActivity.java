/*
 * Shows a live stream and an auto-scrolling strip of promotional videos, both read as JSON lists
 * from the launching intent. initUI sets the content view and the toolbar and attaches the
 * embedded player to the activity lifecycle. It then builds the promotional strip before picking
 * the live video, so the toolbar must exist first because the strip restyles it. The live pick
 * compares each entry's end time with now and loads the first one still running once the player
 * reports ready. The strip is moved by a self-reposting runnable on a main-thread handler, which
 * onDestroy removes so it stops with the activity.
 */
package com.beltatix.customer.activities;

import android.content.Intent;
import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.beltatix.customer.R;
import com.beltatix.customer.adapters.PromotionalVideosAdapter;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.constants.Config;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.customViews.RecyclerItemClickListener;
import com.beltatix.customer.models.AllBannerVideosModel;
import com.beltatix.customer.utils.Utilities;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class YoutubePlayerActivity extends BaseCompatActivity {

    private String TAG = "YoutubePlayerActivity";

    private Utilities utils;

    private Toolbar toolbar;
    private YouTubePlayerView youTubePlayerView;
    /**
     * Static, so the last chosen video id outlives this instance and is shared by every instance
     * of the activity; playVideo sets it.
     */
    public static String vId = "";

    private com.google.android.youtube.player.YouTubePlayerView ytPlayerView;
    YouTubePlayer ytubePlayer;

    private YouTubePlayer.OnInitializedListener listener;
    private RecyclerView rvPromotionalVideos;
    private PromotionalVideosAdapter adapter;
    private LinearLayoutManager layoutManager;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Delay in milliseconds between scroll steps of SCROLLING_RUNNABLE.
     */
    final int duration = 30;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Moves the strip a few pixels and reposts itself, giving a steady crawl until removed; with a
     * display density of 2 it scrolls 10 pixels every 30 ms, about 333 pixels per second.
     */
    private final Runnable SCROLLING_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            final int speed = (int) (getResources().getDisplayMetrics().density * 5);
            rvPromotionalVideos.smoothScrollBy(speed, 0);
            mHandler.postDelayed(this, duration);
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the pending scroll step first keeps it from touching the RecyclerView after the
        // activity is destroyed.
        mHandler.removeCallbacks(SCROLLING_RUNNABLE);
        super.onDestroy();
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_youtube_player);

        utils = Utilities.getInstance(this);

        setUpToolBar();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        youTubePlayerView = findViewById(R.id.youtube_player_view);
        // Registering the player as a lifecycle observer lets it react to the activity's lifecycle
        // events.
        getLifecycle().addObserver(youTubePlayerView);

        // Both lists arrive as JSON strings under the Extras names and are turned into model lists
        // by Gson.
        ArrayList<AllBannerVideosModel> liveVideosList = convertToArrayModel(getIntent().
                getStringExtra(Extras.LIVE_VIDEOS.name()));
        ArrayList<AllBannerVideosModel> promotionalVideosList = convertToArrayModel(getIntent().
                getStringExtra(Extras.PROMOTIONAL_VIDEOS.name()));
        String videoUrl = getIntent().getStringExtra(Extras.PROMOTIONAL_VIDEO.name());

        setUpAutoScrollRecyclerView(promotionalVideosList);
        setWebViewFragment(liveVideosList);
    }

    private void setWebViewFragment(ArrayList<AllBannerVideosModel> liveVideosList) {

        try {
            compareDatesToFetchVideo(liveVideosList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void compareDatesToFetchVideo(ArrayList<AllBannerVideosModel> liveVideosList) {
        try {

            // One timestamp is taken before the loops so every entry is compared against the same
            // moment.
            Date currentDate = Calendar.getInstance().getTime();

            // This pass only logs each entry's window against now; it changes nothing.
            for (AllBannerVideosModel video: liveVideosList) {

                Date beginDate = parseDate(video.getBegin());
                Date endDate = parseDate(video.getEnd());
                Log.d("dateToCompare", "dateToCompare - " + beginDate + " - " + endDate + "  >>  "
                        + beginDate.after(currentDate) + " -- " + endDate.after(currentDate));
            }

            // play the first live video that has not ended yet
            for (AllBannerVideosModel video: liveVideosList) {

                Date endDate = parseDate(video.getEnd());

                // Entries are tried in list order and only the end time is checked, so an entry
                // whose begin is still ahead can win too.
                if (endDate.after(currentDate)) {

                    playVideo(video.getUrl());

                    break;
                }
            }

        } catch (Exception e)   {
            e.printStackTrace();
        }
    }

    /**
     * Parses a server timestamp in the yyyy-MM-dd'T'HH:mm:ss form as UTC. Anything from the first
     * dot on is dropped first, so a fractional-seconds suffix such as .123 never reaches the
     * parser. On a ParseException it returns the epoch, which is never after now, so an unparsable
     * end time just skips that entry.
     */
    private Date parseDate(String date) {
        try {

            if (date.contains(".")) {
                String[] dateString = date.split("\\.");
                date = dateString[0];
            }

            // The server sends UTC.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new Date(0);
    }

    private void setUpToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_button));
        toolbar.setTitle("BELTATIX LIVE");
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    /**
     * Uses the text after the first 17 characters of the url as the video id; a shorter url throws
     * inside the try and nothing plays. The id is loaded from onReady because the player cannot
     * take a video before it is ready. The event is logged at once, not when playback starts.
     */
    private void playVideo(String url) {
        try {
            String videoId = url;
            videoId = videoId.substring(17);
            Log.i("Live Video Url", "" + vId);
            vId = videoId;

            final String finalVideoId = videoId;
            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
                    youTubePlayer.loadVideo(finalVideoId, 0);
                }
            });
            logFirebaseEvent(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logFirebaseEvent(String videoUrl) {

        Bundle bundle = new Bundle();
        bundle.putString("url", videoUrl);
        Config.getInstance(this).logFirebaseEvent("live_streaming", bundle);
    }

    /**
     * The TypeToken keeps the generic element type, so Gson builds AllBannerVideosModel entries
     * rather than untyped maps.
     */
    private ArrayList<AllBannerVideosModel> convertToArrayModel(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<AllBannerVideosModel>>() {}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * An empty list leaves the strip hidden and the toolbar unchanged. With items it shows a
     * horizontal list, and auto-scroll runs only with more than two items.
     */
    private void setUpAutoScrollRecyclerView(ArrayList<AllBannerVideosModel> promotionalVideos) {

        if (promotionalVideos.size() > 0) {

            toolbar.setBackground(ResourcesCompat
                    .getDrawable(getResources(), R.drawable.ic_bg_promotional, null));

            rvPromotionalVideos = findViewById(R.id.rvPromotionalVideos);
            layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false);
            rvPromotionalVideos.setLayoutManager(layoutManager);
            rvPromotionalVideos.setVisibility(View.VISIBLE);

            adapter = new PromotionalVideosAdapter(promotionalVideos, this);
            rvPromotionalVideos.setAdapter(adapter);

            // auto scroll the promotional videos, appending the list again when the end is reached
            if (promotionalVideos.size() > 2) {
                rvPromotionalVideos.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // When the last item is fully visible the crawl is paused, the list is
                        // appended to itself (3 items become 6), the adapter is refreshed and the
                        // crawl restarts, so the strip seems endless. The update is posted rather
                        // than done here because RecyclerView forbids adapter changes inside a
                        // scroll callback.
                        if (layoutManager.findLastCompletelyVisibleItemPosition() ==
                                layoutManager.getItemCount() - 1) {
                            mHandler.removeCallbacks(SCROLLING_RUNNABLE);
                            Handler postHandler = new Handler();
                            postHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    promotionalVideos.addAll(promotionalVideos);
                                    adapter.notifyDataSetChanged();
                                    mHandler.postDelayed(SCROLLING_RUNNABLE, 0);
                                }
                            }, 0);
                        }
                    }
                });

                mHandler.postDelayed(SCROLLING_RUNNABLE, 0);
            }

            // A tap opens WebViewActivity with that item's url; position indexes the same list the
            // adapter shows, including the appended copies.
            rvPromotionalVideos.addOnItemTouchListener(
                    new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            Intent intent = new Intent(YoutubePlayerActivity.this, WebViewActivity.class);
                            intent.putExtra(Extras.PROMOTIONAL_VIDEO.name(), promotionalVideos.get(position).getUrl());
                            startActivity(intent);

                        }
                    })
            );
        }
    }
}
