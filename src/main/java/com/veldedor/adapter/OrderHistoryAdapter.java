/*
 * Lists past orders and reports row taps to an OrdersActivity listener. Each row shows the
 * creation time, a status text in a status-dependent color and the order number. Dates go from the
 * stored createdAt string through the shared DateParser formats into one display line, and
 * getStatusText turns status codes into localized strings. Every holder is an
 * OrderHistoryViewHolder created in onCreateViewHolder, so onBindViewHolder can cast without a
 * type check.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.OrdersActivity;
import com.veldedor.models.datamodels.OrderHistory;
import com.veldedor.parser.DateParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.samalife.user.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference. getItemCount treats a null list as empty.
     */
    private final ArrayList<OrderHistory> orders;
    private final DateParser dateParser;
    private final Context context;
    private final OrdersActivity.OnOrderClickListener listener;

    public OrderHistoryAdapter(Context context, ArrayList<OrderHistory> orderHistories, OrdersActivity.OnOrderClickListener onOrderClickListener) {
        this.dateParser = DateParser.getInstance();
        this.orders = orderHistories;
        this.context = context;
        this.listener = onOrderClickListener;
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All binding sits inside the try, so if createdAt does not parse, the exception is logged
        // and none of the row's views are set on that bind.
        try {

            OrderHistory orderHistory = orders.get(position);

            OrderHistoryViewHolder orderHistoryViewHolder = (OrderHistoryViewHolder) holder;

            DateFormat inputFormat = dateParser.inputDateFormat;
            Date date = inputFormat.parse(orderHistory.getCreatedAt());

            DateFormat timeFormat = dateParser.timeFormat;

            // The day of month is formatted on its own and parsed back to an int so that
            // CommonUtils can add its ordinal suffix. The final text has the shape: ordinal day, a
            // space, the time, a comma, then the formatted date.
            String dayOfMonthStr = dateParser.dayFormat.format(date);
            int dayOfMonth = Integer.parseInt(dayOfMonthStr);

            String humanReadableDate = CommonUtils.getOrdinalSuffix(dayOfMonth) + " " + timeFormat.format(date);
            orderHistoryViewHolder.timeView.setText(String.format("%s, %s", humanReadableDate, dateParser.dateFormat.format(date)));

            //set Status as per order status
            orderHistoryViewHolder.statusView.setTextColor(CommonUtils.getStatusColor(context, "color_status", orderHistory.getOrderStatus(), false));
            orderHistoryViewHolder.statusView.setText(getStatusText(orderHistory.getOrderStatus()));

            // Built as the localized label followed by " #" and the unique id, so an id of 42
            // gives the label followed by " #42".
            String orderNumberLabelText = context.getResources().getString(R.string.text_order_number) + " #" + orderHistory.getUniqueId();
            orderHistoryViewHolder.numberView.setText(orderNumberLabelText);

            // Only the last row hides its divider. Both branches are set because holders are
            // reused across positions.
            if (getItemCount() - 1 == position) {
                orderHistoryViewHolder.divider.setVisibility(View.GONE);
            } else {
                orderHistoryViewHolder.divider.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            AppLogger.handleException(OrderHistoryAdapter.class.getName(), e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_hsitory, viewGroup, false);
        return new OrderHistoryViewHolder(mView);
    }

    /**
     * Maps five fixed status codes to their string resources. Any other code, including 0 or
     * negative values, falls through to the unknown text.
     */
    private String getStatusText(int orderStatus) {

        String statusText;
        switch (orderStatus) {
            case 101:
                statusText = context.getResources().getString(R.string.text_cancel_order);
                break;
            case 25:
                statusText = context.getResources().getString(R.string.msg_delivery_man_complete_delivery);
                break;
            case 112:
                statusText = context.getResources().getString(R.string.text_canceled_by_deliveryman);
                break;
            case 103:
                statusText = context.getResources().getString(R.string.msg_store_rejected);
                break;
            case 104:
                statusText = context.getResources().getString(R.string.text_canceled_by_store);
                break;
            default:
                statusText = context.getResources().getString(R.string.text_unknown);
        }
        return statusText;
    }

    protected class OrderHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView timeView, statusView, numberView;
        View divider;

        public OrderHistoryViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tvHistoryOrderTime);
            statusView = itemView.findViewById(R.id.tvHistoryOrderStatus);
            numberView = itemView.findViewById(R.id.tvHistoryOrderNumber);
            divider = itemView.findViewById(R.id.divHistory);

            itemView.setOnClickListener(this::onRowClicked);

        }

        private void onRowClicked(View view) {
            // getAdapterPosition is read at click time rather than captured at bind time, so the
            // reported index follows later inserts and removals. RecyclerView returns NO_POSITION
            // while the holder's position is not yet known.
            listener.onOrderClick(getAdapterPosition());
        }
    }
}
