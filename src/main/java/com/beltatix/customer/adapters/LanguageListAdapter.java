/*
 * Shows a RecyclerView list of InfoItemModel names and marks the selected one with a highlight and
 * a check icon. The adapter keeps no selection of its own: it reads isSelected from each item at
 * bind time. A row tap is passed on by the row's current adapter position to whichever host
 * handles it: SplashActivity, LoginActivity, or a SelectLanguageFragment in the main container.
 * The host is expected to update the flags and refresh the list.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.LoginActivity;
import com.beltatix.customer.activities.SplashActivity;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.SelectLanguageFragment;
import com.beltatix.customer.models.InfoItemModel;

import java.util.List;

public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.viewHolder> {

    private List<InfoItemModel> items;
    /**
     * Taken from the parent in onCreateViewHolder. Binding and styling read it, and RecyclerView
     * always creates a holder before binding it, so it is set by the time they run.
     */
    private Context ctx;
    private FragmentManager fm;

    public LanguageListAdapter(List<InfoItemModel> items) {
        this.items = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_language_list_item, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

        final InfoItemModel currentItem = items.get(position);
        holder.txtItemText.setText(currentItem.getName());
        changeLayoutStyle(holder, currentItem.isSelected());
        holder.rlRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so it stays
                // correct after items move. Any host other than the two activities must be a
                // BaseCompatActivity, or the cast below throws.
                if (ctx instanceof SplashActivity) {
                    ((SplashActivity) ctx).selectLanguage(holder.getAdapterPosition());
                } else if(ctx instanceof LoginActivity){
                    ((LoginActivity)ctx).selectState(holder.getAdapterPosition());
                }
                else {
                    fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
                    Fragment frag = fm.findFragmentById(R.id.mainContainer);
                    // Any other fragment in the container ignores the tap.
                    if (frag instanceof SelectLanguageFragment) {
                        ((SelectLanguageFragment) frag).changeSelection(holder.getAdapterPosition());
                    }
                }
            }
        });
    }

    /**
     * Both branches set the background, the text color and the check visibility. A recycled row
     * therefore never keeps the style of its previous item. Selected rows get light gray, black
     * text and a visible check; other rows go transparent, use the ADD_TRACTOR_IMAGE_STROKE text
     * color and hide the check.
     */
    private void changeLayoutStyle(viewHolder holder, boolean isSelected) {
        if (isSelected) {
            holder.rlRow.setBackgroundColor(ctx.getResources().getColor(R.color.GRAY_LIGHT));
            holder.txtItemText.setTextColor(ctx.getResources().getColor(R.color.BLACK));
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            holder.rlRow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            holder.txtItemText.setTextColor(ctx.getResources().getColor(R.color.ADD_TRACTOR_IMAGE_STROKE));
            holder.imgCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtItemText;
        ImageView imgCheck;
        RelativeLayout rlRow;

        public viewHolder(View itemView) {
            super(itemView);

            txtItemText = itemView.findViewById(R.id.txtItemText);
            imgCheck = itemView.findViewById(R.id.imgCheck);
            rlRow= itemView.findViewById(R.id.rlRow);
        }
    }
}
