/*
 * Builds two adapters over lists the activity owns, then reloads both from the server on every
 * resume. A successful reply clears and refills those same lists and notifies the adapters, so the
 * adapters never need replacing; a refused reply shows its error code and leaves the old rows.
 * Taps arrive as positions through OnOrderClickListener and open the detail screen either live
 * with the whole order, or in history mode by id.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.adapter.OrderHistoryAdapter;
import com.veldedor.adapter.OrdersAdapter;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.datamodels.OrderHistory;
import com.veldedor.models.responsemodels.OrdersResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.samalife.user.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The orders screen, where "Track your order" and the menu's "My orders" lead: the user's current orders and order
 * history from the server. The order lists report taps through OnOrderClickListener; a tap opens the order.
 */
public class OrdersActivity extends BaseActivity {

    /**
     * Tag for logged exceptions: the class's full name.
     */
    private static final String TAG = OrdersActivity.class.getName();

    /**
     * The position indexes the list its adapter was built on, which is one of the two lists below.
     */
    public interface OnOrderClickListener {
        void onOrderClick(int position);
    }

    /** The lists the adapters hold: refilled in place when the server answers. */
    private final ArrayList<Order> orders = new ArrayList<>();
    private final ArrayList<OrderHistory> orderHistory = new ArrayList<>();
    private OrdersAdapter ordersAdapter;
    private OrderHistoryAdapter orderHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_my_orders));
        // The method references act as OnOrderClickListener, so each list opens its own kind of
        // order.
        ordersAdapter = new OrdersAdapter(this, orders, this::openOrder);
        orderHistoryAdapter = new OrderHistoryAdapter(this, orderHistory, this::openPastOrder);
        ((RecyclerView) findViewById(R.id.rcvOrders)).setAdapter(ordersAdapter);
        ((RecyclerView) findViewById(R.id.rcvOrderHistory)).setAdapter(orderHistoryAdapter);
    }

    /**
     * Asked on every resume, so an order cancelled or delivered while its detail was open shows in the history.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this is the first load too; onCreate makes no
        // request.
        fetchOrders();
    }

    private void fetchOrders() {
        // The progress shown here is dismissed in both callbacks.
        CommonUtils.showProgress(this, false);
        JSONObject jsonObject = new JSONObject();
        try {
            // Sent with a logged-in user's id and token; Home's menu opens this screen only for a
            // logged-in user.
            jsonObject.put("user_id", sessionManager.getUserId());
            jsonObject.put("server_token", sessionManager.getServerToken());
        } catch (JSONException e) {
            // A JSON error is logged, and the request still goes out with the fields put so far.
            AppLogger.handleException(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class).getOrders(ApiClient.jsonToRequestBody(jsonObject))
                .enqueue(new Callback<OrdersResponse>() {
                    @Override
                    public void onResponse(Call<OrdersResponse> call, Response<OrdersResponse> response) {
                        CommonUtils.dismissProgress();
                        if (dateParser.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                // Cleared and refilled in place, because the adapters hold these
                                // very lists; new lists would leave the adapters showing the old
                                // ones.
                                orders.clear();
                                orders.addAll(response.body().getOrders());
                                orderHistory.clear();
                                orderHistory.addAll(response.body().getOrderHistory());
                                // Both adapters redraw in full, since whole lists have changed.
                                ordersAdapter.notifyDataSetChanged();
                                orderHistoryAdapter.notifyDataSetChanged();
                            } else {
                                CommonUtils.showErrorCodeToast(response.body().getErrorCode(), OrdersActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<OrdersResponse> call, Throwable t) {
                        AppLogger.handleException(TAG, t);
                        // On a network failure, both lists keep their previous rows.
                        CommonUtils.dismissProgress();
                    }
                });
    }

    /** A current order opens live, tracked from the order it is handed. */
    private void openOrder(int position) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // The whole Order goes under "order", so the detail screen starts from it without fetching
        // it.
        intent.putExtra("order", orders.get(position));
        startActivity(intent);
        // The detail screen slides in from the right while this one slides out to the left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /** A past order opens in history mode, fetched by its id. */
    private void openPastOrder(int position) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // Only the history flag and the id go along; no Order object is passed.
        intent.putExtra("isShowHistory", true);
        intent.putExtra("order_id", orderHistory.get(position).getId());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
