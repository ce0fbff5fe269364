/*
 * Lists stored notification items, each with a message, a date and a divider below it. The list
 * starts unset and is supplied later through setNotifications, which replaces it and asks
 * RecyclerView to rebind every row.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.persistentroomdata.notification.NotificationItem;
import com.samalife.user.R;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private List<NotificationItem> notifications;

    public NotificationAdapter() {
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set, so onBindViewHolder is not called before
        // setNotifications.
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {

        NotificationItem notificationItem = notifications.get(position);
        holder.messageView.setText(notificationItem.getMessage());
        holder.dateView.setText(notificationItem.getDate());

        // The last row hides its divider. The else branch is needed because a recycled holder may
        // come from a last row whose divider was hidden. With 3 items, position 2 hides the
        // divider and positions 0 and 1 show it.
        if (getItemCount() - 1 == position) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View mView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_order_notification, viewGroup, false);

        return new NotificationViewHolder(mView);
    }

    protected class NotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView messageView;
        private TextView dateView;
        private View dividerView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tvNotificationMsg);
            dateView = itemView.findViewById(R.id.tvNotificationDate);
            dividerView = itemView.findViewById(R.id.div);
        }

    }

    public void setNotifications(List<NotificationItem> notifications) {
        this.notifications = notifications;
        notifyDataSetChanged();
    }
}
