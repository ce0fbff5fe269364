/*
 * Lists orders with a status line, an order number and a creation date, and reports taps to an
 * OrdersActivity listener by adapter position. Status text and colour come from two private switch
 * mappings. Delivery type 2 uses the courier mapping, keyed by delivery status. Other orders use
 * the store-and-delivery mapping, keyed by the larger of the delivery and order statuses. Dates
 * are parsed and formatted with the DateParser singleton's shared formats.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.OrdersActivity;
import com.veldedor.models.datamodels.Order;
import com.veldedor.parser.DateParser;
import com.veldedor.utils.CommonUtils;
import com.samalife.user.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderHolder> {

    private final ArrayList<Order> orders;
    private final Context context;
    private final OrdersActivity.OnOrderClickListener listener;

    public OrdersAdapter(Context context, ArrayList<Order> orders, OrdersActivity.OnOrderClickListener listener) {
        this.orders = orders;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Maps courier delivery status codes to strings. Several codes share a string, and any code
     * not listed yields the unknown text.
     */
    private String getCourierStatusText(int deliveryStatus) {
        switch (deliveryStatus) {
            case 9:
                return context.getResources().getString(R.string.msg_wating_for_accept_courier);
            case 11:
            case 13:
            case 15:
                return context.getResources().getString(R.string.msg_courier_accepted);
            case 17:
                return context.getResources().getString(R.string.msg_delivery_man_picked_courier);
            case 19:
                return context.getResources().getString(R.string.msg_delivery_man_started_delivery_courier);
            case 21:
                return context.getResources().getString(R.string.msg_delivery_man_arrived_at_destination_courier);
            case 25:
                return context.getResources().getString(R.string.msg_delivery_man_complete_courier_delivery);
            case 109:
            case 111:
            case 112:
                return context.getResources().getString(R.string.msg_wating_for_accept_courier);
            default:
                return context.getResources().getString(R.string.text_unknown);
        }
    }

    /**
     * isOrderChange matters only for status 1, where it picks the waiting-for-confirmation text
     * over the waiting-for-store text. Codes not listed give the unknown text.
     */
    private String getOrderStatusText(int status, boolean isOrderChange) {
        switch (status) {
            case 1:
                return isOrderChange ? context.getResources().getString(R.string.msg_wait_for_orde_confirmation) :
                        context.getResources().getString(R.string.msg_wait_for_accept_order_by_store);
            case 3:
                return context.getResources().getString(R.string.msg_store_accepted);
            case 5:
                return context.getResources().getString(R.string.msg_store_prepare_order);
            case 7:
            case 9:
            case 105:
            case 109:
            case 111:
            case 112:
                return context.getResources().getString(R.string.msg_store_ready_order);
            case 11:
            case 13:
            case 15:
            case 17:
                return context.getResources().getString(R.string.msg_delivery_man_picked_order);
            case 19:
                return context.getResources().getString(R.string.msg_delivery_man_started_delivery);
            case 21:
                return context.getResources().getString(R.string.msg_delivery_man_arrived_at_destination);
            case 25:
                return context.getResources().getString(R.string.msg_delivery_man_complete_delivery);
            case 103:
                return context.getResources().getString(R.string.msg_store_rejected);
            default:
                return context.getResources().getString(R.string.text_unknown);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        Order order = orders.get(position);
        // delivery type 2 is shown with courier status texts
        if (order.getDeliveryType() == 2) {
            holder.statusView.setText(getCourierStatusText(order.getDeliveryStatus()));
            // Here the colour is keyed by the order status, while the text is keyed by the
            // delivery status.
            holder.statusView.setTextColor(CommonUtils.getStatusColor(context, "color_status",
                    order.getOrderStatus(), order.isOrderChange()));
        } else {
            // The higher of the two codes drives both the text and the colour. For example,
            // delivery 19 with order 7 gives 19, which selects the started-delivery text and its
            // colour.
            int status = Math.max(order.getDeliveryStatus(), order.getOrderStatus());
            holder.statusView.setText(getOrderStatusText(status, order.isOrderChange()));
            holder.statusView.setTextColor(CommonUtils.getStatusColor(context, "color_status",
                    status, order.isOrderChange()));
        }
        // Shown as the order-number label, then " #", then the unique id.
        String orderNumberText = context.getResources().getString(R.string.text_order_number) + " #" + order.getUniqueId();
        holder.numberView.setText(orderNumberText);
        try {
            Date date =
                    DateParser.getInstance().inputDateFormat.parse(order.getCreatedAt());
            // The day of the month is parsed to an int and given an ordinal suffix, then joined
            // with the month text. The time follows after a comma.
            String orderDateText = CommonUtils.getOrdinalSuffix(Integer.parseInt(DateParser.getInstance().dayFormat.format(date))) +
                    " " + DateParser.getInstance().monthFormat.format(date);
            holder.dateView.setText(String.format("%s, %s", orderDateText,
                    DateParser.getInstance().timeFormat.format(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The divider is hidden only on the last row; with three orders, position 2 gets GONE.
        holder.divider.setVisibility(getItemCount() - 1 == position ? View.GONE : View.VISIBLE);

    }

    @Override
    public OrdersAdapter.OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_ordres, parent, false);
        return new OrderHolder(view);
    }

    /**
     * Inner class, so the click handler can reach the adapter's listener.
     */
    protected class OrderHolder extends RecyclerView.ViewHolder {

        private final TextView statusView, dateView, numberView;
        private final View divider;

        public OrderHolder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.tvOrderStatus);
            dateView = itemView.findViewById(R.id.tvOrderDate);
            numberView = itemView.findViewById(R.id.tvOrderNumber);
            divider = itemView.findViewById(R.id.divHistory);
            // The position is read at click time through getAdapterPosition, so it matches the
            // row's current place rather than its position at bind time.
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            listener.onOrderClick(getAdapterPosition());
        }
    }
}
