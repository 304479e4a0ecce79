/*
 * Lists information services as cards with a title, a description and an icon taken from a
 * drawable resource. A row click looks up the fragment in mainContainer at bind time. If that
 * fragment is an InformationServicesFragment, the click asks it to show details for the row's
 * service type.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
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
import com.beltatix.customer.fragments.InformationServicesFragment;
import com.beltatix.customer.models.InfoServicesModel;

import java.util.List;

public class InformationServicesListAdapter extends RecyclerView.Adapter<InformationServicesListAdapter.viewHolder> {
    private Context ctx;
    private FragmentManager fm;
    private Fragment frag = null;
    private List<InfoServicesModel> items;
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtDescription;
        ImageView imgInfoServiceType;
        CardView row;
        public viewHolder(View view) {
            super(view);
            this.txtTitle = view.findViewById(R.id.txtTitle);
            this.txtDescription = view.findViewById(R.id.txtDescription);
            this.imgInfoServiceType = view.findViewById(R.id.imgInfoServiceType);
            this.row = view.findViewById(R.id.row);
        }
    }
    /**
     * The list reference is kept, not copied, and getItemCount reads its size on every call.
     */
    public InformationServicesListAdapter(List<InfoServicesModel> items) {
        this.items = items;
    }
    @Override
    public viewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        this.ctx = viewGroup.getContext();
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_info_services_list_item, viewGroup, false);
        // The parent's Context must be a BaseCompatActivity, or this cast throws
        // ClassCastException.
        this.fm = ((BaseCompatActivity) this.ctx).getSupportFragmentManager();
        return new viewHolder(inflate);
    }
    @Override
    public void onBindViewHolder(viewHolder viewholder, int i) {
        // The fragment is refreshed on every bind and shared by all rows, so every listener uses
        // the most recently found fragment.
        this.frag = this.fm.findFragmentById(R.id.mainContainer);
        final InfoServicesModel notificationsModel = (InfoServicesModel) this.items.get(i);
        viewholder.txtTitle.setText(notificationsModel.getTitle());
        viewholder.txtDescription.setText(notificationsModel.getDescription());
        // getImageSource is used directly as a drawable resource id.
        viewholder.imgInfoServiceType.setImageResource(notificationsModel.getImageSource());
        // The listener captures this row's model, so the type sent to showDetails is the one
        // current when the row was bound.
        viewholder.row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (InformationServicesListAdapter.this.frag instanceof InformationServicesFragment) {
                    ((InformationServicesFragment) InformationServicesListAdapter.this.frag).showDetails(notificationsModel.getType());
                }
            }
        });
    }
    public int getItemCount() {
        return this.items.size();
    }
}
