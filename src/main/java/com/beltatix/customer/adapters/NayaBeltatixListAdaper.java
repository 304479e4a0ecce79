/*
 * A RecyclerView adapter that renders one of two row styles, chosen for the whole list by
 * isFromNayaBeltatix. One style is a tractor card built from TractorModel items. The other is a
 * tractor or implement row built from TractorImplementModel items, with a variant spinner.
 * onCreateViewHolder captures the context, fragment manager and utilities that binding relies on.
 * Row clicks go to whichever of NayaBeltatixFragment or TrringoChooseTractor is in mainContainer,
 * and spinner choices write hp or variant id back into the bound model. Binding the first or last
 * row, and recycling rows last bound at position 1 or the last index, are reported to the
 * TopAndBottomItemShownInterface.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.NayaBeltatixFragment;
import com.beltatix.customer.fragments.TrringoChooseTractor;
import com.beltatix.customer.interfaces.TopAndBottomItemShownInterface;
import com.beltatix.customer.models.TractorImplementModel;
import com.beltatix.customer.models.TractorModel;
import com.beltatix.customer.utils.PicassoTrustAll;
import com.beltatix.customer.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays tractor or implement items for the Naya Beltatix
 * and Trringo screens
 */

public class NayaBeltatixListAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This recycler view is shared by multiple
     * screens. Items can come as TractorModel
     * or TractorImplementModel hence we need this
     * instance
     */
    private List<?> items;
    /**
     * Context
     */
    private Context ctx;

    /**
     * Common instances for displaying the items
     */
    private Fragment frag = null;
    /**
     * Both fm and utils are assigned in onCreateViewHolder and stay null until the first holder is
     * created.
     */
    private FragmentManager fm;
    private Utilities utils;


    /**
     * Interface notified when the top or bottom item is shown or left
     */
    private TopAndBottomItemShownInterface topBottom;

    /**
     * Whether the list is shown on the Naya Beltatix screen
     * and whether it lists tractors
     */
    boolean isFromNayaBeltatix;
    /**
     * Used only for the Trringo layout, where it picks the placeholder image and whether a spinner
     * choice sets hp (tractor) or variant id (implement).
     */
    private final boolean isTractor;

    /**
     * The list's element type must match isFromNayaBeltatix: TractorModel items when true,
     * TractorImplementModel items when false. Otherwise the casts in onBindViewHolder throw
     * ClassCastException. The list is stored by reference, so later changes to it show up through
     * getItemCount and binding.
     */
    public NayaBeltatixListAdaper(List<?> trnProductList, TopAndBottomItemShownInterface topBottom,
                                boolean isFromNayaBeltatix, boolean isTractor) {
        this.isFromNayaBeltatix = isFromNayaBeltatix;
        this.isTractor = isTractor;
        this.topBottom = topBottom;
        this.items = trnProductList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These fields are reassigned on every holder creation. The cast requires the parent's
        // context to be a BaseCompatActivity, or it throws ClassCastException.
        ctx = parent.getContext();
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        // getItemViewType is not overridden, so this one flag decides the layout and holder class
        // for every row.
        if (isFromNayaBeltatix) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_naya_beltatix_list_item, parent, false);
            return new viewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_trringo_tractor_impliment_list_item, parent, false);
            return new viewHolderTrringo(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The fragment is looked up again on each bind, and the shared frag field is what the
        // click listeners read at click time.
        frag = fm.findFragmentById(R.id.mainContainer);
        if (isFromNayaBeltatix) {
            // On this layout the item must be a TractorModel, and the holder is always a
            // viewHolder created above.
            TractorModel data = (TractorModel) items.get(position);
            String pdtName = data.getTractorModel();
            String imgUrl = data.getImageUrl();

            viewHolder beltatixHolder = (viewHolder) holder;
            beltatixHolder.txtName.setText(pdtName);

            // With a URL, Picasso shows the tractor placeholder while loading and on error. With
            // an empty URL, any pending request on this recycled ImageView is cancelled first, so
            // an earlier row's download cannot overwrite the placeholder.
            if (!utils.isEmptyString(imgUrl)) {
                PicassoTrustAll.getInstance(ctx)
                        .load(imgUrl)
                        .transform(utils.getTransformation(beltatixHolder.imgNayaBeltatix))
                        .placeholder(R.drawable.tractor_placeholder)
                        .error(R.drawable.tractor_placeholder)
                        .into(beltatixHolder.imgNayaBeltatix);
            } else {
                PicassoTrustAll.getInstance(ctx).cancelRequest(beltatixHolder.imgNayaBeltatix);
                beltatixHolder.imgNayaBeltatix.setImageResource(R.drawable.tractor_placeholder);
            }

            // The row's current adapter position is read when clicked rather than the bound
            // position, so clicks stay correct after items shift.
            beltatixHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frag instanceof NayaBeltatixFragment) {
                        ((NayaBeltatixFragment) frag).openTractorDetails(holder.getAdapterPosition());

                    } else if (frag instanceof TrringoChooseTractor) {
                        ((TrringoChooseTractor) frag).openTractorDetails(holder.getAdapterPosition());

                    }

                }
            });
            // The bound position is remembered so onViewRecycled can tell which row is leaving.
            beltatixHolder.position = position;
        } else {
            TractorImplementModel data = (TractorImplementModel) items.get(position);
            String modelName = data.getModel();
            String imgUrl = data.getUrl();

            viewHolderTrringo trringoHolder = (viewHolderTrringo) holder;

            // Tractors and implements load the same way and differ only in the placeholder and
            // error drawable.
            if (isTractor) {
                if (!utils.isEmptyString(imgUrl)) {
                    PicassoTrustAll.getInstance(ctx)
                            .load(imgUrl)
                            .transform(utils.getTransformation(trringoHolder.imgNayaBeltatix))
                            .placeholder(R.drawable.tractor_placeholder)
                            .error(R.drawable.tractor_placeholder)
                            .into(trringoHolder.imgNayaBeltatix);
                } else {
                    PicassoTrustAll.getInstance(ctx).cancelRequest(trringoHolder.imgNayaBeltatix);
                    trringoHolder.imgNayaBeltatix.setImageResource(R.drawable.tractor_placeholder);
                }
            } else {
                if (!utils.isEmptyString(imgUrl)) {
                    PicassoTrustAll.getInstance(ctx)
                            .load(imgUrl)
                            .transform(utils.getTransformation(trringoHolder.imgNayaBeltatix))
                            .placeholder(R.drawable.ic_implements_placeholder)
                            .error(R.drawable.ic_implements_placeholder)
                            .into(trringoHolder.imgNayaBeltatix);
                } else {
                    PicassoTrustAll.getInstance(ctx).cancelRequest(trringoHolder.imgNayaBeltatix);
                    trringoHolder.imgNayaBeltatix.setImageResource(R.drawable.ic_implements_placeholder);
                }
            }

            // Brand and model are joined when both are non-empty; a brand "A" with model "B" shows
            // "A B". Otherwise the name is shown, and if that is empty too, the NA string
            // resource.
            if (!utils.isEmptyString(data.getBrand()) && !utils.isEmptyString(data.getModel())){
                trringoHolder.txtName.setText(data.getBrand() + " " + data.getModel());
            } else if (!utils.isEmptyString(data.getName())){
                trringoHolder.txtName.setText(data.getName());
            } else {
                trringoHolder.txtName.setText(ctx.getResources().getString(R.string.NA));
            }
            trringoHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (frag instanceof NayaBeltatixFragment) {
                        ((NayaBeltatixFragment) frag).openTractorDetails(holder.getAdapterPosition());

                    } else if (frag instanceof TrringoChooseTractor) {
                        ((TrringoChooseTractor) frag).openTractorDetails(holder.getAdapterPosition());

                    }

                }
            });
            // When spinner data exists, its first entry is shown in tvHp and the model is preset
            // from index 0 of getTractorImplementSpinnerList. This expects that list to hold an
            // entry wherever the string list does.
            List<String> spnDataList = data.getSpinnerDataList();
            if (spnDataList != null && spnDataList.size() > 0) {
                trringoHolder.tvHp.setText(spnDataList.get(0));
                //store the initial value selected from spinner
                if (isTractor) {
                    data.setHp(data.getTractorImplementSpinnerList().get(0).getHp());

                } else {
                    data.setId(data.getTractorImplementSpinnerList().get(0).getVarient_id());
                }

            }

            // A null spinner list is replaced with an empty one so the ArrayAdapter always
            // receives a list.
            ArrayAdapter<String> spnAdapter = new ArrayAdapter<>(ctx, R.layout.layout_spin_selected_item,
                    spnDataList != null ? spnDataList : new ArrayList<String>());
            spnAdapter.setDropDownViewResource(R.layout.layout_spin_drop_down);
            trringoHolder.spinVarients.setAdapter(spnAdapter);

            // The position parameter here is the spinner index, not the adapter position. It
            // selects from getTractorImplementSpinnerList and writes hp or variant id into the
            // data object captured for this bind.
            trringoHolder.spinVarients.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    if (isTractor) {
                        data.setHp(data.getTractorImplementSpinnerList().get(position).getHp());

                    } else {
                        data.setId(data.getTractorImplementSpinnerList().get(position).getVarient_id());

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            trringoHolder.position = position;
        }


        //check if the last item is reached.
        if (position == items.size() - 1) {
            // means last item is reached
            topBottom.onBottomReached(position);
        } else if (position == 0) {
            // This branch runs only when position 0 is not also the last index. In a one-item list
            // only onBottomReached fires.
            topBottom.onTopReached(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Recycling reports a row leaving by the position stored at bind time, compared with the
     * list's current size.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (isFromNayaBeltatix) {
            viewHolder beltatixHolder = (viewHolder) holder;
            // The top check uses position 1, not 0, and runs before the bottom check. With 10
            // items, recycling a holder bound at 9 calls onBottomLeft. With 2 items, position 1 is
            // also the last index, so only onTopLeft fires.
            if (beltatixHolder.position == 1) {
                // means top item left
                topBottom.onTopLeft();

            } else if (beltatixHolder.position == items.size() - 1) {
                // means last item is left
                topBottom.onBottomLeft();

            }
        } else {
            viewHolderTrringo trringoHolder = (viewHolderTrringo) holder;
            if (trringoHolder.position == 1) {
                // means top item left
                topBottom.onTopLeft();

            } else if (trringoHolder.position == items.size() - 1) {
                // means last item is left
                topBottom.onBottomLeft();

            }

        }

    }

    /**
     * Holder for the Naya Beltatix tractor card. Its views are looked up once by id at creation.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        ImageView imgNayaBeltatix;
        TextView txtName;
        /**
         * Set in onBindViewHolder and read in onViewRecycled.
         */
        int position;
        LinearLayout row;

        public viewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgNayaBeltatix = itemView.findViewById(R.id.imgNayaBeltatix);
            row = itemView.findViewById(R.id.row);
        }

    }

    /**
     * Holder for the Trringo row, which adds the variant spinner and the tvHp label.
     */
    public class viewHolderTrringo extends RecyclerView.ViewHolder {
        ImageView imgNayaBeltatix;
        TextView txtName;
        AppCompatSpinner spinVarients;
        TextView tvHp;
        int position;
        LinearLayout row;

        public viewHolderTrringo(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgNayaBeltatix = itemView.findViewById(R.id.imgNayaBeltatix);
            spinVarients = itemView.findViewById(R.id.spinVarients);
            tvHp = itemView.findViewById(R.id.tvHp);
            row = itemView.findViewById(R.id.row);

        }



    }


}
