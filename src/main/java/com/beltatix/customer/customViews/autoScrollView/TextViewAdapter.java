/*
 * Feeds a ViewPager with one text page per banner model, showing its title and description joined
 * by " - ". Taps on a page are reported to the nested listener as that page's position. The page
 * view is also the key object: instantiateItem adds and returns it, isViewFromObject matches it by
 * identity, and destroyItem removes it.
 */
package com.beltatix.customer.customViews.autoScrollView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.beltatix.customer.R;
import com.beltatix.customer.models.AllBannerVideosModel;

import java.util.ArrayList;

public class TextViewAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<AllBannerVideosModel> promotionalVideos;
    private OnItemClickListener onItemClickListener;

    public TextViewAdapter(Context context, ArrayList<AllBannerVideosModel> promotionalVideos,
                           OnItemClickListener onItemClickListener) {
        this.context = context;
        this.promotionalVideos = promotionalVideos;
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public int getCount() {
        // An empty list yields zero pages, so instantiateItem is never asked for a page.
        return promotionalVideos.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_textview_viewpager, null, false);
        textView.setText(promotionalVideos.get(position).getTitle()+
                " - "+promotionalVideos.get(position).getDescription());

        // The lambda captures this page's position, so a tap on the third page reports 2.
        textView.setOnClickListener(v -> onItemClickListener.onItemClick(position));
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
