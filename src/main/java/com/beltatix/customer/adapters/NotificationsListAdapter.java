/*
 * A RecyclerView adapter that fills notification rows from NotificationsModel items. Each row
 * shows date, time, a title that falls back to the NA string, an HTML-rendered description and a
 * message. The integer type picks the icon and decides whether the message and the underlined
 * action link are visible. Clicks on the link go to NotificationsFragment in mainContainer:
 * scheduleNow for type 3 and viewDetails for all other types. onCreateViewHolder sets the context
 * and fragment manager that binding relies on.
 */
package com.beltatix.customer.adapters;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.customer.R;
import com.beltatix.customer.base.BaseCompatActivity;
import com.beltatix.customer.fragments.NotificationsFragment;
import com.beltatix.customer.models.NotificationsModel;

import java.util.List;

public class NotificationsListAdapter
        extends RecyclerView.Adapter<NotificationsListAdapter.viewHolder> {
    /**
     * Models storing the details of the notifications
     */
    private List<NotificationsModel> items;
    /**
     * Context
     */
    private Context ctx;
    /**
     * Instance of current fragment
     */
    private Fragment frag = null;
    /**
     * Instance of FragmentManager
     */
    private FragmentManager fm;

    /**
     * The list is kept by reference, so changes to it appear on the next bind and count.
     */
    public NotificationsListAdapter(List<NotificationsModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires the parent's context to be a BaseCompatActivity, or it throws
        // ClassCastException.
        ctx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_notifications_list_item, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // The fragment is looked up again on each bind, and the shared frag field is what the link
        // listener reads when clicked.
        frag = fm.findFragmentById(R.id.mainContainer);
        final NotificationsModel notificationsModel = items.get(position);
        holder.txtDate.setText(notificationsModel.getDate());
        holder.txtTime.setText(notificationsModel.getTime());
        // A null or empty title shows the NA string instead.
        holder.txtTitle.setText(TextUtils.isEmpty(notificationsModel.getTitle()) ?
                ctx.getResources().getString(R.string.NA) : notificationsModel.getTitle());
        // The description is parsed as HTML, so its markup is rendered as styled text rather than
        // shown as tags.
        Spanned description = Html.fromHtml(notificationsModel.getDescription());
        holder.txtDescription.setText(description);
        holder.txtMessage.setText(notificationsModel.getMessage());
        // The link text starts as schedule_now and is replaced in every case except type 2, which
        // keeps it while hiding the link.
        SpannableString spannableString = new SpannableString(ctx.getString(R.string.schedule_now));
        // Type 3 is the only case that shows the link, with schedule_now text and the tractor
        // icon. Type 2 shows the message with the birthday icon. Types 1 and 5 and any other value
        // all hide the link and the message and show the default icon.
        switch (notificationsModel.getType()) {
            case 1:
                holder.txtSchedule.setVisibility(View.GONE);
                holder.txtMessage.setVisibility(View.GONE);
                holder.txtSchedule.setText(ctx.getString(R.string.view_details));
                holder.imgNotificationType.setImageResource(R.drawable.ic_get_notification);
                spannableString = new SpannableString(ctx.getString(R.string.view_details));
                break;
            case 3:
                holder.txtSchedule.setVisibility(View.VISIBLE);
                holder.txtMessage.setVisibility(View.GONE);
                holder.txtSchedule.setText(ctx.getString(R.string.schedule_now));
                holder.imgNotificationType.setImageResource(R.drawable.ic_tractor_notification);
                spannableString = new SpannableString(ctx.getString(R.string.schedule_now));
                break;
            case 2:
                holder.txtSchedule.setVisibility(View.GONE);
                holder.txtMessage.setVisibility(View.VISIBLE);
                holder.imgNotificationType.setImageResource(R.drawable.ic_birthday_notification);
                break;
            case 5:
                holder.txtSchedule.setVisibility(View.GONE);
                holder.txtMessage.setVisibility(View.GONE);
                holder.txtSchedule.setText(ctx.getString(R.string.view_details));
                holder.imgNotificationType.setImageResource(R.drawable.ic_get_notification);
                spannableString = new SpannableString(ctx.getString(R.string.view_details));
                break;
            default:
                holder.txtSchedule.setVisibility(View.GONE);
                holder.txtMessage.setVisibility(View.GONE);
                holder.txtSchedule.setText(ctx.getString(R.string.view_details));
                holder.imgNotificationType.setImageResource(R.drawable.ic_get_notification);
                spannableString = new SpannableString(ctx.getString(R.string.view_details));
                break;
        }
        // The underline covers the whole label, from index 0 to its length.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        // This replaces the plain text set inside the switch with the underlined version.
        holder.txtSchedule.setText(spannableString);
        holder.txtSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read again at click time from the model captured for this bind, so
                // the choice matches what was shown.
                if (notificationsModel.getType() == 3) {
                    if (frag instanceof NotificationsFragment) {
                        ((NotificationsFragment) frag)
                                .scheduleNow(holder.getAdapterPosition());
                    }
                } else {
                    if (frag instanceof NotificationsFragment) {
                        ((NotificationsFragment) frag)
                                .viewDetails(holder.getAdapterPosition());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder whose views are looked up once by id at creation.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtDate;
        TextView txtTime;
        TextView txtTitle;
        TextView txtDescription;
        TextView txtMessage;
        TextView txtSchedule;
        ImageView imgNotificationType;

        public viewHolder(View itemView) {
            super(itemView);

            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtMessage = itemView.findViewById(R.id.txtMessage);
            txtSchedule = itemView.findViewById(R.id.txtSchedule);
            imgNotificationType = itemView.findViewById(R.id.imgNotificationType);
        }

    }
}
