/*
 * Pages through tractor models. Each page shows the model name, an image loaded through
 * PicassoTrustAll or a tractor placeholder, and brochure and video buttons. Both buttons call
 * downloadVideoBrochure on the fragment in the main container, but only when it is a
 * CombinationTractorFragment. The constructor casts the context to BaseCompatActivity to get the
 * fragment manager. Each page's root view is added to the container and returned as its own key,
 * and isViewFromObject and destroyItem depend on that.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.CombinationTractorFragment;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.List;

public class MyCustomPagerAdapter extends PagerAdapter
{
    private Context context;
    private List<TractorModel> items;
    private LayoutInflater layoutInflater;
    private Utilities utilities;
    private FragmentManager fm;
    private Fragment frag = null;

    public MyCustomPagerAdapter(Context context, List<TractorModel> items)
    {
        this.context = context;
        this.items = items;

        fm = ((BaseCompatActivity)context).getSupportFragmentManager();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Both click listeners read this field when tapped. They therefore act on the fragment
        // found by the latest instantiateItem, not necessarily the one found when their page was
        // built.
        frag = fm.findFragmentById(R.id.mainContainer);

        View itemView = layoutInflater.inflate(R.layout.layout_sliding_images, container, false);
        utilities = Utilities.getInstance(context);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        TextView tvModelName = (TextView) itemView.findViewById(R.id.tvModelName);
        LinearLayout llBrochure = (LinearLayout) itemView.findViewById(R.id.llBrochure);
        LinearLayout llVideo = (LinearLayout) itemView.findViewById(R.id.llVideo);

        tvModelName.setText(items.get(position).getTractorModel());

        // An empty image URL shows the placeholder directly. Otherwise the placeholder shows while
        // loading and stays if the load fails.
        if (!utilities.isEmptyString(items.get(position).getImageUrl())) {

            PicassoTrustAll.getInstance(context)
                    .load(items.get(position).getImageUrl())
                    .transform(utilities.getTransformation(imageView))
                    .placeholder(R.drawable.tractor_placeholder)
                    .error(R.drawable.tractor_placeholder)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.tractor_placeholder);
        }

        llBrochure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 is sent with the brochure URL and the model name.
                if (frag instanceof CombinationTractorFragment) {
                    ((CombinationTractorFragment) frag).downloadVideoBrochure(1, items.get(position).getBrocherURL(),
                            items.get(position).getTractorModel());
                }
            }
        });

        llVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 is sent with the video URL and the model name.
                if (frag instanceof CombinationTractorFragment) {
                    ((CombinationTractorFragment) frag).downloadVideoBrochure(2, items.get(position).getVideoURL(),
                            items.get(position).getTractorModel());
                }
            }
        });

        // The pager expects instantiateItem to attach the page itself. Without this, the returned
        // view would never be shown.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Removes the same root view that instantiateItem added and returned.
        container.removeView((LinearLayout) object);
    }
}
